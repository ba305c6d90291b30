// Stands in for the app's backend server (not to be had): the management calls — a manager's special-card
// applications and waiting members, each approved once; a reader's messages; the libraries' cameras, their
// alarm pictures and the camera cloud's access token.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

public class ManageCalls {

    /** Rows a page holds: the list screens count their pages as (count - 1) / 10 + 1. */
    private static final int PAGE_SIZE = 10;

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static void register(StandInServer server) {
        Store store = server.store;

        // MyAuditActivity: userid (a manager), city_id; data [{userid, phone, realname, idcard}], the special-card
        // applications of the city still waiting, oldest first
        server.on("Cas", "SspecialCard", req -> {
            manager(store, req.get("userid"));
            JSONArray rows = new JSONArray();
            for (JSONObject apply : store.where("special_cards", "city_id", req.get("city_id"))) {
                if ("waiting".equals(apply.getString("state"))) {
                    JSONObject user = store.find("users", "userid", apply.getString("userid"));
                    JSONObject row = new JSONObject(true);
                    row.put("userid", user.getString("userid"));
                    row.put("phone", user.getString("phone"));
                    row.put("realname", user.getString("realname"));
                    row.put("idcard", user.getString("idcard"));
                    rows.add(row);
                }
            }
            return rows;
        });

        // MyAuditActivity: userid (a manager), reader_id; the reader's waiting application is approved and the
        // reader gets the city's special card (no deposit); data {}
        server.on("Cas", "SspecialCardPass", req -> {
            JSONObject manager = manager(store, req.get("userid"));
            JSONObject apply = null;
            for (JSONObject a : store.where("special_cards", "userid", req.get("reader_id"))) {
                if ("waiting".equals(a.getString("state"))) {
                    apply = a;
                }
            }
            if (apply == null) {
                throw new StandInServer.Fail("该申请已审核或不存在");
            }
            apply.put("state", "approved");
            apply.put("approver", manager.getString("userid"));
            apply.put("mtime", TIME.format(LocalDateTime.now()));
            String userid = apply.getString("userid");
            String cityId = apply.getString("city_id");
            if (!holdsCard(store, userid, cityId)) {
                JSONObject card = new JSONObject(true);
                card.put("userid", userid);
                card.put("region_id", cityId);
                card.put("card_id", "5");
                card.put("Number", cityId + String.format("%08d", Long.parseLong(userid)));
                card.put("money", "0.00");
                store.list("cards").add(card);
            }
            String city = store.find("regions", "region_id", cityId).getString("region_name");
            tell(store, userid, "您的" + city + "特殊卡申请已通过审核");
            req.msg = "审核通过";
            return new JSONObject();
        });

        // MyAuditPersonActivitytwo: userid (a manager), page; data {count, user_info: [{userid, phone, realname}]},
        // the members of the manager's library still waiting, paged
        server.on("Cas", "GetUserList", req -> {
            JSONObject manager = manager(store, req.get("userid"));
            JSONArray waiting = new JSONArray();
            for (JSONObject user : store.where("users", "lib_id", manager.getString("manage_libId"))) {
                if ("waiting".equals(user.getString("member_state"))) {
                    JSONObject row = new JSONObject(true);
                    row.put("userid", user.getString("userid"));
                    row.put("phone", user.getString("phone"));
                    row.put("realname", user.getString("realname"));
                    waiting.add(row);
                }
            }
            JSONObject data = new JSONObject(true);
            data.put("count", String.valueOf(waiting.size()));
            data.put("user_info", ShopCalls.page(waiting, req.get("page"), PAGE_SIZE));
            return data;
        });

        // MyAuditPersonActivitytwo: userid (a manager), member_id; the waiting member of the manager's library is
        // confirmed; data {}
        server.on("Cas", "ComfirmUser", req -> {
            JSONObject manager = manager(store, req.get("userid"));
            JSONObject member = store.find("users", "userid", req.get("member_id"));
            if (member == null || !manager.getString("manage_libId").equals(member.getString("lib_id"))
                    || !"waiting".equals(member.getString("member_state"))) {
                throw new StandInServer.Fail("该员工已审核或不存在");
            }
            member.put("member_state", "confirmed");
            tell(store, member.getString("userid"), "您已通过" + member.getString("lib_name") + "的成员审核");
            req.msg = "审核通过";
            return new JSONObject();
        });

        // MyMessageActivity: userid, page; data {count, message_list: [{message_info, ctime}]}, newest first, paged
        server.on("System", "MessageList", req -> {
            store.user(req.get("userid"));
            List<JSONObject> messages = store.where("messages", "userid", req.get("userid"));
            messages.sort((a, b) -> b.getString("ctime").compareTo(a.getString("ctime")));
            JSONArray rows = new JSONArray();
            for (JSONObject m : messages) {
                JSONObject row = new JSONObject(true);
                row.put("message_info", m.getString("message_info"));
                row.put("ctime", m.getString("ctime"));
                rows.add(row);
            }
            JSONObject data = new JSONObject(true);
            data.put("count", String.valueOf(rows.size()));
            data.put("message_list", ShopCalls.page(rows, req.get("page"), PAGE_SIZE));
            return data;
        });

        // MyMessageActivity: lib_id; data [{lib_name, ctime, pic (the picture's url)}], the library cameras' alarm
        // pictures, newest first
        server.on("System", "GetCamPicList", req -> {
            JSONObject lib = library(store, req.get("lib_id"));
            List<JSONObject> pics = store.where("cam_pics", "lib_id", lib.getString("lib_id"));
            pics.sort((a, b) -> b.getString("ctime").compareTo(a.getString("ctime")));
            JSONArray rows = new JSONArray();
            for (JSONObject p : pics) {
                JSONObject row = new JSONObject(true);
                row.put("lib_name", lib.getString("lib_name"));
                row.put("ctime", p.getString("ctime"));
                row.put("pic", p.getString("pic"));
                rows.add(row);
            }
            return rows;
        });

        // VideoListActivity: no fields; data, a plain string: the access token of the camera cloud
        server.on("System", "GetCamToken", req -> "at.standin." + Integer.toHexString(System.identityHashCode(store)));

        // VideoListActivity: lib_id; data [{name, deviceNo (the device serial), number (its verify code)}]
        server.on("System", "GetCamList", req -> {
            JSONObject lib = library(store, req.get("lib_id"));
            JSONArray rows = new JSONArray();
            for (JSONObject cam : store.where("cameras", "lib_id", lib.getString("lib_id"))) {
                JSONObject row = new JSONObject(true);
                row.put("name", cam.getString("name"));
                row.put("deviceNo", cam.getString("deviceNo"));
                row.put("number", cam.getString("number"));
                rows.add(row);
            }
            return rows;
        });
    }

    /** Leaves a message for the user, as the message list shows it. */
    static void tell(Store store, String userid, String info) {
        JSONObject m = new JSONObject(true);
        m.put("message_id", store.nextId("messages", "message_id"));
        m.put("userid", userid);
        m.put("message_info", info);
        m.put("ctime", TIME.format(LocalDateTime.now()));
        store.list("messages").add(m);
    }

    /** The manager of that id, or a failure. */
    private static JSONObject manager(Store store, String userid) throws StandInServer.Fail {
        JSONObject user = store.user(userid);
        if (!"1".equals(user.getString("is_manager"))) {
            throw new StandInServer.Fail("您没有审核权限");
        }
        return user;
    }

    private static JSONObject library(Store store, String libId) throws StandInServer.Fail {
        return store.need("libraries", "lib_id", libId, "图书馆不存在");
    }

    private static boolean holdsCard(Store store, String userid, String regionId) {
        for (JSONObject card : store.where("cards", "userid", userid)) {
            if (card.getString("region_id").equals(regionId)) {
                return true;
            }
        }
        return false;
    }
}
