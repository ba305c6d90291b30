// Stands in for the app's backend server (not to be had): the wallet calls — the fines of a reader's
// overdue loans, the reader's cards, refunding a card's deposit, the card types of a city and applying
// for a card (the deposit is then paid through WeChat pay, whose stand-in answers unpaid).
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WalletCalls {

    /** The fine for one overdue book, each day past its due day until it is returned. */
    private static final BigDecimal FINE_PER_DAY = new BigDecimal("0.10");

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static void register(StandInServer server) {
        Store store = server.store;

        // MyWalletActivity: userid, city_name; data {list: [{type "city" (the public libraries of a city, paid by
        // city_id) | "lib" (a company or school library, paid by lib_id), city_id, city_name, lib_id, lib_name, detail,
        // total (the fine), is_remand ("1" while a book of it is not returned: no paying yet), lib: [{book_name,
        // exp_time, money, remand}]}], detail}; the named city's rows first
        server.on("Cas", "WalletInfo2", req -> {
            JSONObject user = store.user(req.get("userid"));
            Map<String, JSONObject> rows = new LinkedHashMap<>();
            for (JSONObject loan : store.where("loans", "userid", user.getString("userid"))) {
                LocalDate due = LocalDate.parse(loan.getString("exp_time"), DAY);
                boolean out = "borrowed".equals(loan.getString("state"));
                LocalDate end = out || empty(loan.getString("return_time")) ? LocalDate.now()
                        : LocalDateTime.parse(loan.getString("return_time"), TIME).toLocalDate();
                long days = ChronoUnit.DAYS.between(due, end);
                if (days <= 0) {
                    continue;
                }
                JSONObject lib = store.find("libraries", "lib_id", loan.getString("lib_id"));
                boolean city = "city".equals(lib.getString("lib_type"));
                String key = city ? "city" + lib.getString("city_id") : "lib" + lib.getString("lib_id");
                JSONObject row = rows.get(key);
                if (row == null) {
                    row = new JSONObject(true);
                    row.put("type", city ? "city" : "lib");
                    row.put("city_id", city ? lib.getString("city_id") : "");
                    row.put("city_name", lib.getString("city_name"));
                    row.put("lib_id", city ? "" : lib.getString("lib_id"));
                    row.put("lib_name", lib.getString("lib_name"));
                    row.put("is_remand", "0");
                    row.put("total", "0.00");
                    row.put("lib", new JSONArray());
                    rows.put(key, row);
                }
                BigDecimal money = FINE_PER_DAY.multiply(BigDecimal.valueOf(days)).setScale(2);
                JSONObject book = new JSONObject(true);
                book.put("book_name", store.find("books", "book_id", loan.getString("book_id")).getString("book_name"));
                book.put("exp_time", loan.getString("exp_time"));
                book.put("money", money.toPlainString());
                book.put("remand", out ? "未归还" : "已归还");
                row.getJSONArray("lib").add(book);
                row.put("total", new BigDecimal(row.getString("total")).add(money).toPlainString());
                if (out) {
                    row.put("is_remand", "1");
                }
            }
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject row : rows.values()) {
                row.put("detail", "逾期图书" + row.getJSONArray("lib").size() + "本，滞纳金共" + row.getString("total") + "元"
                        + ("1".equals(row.getString("is_remand")) ? "，请先归还图书" : ""));
                if (row.getString("city_name").equals(req.get("city_name"))) {
                    list.add(0, row);
                } else {
                    list.add(row);
                }
            }
            JSONObject data = new JSONObject(true);
            data.put("list", list);
            data.put("detail", "滞纳金按每本每天" + FINE_PER_DAY.toPlainString() + "元计算。");
            return data;
        });

        // KaBaoActivity: userid; data {cardInfo: [{Number, type "1" (a city card, refundable), region_name,
        // readcard_type (the card type's id: 1 正常卡 .. 5 特殊卡), region_id, order_id, transaction_no, money}],
        // lib_name (the company or school library a reader belongs to, absent for a city account)}
        server.on("Cas", "IsCardNew2", req -> {
            JSONObject user = store.user(req.get("userid"));
            JSONArray cards = new JSONArray();
            for (JSONObject card : store.where("cards", "userid", user.getString("userid"))) {
                JSONObject row = new JSONObject(true);
                row.put("Number", card.getString("Number"));
                row.put("type", "1");
                row.put("region_name", store.find("regions", "region_id", card.getString("region_id")).getString("region_name"));
                row.put("readcard_type", card.getString("card_id"));
                row.put("region_id", card.getString("region_id"));
                row.put("order_id", text(card, "order_id"));
                row.put("transaction_no", text(card, "transaction_no"));
                row.put("money", card.getString("money"));
                cards.add(row);
            }
            JSONObject data = new JSONObject(true);
            data.put("cardInfo", cards);
            if (!"city".equals(text(user, "account_type")) && !text(user, "lib_name").isEmpty()) {
                data.put("lib_name", user.getString("lib_name"));
            }
            return data;
        });

        // KaBaoActivity (OkGo): userid, region_id, order_id, transaction_id, refund_fee (the card's money),
        // refund_type; the card ends and its deposit goes back; only msg read
        server.on("System", "System_an_RefundCard", req -> {
            JSONObject user = store.user(req.get("userid"));
            JSONObject card = null;
            for (JSONObject c : store.where("cards", "userid", user.getString("userid"))) {
                if (c.getString("region_id").equals(req.get("region_id"))) {
                    card = c;
                }
            }
            if (card == null) {
                throw new StandInServer.Fail("没有该地区的借阅卡");
            }
            BigDecimal deposit = new BigDecimal(card.getString("money"));
            if (deposit.signum() == 0) {
                throw new StandInServer.Fail("该卡未交押金，无需退卡退款");
            }
            if (!req.get("refund_fee").isEmpty() && new BigDecimal(req.get("refund_fee")).compareTo(deposit) != 0) {
                throw new StandInServer.Fail("退款金额有误");
            }
            store.list("cards").remove(card);
            if (store.where("cards", "userid", user.getString("userid")).isEmpty()) {
                user.put("is_deposit", "0");
            }
            String region = store.find("regions", "region_id", card.getString("region_id")).getString("region_name");
            ManageCalls.tell(store, user.getString("userid"), "您的" + region + "借阅卡已退卡，押金" + card.getString("money") + "元将原路退回");
            req.msg = "退卡成功，押金" + card.getString("money") + "元将原路退回";
            return null;
        });

        // CityCardTypeActivity (OkGo): region_id (a city or one of its areas); data {settingInfo: [{card_id, card_name,
        // deposit, region_id}]}, the city's card types (none for a region without cards)
        server.on("Trend", "GetCardType", req -> {
            JSONObject city = city(store, req.get("region_id"));
            JSONArray types = new JSONArray();
            if (city != null) {
                types.addAll(store.where("card_types", "region_id", city.getString("region_id")));
            }
            JSONObject data = new JSONObject(true);
            data.put("settingInfo", types);
            return data;
        });

        // CityCardTypeActivity (OkGo): userid, city_id (a city or one of its areas), type (card_id); an unpaid card
        // order; data {city_id (the city), type}; status 0 goes on to pay the deposit
        server.on("Cas", "UpdateCard", req -> {
            JSONObject user = store.user(req.get("userid"));
            JSONObject city = city(store, req.get("city_id"));
            if (city == null) {
                throw new StandInServer.Fail("请选择城市");
            }
            String cityId = city.getString("region_id");
            JSONObject type = null;
            for (JSONObject t : store.where("card_types", "region_id", cityId)) {
                if (t.getString("card_id").equals(req.get("type"))) {
                    type = t;
                }
            }
            if (type == null) {
                throw new StandInServer.Fail("该城市没有这种借阅卡");
            }
            for (JSONObject card : store.where("cards", "userid", user.getString("userid"))) {
                if (card.getString("region_id").equals(cityId)) {
                    throw new StandInServer.Fail("您已办理" + city.getString("region_name") + "的借阅卡");
                }
            }
            for (JSONObject order : store.where("card_orders", "userid", user.getString("userid"))) {
                if (order.getString("city_id").equals(cityId) && "unpaid".equals(order.getString("state"))) {
                    store.list("card_orders").remove(order);
                }
            }
            JSONObject order = new JSONObject(true);
            order.put("order_id", store.nextId("card_orders", "order_id"));
            order.put("userid", user.getString("userid"));
            order.put("city_id", cityId);
            order.put("card_id", type.getString("card_id"));
            order.put("deposit", type.getString("deposit"));
            order.put("state", "unpaid");
            order.put("ctime", TIME.format(LocalDateTime.now()));
            store.list("card_orders").add(order);
            JSONObject data = new JSONObject(true);
            data.put("city_id", cityId);
            data.put("type", type.getString("card_id"));
            req.msg = "请支付押金" + type.getString("deposit") + "元";
            return data;
        });
    }

    /** The city a region is or lies in (the region itself when its parent is a province), or null. */
    static JSONObject city(Store store, String regionId) {
        JSONObject region = store.find("regions", "region_id", regionId);
        if (region == null || "0".equals(region.getString("pid"))) {
            return null;
        }
        JSONObject parent = store.find("regions", "region_id", region.getString("pid"));
        return parent != null && "0".equals(parent.getString("pid")) ? region : parent;
    }

    private static String text(JSONObject row, String field) {
        String value = row.getString(field);
        return value == null ? "" : value;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
