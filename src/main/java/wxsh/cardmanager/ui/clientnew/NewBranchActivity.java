/*
 * Shows the head store of the card passed under "card_content", the list of its branch shops, and
 * the distance from the device to the store. onCreate creates and configures a LocationClient,
 * registers LocationReceiver and starts it, then binds the views, attaches the listeners and fills
 * the header from the card. onResume loads the branch list (gotoMain) and the store details
 * (loadCardStore). The first location fix runs loadCardStore again, so the distance is shown
 * whichever of the two arrives later. Opening the map, for the head store or for a branch, writes
 * name, address and coordinates into the shared cardStore.getStore() object and passes that object
 * to NewMapActivity.
 */
package wxsh.cardmanager.ui.clientnew;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshBase;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshSwipemenuListView;
import com.solvemex.thirdpart.pulltorefresh.swipemenu.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Card;
import wxsh.cardmanager.beans.CardStore;
import wxsh.cardmanager.beans.StoreInfo;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.beans.staticbean.StaffsEntity;
import wxsh.cardmanager.http.ApiClient;
import wxsh.cardmanager.http.HttpRequester;
import wxsh.cardmanager.http.ResponseCallbacks;
import wxsh.cardmanager.ui.adapter.BranchAdapter;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.DistanceCalculator;
import wxsh.cardmanager.util.ListUtil;
import wxsh.cardmanager.util.StringUtil;
import wxsh.cardmanager.view.photoview.CallPopupWindow;

/**
 * <p>分店信息</p>
 */
