/*
 * Manages a store's goods for sale: it loads pages of goods per class, marks goods on or off sale
 * in memory, and submits a set of goods ids to the sales-off endpoint. Network calls post
 * RequestParams and parse Gson replies wrapped in DataEntity. Loads report through showGoods or
 * showLoadError, and submission reports through showSubmitSuccess or showError. setGoodsSale and
 * clearSaleFlags only change the caller's Goods objects and send nothing. clearSaleFlags pairs its
 * two maps by key, so both must use the same keys.
 */
package wxsh.cardmanager.mvp.goods;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import wxsh.cardmanager.beans.Goods;
import wxsh.cardmanager.beans.staticbean.BaseEntity;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.beans.staticbean.GoodEntity;
import wxsh.cardmanager.http.ApiClient;
import wxsh.cardmanager.http.ResponseCallbacks;
import wxsh.cardmanager.http.client.RequestParams;
import wxsh.cardmanager.mvp.BasePresenter;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.ListUtil;
import wxsh.cardmanager.util.StringUtils;

public class GoodsPresenter extends BasePresenter<GoodsView> {

    public GoodsPresenter(GoodsView view) {
        attachView(view);
    }

    /**
     * Flattens every list in the map into one id list, in HashMap iteration order, and posts it as
     * JSON. For example, {"a":[3,5],"b":[7]} sends an array such as [3,5,7] in some order. Ids
     * repeated across lists are kept, and an empty map sends [].
     */
    public void submitGoodsIds(HashMap<String, List<Goods>> goodses) {

        Iterator iterator = goodses.entrySet().iterator();
        List<Long> ids = new ArrayList<>();
        while (iterator.hasNext()) {

            // The raw Iterator needs this unchecked cast, which matches the map's declared entry
            // type; each list must be non-null.
            Map.Entry<String, List<Goods>> entry = (Map.Entry<String, List<Goods>>) iterator.next();
            List<Goods> goodsList = entry.getValue();

            for (int i = 0; i < goodsList.size(); i++) {
                ids.add(goodsList.get(i).getId());
            }

        }
        RequestParams params = new RequestParams();
        params.put("goods_ids_json", new Gson().toJson(ids));
        HttpRequester.request(ApiClient.getInstance().salesOffGoods(), params, new ResponseCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                parseSubmitResult((String) data);
            }

            @Override
            public void onFailure(Object msg) {
                handleError((String) msg);
            }

            public void parseSubmitResult(String response) {
                Gson gson = new Gson();
                DataEntity<BaseEntity> obj = gson.fromJson(response, new TypeToken<DataEntity<BaseEntity>>() {
                }.getType());
                // Success needs errorCode 0 and non-null data; any other parsed reply shows the
                // server's errorMessage.
                if (obj != null && obj.getErrorCode() == 0 && obj.getData() != null) {
                    view.showSubmitSuccess();
                } else {
                    view.showError(obj != null ? obj.getErrorMessage() : "提交失败，请确认网络后重试");
                }
            }


            public void handleError(String s) {
                view.showError(s);

            }


        });

    }

    /**
     * Finds the first goods whose id, written as a decimal string, equals goodsid. It sets is_sale
     * to 1 when groupid is 1 and to 0 for any other non-negative groupid; for example, groupid 0
     * with goodsid "42" clears the flag on goods 42. A negative groupid or an empty goodsid leaves
     * data unchanged.
     */
    public void setGoodsSale(int groupid, String goodsid, List<Goods> data) {
        if (groupid < 0)
            return;
        if (StringUtils.isEmpty(goodsid))
            return;

        for (int i = 0; i < data.size(); i++) {
            if (goodsid.equals(String.valueOf(data.get(i).getId()))) {
                if (groupid == 1) {
                    data.get(i).setIs_sale(1);
                } else {
                    data.get(i).setIs_sale(0);
                }
                break;
            }
        }
    }

    /**
     * For each selected goods, clears is_sale on the goods with the same id in the full list
     * stored under the same key. The full map must hold a list for every key whose selection is
     * non-empty; selection lists that ListUtil.isEmpty reports as empty are skipped.
     */
    public void clearSaleFlags(HashMap<String, List<Goods>> mSelectMap,
                               HashMap<String, List<Goods>> allGoodsListMap) {

        Iterator iter = mSelectMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, List<Goods>> entry = (Map.Entry<String, List<Goods>>) iter
                    .next();
            List<Goods> selectList = entry.getValue();
            List<Goods> oldList = allGoodsListMap.get(entry.getKey());
            if (ListUtil.isEmpty(selectList))
                continue;
            for (int i = 0; i < selectList.size(); i++) {
                for (int j = 0; j < oldList.size(); j++) {
                    if (selectList.get(i).getId() == oldList.get(j).getId()) {
                        oldList.get(j).setIs_sale(0);
                        break;
                    }
                }

            }
        }
        // The selection map is emptied after the loop, even when no matching goods were found.
        mSelectMap.clear();
    }

    /**
     * Requests one page of goods in the given class for the current store, always with type "2".
     * The class id is passed back to showGoods so the view can tell which class the page belongs
     * to.
     */
    public void loadGoods(String classid, int pageIndex, int pageSize) {

        RequestParams params = new RequestParams();
        params.put("store_id", AppVarManager.getInstance().getStore().getId() + "");
        params.put("class_id", classid);
        params.put("PageIndex", pageIndex + "");
        params.put("PageSize", pageSize + "");
        params.put("type", "2");
        HttpRequester.request(ApiClient.getInstance().getSmallProgramGoods(), params, new ResponseCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                parseGoods((String) data);
            }

            @Override
            public void onFailure(Object msg) {
                handleError((String) msg);
            }

            public void parseGoods(String response) {

                Gson gson = new Gson();
                DataEntity<GoodEntity<List<Goods>>> obj = gson.fromJson(response, new TypeToken<DataEntity<GoodEntity<List<Goods>>>>() {
                }.getType());
                // When errorCode is not 0 or data is missing, a fixed message is shown instead of
                // the server's errorMessage.
                if (obj != null && obj.getErrorCode() == 0 && obj.getData() != null) {

                    view.showGoods(obj.getData(),classid);
                } else {
                    view.showLoadError("数据加载失败，请确认网络后重试");
                }
            }


            public void handleError(String s) {
                view.showLoadError(s);
            }


        });
    }
}
