/*
 * Lists the unpublished activities of one activity type page by page, and lets the user swipe to
 * delete one, tap one to edit it, or add a new one. The type code comes in as the "active_type"
 * extra and drives the title, the add flow and the list request. onResume always reloads
 * page 1 through loadData, whose response replaces the list on page 1 and appends to it on
 * later pages; updateAdapter then redraws the list and scrolls to selectedPosition. Pull-down
 * resets to page 1 and pull-up moves on while pages remain, and each path sets selectedPosition
 * first so the scroll lands near the affected row.
 */
package wxsh.cardmanager.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshBase;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshSwipemenuListView;
import com.solvemex.thirdpart.pulltorefresh.swipemenu.SwipeMenu;
import com.solvemex.thirdpart.pulltorefresh.swipemenu.SwipeMenuCreator;
import com.solvemex.thirdpart.pulltorefresh.swipemenu.SwipeMenuItem;
import com.solvemex.thirdpart.pulltorefresh.swipemenu.SwipeMenuListView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.ActiveCommon;
import wxsh.cardmanager.beans.BaseListItem;
import wxsh.cardmanager.beans.staticbean.ActivesEntity;
import wxsh.cardmanager.beans.staticbean.BaseEntity;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.http.ApiClient;
import wxsh.cardmanager.http.HttpRequester;
import wxsh.cardmanager.http.ResponseCallbacks;
import wxsh.cardmanager.ui.adapter.ActiveAdapter;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.DensityUtil;
import wxsh.cardmanager.util.ListUtil;
import wxsh.cardmanager.view.popup.TypePopupWindow;

/**
 * @ClassName: ActiveTypeListActivity
 * @Description: 未发布的活动列表
 */
public class ActiveTypeListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, TypePopupWindow.OnPopupItemClickListener {

    private LinearLayout backView;
    private TextView titleView;
    private PullToRefreshSwipemenuListView refreshListView;
    private SwipeMenuListView listView;
    private SwipeMenuCreator menuCreator;
    private Button addButton;

    private ActiveAdapter adapter;
    /**
     * Page last loaded; handleResponse sets it to the currentIndex the server reports.
     */
    private int currentPage;
    /**
     * Total pages from the last response. It starts at 1, so a pull-up before any response finds
     * no next page.
     */
    private int pageCount;
    /**
     * The list given to the adapter when it is built and again on every update; delete and item
     * clicks index into it directly.
     */
    private List<ActiveCommon> activeList = new ArrayList<ActiveCommon>();
    private DisplayImageOptions imageOptions;
    /**
     * Row to scroll to after the next updateAdapter. It may be set out of range here because
     * updateAdapter clamps it.
     */
    private int selectedPosition = 0;

    private TypePopupWindow typePopup;
    private List<BaseListItem> popupItems = new ArrayList<BaseListItem>();

