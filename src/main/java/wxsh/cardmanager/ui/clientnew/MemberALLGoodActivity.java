/*
 * Shows a store's goods as a paged, pull-to-refresh list for the member whose Vips record arrives
 * in the "vip" extra. onCreate builds the list and fetches page 1. Pulling down fetches page 1
 * again, and pulling up fetches pageNum + 1 until pageCount is reached. Every fetch goes through
 * loadGoods, whose callback changes the shared goods list, pageNum and pageCount only when the
 * server reports success, so a failed page leaves the current position as it was.
 */
package wxsh.cardmanager.ui.clientnew;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshBase;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Goods;
import wxsh.cardmanager.beans.Vips;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.beans.staticbean.GoodEntity;
import wxsh.cardmanager.http.ApiClient;
import wxsh.cardmanager.http.HttpRequester;
import wxsh.cardmanager.http.ResponseCallbacks;
import wxsh.cardmanager.ui.adapter.ProductListAdapter;

/**
 * <p>商家的全部商品（会员端）</p>
 */
public class MemberALLGoodActivity extends NewBaseActivity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Sent as the page-size value on every request, as a String because the URL builder takes
     * string arguments.
     */
    private static final String PAGE_SIZE = "10";

    private PullToRefreshListView refreshListView;
    private ProductListAdapter adapter;
    /**
     * Backing list shared with the adapter: page 1 replaces its contents and later pages append to
     * it.
     */
    private ArrayList<Goods> goods = new ArrayList<>();
    private Vips vip;
    /**
     * pageNum is the last page loaded successfully and pageCount is the total the server last
     * reported; both start at 1, so a pull-up before the first reply sends nothing.
     */
    private int pageNum = 1;
    private int pageCount = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getExtras() != null) {
            vip = getIntent().getExtras().getParcelable("vip");
        }
        // A restored instance or a missing vip closes the screen, because loadGoods reads vip's
        // store id.
        if (savedInstanceState != null || vip == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_memberallgood);
        findViewById(R.id.activity_memberallgood_backview).setOnClickListener(this);
        refreshListView = (PullToRefreshListView) findViewById(R.id.activity_memberallgood_listview);
        adapter = new ProductListAdapter(this, goods);
        refreshListView.setAdapter(adapter);
        refreshListView.setOnRefreshListener(this);
        loadGoods(1);
    }

    private void loadGoods(final int page) {
        // class_id 0：全部类别
        HttpRequester.getInstance(this).getString(ApiClient.getInstance().getGoodsByPage(String.valueOf(vip.getStore_id()),
                String.valueOf(page), PAGE_SIZE, "0"), new ResponseCallbacks.ResponseCallback<String>() {

            @Override
            public void onSuccess(String response) {
                // Called before parsing, on success and failure alike, so the pull indicator
                // always stops.
                refreshListView.onRefreshComplete();
                try {
                    DataEntity<GoodEntity<ArrayList<Goods>>> entity = new Gson().fromJson(response,
                            new TypeToken<DataEntity<GoodEntity<ArrayList<Goods>>>>() {
                            }.getType());
                    if (entity != null && entity.getErrorCode() == 0 && entity.getData() != null) {
                        // Example: with pageNum 2 and pageCount 3, a pull-up requests page 3; if
                        // that request fails, pageNum stays 2 and the next pull-up asks for page 3
                        // again.
                        pageNum = page;
                        pageCount = entity.getData().getPageCount();
                        if (page == 1) {
                            goods.clear();
                        }
                        if (entity.getData().getGoodsList() != null) {
                            goods.addAll(entity.getData().getGoodsList());
                        }
                        adapter.setGoods(goods);
                    }
                } catch (Exception e) {
                    Toast.makeText(context, getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(String message) {
                refreshListView.onRefreshComplete();
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadGoods(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Once pageNum reaches pageCount (say 3 of 3), no request is sent and the indicator is
        // released at once.
        if (pageNum < pageCount) {
            loadGoods(pageNum + 1);
        } else {
            refreshListView.onRefreshComplete();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.activity_memberallgood_backview) {
            finish();
        }
    }
}
