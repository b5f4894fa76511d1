/*
 * Supplies the area screen with province and city data and with a logistics template, and turns a
 * template's flat area rows into a province tree. The province list comes from AreaCache when it
 * holds one. Otherwise it comes from a network request whose JSON reply Gson parses into a
 * DataEntity wrapper. Each request's outcome reaches the attached view through one of its show or
 * error methods. toProvinces and its name-lookup helpers read the same AreaCache province list, so
 * the names they give depend on what that cache holds; a code with no match gets an empty name.
 */
package wxsh.cardmanager.mvp.goods;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import wxsh.cardmanager.beans.expressmodel.ExpressModelAreas;
import wxsh.cardmanager.beans.expressmodel.ExpressModelBean;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.http.ApiClient;
import wxsh.cardmanager.http.ResponseCallbacks;
import wxsh.cardmanager.module.AreaCache;
import wxsh.cardmanager.mvp.BasePresenter;
import wxsh.cardmanager.view.city.CityBean;
import wxsh.cardmanager.view.city.Province;

public class AreaPresenter extends BasePresenter<AreaView> {


    /**
     * Attaches the view through BasePresenter so that the callbacks below can reach it through the
     * inherited view field.
     */
    public AreaPresenter(AreaView view) {
        attachView(view);
    }

    /**
     * Shows provinces either immediately from the cache or later, once the all-areas request
     * answers.
     */
    public void loadProvinces() {
        //判断是否有缓存，有缓存直接展示
        List<Province> provinceList = AreaCache.getInstance().getProvinces();
        // A non-null cached list skips the network request entirely, even when that list is empty.
        if (provinceList!=null){
            view.showProvinces(provinceList);

        }else{
            // onSuccess expects the reply as a String and onFailure expects a String message; both
            // casts rely on that type.
            HttpRequester.request(ApiClient.getInstance().getAllPca(), new ResponseCallbacks.ResponseCallback() {
                @Override
                public void onSuccess(Object data) {
                    parseProvinces((String) data);
                }

                @Override
                public void onFailure(Object msg) {
                    handleError((String) msg);
                }

                public void parseProvinces(String response) {

                    try {
                        Gson gson = new Gson();
                        // The anonymous TypeToken subclass keeps the generic type
                        // DataEntity<List<Province>> at runtime, so Gson builds Province objects
                        // rather than untyped maps.
                        DataEntity<List<Province>> obj = gson.fromJson(response, new TypeToken<DataEntity<List<Province>>>() {
                        }.getType());
                        // Success needs all three: a parsed object, errorCode 0 and a non-null
                        // data list. For example, a reply with errorCode 0 but null data gets the
                        // fixed failure message. The parsed list goes to the view but is not
                        // written into AreaCache here.
                        if (obj != null && obj.getErrorCode() == 0 && obj.getData() != null) {
                            view.showProvinces(obj.getData());
                        } else {
                            view.showAreaError("获取省市信息失败");
                        }

                    } catch (Exception e) {
                        // An exception from parsing or from the view is printed, and its message
                        // is forwarded to the area error display.
                        e.printStackTrace();
                        view.showAreaError(e.getMessage());
                    }
                }

                public void handleError(String s) {
                    view.showAreaError(s);
                }


            });
        }


    }