    /**
     * Stays null when no extras arrive, which leaves the title unset and sends adding through the
     * popup.
     */
    private String activeType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activenewtypelist);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            activeType = bundle.getString("active_type");
        }
        // View lookup must run first, because the following steps attach listeners and the menu
        // creator to the views it finds.
        handleBack();
        hideBottomBar();
        showBottomBar();
        setTitleByType();
        initPopupItems();
        initMenuCreator();
        initMenuListener();

        // No request is made here; onResume runs after onCreate and loads the first page.
        pageCount = 1;
        currentPage = 1;
    }

    /**
     * Despite its name, this finds the views, takes the inner SwipeMenuListView out of the
     * pull-to-refresh wrapper, and gives it transparent 20-pixel gaps between rows.
     */
    public void handleBack() {
        backView = (LinearLayout) findViewById(R.id.activity_activenewtypelist_backview);
        titleView = (TextView) findViewById(R.id.activity_activenewtypelist_title);
        addButton = (Button) findViewById(R.id.activity_activenewtypelist_add);
        refreshListView = (PullToRefreshSwipemenuListView) findViewById(R.id.view_pulltorefresh_swipemenulistview);
        listView = (SwipeMenuListView) refreshListView.getRefreshableView();
        listView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        listView.setDividerHeight(20);
    }

    /**
     * Despite its name, this registers the activity as the click, refresh and item-click listener,
     * using the views handleBack found.
     */
    private void hideBottomBar() {
        backView.setOnClickListener(this);
        addButton.setOnClickListener(this);
        refreshListView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);

    }

    private void showBottomBar() {
        // Builds the image options passed to the adapter: one placeholder drawable for loading,
        // empty and failed images, memory and disk caching, a 200 ms delay before loading, and
        // RGB_565 bitmaps, which take half the memory per pixel of ARGB_8888.
        imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.active_loading)
                .showImageForEmptyUri(R.drawable.active_loading)
                .showImageOnFail(R.drawable.active_loading)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .delayBeforeLoading(200)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * A code other than these six leaves the layout's own title text in place.
     */
    private void setTitleByType() {
        if ("001".equals(activeType)) {
            titleView.setText("红包-未发布");
        } else if ("002".equals(activeType)) {
            titleView.setText("转盘-未发布");
        } else if ("005".equals(activeType)) {
            titleView.setText("报名-未发布");
        } else if ("004".equals(activeType)) {
            titleView.setText("投票-未发布");
        } else if ("006".equals(activeType)) {
            titleView.setText("拉票-未发布");
        } else if ("003".equals(activeType)) {
            titleView.setText("文章-未发布");
        }
    }

    private void initPopupItems() {
        // Clearing first stops repeated calls from adding the two entries twice. Type "003" gets
        // no entries because it never shows the popup.
        popupItems.clear();
        if (!"003".equals(activeType)) {
            BaseListItem item = new BaseListItem();
            item.setName("非现场");
            // onPopupItemClick reads these ids to choose the is_locale value.
            item.setId(1L);
            popupItems.add(item);
            item = new BaseListItem();
            item.setName("现场");
            item.setId(0L);
            popupItems.add(item);
        }
    }

    private void reloadData() {
        currentPage = 1;
        loadData(currentPage);
    }


    /**
     * @Title: initMenuCreator
     * @Description: 初始化侧滑菜单创建者
     */
    private void initMenuCreator() {
        // Built only once; initMenuListener, which runs later in onCreate, attaches it to the
        // list.
        if (menuCreator == null) {
            menuCreator = new SwipeMenuCreator() {

                @Override
                public void create(SwipeMenu menu) {
                    // Only rows whose adapter view type is 1 get the delete action; other rows
                    // have no swipe menu.
                    if (menu.getViewType() == 1) {
                        // create "delete" item
                        createDeleteItem(menu);
                    }
                }
            };
        }
    }

    private void createDeleteItem(SwipeMenu menu) {
        // Builds the single delete action: its title, a size of 100 dp converted to pixels by
        // DensityUtil.dip2px, and the red drawable, 18 and white passed to the setters as they
        // stand.
        SwipeMenuItem deleteItem = new SwipeMenuItem(AppVarManager.getInstance().getContext());
        deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x00,
                0x00)));
        deleteItem.setWidth(DensityUtil.dip2px(context, 100.0F));
        deleteItem.setTitle("删除");
        deleteItem.setTitleSize(18);
        deleteItem.setTitleColor(Color.WHITE);

        menu.addMenuItem(deleteItem);
    }

    /**
     * @Title: initMenuListener
     * @Description: 初始化按钮监听对象
     */
    private void initMenuListener() {
        listView.setMenuCreator(menuCreator);

        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The swipe position is used as the list index as is, unlike in onItemClick.
                // Delete is the only menu item, so index is not checked.
                deleteActive(position);
                return false;
            }
        });
    }


    private void loadData(int currentPage) {
        // The 1L argument and the page number go into the request as they stand. Both callbacks
        // end the pull-to-refresh indicator.
        HttpRequester.getInstance(context).postJsonObject(ApiClient.getInstance().getActivityCommonList(1L, activeType, currentPage), new ResponseCallbacks.ResponseCallback() {

            @Override
            public void onSuccess(Object obj) {
                String res = (String) obj;
                handleResponse(res);
            }

            @Override
            public void onFailure(Object obj) {
                String error = (String) obj;
                showError(error);
            }

            public void handleResponse(String response) {
                // Stopped before parsing, so the indicator ends even when parsing throws or the
                // response reports an error.
                refreshListView.onRefreshComplete();
                try {
                    DataEntity json = new Gson().fromJson(response, new TypeToken<DataEntity<ActivesEntity<List<ActiveCommon>>>>() {
                    }.getType());
                    // A response with a non-zero error code or no data changes nothing and shows
                    // no message.
                    if (json != null && json.getErrorCode() == 0 && json.getData() != null) {
                        // The server's page index replaces the local one, so later pull-ups count
                        // from what the server returned.
                        ActiveTypeListActivity.this.currentPage = ((ActivesEntity) json.getData()).getCurrentIndex();
                        pageCount = ((ActivesEntity) json.getData()).getPageCount();
                        // Page 1 replaces the list and later pages append to it. After a
                        // pull-down, for example, the old rows are dropped before the first page
                        // is added.
                        if (ActiveTypeListActivity.this.currentPage == 1) {
                            activeList.clear();
                        }
                        if (!ListUtil.isEmpty((Collection) ((ActivesEntity) json.getData()).getActivityCommonList())) {
                            activeList.addAll((Collection) ((ActivesEntity) json.getData()).getActivityCommonList());
                        }
                        updateAdapter();
                    }
                } catch (Exception ex) {
                    // Parse or cast failures end up here and show the generic error text followed
                    // by the exception message.
                    Toast.makeText(ActiveTypeListActivity.this, getResources().getString(R.string.error_prompt) + ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            public void showError(String error) {
                refreshListView.onRefreshComplete();
                Toast.makeText(ActiveTypeListActivity.this, error, Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void updateAdapter() {
        // The adapter is created on the first successful response; later responses hand it the
        // same list again.
        if (adapter == null) {
            adapter = new ActiveAdapter(activeList, imageOptions);
            listView.setAdapter(adapter);
        } else {
            adapter.setActiveList(activeList);
        }

        if (!ListUtil.isEmpty(activeList)) {
            // Keeps the target row in range: with 5 rows, 7 becomes 4 and -1 becomes 0. An empty
            // list gets no setSelection call.
            if (selectedPosition > activeList.size() - 1) {
                selectedPosition = activeList.size() - 1;
            }
            if (selectedPosition < 0) {
                selectedPosition = 0;
            }
            listView.setSelection(selectedPosition);
        }
    }

    private void deleteActive(final int position) {
        // The progress dialog is dismissed in both callbacks, whatever the outcome.
        showLoadingWithMessage(getResources().getString(R.string.progress_submit));
        HttpRequester.getInstance(context).postJsonObject(ApiClient.getInstance().deleteActivity(activeList.get(position).getId()), new ResponseCallbacks.ResponseCallback() {

            @Override
            public void onSuccess(Object obj) {
                String res = (String) obj;
                handleResponse(res);
            }

            @Override
            public void onFailure(Object obj) {
                String error = (String) obj;
                showError(error);
            }

            public void handleResponse(String response) {
                dismissProgress();
                try {
                    BaseEntity json = new Gson().fromJson(response, new TypeToken<BaseEntity>() {
                    }.getType());
                    if (json != null && json.getErrorCode() == 0) {
                        // Aims at the row above the deleted one. Deleting row 0 gives -1, which
                        // updateAdapter clamps to 0.
                        selectedPosition = position - 1;
                        // Only the local row is removed; no reload is sent, so the page counters
                        // stay as they were.
                        activeList.remove(position);
                        updateAdapter();
                        Toast.makeText(context, getResources().getString(R.string.sucess_del), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    Toast.makeText(context, getResources().getString(R.string.error_prompt) + ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            public void showError(String error) {
                dismissProgress();
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Type "003" opens the editor straight away with is_locale 0; every other type, null included,
     * first asks through the popup.
     */
    private void showAddOptions() {
        if ("003".equals(activeType)) { // 创建文章
            openCreateActivity(0);
        } else {
            showTypePopup();
        }
    }

    /**
     * @Title: openCreateActivity
     * @Description: 打开编辑界面
     */
    private void openCreateActivity(int is_locale) {
        // Starts the editor with a fresh ActiveCommon that holds only the type and is_locale,
        // under the same "active" key that onItemClick uses for an existing row.
        Bundle bundle = new Bundle();
        ActiveCommon active = new ActiveCommon();
        active.setActivity_type(activeType);
        active.setIs_locale(is_locale);
        bundle.putParcelable("active", active);
        Intent intent = new Intent();
        intent.setClass(this, ActiveCreatActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void showTypePopup() {
        // Refills the entries if they are empty, so the popup never opens with no choices for a
        // non-"003" type.
        if (ListUtil.isEmpty(popupItems)) {
            initPopupItems();
        }
        // The popup is built once and reused; width and items are set again on each show.
        if (typePopup == null) {
            typePopup = new TypePopupWindow(this, this);
        }
        typePopup.setAnimationStyle(-1);
        // Four times the add button's current width, shown directly under the button with no
        // offset.
        typePopup.setPopupWidth(addButton.getWidth() * 4);
        typePopup.setItems(popupItems);
        typePopup.showAsDropDown(addButton, 0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first start and on every return from the editor, so created or edited activities
        // appear without a manual refresh.
        reloadData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_activenewtypelist_backview:
                finish();
                break;
            case R.id.activity_activenewtypelist_add:
                showAddOptions();
                break;
            default:
                break;
        }

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting to page 1 makes handleResponse clear the list before adding the fresh rows.
        currentPage = 1;
        selectedPosition = 0;
        loadData(currentPage);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // On the last page no request is sent, so nothing else would end the indicator; a task
        // posted for one second later closes it.
        if (currentPage >= pageCount) {
            Toast.makeText(context, context.getResources().getString(R.string.error_down), Toast.LENGTH_SHORT).show();
            refreshListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshListView.onRefreshComplete();
                }
            }, 1000L);
        } else {
            // Points at the first row the next page will append: with 10 rows loaded this is 10,
            // or 9 after clamping if the page comes back empty.
            selectedPosition = activeList.size();
            loadData(currentPage + 1);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item-click position is one ahead of the list index, so position 1 maps to
        // activeList.get(0).
        selectedPosition = position - 1;
        Bundle bundle = new Bundle();
        bundle.putParcelable("active", activeList.get(position - 1));
        Intent intent = new Intent();
        intent.setClass(this, ActiveCreatActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onPopupItemClick(int section, int position) {
        // The entry with id 0 opens the editor with is_locale 1 and any other id with is_locale 0,
        // so the ids set in initPopupItems are the reverse of the flag.
        if (popupItems.get(position).getId() == 0L) {
            openCreateActivity(1);
        } else {
            openCreateActivity(0);
        }
    }

}
