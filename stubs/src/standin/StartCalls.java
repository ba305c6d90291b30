// Stands in for the app's backend server (not to be had): the calls made as the app starts — the home
// screen's adverts and library picker, the main tab's version check.
package standin;

import com.alibaba.fastjson.JSONObject;

public class StartCalls {

    static void register(StandInServer server) {
        Store store = server.store;

        // HomeActivity getad: data.advert_carousel [{advert_img, advert_type ("1" book), advert_source}]
        server.on("Advert", "AdvertHomeList", req -> {
            JSONObject data = new JSONObject(true);
            data.put("advert_carousel", store.list("adverts"));
            return data;
        });

        // HomeActivity getCardData (OkGo, userid) and LibraryListActivity (user_id): every library,
        // [{lib_id, lib_name, lat, lng, city_id, city_name, region_id, region_name, address}]
        server.on("System", "GetLibAll", req -> store.list("libraries"));

        // MainFragment and SettingActivity: {version_num (compared with versionCode),
        // version_name (compared with versionName), version_url}
        server.on("System", "System_an_UpdateVersion", req -> store.data.getJSONObject("version"));
    }
}
