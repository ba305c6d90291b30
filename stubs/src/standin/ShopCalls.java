// Stands in for the app's backend server (not to be had): the shop calls — a reader's cart, orders made
// from the cart or for one book, their states (1 unpaid, 2 paid, 3 shipped, 4 received, 5 commented,
// 6 cancelled) and the payment calls, which never take a payment: every order stays unpaid until
// something outside the app moves it on.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class ShopCalls {

    private static final String[] STATE_NAMES = {"", "待付款", "待发货", "待收货", "已完成", "已评价", "已取消"};

    static void register(StandInServer server) {
        Store store = server.store;

        // BookSearchDetailActivity, LibSearchDetailActivity: userid, book_id, num; no data, msg read.
        // The same book again adds to its line.
        server.on("Library", "AddCart", req -> {
            String userid = user(store, req);
            JSONObject book = book(store, req.get("book_id"));
            int num = number(req.get("num"), 0);
            if (num < 1) {
                throw new StandInServer.Fail("数量有误");
            }
            JSONObject line = null;
            for (JSONObject row : store.where("cart", "userid", userid)) {
                if (row.getString("book_id").equals(book.getString("book_id"))) {
                    line = row;
                }
            }
            num += line == null ? 0 : number(line.getString("num"), 0);
            if (num > number(book.getString("stock"), 0)) {
                throw new StandInServer.Fail("库存不足");
            }
            if (line == null) {
                line = new JSONObject(true);
                line.put("cart_id", store.nextId("cart", "cart_id"));
                line.put("userid", userid);
                line.put("book_id", book.getString("book_id"));
                store.list("cart").add(line);
            }
            line.put("num", String.valueOf(num));
            req.msg = "已加入购物车";
            return null;
        });

        // the two detail screens: userid; data {count (the cart's lines, a string)}, always there
        server.on("Library", "GetCartCount", req -> {
            JSONObject data = new JSONObject(true);
            data.put("count", String.valueOf(store.where("cart", "userid", req.get("userid")).size()));
            return data;
        });

        // ShopCartFragment (parses the whole answer, status unread): userid; data {cart [{cart_id,
        // book_id, book_name, pic, price, num}]}, the list always there
        server.on("Library", "GetCart", req -> {
            JSONArray cart = new JSONArray();
            for (JSONObject line : store.where("cart", "userid", req.get("userid"))) {
                JSONObject book = store.find("books", "book_id", line.getString("book_id"));
                JSONObject row = new JSONObject(true);
                row.put("cart_id", line.getString("cart_id"));
                row.put("book_id", line.getString("book_id"));
                row.put("book_name", book.getString("book_name"));
                row.put("pic", book.getString("pic"));
                row.put("price", book.getString("sale_price"));
                row.put("num", line.getString("num"));
                cart.add(row);
            }
            JSONObject data = new JSONObject(true);
            data.put("cart", cart);
            return data;
        });

        // ShopCartFragment: userid, action "1" deletes the lines of cart_id ("id,id"), "2" sets the
        // quantities of num ("id:qty,id:qty"); no data, msg toasted
        server.on("Library", "CartAction", req -> {
            String userid = user(store, req);
            if ("1".equals(req.get("action"))) {
                for (String id : req.get("cart_id").split(",")) {
                    store.list("cart").remove(line(store, userid, id.trim()));
                }
                req.msg = "删除成功";
            } else if ("2".equals(req.get("action"))) {
                List<Object[]> changes = new ArrayList<>();
                for (String pair : req.get("num").split(",")) {
                    String[] idNum = pair.split(":");
                    JSONObject line = line(store, userid, idNum[0].trim());
                    int num = idNum.length == 2 ? number(idNum[1].trim(), 0) : 0;
                    if (num < 1) {
                        throw new StandInServer.Fail("数量有误");
                    }
                    JSONObject book = store.find("books", "book_id", line.getString("book_id"));
                    if (num > number(book.getString("stock"), 0)) {
                        throw new StandInServer.Fail("《" + book.getString("book_name") + "》库存不足");
                    }
                    changes.add(new Object[]{line, String.valueOf(num)});
                }
                for (Object[] change : changes) {
                    ((JSONObject) change[0]).put("num", change[1]);
                }
                req.msg = "修改成功";
            } else {
                throw new StandInServer.Fail("操作类型有误");
            }
            return null;
        });

        // SubOrderActivity (cart): userid, cart_id ("id,id"), cas_user_address_id ("" = the default);
        // data {cart_total_amount, user_address ({} when there is none, else {cas_user_address_id,
        // username, phone, address_info, city_id}), cart_goods [{cart_id, book_name, buy_num, price, pic}]}
        server.on("Order", "Order_an_OrderCartConfirm", req -> {
            String userid = user(store, req);
            BigDecimal total = BigDecimal.ZERO;
            JSONArray goods = new JSONArray();
            for (JSONObject line : lines(store, userid, req.get("cart_id"))) {
                JSONObject book = store.find("books", "book_id", line.getString("book_id"));
                total = total.add(price(book).multiply(new BigDecimal(line.getString("num"))));
                JSONObject row = new JSONObject(true);
                row.put("cart_id", line.getString("cart_id"));
                row.put("book_name", book.getString("book_name"));
                row.put("buy_num", line.getString("num"));
                row.put("price", book.getString("sale_price"));
                row.put("pic", book.getString("pic"));
                goods.add(row);
            }
            JSONObject address = chosenAddress(store, userid, req.get("cas_user_address_id"));
            JSONObject userAddress = new JSONObject(true);
            if (address != null) {
                userAddress.put("cas_user_address_id", address.getString("cas_user_address_id"));
                userAddress.put("username", address.getString("username"));
                userAddress.put("phone", address.getString("phone"));
                userAddress.put("address_info", AddressCalls.whole(store, address));
                userAddress.put("city_id", address.getString("city_id"));
            }
            JSONObject data = new JSONObject(true);
            data.put("cart_total_amount", money(total));
            data.put("user_address", userAddress);
            data.put("cart_goods", goods);
            return data;
        });

        // SubOrderActivity (cart): userid, cart_id, cas_user_address_id, buyerNote (the money fields are
        // worked out here); the lines leave the cart; data {orderNo, orderId, orderMoney}
        server.on("Order", "Order_an_AddCartOrder", req -> {
            String userid = user(store, req);
            JSONObject address = AddressCalls.address(store, userid, req.get("cas_user_address_id"));
            List<JSONObject> lines = lines(store, userid, req.get("cart_id"));
            List<Object[]> items = new ArrayList<>();
            for (JSONObject line : lines) {
                items.add(new Object[]{store.find("books", "book_id", line.getString("book_id")), number(line.getString("num"), 0)});
            }
            JSONObject order = order(store, userid, address, items, req.get("buyerNote"));
            store.list("cart").removeAll(lines);
            JSONObject data = new JSONObject(true);
            data.put("orderNo", order.getString("orderNo"));
            data.put("orderId", order.getString("orderId"));
            data.put("orderMoney", order.getString("orderMoney"));
            req.msg = "下单成功";
            return data;
        });

        // SubOrderActivity (one book, xUtils): userid, content_id (the book), sale_num; data as
        // bean/OrderGoodsConfirmBean: no coupons, no freight, the default address (or {})
        server.on("Order", "Order_an_OrderGoodsConfirm", req -> {
            String userid = user(store, req);
            JSONObject book = book(store, req.get("content_id"));
            int num = Math.max(1, number(req.get("sale_num"), 1));
            String total = money(price(book).multiply(new BigDecimal(num)));
            JSONObject data = new JSONObject(true);
            data.put("category_id", req.get("category_id"));
            for (String field : new String[]{"coupon_amount", "cash_coupon_amount", "wallet_fee"}) {
                data.put(field, "0");
            }
            data.put("coupon_user_id", "");
            data.put("cash_coupon_user_id", "");
            data.put("user_freight", 0);
            data.put("userid", userid);
            data.put("content_id", book.getString("book_id"));
            data.put("goods_price", book.getString("sale_price"));
            data.put("product_code", req.get("product_code"));
            data.put("sale_num", num);
            JSONObject address = AddressCalls.defaultAddress(store, userid);
            JSONObject userAddress = new JSONObject(true);
            if (address != null) {
                userAddress.put("consignee_id", address.getString("cas_user_address_id"));
                userAddress.put("name", address.getString("username"));
                userAddress.put("mobile", address.getString("phone"));
                userAddress.put("address", AddressCalls.whole(store, address));
                for (String field : new String[]{"province_id", "city_id", "region_id", "address_info"}) {
                    userAddress.put(field, address.getString(field));
                }
            }
            data.put("user_address", userAddress);
            data.put("points", 0);
            data.put("coupon_usage", 0);
            data.put("goods_total_amount", total);
            JSONObject goods = new JSONObject(true);
            goods.put("book_id", book.getString("book_id"));
            goods.put("book_name", book.getString("book_name"));
            goods.put("pic", book.getString("pic"));
            goods.put("price", book.getString("sale_price"));
            goods.put("buy_num", String.valueOf(num));
            data.put("goods_info", Collections.singletonList(goods));
            return data;
        });

        // SubOrderActivity (one book, xUtils): userid, content_id, cas_user_address_id (= consignee_id),
        // sale_num, buyer_note (the money fields are worked out here); data {order_number, orderId, order_money}
        server.on("Order", "Order_an_AddGoodsOrder", req -> {
            String userid = user(store, req);
            String addressId = req.get("cas_user_address_id").isEmpty() ? req.get("consignee_id") : req.get("cas_user_address_id");
            JSONObject address = AddressCalls.address(store, userid, addressId);
            List<Object[]> items = new ArrayList<>();
            items.add(new Object[]{book(store, req.get("content_id")), number(req.get("sale_num"), 0)});
            JSONObject order = order(store, userid, address, items, req.get("buyer_note"));
            JSONObject data = new JSONObject(true);
            data.put("order_number", order.getString("orderNo"));
            data.put("orderId", order.getString("orderId"));
            data.put("order_money", order.getString("orderMoney"));
            req.msg = "下单成功";
            return data;
        });

        // OrderListActivity: userid, p (from 1), psize, order_type (all | payment 1 | delivery 2 |
        // received 3 | complete 4, 5); data {commonParamsKey1 (the matching orders' number), order_list
        // [{orderId, orderNo, orderStatus, order_status_name, count, totalMoney, orderMoney, order_goods
        // [{pic, book_num, book_name, price}]}]}, newest first; a page past the end has an empty list
        server.on("Order", "Order_an_OrderList", withData(req -> {
            String userid = user(store, req);
            List<String> states;
            switch (req.get("order_type")) {
                case "all":
                case "":
                    states = Arrays.asList("1", "2", "3", "4", "5", "6");
                    break;
                case "payment":
                    states = Collections.singletonList("1");
                    break;
                case "delivery":
                    states = Collections.singletonList("2");
                    break;
                case "received":
                    states = Collections.singletonList("3");
                    break;
                case "complete":
                    states = Arrays.asList("4", "5");
                    break;
                default:
                    throw new StandInServer.Fail("订单类型有误");
            }
            List<JSONObject> orders = new ArrayList<>();
            for (JSONObject order : store.where("orders", "userid", userid)) {
                if (states.contains(order.getString("orderStatus"))) {
                    orders.add(0, order);
                }
            }
            int size = Math.max(1, number(req.get("psize"), 10));
            JSONArray list = new JSONArray();
            for (JSONObject order : page(orders, req.get("p"), size)) {
                JSONObject row = new JSONObject(true);
                for (String field : new String[]{"orderId", "orderNo", "orderStatus", "order_status_name"}) {
                    row.put(field, order.getString(field));
                }
                int count = 0;
                for (int j = 0; j < order.getJSONArray("order_goods").size(); j++) {
                    count += number(order.getJSONArray("order_goods").getJSONObject(j).getString("book_num"), 0);
                }
                row.put("count", String.valueOf(count));
                row.put("totalMoney", order.getString("totalMoney"));
                row.put("orderMoney", order.getString("orderMoney"));
                row.put("order_goods", goods(order));
                list.add(row);
            }
            JSONObject data = new JSONObject(true);
            data.put("commonParamsKey1", String.valueOf(orders.size()));
            data.put("order_list", list);
            return data;
        }));

        // OrderDetailActivity: userid, orderId; data {order_info {receiverName, receiverPhone,
        // receiverAddress, orderNo, ctime, payTime, totalMoney, mtime, orderMoney, orderStatus, payWay
        // ("1" WeChat, "" unpaid), order_goods [{pic, book_num, book_name, price}]}}, every key there
        server.on("Order", "Order_an_OrderInfo", withData(req -> {
            JSONObject order = order(store, user(store, req), req.get("orderId"));
            JSONObject info = new JSONObject(true);
            for (String field : new String[]{"receiverName", "receiverPhone", "receiverAddress", "orderNo", "ctime",
                    "payTime", "totalMoney", "mtime", "orderMoney", "orderStatus", "payWay"}) {
                info.put(field, order.getString(field));
            }
            info.put("order_goods", goods(order));
            JSONObject data = new JSONObject(true);
            data.put("order_info", info);
            return data;
        }));

        // OrderListActivity, OrderDetailActivity: userid, orderId, order_type "cancel" (an unpaid order)
        // or "refund" (a paid one, not yet shipped); both end in state 6 and put the books back in
        // stock; data {}
        server.on("Order", "Order_an_CancelOrder", withData(req -> {
            JSONObject order = order(store, user(store, req), req.get("orderId"));
            String state = order.getString("orderStatus");
            if ("cancel".equals(req.get("order_type")) && "1".equals(state)) {
                order.put("order_status_name", STATE_NAMES[6]);
                req.msg = "订单已取消";
            } else if ("refund".equals(req.get("order_type")) && "2".equals(state)) {
                order.put("order_status_name", "已退款");
                req.msg = "已退款";
            } else {
                throw new StandInServer.Fail("该订单不能取消");
            }
            order.put("orderStatus", "6");
            order.put("mtime", now());
            for (int i = 0; i < order.getJSONArray("order_goods").size(); i++) {
                JSONObject item = order.getJSONArray("order_goods").getJSONObject(i);
                JSONObject book = store.find("books", "book_id", item.getString("book_id"));
                book.put("stock", String.valueOf(number(book.getString("stock"), 0) + number(item.getString("book_num"), 0)));
            }
            return new JSONObject();
        }));

        // OrderListActivity, OrderDetailActivity: userid, orderId, order_type "receipt" (a shipped order
        // → 4); data {}
        server.on("Order", "Order_an_UpdateOrderState", withData(req -> {
            JSONObject order = order(store, user(store, req), req.get("orderId"));
            if (!"receipt".equals(req.get("order_type")) || !"3".equals(order.getString("orderStatus"))) {
                throw new StandInServer.Fail("该订单不能确认收货");
            }
            order.put("orderStatus", "4");
            order.put("order_status_name", STATE_NAMES[4]);
            order.put("mtime", now());
            req.msg = "收货完成";
            return new JSONObject();
        }));

        // PayTypeActivity (and the wallet and deposit screens): data {bill_number, wechat {app_id,
        // mch_id, partner_id}}; the WeChat pay stand-in then answers unpaid
        StandInServer.Call wechat = req -> {
            JSONObject keys = new JSONObject(true);
            keys.put("app_id", "standin-app");
            keys.put("mch_id", "standin-mch");
            keys.put("partner_id", "standin-partner");
            JSONObject data = new JSONObject(true);
            data.put("bill_number", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
            data.put("wechat", keys);
            return data;
        };
        server.on("System", "TXunWechat", wechat);
        // PayWayActivity (xUtils, no fields; the answer is not read)
        server.on("System", "System_an_TXunWechat", wechat);
        server.on("System", "System_an_ALiPayment", req -> {
            JSONObject keys = new JSONObject(true);
            keys.put("app_id", "standin-app");
            keys.put("partner_id", "standin-partner");
            JSONObject data = new JSONObject(true);
            data.put("bill_number", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
            data.put("alipay", keys);
            return data;
        });

        // PayWayActivity scan pay (xUtils): userid, total_amount, coupon_amount, actual_amount, store_id,
        // only_code; records an unpaid payment; data {pay_record_number}
        server.on("Order", "Order_an_ScanCodePay", req -> {
            String id = store.nextId("pay_records", "id");
            JSONObject record = new JSONObject(true);
            record.put("id", id);
            record.put("pay_record_number", "PR" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id);
            record.put("userid", user(store, req));
            for (String field : new String[]{"total_amount", "coupon_amount", "actual_amount", "store_id", "only_code"}) {
                record.put(field, req.get(field));
            }
            record.put("paid", "0");
            store.list("pay_records").add(record);
            JSONObject data = new JSONObject(true);
            data.put("pay_record_number", record.getString("pay_record_number"));
            return data;
        });
    }

    /** OrderListActivity and OrderDetailActivity read `data` as an object before the status: a failure
     * carries data {} too, so that they show its message. */
    private static StandInServer.Call withData(final StandInServer.Call call) {
        return req -> {
            try {
                return call.answer(req);
            } catch (StandInServer.Fail f) {
                f.data = new JSONObject();
                throw f;
            }
        };
    }

    /** The id of a known reader, from the field userid. */
    static String user(Store store, StandInServer.Req req) throws StandInServer.Fail {
        return store.user(req.get("userid")).getString("userid");
    }

    /** The rows on the page asked for (a text, from 1; not a number: the first), size rows a page. */
    static <T> List<T> page(List<T> rows, String page, int size) {
        int from = Math.min(rows.size(), (Math.max(1, number(page, 1)) - 1) * size);
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
    }

    /** A whole number, or the fallback when the text is none. */
    static int number(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static JSONObject book(Store store, String id) throws StandInServer.Fail {
        return store.need("books", "book_id", id, "图书不存在");
    }

    private static BigDecimal price(JSONObject book) {
        return new BigDecimal(book.getString("sale_price"));
    }

    private static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static JSONObject line(Store store, String userid, String id) throws StandInServer.Fail {
        for (JSONObject row : store.where("cart", "userid", userid)) {
            if (row.getString("cart_id").equals(id)) {
                return row;
            }
        }
        throw new StandInServer.Fail("购物车中没有这件商品");
    }

    /** The reader's cart lines of a comma list of ids, at least one. */
    private static List<JSONObject> lines(Store store, String userid, String ids) throws StandInServer.Fail {
        List<JSONObject> lines = new ArrayList<>();
        for (String id : ids.split(",")) {
            if (!id.trim().isEmpty()) {
                lines.add(line(store, userid, id.trim()));
            }
        }
        if (lines.isEmpty()) {
            throw new StandInServer.Fail("您还未选择商品");
        }
        return lines;
    }

    /** The address of that id ("" = the default), or null when the reader has none. */
    private static JSONObject chosenAddress(Store store, String userid, String id) throws StandInServer.Fail {
        return id.isEmpty() ? AddressCalls.defaultAddress(store, userid) : AddressCalls.address(store, userid, id);
    }

    private static JSONObject order(Store store, String userid, String id) throws StandInServer.Fail {
        for (JSONObject order : store.where("orders", "userid", userid)) {
            if (order.getString("orderId").equals(id)) {
                return order;
            }
        }
        throw new StandInServer.Fail("订单不存在");
    }

    /** Makes an unpaid order of items {book, quantity} sent to the address, taking the books from stock. */
    private static JSONObject order(Store store, String userid, JSONObject address, List<Object[]> items, String note)
            throws StandInServer.Fail {
        BigDecimal total = BigDecimal.ZERO;
        for (Object[] item : items) {
            JSONObject book = (JSONObject) item[0];
            int num = (Integer) item[1];
            if (num < 1) {
                throw new StandInServer.Fail("数量有误");
            }
            if (num > number(book.getString("stock"), 0)) {
                throw new StandInServer.Fail("《" + book.getString("book_name") + "》库存不足");
            }
            total = total.add(price(book).multiply(new BigDecimal(num)));
        }
        JSONArray goods = new JSONArray();
        for (Object[] item : items) {
            JSONObject book = (JSONObject) item[0];
            book.put("stock", String.valueOf(number(book.getString("stock"), 0) - (Integer) item[1]));
            JSONObject row = new JSONObject(true);
            row.put("book_id", book.getString("book_id"));
            row.put("book_name", book.getString("book_name"));
            row.put("pic", book.getString("pic"));
            row.put("price", book.getString("sale_price"));
            row.put("book_num", String.valueOf(item[1]));
            goods.add(row);
        }
        String id = store.nextId("orders", "orderId");
        JSONObject order = new JSONObject(true);
        order.put("orderId", id);
        order.put("orderNo", "DD" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id);
        order.put("userid", userid);
        order.put("orderStatus", "1");
        order.put("order_status_name", STATE_NAMES[1]);
        order.put("receiverName", address.getString("username"));
        order.put("receiverPhone", address.getString("phone"));
        order.put("receiverAddress", AddressCalls.whole(store, address));
        order.put("buyerNote", note);
        order.put("ctime", now());
        order.put("payTime", "");
        order.put("mtime", "");
        order.put("payWay", "");
        order.put("totalMoney", money(total));
        order.put("orderMoney", money(total));
        order.put("order_goods", goods);
        store.list("orders").add(order);
        return order;
    }

    /** The order's goods as the order screens read them: {pic, book_num, book_name, price}. */
    private static JSONArray goods(JSONObject order) {
        JSONArray goods = new JSONArray();
        for (int i = 0; i < order.getJSONArray("order_goods").size(); i++) {
            JSONObject item = order.getJSONArray("order_goods").getJSONObject(i);
            JSONObject row = new JSONObject(true);
            for (String field : new String[]{"pic", "book_num", "book_name", "price"}) {
                row.put(field, item.getString(field));
            }
            goods.add(row);
        }
        return goods;
    }
}