    /**
     * Fetches one logistics template by code. Unlike the province path, nothing is cached, and the
     * result goes to showExpressModel or showExpressModelError.
     */
    public void loadExpressModel(String templateCode) {
        HttpRequester.request(ApiClient.getInstance().getLogisticsTemplate(templateCode), new ResponseCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                parseExpressModel((String) data);
            }

            @Override
            public void onFailure(Object msg) {
                handleError((String) msg);
            }

            public void parseExpressModel(String response) {

                try {
                    Gson gson = new Gson();
                    DataEntity<ExpressModelBean> obj = gson.fromJson(response, new TypeToken<DataEntity<ExpressModelBean>>() {
                    }.getType());
                    // Uses the same three-part success test as the province parse; any other reply
                    // shows the server's errorMessage.
                    if (obj != null && obj.getErrorCode() == 0 && obj.getData() != null) {
                        view.showExpressModel(obj.getData());
                    } else {
                        view.showExpressModelError(obj != null ? obj.getErrorMessage() : "获取物流模板失败");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    view.showExpressModelError(e.getMessage());
                }
            }

            public void handleError(String s) {
                // A failure callback returns silently when no view is attached, so network errors
                // are dropped for a detached presenter.
                if(view == null){
                    return;
                }
                view.showExpressModelError(s);
            }


        });
    }

    /**
     * Groups flat template rows into one Province per distinct province code, each holding its
     * cities in input order. Example: rows (11,1101), (11,1102), (12,1201) give province 11 with
     * cities 1101 and 1102, then province 12 with city 1201. Provinces keep the order in which
     * their code first appears. Every province and city code must parse with Integer.valueOf.
     */
    public List<Province> toProvinces(List<ExpressModelAreas> expressModelAreas) {
        List<Province> newProvinces = new ArrayList<>();
        for (int i = 0; i < expressModelAreas.size(); i++) {
            // Searches linearly over the provinces built so far, so the conversion grows
            // quadratically with the number of distinct provinces.
            int index = indexOfProvince(expressModelAreas.get(i).getProvince(), newProvinces);
            // For a province already seen, only a city is appended, so the province's money keeps
            // the head_price of its first row and later rows' head_price is ignored.
            if (index >= 0){
                Province province = newProvinces.get(index);
                List<CityBean> cities = province.getCitys();
                CityBean city = new CityBean();
                city.setAreano(Integer.valueOf(expressModelAreas.get(i).getCity()));
                city.setParentno(Integer.valueOf(expressModelAreas.get(i).getProvince()));
                city.setAreaname(findCityName(expressModelAreas.get(i).getProvince(), expressModelAreas.get(i).getCity()));
                cities.add(city);
                province.setCitys(cities);
            }else{
                // For a new province, money comes from this row's head_price and the city list
                // starts with this row's city.
                Province province = new Province();
                province.setAreano(Integer.valueOf(expressModelAreas.get(i).getProvince()));
                province.setAreaname(findProvinceName(expressModelAreas.get(i).getProvince()));
                province.setMoney(String.valueOf(expressModelAreas.get(i).getHead_price()));
                List<CityBean> cities = new ArrayList<>();
                CityBean city = new CityBean();
                city.setAreano(Integer.valueOf(expressModelAreas.get(i).getCity()));
                city.setParentno(Integer.valueOf(expressModelAreas.get(i).getProvince()));
                city.setAreaname(findCityName(expressModelAreas.get(i).getProvince(), expressModelAreas.get(i).getCity()));
                cities.add(city);
                province.setCitys(cities);
                newProvinces.add(province);
            }
        }
        return newProvinces;

    }

    /**
     * Returns the cached name whose areano equals the parsed code, or an empty string when no
     * cached province matches.
     */
    private String findProvinceName(String provinceArenno) {
        List<Province> pros = AreaCache.getInstance().getProvinces();
        for (int i = 0; pros != null && i < pros.size(); i++) {
            if (Integer.valueOf(provinceArenno) == pros.get(i).getAreano()) {
                return pros.get(i).getAreaname();
            }
        }
        return "";
    }

    /**
     * Matches the province code first and then searches only that province's cities, so a city
     * code filed under the wrong province gives an empty string.
     */
    private String findCityName(String provinceArenno, String cityArenno) {
        List<Province> pros = AreaCache.getInstance().getProvinces();
        for (int i = 0; pros != null && i < pros.size(); i++) {
            if (Integer.valueOf(provinceArenno) == pros.get(i).getAreano()) {
                for (int j = 0; j < pros.get(i).getCitys().size(); j++) {
                    if (Integer.valueOf(cityArenno) == pros.get(i).getCitys().get(j).getAreano()) {
                        return pros.get(i).getCitys().get(j).getAreaname();
                    }
                }
            }
        }
        return "";
    }


    /**
     * Compares the text form of each int areano, so a code such as "011" does not match province
     * 11 and starts a separate entry, even though Integer.valueOf later stores it as 11.
     */
    private int indexOfProvince(String area, List<Province> list) {
        for (int i = 0;i<list.size(); i++){
            if (area.equals(String.valueOf(list.get(i).getAreano()))){
                return i;
            }
        }
        return -1;
    }

}
