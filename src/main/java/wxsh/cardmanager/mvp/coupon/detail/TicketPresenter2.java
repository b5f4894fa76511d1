/*
 * Loads, stops and deletes coupons for a TicketView2 through the inherited httpRequester. Each of
 * the three methods first asks canRequest(); when that is false it disables requests on the view
 * and sends nothing. Each response is parsed with Gson into a DataEntity through its own TypeToken
 * subclass. An error code other than zero or missing data is reported as a fixed error text, and
 * exceptions are reported by their message. Results reach the view only through its callbacks,
 * each of which first checks that the view is non-null.
 */
package wxsh.cardmanager.mvp.coupon.detail;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collection;

import wxsh.cardmanager.beans.Ticket;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.beans.staticbean.TicketEntity;
import wxsh.cardmanager.http.ApiClient;
import wxsh.cardmanager.http.ResponseCallback;
import wxsh.cardmanager.http.client.RequestParams;
import wxsh.cardmanager.mvp.BasePresenter;

/**
 * 查询已创建的券信息列表
 */

public final class TicketPresenter2 extends BasePresenter<TicketView2> {

    public TicketPresenter2(TicketView2 view) {
        attachView(view);
    }


    /**
     * couponType and pageNum go into the URL unchanged; the page position handed back comes from
     * the server's currentIndex and pageCount, not from pageNum.
     */
    public final void loadTicketList(int couponType, int pageNum) {
        if (!canRequest()) {
            if (this.view != null) {
                this.view.setRequestEnabled(false);
            }
            return;
        }
        String url = ApiClient.getInstance().getStoreAreaTicketList(couponType, pageNum);
        this.httpRequester.request(url, new ResponseCallback<String>() {

            @Override
            public void onSuccess(String response) {
                try {
                    DataEntity mDataEntity = new Gson().fromJson(response, new TicketListType().getType());
                    if (mDataEntity == null || mDataEntity.getErrorCode() != 0 || mDataEntity.getData() == null) {
                        if (view != null) {
                            view.showError("删除失败");
                        }
                    } else if (view != null) {
                        // All three values are read from the same TicketEntity; e.g. a reply with
                        // currentIndex 2 and pageCount 5 reaches showTickets as (2, 5, tickets).
                        int currentIndex = ((TicketEntity) mDataEntity.getData()).getCurrentIndex();
                        int pageCount = ((TicketEntity) mDataEntity.getData()).getPageCount();
                        Collection tickets = (Collection) ((TicketEntity) mDataEntity.getData()).getTickets();

                        // The raw collection is copied into a new ArrayList, so the view gets its
                        // own list; a null ticket collection makes this constructor throw and ends
                        // in showError.
                        view.showTickets(currentIndex, pageCount, new ArrayList<Ticket>(tickets));
                    }
                } catch (Exception e) {
                    if (view != null) {
                        view.showError(e.getMessage());
                    }
                }
            }



            @Override
            public void onFailure(String response) {
                if (view != null) {
                    view.showError(response);
                }
            }
        });
    }


    /**
     * 暂停发放券
     */
    public final void deleteTicket( String ticketID) {
        if (!canRequest()) {
            if (this.view != null) {
                this.view.setRequestEnabled(false);
            }
            return;
        }
        // Stopping issue sends the ticket id as the ticket_id request parameter, whereas
        // removeTicket puts its id into the URL instead.
        RequestParams params = new RequestParams();
        params.put("ticket_id", ticketID);

        this.httpRequester.requestWithParams(ApiClient.getInstance().stopIssuingTicket(), params,
                new ResponseCallback<String>() {

                    @Override
                    public void onSuccess(String response) {
                        try {
                            DataEntity mDataEntity = new Gson().fromJson(response,
                                    new DeleteTicketType().getType());
                            // Success needs both a zero error code and non-null data; the payload
                            // itself is not used beyond that check.
                            if (mDataEntity == null || mDataEntity.getErrorCode() != 0 || mDataEntity.getData() == null) {
                                if (view != null) {
                                    view.showError("删除失败");
                                }
                            } else if (view != null) {
                                view.onDeleteSuccess();
                            }
                        } catch (Exception e) {
                            if (view != null) {
                                view.showError(e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        if (view != null) {
                            view.showError(error);
                        }
                    }

                });
    }


    /**
     * 删除券
     */
    public final void removeTicket(long ticketId) {
        if (!canRequest()) {
            if (this.view != null) {
                this.view.setRequestEnabled(false);
            }
            return;
        }

        // Here the long id is passed to ApiClient's deleteTicket URL builder and no parameters are
        // sent; this presenter's own deleteTicket uses the stopIssuingTicket endpoint instead.
        this.httpRequester.request(ApiClient.getInstance().deleteTicket(ticketId), new ResponseCallback<String>() {

            @Override
            public void onSuccess(String response) {
                try {
                    DataEntity mDataEntity = new Gson().fromJson(response,
                            new RemoveTicketType().getType());
                    if (mDataEntity == null || mDataEntity.getErrorCode() != 0 || mDataEntity.getData() == null) {
                        if (view != null) {
                            view.showError("删除失败");
                        }
                    } else if (view != null) {
                        // onRemoveSuccess is separate from onDeleteSuccess, letting the view tell
                        // a removed coupon from one whose issue was stopped.
                        view.onRemoveSuccess();
                    }
                } catch (Exception e) {
                    if (view != null) {
                        view.showError(e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(String response) {
                if (view != null) {
                    view.showError(response);
                }
            }
        });
    }
}
