// Stands in for the app's backend server (not to be had): the address calls — a reader's address book
// with one default address, adding and editing an address. (The regions SelectAddrActivity lists, Trend/
// GetRegionByPid, are answered by CatalogueCalls.)
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AddressCalls {

    /** Rows a page of Address_an_UserAddressList holds. */
    private static final int PAGE_SIZE = 10;

    static void register(StandInServer server) {
        Store store = server.store;

        // MyAddressActivity: userid, page (from 1); data {address_list [{cas_user_address_id, username,
        // phone, address_info (the whole address), is_default "1"/"0"}], count (all rows, a number)};
        // a page past the end has an empty address_list
        server.on("Address", "Address_an_UserAddressList", req -> {
            List<JSONObject> rows = addresses(store, ShopCalls.user(store, req));
            JSONArray list = new JSONArray();
            for (JSONObject address : ShopCalls.page(rows, req.get("page"), PAGE_SIZE)) {
                JSONObject row = new JSONObject(true);
                row.put("cas_user_address_id", address.getString("cas_user_address_id"));
                row.put("username", address.getString("username"));
                row.put("phone", address.getString("phone"));
                row.put("address_info", whole(store, address));
                row.put("is_default", address.getString("is_default"));
                list.add(row);
            }
            JSONObject data = new JSONObject(true);
            data.put("address_list", list);
            data.put("count", rows.size());
            return data;
        });

        // MyAddressActivity: userid, update_type ("default" | "delete"), cas_user_address_id; no data.
        // Deleting the default makes the first address left the default.
        server.on("Address", "Address_an_AddressDefaultDelete", req -> {
            String userid = ShopCalls.user(store, req);
            JSONObject address = address(store, userid, req.get("cas_user_address_id"));
            if ("default".equals(req.get("update_type"))) {
                for (JSONObject row : addresses(store, userid)) {
                    row.put("is_default", row == address ? "1" : "0");
                }
                req.msg = "设置成功";
            } else if ("delete".equals(req.get("update_type"))) {
                store.list("addresses").remove(address);
                List<JSONObject> left = addresses(store, userid);
                if ("1".equals(address.getString("is_default")) && !left.isEmpty()) {
                    left.get(0).put("is_default", "1");
                }
                req.msg = "删除成功";
            } else {
                throw new StandInServer.Fail("操作类型有误");
            }
            return null;
        });

        // AddLocActivity (edit): userid, cas_user_address_id; data {address_info {username, phone,
        // province_id, province_name, city_id, city_name, region_id, region_name, address_info (the street part)}}
        server.on("Address", "Address_an_UserAddressInfo", req -> {
            JSONObject address = address(store, ShopCalls.user(store, req), req.get("cas_user_address_id"));
            JSONObject info = new JSONObject(true);
            info.put("username", address.getString("username"));
            info.put("phone", address.getString("phone"));
            for (String level : new String[]{"province", "city", "region"}) {
                info.put(level + "_id", address.getString(level + "_id"));
                info.put(level + "_name", regionName(store, address.getString(level + "_id")));
            }
            info.put("address_info", address.getString("address_info"));
            JSONObject data = new JSONObject(true);
            data.put("address_info", info);
            return data;
        });

        // AddLocActivity: userid, username, phone, address_info, province_id, city_id, region_id,
        // receiverLon, receiverLat; no data. A reader's first address is the default.
        server.on("Address", "Address_an_AddUserAddress", req -> {
            String userid = ShopCalls.user(store, req);
            JSONObject address = new JSONObject(true);
            address.put("cas_user_address_id", store.nextId("addresses", "cas_user_address_id"));
            address.put("userid", userid);
            fill(store, address, req);
            address.put("is_default", addresses(store, userid).isEmpty() ? "1" : "0");
            store.list("addresses").add(address);
            req.msg = "添加成功";
            return null;
        });

        // AddLocActivity (edit): the same fields and cas_user_address_id; no data
        server.on("Address", "Address_an_UpdateUserAddress", req -> {
            fill(store, address(store, ShopCalls.user(store, req), req.get("cas_user_address_id")), req);
            req.msg = "修改成功";
            return null;
        });
    }

    /** The reader's addresses, in the order they were added. */
    static List<JSONObject> addresses(Store store, String userid) {
        return store.where("addresses", "userid", userid);
    }

    /** The reader's address of that id. */
    static JSONObject address(Store store, String userid, String id) throws StandInServer.Fail {
        for (JSONObject row : addresses(store, userid)) {
            if (row.getString("cas_user_address_id").equals(id)) {
                return row;
            }
        }
        throw new StandInServer.Fail("收货地址不存在");
    }

    /** The reader's default address, or null. */
    static JSONObject defaultAddress(Store store, String userid) {
        for (JSONObject row : addresses(store, userid)) {
            if ("1".equals(row.getString("is_default"))) {
                return row;
            }
        }
        return null;
    }

    /** Province, city, district and street in one line. */
    static String whole(Store store, JSONObject address) {
        return regionName(store, address.getString("province_id")) + regionName(store, address.getString("city_id"))
                + regionName(store, address.getString("region_id")) + address.getString("address_info");
    }

    private static String regionName(Store store, String id) {
        JSONObject region = store.find("regions", "region_id", id);
        return region == null ? "" : region.getString("region_name");
    }

    /** Checks the form's fields (the district must lie in the city, the city in the province) and copies them. */
    private static void fill(Store store, JSONObject address, StandInServer.Req req) throws StandInServer.Fail {
        if (req.get("username").isEmpty()) {
            throw new StandInServer.Fail("请输入收货人姓名");
        }
        if (!req.get("phone").matches("1\\d{10}")) {
            throw new StandInServer.Fail("手机号格式有误");
        }
        List<String> chain = new ArrayList<>();
        for (JSONObject region = store.find("regions", "region_id", req.get("region_id")); region != null;
             region = store.find("regions", "region_id", region.getString("pid"))) {
            chain.add(0, region.getString("region_id"));
        }
        if (chain.size() != 3 || !chain.get(0).equals(req.get("province_id")) || !chain.get(1).equals(req.get("city_id"))) {
            throw new StandInServer.Fail("请选择地区");
        }
        if (req.get("address_info").trim().isEmpty()) {
            throw new StandInServer.Fail("请输入详细地址");
        }
        for (String field : new String[]{"username", "phone", "province_id", "city_id", "region_id", "address_info", "receiverLon", "receiverLat"}) {
            address.put(field, req.get(field));
        }
    }
}
