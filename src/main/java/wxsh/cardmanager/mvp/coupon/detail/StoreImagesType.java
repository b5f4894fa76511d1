package wxsh.cardmanager.mvp.coupon.detail;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import wxsh.cardmanager.beans.Image;
import wxsh.cardmanager.beans.Store;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.beans.staticbean.StoreImagesEntity;

/**
 * Gson 解析门店信息所用的类型
 */
public final class StoreImagesType extends TypeToken<DataEntity<StoreImagesEntity<Store, ArrayList<Image>>>> {
}
