/*
 * Reads and saves store area settings for alliances through an AllySettingsView. loadAreaSettings
 * fetches the settings with no parameters and shows them. saveSetting posts one named value,
 * optionally with a second key and value, and reports onSaved or a save error. Both methods parse
 * replies with Gson through this package's TypeToken subclasses and check the view for null only
 * when a reply arrives.
 */
package wxsh.cardmanager.mvp.alliance;

import android.util.Log;

import com.google.gson.Gson;

import wxsh.cardmanager.beans.staticbean.AllySettingEntity;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.http.ApiClient;
import wxsh.cardmanager.http.ResponseCallbacks;
import wxsh.cardmanager.http.client.RequestParams;
import wxsh.cardmanager.mvp.BasePresenter;

public class AllySettingsPresenter extends BasePresenter<AllySettingsView> {
    /**
     * Log tag, set once in the constructor.
     */
    private final String tag;

    public final void loadAreaSettings() {
        String ajax = ApiClient.getInstance().getStoreArea();
        // Inside the anonymous class, this refers to the callback itself, so handleError and
        // handleSuccess are the callback's own methods below.
        httpRequestUtil.requestAlt(ajax, new ResponseCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object data) {
                this.handleError((String) data);
            }

            @Override
            public void onSuccess(Object data) {
                this.handleSuccess((String) data);
            }

            public void handleSuccess(String data) {
                try {
                    // Parsing runs inside try, so malformed JSON or a failed cast goes to
                    // showError with the exception message. A nonzero code or null data shows
                    // nothing.
                    DataEntity dataEntity = (DataEntity) new Gson().fromJson(data, new AllySettingTypeToken().getType());
                    if (dataEntity != null && dataEntity.getErrorCode() == 0 && dataEntity.getData() != null) {
                        if (view != null) {
                            view.showSettings((AllySettingEntity) dataEntity.getData());
                        }
                    }
                } catch (Exception e) {
                    if (view != null) {
                        view.showError(e.getMessage());
                    }
                }

            }

            public void handleError(String data) {
                if (view != null) {
                    view.showError(data);
                }
            }
        });
    }

    /**
     * itemName is sent with value as its string form; extraKey and extraValue are added only when
     * extraKey is non-null and non-empty. For example, saveSetting("a", 1, "", "x") sends only
     * a=1, while saveSetting("a", 1, "b", "x") sends a=1 and b=x.
     */
    public final void saveSetting(String itemName, int value, String extraKey, String extraValue) {
        RequestParams params = new RequestParams();

        params.put(itemName, String.valueOf(value));

        if (extraKey != null && extraKey.length() != 0) {
            params.put(extraKey, extraValue);
        }

        String ajax = ApiClient.getInstance().installStoreArea();
        // Logs the assembled parameters so the posted values can be traced.
        Log.d(this.tag, "ajax = " + params);
        httpRequestUtil.request(ajax, params, new ResponseCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object data) {
                this.handleError((String) data);
            }

            @Override
            public void onSuccess(Object data) {
                this.handleSuccess((String) data);
            }

            public void handleSuccess(String data) {
                try {
                    // The reply is read with AllyTicketTypeToken. Only the envelope code and
                    // non-null data decide success; the inner data is not examined.
                    DataEntity dataEntity = (DataEntity) new Gson().fromJson(data, new AllyTicketTypeToken().getType());
                    if (dataEntity != null && dataEntity.getErrorCode() == 0 && dataEntity.getData() != null) {
                        if (view != null) {
                            view.onSaved();
                        }
                    } else {
                        this.handleError(dataEntity != null ? dataEntity.getErrorMessage() : data);
                    }
                } catch (Exception e) {
                    if (view != null) {
                        view.showSaveError(e.getMessage());
                    }
                }

            }

            public void handleError(String data) {
                if (view != null) {
                    view.showSaveError(data);
                }
            }
        });
    }


    /**
     * tag is assigned before attachView, and the view is attached before any request can be made.
     */
    public AllySettingsPresenter(AllySettingsView view) {
        super();
        this.tag = "AllySettingsPresenter";
        this.attachView(view);

    }
}
