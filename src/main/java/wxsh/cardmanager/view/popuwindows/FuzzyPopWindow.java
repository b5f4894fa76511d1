/*
 * Shows a popup list of members that match a search keyword and tells a listener which member was
 * tapped. fuzzySerach builds a request from the keyword and fetches it through Http. The JSON
 * reply is parsed with Gson into a member list, which initFuzzyAdapter hands to the ListView's
 * adapter, creating the adapter on its first call. mListDatas is shared by the response handler,
 * the adapter setup and onItemClick, so a click indexes the list kept from the last handled reply.
 * The two-argument constructor must run first, because it finds the ListView that initFuzzyAdapter
 * fills.
 */
package wxsh.cardmanager.view.popuwindows;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Vips;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.beans.staticbean.VipsEntity;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.ui.adapter.FuzzySearchListAdapter;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.CollectionUtil;
import wxsh.cardmanager.util.DensityUtil;

public class FuzzyPopWindow extends PopupWindow implements AdapterView.OnItemClickListener {

    /**
     * Receives the member behind the tapped row, as chosen in onItemClick.
     */
    public interface CallBackFuzzyClickListener {
        /**
         * @param vip 被点击的会员
         */
        void onFuzzyItemClick(Vips vip);
    }

    private CallBackFuzzyClickListener mListener;
    private Context context;
    private View view;

    private FuzzySearchListAdapter mFuzzyListAdapter;
    /**
     * Holds the current results. It starts empty and is replaced by reference, not copied, when a
     * non-empty reply arrives.
     */
    private ArrayList<Vips> mListDatas = new ArrayList<>();
    private ListView mLvFuzzy;

    /**
     * Leaves context, view and mLvFuzzy unset, yet the search and click paths read the fields that
     * the other constructor fills.
     */
    public FuzzyPopWindow() {
    }

    public FuzzyPopWindow(Context context, CallBackFuzzyClickListener listener) {
        super(context);
        this.context = context;
        this.mListener = listener;
        this.view = LayoutInflater.from(context).inflate(R.layout.view_popupwindow_fuzzy, null);

        // Runs before setContentView because it needs only the inflated view, in which it finds
        // the list and wires its clicks.
        initData(view);

        setContentView(view);
        // The width is the screen width minus 20dp in pixels; for example, a 1080 px screen at
        // density 3 gives 1080 - 60 = 1020 px. The height is the full screen height.
        setWidth(AppVarManager.getInstance().getScreenWidth() - DensityUtil.dip2px(context, 20));
        setHeight(AppVarManager.getInstance().getScreenHeight());
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.popup_window_anim_right);
        // An empty BitmapDrawable is set as the background, which PopupWindow needs on older
        // platform versions before an outside touch or the back key will close it.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
    }

    @Override
    public void setContentView(View contentView) {
        super.setContentView(contentView);
    }

    private void initData(View view) {
        mLvFuzzy = (ListView) view.findViewById(R.id.view_popupwindow_fuzzy_fuzzylist);
        mLvFuzzy.setOnItemClickListener(this);
    }

    /**
     * 模糊查询列表
     *
     * @param VIP_NAME 查询关键字
     */
    public void fuzzySerach(String VIP_NAME) {
        // The keyword goes to RequestBuilder unchanged, with no check for null or empty text.
        String request = RequestBuilder.getInstance().getFuzzyQueryMember(VIP_NAME);
        //获取网络数据
        Http.getInstance(context).getData(request, new RequestListener.OnResponseListener<String>() {
            @Override
            public void responseSuccess(String responseInfo) {
                try {
                    // The anonymous TypeToken keeps the nested generic type, so Gson builds Vips
                    // objects inside the wrapper entities rather than plain maps.
                    DataEntity<VipsEntity<ArrayList<Vips>>> mDataEntity = new Gson().fromJson(responseInfo, new TypeToken<DataEntity<VipsEntity<ArrayList<Vips>>>>() {
                    }.getType());

                    // A reply replaces the results only when its error code is 0, it has data and
                    // its member list is non-empty; any other parsed reply empties the list.
                    if (mDataEntity != null && mDataEntity.getErrorCode() == 0 && mDataEntity.getData() != null && !CollectionUtil.isEmpty(mDataEntity.getData().getVips())) {
                        // Empties the old list object, which the adapter may still hold, before
                        // the field is pointed at the new list.
                        mListDatas.clear();
                        mListDatas = mDataEntity.getData().getVips();
                        initFuzzyAdapter();
                    } else {
                        mListDatas.clear();
                        initFuzzyAdapter();
                    }
                } catch (Exception e) {
                    // A parsing failure, such as malformed JSON, clears the results, refreshes the
                    // list and shows the error prompt followed by the exception message.
                    mListDatas.clear();
                    initFuzzyAdapter();
                    Toast.makeText(context, context.getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void responseError(String errorInfo) {
                // A network error only shows a toast, so the results from an earlier search stay
                // on screen.
                Toast.makeText(context, errorInfo, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 初始化模糊查询数据列表适配器
     */
    private void initFuzzyAdapter() {
        // The first call creates the adapter over the current list and attaches it. Later calls
        // pass the new list object to setDatas, because mListDatas may have been reassigned since.
        if (mFuzzyListAdapter == null) {
            mFuzzyListAdapter = new FuzzySearchListAdapter(context, mListDatas);
            mLvFuzzy.setAdapter(mFuzzyListAdapter);
        } else {
            mFuzzyListAdapter.setDatas(mListDatas);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mListener != null) {
            // The row position is shifted down by one before indexing, so a tap on position 3
            // reports mListDatas element 2.
            mListener.onFuzzyItemClick(mListDatas.get(position - 1));
        }
    }
}
