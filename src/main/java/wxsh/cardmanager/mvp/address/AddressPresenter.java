/*
 * Loads, saves and deletes a member's shipping address through the inherited httpRequester and
 * parses each response with Gson into a DataEntity. Load and save report success through
 * showResult, tagged getAddress or commitAddress so that one AddressView can tell the calls apart,
 * and all three calls report transport failures through showError with a matching tag. A
 * successful delete does not touch the view; instead it passes an EditableText holding the deleted
 * id to EventBus.getDefault().post. A null parse, a non-zero code or missing data is ignored in all three calls, so
 * the view hears nothing in those cases.
 */
package wxsh.cardmanager.mvp.address;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;

import wxsh.cardmanager.holders.EditableText;
import wxsh.cardmanager.beans.Address;
import wxsh.cardmanager.beans.AddressResult;
import wxsh.cardmanager.beans.staticbean.BaseEntity;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.http.ApiClient;
import wxsh.cardmanager.http.ResponseCallbacks.ResponseCallback;
import wxsh.cardmanager.http.client.RequestParams;
import wxsh.cardmanager.mvp.AddressView;
import wxsh.cardmanager.mvp.BasePresenter;

/**
 * 功能描述：地址管理
 */
public class AddressPresenter extends BasePresenter<AddressView> {

    public AddressPresenter(AddressView view) {
        super();
        attachView(view);
    }

    public void loadAddress(String addrId) {
        httpRequester.send(ApiClient.getInstance().getVipAddressList(addrId), new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                handleSuccess((String) response);
            }

            @Override
            public void onFailure(Object msg) {
                handleFailure((String) msg);
            }

            public void handleSuccess(String response) {
                DataEntity<AddressResult> result = new Gson().fromJson(response,
                        new TypeToken<DataEntity<AddressResult>>() {}.getType());
                if (result == null || result.getErrorCode() != 0 || result.getData() == null) {
                    // nothing to do
                } else {
                    view.showResult("getAddress", result.getData());
                }
            }

            public void handleFailure(String msg) {
                // The tag literal is the only thing that tells the view which request failed, so
                // the view must match these exact strings.
                view.showError("getAddress", msg);
            }
        });
    }

    public void saveAddress(Address bean) {
        RequestParams params = new RequestParams();
        // Address fields are copied from the bean unchanged; zipcode, defaultAddress and union_id
        // are always sent as empty strings.
        params.put("province", bean.getProvince());
        params.put("city", bean.getCity());
        params.put("area", bean.getArea());
        params.put("street", bean.getStreet());
        params.put("consignee", bean.getConsignee());
        params.put("phone", bean.getPhone());
        params.put("zipcode", "");
        params.put("defaultAddress", "");
        params.put("union_id", "");
        // member_id and id go through String.valueOf, so the bean's values are sent in their
        // string form.
        params.put("member_id", String.valueOf(bean.getMember_id()));
        params.put("id", String.valueOf(bean.getId()));

        httpRequester.send(ApiClient.getInstance().saveVipAddress(), params,
                new ResponseCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        handleSuccess((String) response);
                    }

                    @Override
                    public void onFailure(Object msg) {
                        handleFailure((String) msg);
                    }

                    public void handleSuccess(String response) {
                        DataEntity<BaseEntity> result = new Gson().fromJson(response,
                                new TypeToken<DataEntity<BaseEntity>>() {}.getType());
                        if (result == null || result.getErrorCode() != 0 || result.getData() == null) {
                            // nothing to do
                        } else {
                            view.showResult("commitAddress", result.getData());
                        }
                    }

                    public void handleFailure(String msg) {
                        view.showError("commitAddress", msg);
                    }
                });
    }

    /**
     * addrId is final because the anonymous callback reads it after the request returns, to build
     * the delete notification.
     */
    public void deleteAddress(final String addrId) {
        httpRequester.send(ApiClient.getInstance().deleteVipAddress(addrId), new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                handleSuccess((String) response);
            }

            @Override
            public void onFailure(Object msg) {
                handleFailure((String) msg);
            }

            public void handleSuccess(String response) {
                DataEntity<BaseEntity> result = new Gson().fromJson(response,
                        new TypeToken<DataEntity<BaseEntity>>() {}.getType());
                if (result == null || result.getErrorCode() != 0 || result.getData() == null) {
                    // nothing to do
                } else {
                    EventBus.getDefault().post(new EditableText(addrId));
                }
            }

            public void handleFailure(String msg) {
                view.showError("deleteAddress", msg);
            }
        });
    }
}
