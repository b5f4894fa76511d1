/*
 * Handles a ticket's store list for a view that implements TicketStoreView. It loads the ticket
 * and sends the chosen stores, either as a form post or inside a GET URL. Each method checks the
 * network first, then uses the inherited requester and an anonymous callback that casts the reply
 * to a String. Only the load parses its reply, through a type token. Both store requests ignore
 * the reply body and report the same onSuccess, so the view cannot tell which of them finished.
 */
package wxsh.cardmanager.mvp.coupon.detail;

import com.google.gson.Gson;

import wxsh.cardmanager.beans.Staff;
import wxsh.cardmanager.beans.Ticket;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.beans.staticbean.TicketEntity;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.ResponseCallbacks;
import wxsh.cardmanager.http.client.RequestParams;
import wxsh.cardmanager.mvp.BasePresenter;
import wxsh.cardmanager.util.AppVarManager;

public final class TicketStorePresenter extends BasePresenter<TicketStoreView> {

    public TicketStorePresenter(TicketStoreView view) {
        super();
        this.attachView(view);
    }

    /**
     * Fetches one ticket by id. ticket must not be null, because its id is read to build the GET
     * URL.
     */
    public final void loadTicket(Ticket ticket) {
        if (!isNetworkAvailable()) {
            this.view.showNetworkError();
        } else {
            this.requester.get(RequestBuilder.getInstance().getTicketInfo(ticket.getId()), new ResponseCallbacks.ResponseCallback() {
                @Override
                public void onFailure(Object errorStr) {
                    this.handleError((String) errorStr);
                }

                @Override
                public void onSuccess(Object response) {
                    this.handleSuccess((String) response);
                }

                public void handleSuccess(String response) {
                    try {
                        DataEntity entity = (DataEntity) new Gson().fromJson(response, new TicketStoreEntityTypeToken().getType());
                        // A non-zero code, missing data or a missing ticket ends here with no view
                        // call.
                        if (entity != null && entity.getErrorCode() == 0 && entity.getData() != null) {
                            TicketEntity entityData = (TicketEntity) entity.getData();
                            if (entityData.getTicket() != null) {
                                if (view != null) {
                                    view.showTicket((Ticket) entityData.getTicket());
                                }
                            }
                        }
                    } catch (Exception e) {
                        if (view != null) {
                            // String.valueOf makes a null exception message the text null.
                            view.showError(String.valueOf(e.getMessage()));
                        }
                    }
                }

                public void handleError(String errStr) {
                    if (view != null) {
                        view.showError(errStr);
                    }
                }
            });
        }
    }

    /**
     * Posts the store list for a ticket, with the current staff member's store id and own id.
     * storeArray goes out as the caller built it; this method adds no encoding.
     */
    public final void updateTicket(Ticket ticket, String storeArray) {
        if (!isNetworkAvailable()) {
            this.view.showNetworkError();
        } else {
            RequestParams requestParams = new RequestParams();
            Staff staff = AppVarManager.getInstance().getmStaff();
            requestParams.put("store_id", String.valueOf(staff.getStore_id()));
            staff = AppVarManager.getInstance().getmStaff();
            requestParams.put("staff_id", String.valueOf(staff.getId()));
            requestParams.put("id", (String.valueOf(ticket.getId())));
            requestParams.put("store_arr", storeArray);
            this.requester.post(RequestBuilder.getInstance().publishTicketPt(), requestParams, new ResponseCallbacks.ResponseCallback() {
                @Override
                public void onFailure(Object errorStr) {
                    this.handleError((String) errorStr);
                }

                @Override
                public void onSuccess(Object response) {
                    this.handleSuccess((String) response);
                }

                // The reply body is ignored; any reply that reaches onSuccess counts as done.
                public void handleSuccess(String response) {
                    if (view != null) {
                        view.onSuccess();
                    }
                }

                // The error object goes to showError as a String with no null filter, unlike the
                // save and extend callbacks in TicketPresenter.
                public void handleError(String errStr) {
                    if (view != null) {
                        view.showError(errStr);
                    }
                }
            });
        }
    }

    /**
     * Puts the ticket id and store list into the URL built by publishTicketToStores instead of
     * sending them as form fields. ticket must not be null.
     */
    public final void shareTicketStores(Ticket ticket, String storeArray) {
        if (!isNetworkAvailable()) {
            this.view.showNetworkError();
        } else {
            this.requester.get(RequestBuilder.getInstance().publishTicketToStores(ticket.getId(), storeArray), new ResponseCallbacks.ResponseCallback() {
                @Override
                public void onFailure(Object errorStr) {
                    this.handleError((String) errorStr);
                }

                @Override
                public void onSuccess(Object response) {
                    this.handleSuccess((String) response);
                }

                public void handleSuccess(String response) {
                    if (view != null) {
                        view.onSuccess();
                    }
                }

                public void handleError(String errStr) {
                    if (view != null) {
                        view.showError(errStr);
                    }
                }
            });
        }
    }
}
