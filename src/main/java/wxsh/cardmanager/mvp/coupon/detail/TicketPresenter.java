/*
 * Loads, saves and extends tickets for a view that implements TicketView. Each method checks the
 * network first and calls showNetworkError instead of sending when it is down. Otherwise it builds
 * its parameters, sends them through the inherited requester, and hands the String reply to an
 * anonymous callback's handleSuccess or handleError. Saving uploads form fields, a JSON list of
 * goods and an optional picture. Loading is a GET keyed by ticket id, and extending posts a new
 * end time and new issue limits. Gson parses replies through type tokens, and the inherited view
 * field is checked for null before each view call.
 */
package wxsh.cardmanager.mvp.coupon.detail;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;

import wxsh.cardmanager.beans.Goods;
import wxsh.cardmanager.beans.Staff;
import wxsh.cardmanager.beans.Ticket;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.beans.staticbean.TicketEntity;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.ResponseCallbacks;
import wxsh.cardmanager.http.client.RequestParams;
import wxsh.cardmanager.mvp.BasePresenter;
import wxsh.cardmanager.util.AppVarManager;

public final class TicketPresenter extends BasePresenter<TicketView> {

    public TicketPresenter(TicketView view) {
        super();
        this.attachView(view);
    }

    /**
     * Creates or updates a ticket. A null mTicket means a new one, sent with id 0; otherwise its
     * own id is sent. The store id comes from the current staff member in AppVarManager rather
     * than from a Store. The string arguments go out as given, and startTime and endTime go out as
     * decimal strings. goodsList must not be null, since its size is read directly.
     */
    public final void saveTicket(Ticket mTicket,
                                 String ticketName,
                                 String money,
                                 String conditionMoney,
                                 int startTime,
                                 int endTime,
                                 String publishNum,
                                 String limitNum,
                                 String limitNumCheck,
                                 String ticketType,
                                 String info,
                                 String ruleInfo,
                                 String friendJson,
                                 ArrayList<Goods> goodsList,
                                 File mPicFile) {
        if (!isNetworkAvailable()) {
            if (view != null) {
                view.showNetworkError();
            }
            return;
        }

        RequestParams requestParams = new RequestParams();
        Staff staff = AppVarManager.getInstance().getmStaff();
        requestParams.put("store_id", String.valueOf(staff.getStore_id()));
        String ticketId = "0";
        if (mTicket != null) {
            ticketId = String.valueOf(mTicket.getId());
        }
        requestParams.put("id", ticketId);
        requestParams.put("ticket_name", ticketName);
        requestParams.put("ticket_money", money);
        requestParams.put("condition_money", conditionMoney);
        requestParams.put("begin_time", String.valueOf(startTime));
        requestParams.put("end_time", String.valueOf(endTime));
        requestParams.put("publish_num", publishNum);
        requestParams.put("avg_num", limitNum);
        requestParams.put("receive_type", limitNumCheck);
        requestParams.put("memo", info);
        requestParams.put("rule_info", ruleInfo);
        requestParams.put("ticket_type", ticketType);
        requestParams.put("store_arr", friendJson);
        // Each goods entry becomes an object with goods_id, ticket_id and qty, all as strings. For
        // a new ticket and one goods item with id 5 and count 2, items_json is
        // [{"goods_id":"5","ticket_id":"0","qty":"2"}]; an empty list gives [].
        ArrayList<JsonObject> goodsItems = new ArrayList<>();
        int size = goodsList.size();

        for (int i = 0; i < size; ++i) {
            JsonObject goodsItem = new JsonObject();
            goodsItem.addProperty("goods_id", "" + goodsList.get(i).getId());
            goodsItem.addProperty("ticket_id", "" + (mTicket != null ? mTicket.getId() : 0L));
            goodsItem.addProperty("qty", "" + goodsList.get(i).getCount());
            goodsItems.add(goodsItem);
        }

        requestParams.put("items_json", goodsItems.toString());
        staff = AppVarManager.getInstance().getmStaff();
        requestParams.put("last_user", String.valueOf(staff.getId()));
        // The picture is added only when present, so a save without a new picture sends no thumb
        // field.
        if (mPicFile != null) {
            requestParams.put("thumb", mPicFile);
        }

        staff = AppVarManager.getInstance().getmStaff();
        requestParams.put("last_user", String.valueOf(staff.getId()));
        requestParams.put("is_storearea", "1");
        this.requester.upload(RequestBuilder.getInstance().saveTicketWithImage(), requestParams, new ResponseCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object response) {
                this.handleError((String) response);
            }

            @Override
            public void onSuccess(Object response) {
                this.handleSuccess((String) response);
            }

            // No error code is checked here. The reply's data is taken as the saved Ticket, and
            // its ticket_id, not its id, goes to onTicketSaved. If data is missing, the
            // dereference throws. The catch then shows the exception message only when that
            // message is not null; otherwise the view hears nothing.
            public void handleSuccess(String responseObj) {
                try {
                    DataEntity entity = (DataEntity) new Gson().fromJson(responseObj, new SaveResultTypeToken().getType());
                    if (view != null) {
                        Ticket savedTicket = (Ticket) entity.getData();
                        view.onTicketSaved(savedTicket.getTicket_id());
                    }
                } catch (Exception e) {
                    String message = e.getMessage();
                    if (message != null) {
                        if (view != null) {
                            view.showError(message);
                        }
                    }
                }
            }

            // A null error string is dropped, so the view is not told about that failure.
            public void handleError(String errStr) {
                if (errStr != null) {
                    if (view != null) {
                        view.showError(errStr);
                    }
                }

            }
        });
    }

    /**
     * Fetches one ticket by id. ticket must not be null, because its id is read to build the GET
     * URL.
     */
    public final void loadTicket(Ticket ticket) {
        if (!isNetworkAvailable()) {
            if (view != null) {
                view.showNetworkError();
            }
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
                        DataEntity entity = (DataEntity) new Gson().fromJson(response, new TicketEntityTypeToken().getType());
                        // A non-zero code, missing data or a missing ticket ends here with no view
                        // call. The view is told only on full success or on an exception.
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
                            // String.valueOf turns a null exception message into the text null, so
                            // the view still gets a message.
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
     * Sets a ticket's new end time, issue count and per-user limit; ticket is final so the
     * callback can read it. A null ticket sends ticket_id 0 and reports 0 back.
     */
    public final void extendTicket(final Ticket ticket, int endTime, String publishNum, String limitNum, String limitNumCheck) {
        if (!isNetworkAvailable()) {
            if (view != null) {
                view.showNetworkError();
            }
        } else {
            RequestParams requestParams = new RequestParams();
            String ticketId = "0";
            if (ticket != null) {
                ticketId = String.valueOf(ticket.getId());
            }
            requestParams.put("ticket_id", ticketId);
            requestParams.put("end_time", String.valueOf(endTime));
            requestParams.put("publish_num", publishNum);
            requestParams.put("avg_num", limitNum);
            requestParams.put("receive_type", limitNumCheck);
            this.requester.post(RequestBuilder.getInstance().updateTicketEndTime(), requestParams, new ResponseCallbacks.ResponseCallback() {
                @Override
                public void onFailure(Object errorStr) {
                    this.handleError((String) errorStr);
                }

                @Override
                public void onSuccess(Object response) {
                    this.handleSuccess((String) response);
                }

                // The reply body is not read, so reaching here counts as success and the view gets
                // the caller's ticket id. The try block only guards the view's own callback.
                public void handleSuccess(String response) {
                    try {
                        if (view != null) {
                            view.onTicketExtended(ticket != null ? ticket.getId() : 0L);
                        }
                    } catch (Exception e) {
                        String message = e.getMessage();
                        if (message != null) {
                            if (view != null) {
                                view.showError(message);
                            }
                        }
                    }

                }

                public void handleError(String errStr) {
                    if (errStr != null) {
                        if (view != null) {
                            view.showError(errStr);
                        }
                    }

                }
            });
        }
    }
}
