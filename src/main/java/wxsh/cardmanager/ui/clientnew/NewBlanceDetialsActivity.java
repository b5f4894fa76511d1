/*
 * Lists the recharge records of the Vips passed under "vip". On every onResume and every
 * pull-to-refresh, hideBottomView requests getOrderPackagesByToken with the vip id and store id. A
 * successful reply is parsed into a list of Recharges, which reloginWithStore shows by creating
 * the adapter once and calling setData on later loads. Both the success and the failure path end
 * the pull-to-refresh animation first, so the spinner never stays stuck.
 */
package wxsh.cardmanager.ui.clientnew;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshBase;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Recharges;
import wxsh.cardmanager.beans.Vips;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.beans.staticbean.RechargesEntity;
import wxsh.cardmanager.http.ApiClient;
import wxsh.cardmanager.http.HttpRequester;
import wxsh.cardmanager.http.ResponseCallbacks;
import wxsh.cardmanager.ui.adapter.RechargeAdapter;
import wxsh.cardmanager.util.ListUtil;

/**
 * <p>储值明细</p>
 */
public class NewBlanceDetialsActivity extends NewBaseActivity
                                      implements View.OnClickListener,PullToRefreshBase.OnRefreshListener<ListView> {
    private LinearLayout backView;

    private PullToRefreshListView refreshListView;
    private ListView listView;
    private RechargeAdapter adapter;

    private Vips vip;
    /**
     * The field is replaced by the parsed list on each successful load rather than filled in
     * place.
     */
    public List<Recharges> recharges = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blancedetials);
        Bundle extras = getIntent().getExtras();
        if(extras!=null){
            vip = extras.getParcelable("vip");
        }
        buildDialog();
        handleBack();
    }

    public void buildDialog(){
        backView = (LinearLayout) findViewById(R.id.activity_blancedetials_backview);

        refreshListView = (PullToRefreshListView) findViewById(R.id.fragment_pulltorefresh_listview);
        listView = refreshListView.getRefreshableView();
    }

    private void handleBack(){
        backView.setOnClickListener(this);
        refreshListView.setOnRefreshListener(this);
    }

    private void hideBottomView(){
        // The request needs vip to be non-null, because its id and store id are read before the
        // call. Since onResume also calls this, the list reloads every time the screen comes back
        // to the foreground.
        HttpRequester.getInstance(this).getString(ApiClient.getInstance().getOrderPackagesByToken(vip.getId(), vip.getStore_id()), new ResponseCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object obj) {
                handleFailure((String)obj);
            }

            @Override
            public void onSuccess(Object obj) {
                handleSuccess((String)obj);
            }

            public void handleSuccess(String data){
                refreshListView.onRefreshComplete();
                try {
                    DataEntity<RechargesEntity<List<Recharges>>>  ds = new Gson().fromJson(data
                            , new TypeToken<DataEntity<RechargesEntity<List<Recharges>>>>(){}.getType());
                    // The reply is used only when errorCode is 0 and data is present; any other
                    // reply does nothing, and the list keeps its previous rows.
                    if(ds!=null &&ds.getErrorCode()==0 &&ds.getData()!=null) {
                        // An empty or missing recharge list also leaves the old rows on screen
                        // instead of clearing them.
                        if(!ListUtil.isEmpty(ds.getData().getRecharges())){
                            // The old list object is emptied before the field is pointed at the
                            // freshly parsed list.
                            recharges.clear();
                            recharges = ds.getData().getRecharges();
                            reloginWithStore();
                        }
                    }
                }catch (Exception e){
                    // A JSON parse error or other runtime error in parsing is reported as the
                    // error prompt string followed by the exception message.
                    Toast.makeText(context,context.getResources().getString(R.string.error_prompt)+e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            public void handleFailure(String message){
                refreshListView.onRefreshComplete();
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void reloginWithStore(){
        // The adapter is built on the first successful load; later loads push the new list through
        // setData.
        if(adapter==null){
            adapter = new RechargeAdapter(recharges);
            listView.setAdapter(adapter);
        }else{
            adapter.setData(recharges);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideBottomView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.activity_blancedetials_backview:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        hideBottomView();
    }
}