public class NewBranchActivity extends NewBaseActivity
                               implements View.OnClickListener ,PullToRefreshBase.OnRefreshListener<ListView> {

    private LinearLayout backView;

    private PullToRefreshSwipemenuListView refreshListView;
    private SwipeMenuListView listView;
    private BranchAdapter adapter;

    private TextView clientNameView;
    private TextView clientPhoneView;
    private TextView clientAddressView;
    private ImageView telephoneView;

    private LinearLayout locationLayout;

    private TextView distanceView;

    private CallPopupWindow callPopup;

    private List<StoreInfo> stores = new ArrayList<>();
    private Card card;
    /**
     * These four fields keep the head store's values from the last successful loadCardStore.
     * openMapForBranch overwrites the shared store object with a branch's values, so the address
     * click copies these back before opening the map.
     */
    private String storeName;
    private String storeAddress;
    private double storeLat;
    private double storeLng;
    /**
     * Null until loadCardStore succeeds. The address click and openMapForBranch both read it, so
     * they depend on that load having finished.
     */
    private CardStore cardStore;

    private LocationClient locationClient;
    private LocationReceiver locationListener;
    /**
     * Only the first fix is used. The listener flips this to false, and the callbacks that follow
     * every second are then ignored.
     */
    private volatile boolean locating = true;
    /**
     * Both coordinates stay at 0.0 until the first fix; loadCardStore treats 0.0 as meaning no fix
     * yet and skips the distance.
     */
    private double longitude;
    private double latitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopbranch_new);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            card = extras.getParcelable("card_content");
        }
        // The client has to exist before buildDialog, which only sets its options, and before the
        // listener is registered.
        locationClient = new LocationClient(getApplicationContext());
        buildDialog();
        locationListener = new LocationReceiver();
        locationClient.registerLocationListener(locationListener);
        locationClient.start();
        hideBottomView();
        handleBack();
        reloginWithStore();
    }

    private void buildDialog() {
        //设置locationClientOption
        LocationClientOption option = new LocationClientOption();
        // Requests bd09ll coordinates every 1000 ms with GPS and address lookup on, so the
        // listener keeps being called until onDestroy stops the client.
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //设置坐标类型
        option.setCoorType("bd09ll");
        // 连续定位，间隔1秒
        option.setScanSpan(1000);
        // 要根据地址 需要监听此参数
        option.setIsNeedAddress(true);
        // 打开gps
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        // 关闭gps模拟
        option.setEnableSimulateGps(false);
        locationClient.setLocOption(option);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The client is stopped and the listener unregistered so that no more callbacks arrive
        // after the activity is gone.
        locationClient.stop();
        locationClient.unRegisterLocationListener(locationListener);
        locationListener = null;
    }

    private void handleBack() {
        backView.setOnClickListener(this);          //返回
        locationLayout.setOnClickListener(this);
        refreshListView.setOnRefreshListener(this);
        telephoneView.setOnClickListener(this);
        clientAddressView.setOnClickListener(this); //地址
    }

    private void hideBottomView() {
        // Binds every view field; handleBack and reloginWithStore read these fields, which is why
        // onCreate calls this before them.
        backView = (LinearLayout) findViewById(R.id.activity_branch_backview);
        refreshListView = (PullToRefreshSwipemenuListView) findViewById(R.id.view_pulltorefresh_swipemenulistview);
        listView = (SwipeMenuListView) refreshListView.getRefreshableView();
        clientNameView = (TextView) findViewById(R.id.listview_managerlist_item_clientname);
        clientPhoneView = (TextView) findViewById(R.id.listview_managerlist_item_clientphone);
        clientAddressView = (TextView) findViewById(R.id.listview_managerlist_item_clientaddress);
        locationLayout = (LinearLayout) findViewById(R.id.linear_location);
        telephoneView = (ImageView) findViewById(R.id.listview_managerlist_telephone);
        distanceView = (TextView) findViewById(R.id.text_shopbranch_distance);
    }

    private void reloginWithStore() {
        // When the card is null the header keeps its layout defaults. Otherwise it shows the fixed
        // head-store label with the card's phone and address.
        if (card != null) {
            clientNameView.setText("总店");
            clientPhoneView.setText(card.getStore_tel());
            clientAddressView.setText(card.getAddress());
        }
    }

    /**
     * Shows a progress dialog and fetches the branch shops of the card's store. On success the
     * parsed list replaces stores and the adapter is refreshed; a missing or empty list leaves the
     * old rows. Both paths dismiss the progress dialog and end pull-to-refresh.
     */
    private void gotoMain() {
        ((NewBaseActivity)context).showProgress(getResources().getString(R.string.progress_loading));
        HttpRequester.getInstance(context).getString(ApiClient.getInstance().getStoreShops(card.getStore_id()), new ResponseCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object obj) {
                handleFailure((String)obj);
            }

            @Override
            public void onSuccess(Object obj) {
                handleSuccess((String)obj);
            }

            public void handleSuccess(String data){
                ((NewBaseActivity)context).dismissProgress();
                refreshListView.onRefreshComplete();
                try {
                    DataEntity<StaffsEntity<List<StoreInfo>>> ds = new Gson().fromJson(data
                            , new TypeToken<DataEntity<StaffsEntity<List<StoreInfo>>>>(){}.getType());
                    // Only a present, non-empty store_shop list replaces the branches; errors
                    // while parsing end in the catch block's toast.
                    if(ds.getData()!=null &&!ListUtil.isEmpty(ds.getData().getStore_shop()) ) {
                        stores.clear();
                        stores = ds.getData().getStore_shop();
                        refreshBranchList();
                    }
                }catch (Exception e){
                    Toast.makeText(context,getResources().getString(R.string.error_prompt)+e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            public void handleFailure(String message){
                ((NewBaseActivity)context).dismissProgress();
                refreshListView.onRefreshComplete();
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void refreshBranchList() {
        if (adapter == null) {
            adapter = new BranchAdapter(context,stores);
            listView.setAdapter(adapter);
        } else {
            adapter.setData(stores);
        }
    }

    /**
     * Both requests go out on every resume; a pull-to-refresh repeats only the branch list.
     */
    @Override
    public void onResume() {
        super.onResume();
        gotoMain();
        loadCardStore();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_branch_backview:
                finish();
                break;
            case R.id.listview_managerlist_telephone:
                // An empty store phone shows the empty-call prompt instead of opening the call
                // popup.
                if (StringUtil.isEmpty(card.getStore_tel())) {
                    Toast.makeText(context, context.getResources().getString(R.string.empty_call), Toast.LENGTH_SHORT).show();
                } else {
                    showCallMenu(card.getStore_tel());
                }
                break;
            case R.id.listview_managerlist_item_clientaddress://商家地址
                // Copies the cached head-store values back into the shared store object, undoing
                // any branch values that openMapForBranch wrote earlier, before the map opens.
                if (cardStore == null) {
                    break;
                }
                cardStore.getStore().setStore_name(storeName);
                cardStore.getStore().setAddress(storeAddress);
                cardStore.getStore().setLocation_lat(storeLat);
                cardStore.getStore().setLocation_lng(storeLng);
                Bundle bundle = new Bundle();
                bundle.putParcelable("store", cardStore.getStore());
                Intent intent = new Intent();
                intent.putExtras(bundle);
                intent.setClass(this, NewMapActivity.class);
                startActivity(intent);
                break;
        }
    }

    //加载商家信息
    private void loadCardStore() {
        // Fetches the store details for the card id through getVipInfo. It runs from onResume and
        // again on the first location fix, so the distance can be computed whichever of the two
        // arrives later.
        HttpRequester.getInstance(this).getString(ApiClient.getInstance().getVipInfo(card.getId()), new ResponseCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object obj) {
                handleFailure((String)obj);
            }

            @Override
            public void onSuccess(Object obj) {
                handleSuccess((String)obj);
            }

            public void handleSuccess(String data){
                // The progress dialog is dismissed here as well as in gotoMain.
                dismissProgress();
                try {
                    DataEntity<CardStore> ds = new Gson().fromJson(data
                            , new TypeToken<DataEntity<CardStore>>(){}.getType());
                    // Only errorCode 0 is accepted. The store's name, address and coordinates are
                    // then cached for the head-store map click.
                    if(ds!=null &&ds.getErrorCode()==0) {
                        cardStore = ds.getData();
                        storeName = cardStore.getStore().getStore_name();
                        storeAddress = cardStore.getStore().getAddress();
                        storeLat = cardStore.getStore().getLocation_lat();
                        storeLng = cardStore.getStore().getLocation_lng();
                        // 距离
                        if(longitude!=0.0&& latitude!=0.0) {
                            distanceView.setText(DistanceCalculator.getInstance().getDistance(longitude,latitude,storeLng,storeLat));
                        }
                        // The branch rows are redrawn after the store details arrive, but only
                        // when the branch list has already created the adapter.
                        if(adapter!=null){
                            adapter.notifyDataSetChanged();
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    Toast.makeText(NewBranchActivity.this,getResources().getString(R.string.error_prompt)+e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            public void handleFailure(String message){
                dismissProgress();
                Toast.makeText(NewBranchActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The popup is created on first use and then reused; the number is updated on each call, and
     * the popup is shown at the bottom of the window.
     */
    public void showCallMenu(String telePhone) {
        if (callPopup == null) {
            callPopup = new CallPopupWindow(this);
        }
        callPopup.setPhone(telePhone);
        callPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * postion must be a valid index into stores, and cardStore must already be loaded. The
     * branch's values overwrite the shared store object, which the head-store address click later
     * restores from the cached fields.
     */
    public void openMapForBranch(int postion){
        cardStore.getStore().setStore_name(stores.get(postion).getShop_name());
        cardStore.getStore().setAddress(stores.get(postion).getShop_address());
        cardStore.getStore().setLocation_lat(stores.get(postion).getLocation_lat());
        cardStore.getStore().setLocation_lng(stores.get(postion).getLocation_lng());
        Bundle bundle = new Bundle();
        bundle.putParcelable("store",cardStore.getStore());
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(this, NewMapActivity.class);
        startActivity(intent);
    }


    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        gotoMain();
    }

    /**
     * <p>定位监听</p>
     */
    public class LocationReceiver implements BDLocationListener{
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Saves the first fix both here and, as strings, in AppVarManager, then reloads the
            // store details so the distance can be filled in.
            if(locating){
                latitude=bdLocation.getLatitude();
                longitude=bdLocation.getLongitude();
                AppVarManager.getInstance().setLongitude(String.valueOf(longitude));
                AppVarManager.getInstance().setLatitude(String.valueOf(latitude));
                locating = false;
                loadCardStore();
            }
        }
    }
}
