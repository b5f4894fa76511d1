/*
 * Member message inbox shown as a paged, pull-to-refresh list. Each message becomes a row map that
 * holds the Messages object plus the two strings the SimpleAdapter binds to text1 and text2. Every
 * resume reloads page 1 and replaces the rows, and pull-up appends later pages up to pageCount.
 * Tapping a row sends a read flag for an unread message and opens a screen chosen from the
 * message's link, type or bill id.
 */
package wxsh.cardmanager.ui.clientnew;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshBase;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.ActiveCommon;
import wxsh.cardmanager.beans.Messages;
import wxsh.cardmanager.beans.staticbean.BaseEntity;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.beans.staticbean.MessagesEntity;
import wxsh.cardmanager.http.ApiClient;
import wxsh.cardmanager.http.HttpRequester;
import wxsh.cardmanager.http.ResponseCallbacks;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.DateUtil;
import wxsh.cardmanager.util.StringUtils;

/**
 * <p>我的消息（会员端）</p>
 */
public class NewMyMessageActivity extends NewBaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>,
        AdapterView.OnItemClickListener {

    private PullToRefreshListView refreshListView;
    private TextView emptyView;
    /**
     * Rows shared with the SimpleAdapter: the "message" key keeps the source object for clicks,
     * and "title" and "content" feed the two text views.
     */
    private List<Map<String, Object>> rows = new ArrayList<>();
    private SimpleAdapter adapter;
    /**
     * Last page loaded and the server's page total; pull-up stops once pageNum reaches pageCount.
     */
    private int pageNum = 1;
    private int pageCount = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            finish();
            return;
        }
        setContentLayout(R.layout.activity_newmymessage, true, false);
        highlightTab(1);
        refreshListView = (PullToRefreshListView) findViewById(R.id.activity_newmymessage_listview);
        emptyView = (TextView) findViewById(R.id.activity_newmymessage_empty);
        adapter = new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"title", "content"}, new int[]{android.R.id.text1, android.R.id.text2});
        refreshListView.setAdapter(adapter);
        refreshListView.setOnRefreshListener(this);
        refreshListView.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading page 1 on each resume brings in new messages and current read marks after the
        // member returns from a detail screen.
        if (refreshListView != null) {
            loadMessages(1);
        }
    }

    private void loadMessages(final int page) {
        // Without a cached member no request is sent, and the pull indicator is released.
        if (AppVarManager.getInstance().getMember() == null) {
            refreshListView.onRefreshComplete();
            return;
        }
        // type 0: messages of every kind
        HttpRequester.getInstance(this).getString(ApiClient.getInstance().getDiscountMessages(page, "0"), new ResponseCallbacks.ResponseCallback<String>() {

            @Override
            public void onSuccess(String response) {
                refreshListView.onRefreshComplete();
                try {
                    DataEntity<MessagesEntity<ArrayList<Messages>>> entity = new Gson().fromJson(response,
                            new TypeToken<DataEntity<MessagesEntity<ArrayList<Messages>>>>() {
                            }.getType());
                    if (entity != null && entity.getErrorCode() == 0 && entity.getData() != null) {
                        // Example: after page 2 of 4 loads, pageNum is 2 and the next pull-up asks
                        // for page 3. Page 1 clears rows first, so a refresh does not duplicate
                        // messages.
                        pageNum = page;
                        pageCount = entity.getData().getPageCount();
                        if (page == 1) {
                            rows.clear();
                        }
                        if (entity.getData().getMessages() != null) {
                            for (Messages message : entity.getData().getMessages()) {
                                rows.add(toRow(message));
                            }
                        }
                        adapter.notifyDataSetChanged();
                        // The empty notice follows the row count after each successful load.
                        emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
                    } else {
                        // An error reply shows its message; a reply that parses to null shows the
                        // generic data error instead.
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

    private Map<String, Object> toRow(Messages message) {
        Map<String, Object> row = new HashMap<>();
        row.put("message", message);
        // is_read "0" adds the unread tag to the title; any other value shows the plain title.
        row.put("title", ("0".equals(message.getIs_read()) ? "[未读] " : "") + StringUtils.toSafeString(message.getTitle()));
        row.put("content", StringUtils.toSafeString(message.getContent()) + "\n"
                + DateUtil.format(message.getAdd_time(), "yyyy-MM-dd HH:mm"));
        return row;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Looks the item up through the parent's adapter rather than rows, and ignores anything
        // that is not a row map.
        Object item = parent.getAdapter().getItem(position);
        if (!(item instanceof Map)) {
            return;
        }
        final Map<String, Object> row = (Map<String, Object>) item;
        final Messages message = (Messages) row.get("message");
        // Only unread messages send the read flag. The request runs while the code below already
        // opens the next screen, and its reply is applied later.
        if ("0".equals(message.getIs_read())) {
            HttpRequester.getInstance(this).getString(ApiClient.getInstance().setReadFlag(message.getId(),
                    AppVarManager.getInstance().getMember().getId(), message.getBill_id(), message.getType()),
                    new ResponseCallbacks.ResponseCallback<String>() {

                        @Override
                        public void onSuccess(String response) {
                            BaseEntity entity = new Gson().fromJson(response, BaseEntity.class);
                            if (entity == null || entity.getErrorCode() != 0) {
                                return;
                            }
                            // After a successful reply the message is marked read and its row
                            // rebuilt, so the unread tag goes away without a reload. Failed or
                            // error replies leave it unread.
                            message.setIs_read("1");
                            // putAll overwrites the same keys in the existing map, so the row
                            // keeps its place in rows.
                            row.putAll(toRow(message));
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFailure(String reason) {
                        }
                    });
        }
        // Targets are chosen in this order: a link URL, then type "003", then any bill id. A
        // message with none of these is only marked read.
        if (!StringUtils.isEmpty(message.getLink_url())) {
            Intent intent = new Intent(this, MemberWebViewActivity.class);
            intent.putExtra("web_url", message.getLink_url());
            startActivity(intent);
        } else if ("003".equals(message.getType())) {
            // 文章类活动以单页剪报公告展示
            startActivity(new Intent(this, ClipNoticeDetailActivity.class).putExtra("active", message.getBill_id()));
        } else if (!StringUtils.isEmpty(message.getBill_id())) {
            // The preview screen receives a bare ActiveCommon that carries only the bill id and
            // type.
            ActiveCommon active = new ActiveCommon();
            active.setBill_id(message.getBill_id());
            active.setType(message.getType());
            startActivity(new Intent(this, NewActivePreviewActivity.class).putExtra("active", active));
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadMessages(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // When every page is loaded, the indicator is released without a request.
        if (pageNum < pageCount) {
            loadMessages(pageNum + 1);
        } else {
            refreshListView.onRefreshComplete();
        }
    }
}
