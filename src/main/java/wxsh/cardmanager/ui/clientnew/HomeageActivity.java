/*
 * Member home page that lists the logged-in member's cards in a pull-to-refresh list, reloading
 * page 1 on every resume. Pulling down reloads page 1. Pulling up appends the next page while
 * pageNum is below the server's pageCount. Page numbers and the card list change only after a
 * successful response, and showCards creates the adapter once and then only hands it the updated
 * list.
 */
package wxsh.cardmanager.ui.clientnew;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshBase;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Card;
import wxsh.cardmanager.beans.Vips;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.beans.staticbean.VipsEntity;
import wxsh.cardmanager.http.ApiClient;
import wxsh.cardmanager.http.HttpRequester;
import wxsh.cardmanager.http.ResponseCallbacks;
import wxsh.cardmanager.ui.adapter.CardParkAdapter;
import wxsh.cardmanager.util.AppVarManager;

/**
 * <p>会员卡包（会员端首页）</p>
 */
public class HomeageActivity extends NewBaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private PullToRefreshListView refreshListView;
    private TextView emptyView;
    private CardParkAdapter adapter;
    private ArrayList<Card> cards = new ArrayList<>();
    /**
     * The last page loaded successfully; pull-up asks for the one after it.
     */
    private int pageNum = 1;
    /**
     * Starts at 1, so a pull-up before any load succeeds finds no further page and just ends the
     * refresh.
     */
    private int pageCount = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This return leaves refreshListView null, which is why onResume checks it before loading.
        if (savedInstanceState != null) {
            // NewBaseActivity has already sent a restored process back to the login page
            finish();
            return;
        }
        setContentLayout(R.layout.activity_homeage, true, false);
        highlightTab(0);
        refreshListView = (PullToRefreshListView) findViewById(R.id.activity_homeage_listview);
        emptyView = (TextView) findViewById(R.id.activity_homeage_empty);
        refreshListView.setOnRefreshListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (refreshListView != null) {
            loadCards(1);
        }
    }

    private void loadCards(final int page) {
        Vips member = AppVarManager.getInstance().getMember();
        // Without a logged-in member nothing is requested, but the refresh spinner is still
        // stopped.
        if (member == null) {
            refreshListView.onRefreshComplete();
            return;
        }
        HttpRequester.getInstance(this).getString(ApiClient.getInstance().getMemberVips(member.getId(), page), new ResponseCallbacks.ResponseCallback<String>() {

            @Override
            public void onSuccess(String response) {
                // The spinner is stopped before parsing, so it ends even if parsing throws.
                refreshListView.onRefreshComplete();
                try {
                    DataEntity<VipsEntity<ArrayList<Card>>> entity = new Gson().fromJson(response,
                            new TypeToken<DataEntity<VipsEntity<ArrayList<Card>>>>() {
                            }.getType());
                    if (entity != null && entity.getErrorCode() == 0 && entity.getData() != null) {
                        pageNum = page;
                        pageCount = entity.getData().getPageCount();
                        // Page 1 replaces the list and later pages append to it. For example, with
                        // pageCount 3, pulling up twice after the first load gives cards from
                        // pages 1 to 3.
                        if (page == 1) {
                            cards.clear();
                        }
                        if (entity.getData().getVips() != null) {
                            cards.addAll(entity.getData().getVips());
                        }
                        showCards();
                    } else {
                        // On a non-zero error code, pageNum, pageCount and the shown list stay as
                        // they were.
                        Toast.makeText(context, entity == null ? getResources().getString(R.string.error_data) : entity.getErrorMessage(), Toast.LENGTH_SHORT).show();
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

    private void showCards() {
        if (adapter == null) {
            // The adapter is built around the same cards list on the first successful load and
            // later only receives setCards.
            adapter = new CardParkAdapter(this, cards);
            refreshListView.setAdapter(adapter);
        } else {
            adapter.setCards(cards);
        }
        // The empty text is updated only after a successful response, so a failed first load does
        // not show it.
        emptyView.setVisibility(cards.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadCards(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // For example, with pageNum 3 and pageCount 3 no request is sent, and the pull-up spinner
        // is closed straight away.
        if (pageNum < pageCount) {
            loadCards(pageNum + 1);
        } else {
            refreshListView.onRefreshComplete();
        }
    }
}
