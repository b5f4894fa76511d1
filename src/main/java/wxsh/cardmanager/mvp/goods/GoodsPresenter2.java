/*
 * Drives the goods screen: it fetches one item's details, lists the item for sale with its images
 * and shipping template, and takes it off sale, reporting each outcome to the attached GoodsView2.
 * Each request goes through the inherited httpRequester with an anonymous callback that casts the
 * response to a String and parses it with Gson into a DataEntity. A response counts as success
 * only when the parsed result is non-null, its error code is 0 and its data is non-null.
 * buildImageJson produces the imgListJson argument that publishGoods sends.
 */
package wxsh.cardmanager.mvp.goods;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import wxsh.cardmanager.beans.ImageSelectBean;
import wxsh.cardmanager.beans.expressmodel.ExpressModelList;
import wxsh.cardmanager.beans.smallruntine.GoodsImageBean;
import wxsh.cardmanager.beans.smallruntine.ResponseGoodsDetailBean;
import wxsh.cardmanager.beans.staticbean.BaseEntity;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.http.ApiClient;
import wxsh.cardmanager.http.ResponseCallbacks.ResponseCallback;
import wxsh.cardmanager.http.client.RequestParams;
import wxsh.cardmanager.mvp.BasePresenter;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.StringUtils;

/**
 * 商品详情、上架与下架 Presenter
 */
public class GoodsPresenter2 extends BasePresenter<GoodsView2> {

    /**
     * Attaches the view right away; none of the callbacks below check view for null before calling
     * it.
     */
    public GoodsPresenter2(GoodsView2 view) {
        super();
        attachView(view);
    }

    public void loadGoodsDetail(String goodsId) {
        httpRequester.send(ApiClient.getInstance().getGoodsInfo(goodsId), new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                handleSuccess((String) response);
            }

            @Override
            public void onFailure(Object msg) {
                handleFailure((String) msg);
            }

            public void handleSuccess(String response) {
                // A null parse, a non-zero error code and missing data all show the same fixed
                // message; the server's own error text is not used on this path.
                DataEntity<ResponseGoodsDetailBean> result = new Gson().fromJson(response,
                        new TypeToken<DataEntity<ResponseGoodsDetailBean>>() {}.getType());
                if (result == null || result.getErrorCode() != 0 || result.getData() == null) {
                    view.showLoadError("获取商品信息失败，请检查网络后重试");
                    return;
                }
                view.showGoodsDetail(result.getData());
            }

            public void handleFailure(String msg) {
                view.showLoadError(msg);
            }
        });
    }

    public void publishGoods(String goodsId, int shopId, ExpressModelList expressModel,
                             String imgListJson, String spDesc) {
        RequestParams params = new RequestParams();
        params.put("goods_id", goodsId);
        // getUser() must return a user here, or the call fails before any request is sent; the id
        // is read each time publishGoods runs.
        params.put("last_user", String.valueOf(AppVarManager.getInstance().getUser().getId()));
        // The shop id travels under is_locale as a decimal string, so 12 is sent as "12".
        params.put("is_locale", String.valueOf(shopId));
        // With no shipping template chosen, the logistics_tpl key is left out rather than sent
        // empty.
        if (expressModel != null) {
            params.put("logistics_tpl", expressModel.getId());
        }
        params.put("imgList_json", imgListJson);
        params.put("sp_goods_desc", spDesc);

        httpRequester.send(ApiClient.getInstance().salesGoods(), params, new ResponseCallback() {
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
                // A full success calls onPublished; a parsed failure shows the server message, or
                // the default text when that message is empty; a null parse shows the default
                // text.
                if (result != null && result.getErrorCode() == 0 && result.getData() != null) {
                    view.onPublished();
                } else if (result != null) {
                    view.showPublishError(StringUtils.isEmpty(result.getErrorMessage()) ? "上架失败，请重试" : result.getErrorMessage());
                } else {
                    view.showPublishError("上架失败，请重试");
                }
            }

            public void handleFailure(String msg) {
                view.showPublishError(msg);
            }
        });
    }

    /**
     * 构建图片 JSON，两组图片分别以 img_class 1 和 2 标记
     */
    public String buildImageJson(List<ImageSelectBean> mainImages, List<ImageSelectBean> detailImages) {
        List<GoodsImageBean> imgList = new ArrayList<>();
        // Only entries with a non-empty URL are kept, main images first in list order, then detail
        // images. For example, main [a, empty, b] and detail [c] give three entries tagged 1, 1,
        // 2. Two empty lists serialize to "[]", and a null list throws at size().
        for (int j = 0; j < mainImages.size(); j++) {
            if (!StringUtils.isEmpty(mainImages.get(j).getUrl())) {
                GoodsImageBean bean = new GoodsImageBean();
                bean.setImg_url(mainImages.get(j).getUrl());
                bean.setThumb(mainImages.get(j).getThumbUrl());
                bean.setImg_class(1);
                imgList.add(bean);
            }
        }

        for (int j = 0; j < detailImages.size(); j++) {
            if (!StringUtils.isEmpty(detailImages.get(j).getUrl())) {
                GoodsImageBean bean = new GoodsImageBean();
                bean.setImg_url(detailImages.get(j).getUrl());
                bean.setThumb(detailImages.get(j).getThumbUrl());
                bean.setImg_class(2);
                imgList.add(bean);
            }
        }
        return new Gson().toJson(imgList);
    }

    public void removeGoods(int goodsId) {
        // The endpoint takes a JSON array of ids, so the single int is widened to long and
        // wrapped; goods id 42 is sent as [42].
        List<Long> ids = new ArrayList<>();
        ids.add((long) goodsId);
        RequestParams params = new RequestParams();
        params.put("goods_ids_json", new Gson().toJson(ids));
        httpRequester.send(ApiClient.getInstance().salesOffGoods(), params, new ResponseCallback() {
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
                    // On a null parse an empty string is shown; otherwise whatever error message
                    // the server returned is passed on.
                    view.showRemoveError(result != null ? result.getErrorMessage() : "");
                    return;
                }
                view.onRemoved();
            }

            public void handleFailure(String msg) {
                view.showRemoveError(msg);
            }
        });
    }

    /**
     * Second-hand and self gives 2, second-hand alone gives 0, and any item that is not
     * second-hand gives 1 whatever isSelf is; for example, (true, false) returns 1.
     */
    public int resolvePublishType(boolean isSelf, boolean isSecondHand) {
        if (isSecondHand && isSelf) {
            return 2;
        } else if (isSecondHand) {
            return 0;
        }
        return 1;
    }
}
