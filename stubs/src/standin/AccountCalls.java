// Stands in for the app's backend server (not to be had): the account calls — log in, SMS codes,
// registration, forgotten and changed passwords, phone change, profile and avatar, account type and library.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class AccountCalls {

    /** The fields of ui/index/UserBean, the login answer (never the password). */
    private static final String[] USER_BEAN = {"lib_id", "lib_name", "store_id", "user_group_id", "user_lv_id", "userid",
            "status", "avatar", "realname", "idcard", "idcard_type", "gender", "email", "phone", "ctime", "link_phone",
            "is_del", "is_deposit", "is_manager", "wechat_status", "manage_libId"};

    private static final Random RANDOM = new Random();

    static void register(StandInServer server) {
        Store store = server.store;

        // LoginActivity: account (phone, e-mail or id-card number as `type` says: phone/email/idcard) and
        // password; data {UserBean fields, all strings}
        server.on("Cas", "Login", req -> {
            String key = req.get("type");
            if (!key.equals("phone") && !key.equals("email") && !key.equals("idcard")) {
                throw new StandInServer.Fail("账号类型有误");
            }
            JSONObject user = store.need("users", key, req.get("account"), "账号不存在");
            if (!user.getString("password").equals(req.get("password"))) {
                throw new StandInServer.Fail("密码错误");
            }
            JSONObject data = new JSONObject(true);
            for (String field : USER_BEAN) {
                data.put(field, text(user, field));
            }
            req.msg = "登录成功";
            return data;
        });

        // RegisterTwoActivity and ChangePhoneNumberActivity: a code for a phone not yet registered; data {code}
        server.on("Cas", "GetPhoneCode", req -> {
            if (store.find("users", "phone", req.get("phone")) != null) {
                throw new StandInServer.Fail("该手机号已注册");
            }
            return issueCode(store, req.get("phone"));
        });

        // RegisterTwoActivity: phone, code, password, account_type ("" = city), lib_id; no data, msg toasted
        server.on("Cas", "Register", req -> {
            String phone = req.get("phone");
            if (store.find("users", "phone", phone) != null) {
                throw new StandInServer.Fail("该手机号已注册");
            }
            if (req.get("password").isEmpty()) {
                throw new StandInServer.Fail("密码不能为空");
            }
            String type = req.get("account_type").isEmpty() ? "city" : req.get("account_type");
            JSONObject lib = library(store, type, req.get("lib_id"));
            useCode(store, phone, req.get("code"));
            String id = store.nextId("users", "userid");
            JSONObject user = new JSONObject(true);
            user.put("userid", id);
            user.put("phone", phone);
            user.put("password", req.get("password"));
            for (String field : new String[]{"realname", "idcard", "idcard_type", "email"}) {
                user.put(field, "");
            }
            user.put("gender", "0");
            user.put("avatar", "{base}/img/avatar" + id + ".png");
            user.put("link_phone", "");
            user.put("lib_id", lib == null ? "" : lib.getString("lib_id"));
            user.put("lib_name", lib == null ? "" : lib.getString("lib_name"));
            user.put("member_state", lib == null ? "" : "waiting");
            user.put("store_id", "");
            user.put("user_group_id", "1");
            user.put("user_lv_id", "1");
            user.put("status", "1");
            user.put("ctime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            user.put("is_del", "0");
            user.put("is_deposit", "0");
            user.put("is_manager", "0");
            user.put("manage_libId", "");
            user.put("wechat_status", "0");
            for (String field : new String[]{"birth", "link_name", "qq", "wechat"}) {
                user.put(field, "");
            }
            user.put("account_type", type);
            store.list("users").add(user);
            req.msg = "注册成功";
            return null;
        });

        // ForgetPassActivity: a code for a registered phone; data {code} (the screen compares it)
        server.on("Cas", "ForgetPasswordOne", req -> {
            store.need("users", "phone", req.get("phone"), "该手机号未注册");
            return issueCode(store, req.get("phone"));
        });

        // ForgetPassActivity: phone, code, realname, password (the new one); no data
        server.on("Cas", "ForgetPasswordTwo", req -> {
            JSONObject user = store.need("users", "phone", req.get("phone"), "该手机号未注册");
            if (!text(user, "realname").isEmpty() && !text(user, "realname").equals(req.get("realname"))) {
                throw new StandInServer.Fail("真实姓名与账号不符");
            }
            if (req.get("password").isEmpty()) {
                throw new StandInServer.Fail("密码不能为空");
            }
            useCode(store, req.get("phone"), req.get("code"));
            user.put("password", req.get("password"));
            return null;
        });

        // ResetPassActivity: userid, password (the old one), newpassword; no data
        server.on("Cas", "ChangePwd", req -> {
            JSONObject user = user(store, req.get("userid"));
            if (!user.getString("password").equals(req.get("password"))) {
                throw new StandInServer.Fail("原密码错误");
            }
            if (req.get("newpassword").isEmpty()) {
                throw new StandInServer.Fail("新密码不能为空");
            }
            user.put("password", req.get("newpassword"));
            req.msg = "修改成功";
            return null;
        });

        // ChangePhoneNumberActivity: phone (the new one), code, userid; no data, msg toasted
        server.on("Cas", "ChangePhone", req -> {
            JSONObject user = user(store, req.get("userid"));
            if (store.find("users", "phone", req.get("phone")) != null) {
                throw new StandInServer.Fail("该手机号已注册");
            }
            useCode(store, req.get("phone"), req.get("code"));
            user.put("phone", req.get("phone"));
            req.msg = "手机号修改成功";
            return null;
        });

        // MyAccountActivitytwo: userid; data {realname, phone, birth, library_name, email, gender ("0"/"1"/"2"),
        // idcard, QQ, Wechat, link_name, link_phone, avatar}
        server.on("Cas", "GetUserDetail", req -> {
            JSONObject user = user(store, req.get("userid"));
            JSONObject data = new JSONObject(true);
            for (String field : new String[]{"realname", "phone", "birth"}) {
                data.put(field, text(user, field));
            }
            data.put("library_name", text(user, "lib_name"));
            for (String field : new String[]{"email", "gender", "idcard"}) {
                data.put(field, text(user, field));
            }
            data.put("QQ", text(user, "qq"));
            data.put("Wechat", text(user, "wechat"));
            for (String field : new String[]{"link_name", "link_phone", "avatar"}) {
                data.put(field, text(user, field));
            }
            return data;
        });

        // MyAccountActivitytwo: userid, idcard, link_name, link_phone, qq, wechat, gender; no data
        server.on("Cas", "UpdateUserDetail", req -> {
            JSONObject user = user(store, req.get("userid"));
            for (String field : new String[]{"idcard", "link_name", "link_phone", "qq", "wechat", "gender"}) {
                user.put(field, req.get(field));
            }
            req.msg = "修改成功";
            return null;
        });

        // MyAccountActivitytwo: userid, multipart `file`; kept in the store's images; data: the new avatar URL (a string)
        server.on("Cas", "UploadAvatar", req -> {
            JSONObject user = user(store, req.get("userid"));
            byte[] file = req.files.get("file");
            if (file == null || file.length == 0) {
                throw new StandInServer.Fail("请选择头像");
            }
            String url = store.keepImage("avatar" + user.getString("userid"), file);
            user.put("avatar", url);
            req.msg = "头像上传成功";
            return url;
        });

        // SelecLibraryActivity and RegisterActivity: type (company/school); data [{realName, lib_id}]
        server.on("Cas", "RegBefore", req -> {
            JSONArray data = new JSONArray();
            for (JSONObject lib : store.where("libraries", "lib_type", req.get("type"))) {
                JSONObject row = new JSONObject(true);
                row.put("realName", lib.getString("lib_name"));
                row.put("lib_id", lib.getString("lib_id"));
                data.add(row);
            }
            return data;
        });

        // SelecLibraryActivity (OkGo): userid, account_type (city/company/school), lib_id ("" for city);
        // only msg is read
        server.on("Cas", "ComfirmLib", req -> {
            JSONObject user = user(store, req.get("userid"));
            String type = req.get("account_type");
            if (!type.equals("city") && !type.equals("company") && !type.equals("school")) {
                throw new StandInServer.Fail("账号类型有误");
            }
            JSONObject lib = library(store, type, req.get("lib_id"));
            user.put("account_type", type);
            if (lib != null) {
                user.put("lib_id", lib.getString("lib_id"));
                user.put("lib_name", lib.getString("lib_name"));
                user.put("member_state", "waiting"); // the library's manager confirms the new member
            } else {
                // a city account keeps a public library only
                JSONObject own = store.find("libraries", "lib_id", text(user, "lib_id"));
                if (own == null || !"city".equals(own.getString("lib_type"))) {
                    user.put("lib_id", "");
                    user.put("lib_name", "");
                }
            }
            req.msg = "修改成功";
            return null;
        });
    }

    /** The user of that id, or a failure. */
    private static JSONObject user(Store store, String userid) throws StandInServer.Fail {
        return store.need("users", "userid", userid, "用户不存在");
    }

    /** The library a company or school account picked (null for a city account), or a failure. */
    private static JSONObject library(Store store, String type, String libId) throws StandInServer.Fail {
        if (type.equals("city")) {
            return null;
        }
        JSONObject lib = store.find("libraries", "lib_id", libId);
        if (lib == null || !type.equals(lib.getString("lib_type"))) {
            throw new StandInServer.Fail("请选择图书馆");
        }
        return lib;
    }

    /** A new six-digit code for the phone, replacing any earlier one; answered as {code}. */
    private static JSONObject issueCode(Store store, String phone) throws StandInServer.Fail {
        if (phone.isEmpty()) {
            throw new StandInServer.Fail("手机号不能为空");
        }
        store.list("phone_codes").removeAll(store.where("phone_codes", "phone", phone));
        JSONObject row = new JSONObject(true);
        row.put("phone", phone);
        row.put("code", String.format("%06d", RANDOM.nextInt(1000000)));
        store.list("phone_codes").add(row);
        System.out.println("[SMS to " + phone + "] 验证码 " + row.getString("code")); // the text a phone would get
        JSONObject data = new JSONObject(true);
        data.put("code", row.getString("code"));
        return data;
    }

    /** Checks the code issued to the phone and uses it up, or fails. */
    private static void useCode(Store store, String phone, String code) throws StandInServer.Fail {
        JSONObject row = store.find("phone_codes", "phone", phone);
        if (row == null || !row.getString("code").equals(code)) {
            throw new StandInServer.Fail("验证码有误");
        }
        store.list("phone_codes").remove(row);
    }

    private static String text(JSONObject row, String field) {
        String value = row.getString(field);
        return value == null ? "" : value;
    }
}
