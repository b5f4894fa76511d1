/*
 * Lists coupon redemption records for one ticket and status, page by page, in a pull-to-refresh
 * list with a search box. The status and ticket_id setters must be called before the view is
 * created, because every request, including the first one, sends them. Each reply sets currentPage
 * and pageCount from the server and either replaces or extends mListDatas, which a single adapter
 * shows. Pulling down reloads page 1, pulling up loads the next page unless the last page is
 * reached, and editing the search text restarts from page 1.
 */
package wxsh.cardmanager.ui.fragment.updata;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshBase;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Ticket;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.beans.staticbean.TicketEntity;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.ui.fragment.adapter.CouponResultAdapter;
import wxsh.cardmanager.util.CollectionUtil;
import wxsh.cardmanager.util.StringUtil;

/**
 * 说明：优惠券核销查询
 *
 */

public class CouponResultFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>, TextWatcher{

    private View mView;
    private EditText mEtSearch;
    private PullToRefreshListView mPullToRefreshListView;
    private ListView mListView;
    private CouponResultAdapter mCouponResultAdapter;

    /**
     * Backing list handed to the adapter; it is cleared when the server reports page 1 and
     * appended to for later pages.
     */
    private List<Ticket> mListDatas = new ArrayList<Ticket>();
    /**
     * Both page counters start at 1, so a pull-up before any reply finds no further page; after
     * that they come from the server reply.
     */
    private int currentPage;
    private int pageCount;

    private int status;
    private long ticket_id;

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTicket_id(long ticket_id) {
        this.ticket_id = ticket_id;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_couponresult, container, false);
        mEtSearch = (EditText) mView.findViewById(R.id.fragment_couponresult_searchinfo);
        mPullToRefreshListView = (PullToRefreshListView) mView.findViewById(R.id.fragment_couponresult_listview);
        mListView = mPullToRefreshListView.getRefreshableView();

        pageCount = 1;
        currentPage = 1;
        initListener();
        initDatas(currentPage);
        return mView;
    }

    private void initListener() {
        mEtSearch.addTextChangedListener(this);
        mPullToRefreshListView.setOnRefreshListener(this);
    }

    /**
     * Loads the given page with no search text.
     */
    private void initDatas(int pageNum) {
        initDatas("", pageNum);
    }

    /**
     * Forwards an empty search text and a page size of 10.
     */
    private void initDatas(String vip_search, int pageNum) {
        initDatas("", pageNum, 10);
    }

    /**
     * Every load goes through this one request; the callers use page size 10 for plain lists and 4
     * when search text is present.
     */
    private void initDatas(String vip_search, int pageNum, int page_size) {
        requestCouponDatas(vip_search, pageNum, page_size);

    }


    private void requestCouponDatas(String vip_search, int pageNum, int pageSize) {
        Http.getInstance(mContext).getData(RequestBuilder.getInstance().getCouponResultDetials(status, ticket_id, vip_search, pageNum, pageSize), new RequestListener.OnResponseListener<String>() {
            @Override
            public void responseSuccess(String response) {
                // The refresh indicator is stopped before parsing, and on the error path too, so
                // it does not keep spinning when parsing throws.
                mPullToRefreshListView.onRefreshComplete();
                try {
                    DataEntity<TicketEntity<List<Ticket>>> mDataEntity = new Gson().fromJson(response, new TypeToken<DataEntity<TicketEntity<List<Ticket>>>>(){}.getType());
                    if (mDataEntity != null && mDataEntity.getErrorCode() == 0) {
                        if (mDataEntity.getData() != null) {
                            // The server's page index decides whether to clear: page 1 replaces
                            // the list and any other page appends, e.g. a reply for page 3 of 5
                            // adds its tickets after those of pages 1 and 2.
                            currentPage = mDataEntity.getData().getCurrentIndex();
                            pageCount = mDataEntity.getData().getPageCount();
                            if (currentPage == 1)
                                mListDatas.clear();

                            // An empty page still refreshes the adapter, so a cleared first page
                            // shows an empty list.
                            if (!CollectionUtil.isEmpty(mDataEntity.getData().getVipTickets())) {

                                mListDatas.addAll(mDataEntity.getData().getVipTickets());
                            }
                            initResultAdapter();
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.error_prompt)+e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void responseError(String response) {
                mPullToRefreshListView.onRefreshComplete();
                Toast.makeText(mContext, response, Toast.LENGTH_SHORT).show();
            }
        });
    }


    private void initResultAdapter() {
        // The adapter is created once and bound to the pull-to-refresh view; later calls hand it
        // the same list through setDatas.
        if (mCouponResultAdapter == null) {
            mCouponResultAdapter = new CouponResultAdapter(mContext, mListDatas);
            mPullToRefreshListView.setAdapter(mCouponResultAdapter);
        } else {
            mCouponResultAdapter.setDatas(mListDatas);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down reloads page 1 without search text, even if the search box holds text.
        currentPage =1;
        initDatas(currentPage);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // At or past the last page no request is sent, and the indicator is closed after 1000 ms
        // through postDelayed.
        if (currentPage >= pageCount) {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.error_down), Toast.LENGTH_SHORT).show();
            mPullToRefreshListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPullToRefreshListView.onRefreshComplete();
                }
            }, 1000);
        } else {
            // Otherwise requests currentPage + 1 with the current search text, e.g. page 2 of 5
            // requests page 3, with size 10 when the box is empty and 4 when it holds text.
            String search = mEtSearch.getText().toString();
            initDatas(search, currentPage + 1, StringUtil.isEmpty(search) ? 10 : 4);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any text that is not empty restarts at page 1 with a page size of 4. Clearing the field
        // reloads page 1 with the default path, which passes no search text.
        if (!StringUtil.isEmpty(s.toString())) {
            if (s.toString().length() >= 1) {
                currentPage = 1;
                initDatas(s.toString(), currentPage, 4);
            }
        } else {
            currentPage = 1;
            initDatas(currentPage);
        }

    }
}
