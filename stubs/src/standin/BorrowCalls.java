// Stands in for the app's backend server (not to be had): the borrowing calls — reserving a copy and
// cancelling it, scan to borrow, loans and returning by scan, renewing and transferring a loan, reading
// history, borrow records, a manager's book edit and the library door, light and alarm.
package standin;

import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class BorrowCalls {

    /** Days a loan runs, and again with each renewal. */
    private static final int LOAN_DAYS = 30;
    /** Renewals a new loan has. */
    private static final int RENEWALS = 2;
    /** Days a reserved copy is held. */
    private static final int HOLD_DAYS = 3;
    /** A reader this close to a library is at it. */
    private static final double NEAR_METRES = 1000;
    private static final int PAGE_SIZE = 10;

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    static void register(StandInServer server) {
        Store store = server.store;
        // The seed gives its loans' and reservations' dates in days from today, so they stay current.
        for (int i = 0; i < store.list("loans").size(); i++) {
            JSONObject loan = store.list("loans").getJSONObject(i);
            if (loan.containsKey("borrow_days")) {
                LocalDateTime borrowed = LocalDate.now().plusDays(loan.getIntValue("borrow_days")).atTime(10, 0);
                loan.put("borrow_time", TIME.format(borrowed));
                loan.put("exp_time", DAY.format(borrowed.toLocalDate().plusDays(LOAN_DAYS * (1 + RENEWALS - loan.getIntValue("renew")))));
                loan.put("return_time", loan.containsKey("return_days")
                        ? TIME.format(LocalDate.now().plusDays(loan.getIntValue("return_days")).atTime(16, 0)) : "");
                loan.remove("borrow_days");
                loan.remove("return_days");
            }
        }
        for (int i = 0; i < store.list("reservations").size(); i++) {
            JSONObject hold = store.list("reservations").getJSONObject(i);
            if (hold.containsKey("reserve_days")) {
                LocalDateTime reserved = LocalDate.now().plusDays(hold.getIntValue("reserve_days")).atTime(9, 0);
                hold.put("ctime", TIME.format(reserved));
                hold.put("exp_time", TIME.format(reserved.plusDays(HOLD_DAYS)));
                hold.remove("reserve_days");
            }
        }

        // BookSearchDetailActivity, LibSearchDetailActivity, BooksReadedDetailActivity: book_id, lib_id, userid;
        // a free copy there is held for the reader; nothing read from data
        server.on("Library", "PreBorrowed", req -> {
            expireHolds(store);
            JSONObject user = store.user(req.get("userid"));
            String userid = user.getString("userid");
            JSONObject lib = library(store, req.get("lib_id"));
            JSONObject book = book(store, req.get("book_id"));
            if (hold(store, userid, book.getString("book_id"), lib.getString("lib_id")) != null) {
                throw new StandInServer.Fail("您已预借过这本书");
            }
            if (loan(store, userid, book.getString("book_id")) != null) {
                throw new StandInServer.Fail("这本书您正在借阅");
            }
            JSONObject copy = null;
            for (JSONObject c : store.where("copies", "book_id", book.getString("book_id"))) {
                if (copy == null && lib.getString("lib_id").equals(c.getString("lib_id")) && "0".equals(c.getString("state"))) {
                    copy = c;
                }
            }
            if (copy == null) {
                throw new StandInServer.Fail("该馆暂无可预借的图书");
            }
            copy.put("state", "2");
            LocalDateTime now = LocalDateTime.now();
            JSONObject hold = new JSONObject(true);
            hold.put("reserve_id", store.nextId("reservations", "reserve_id"));
            hold.put("userid", userid);
            hold.put("book_id", book.getString("book_id"));
            hold.put("lib_id", lib.getString("lib_id"));
            hold.put("book_sn", copy.getString("book_sn"));
            hold.put("ctime", TIME.format(now));
            hold.put("exp_time", TIME.format(now.plusDays(HOLD_DAYS)));
            hold.put("state", "active");
            store.list("reservations").add(hold);
            req.msg = "预借成功，请于" + hold.getString("exp_time") + "前到" + lib.getString("lib_name") + "借阅";
            return null;
        });

        // MyBookCollectionActivity: page, userid; data {count, book_info: [{pic, book_name, author, press,
        // ctime (shown as the hold's end), book_id, lib_id, lib_name, book_sn}]}, newest first, 10 a page
        server.on("Cas", "MyPreBorrowList", req -> {
            expireHolds(store);
            String userid = store.user(req.get("userid")).getString("userid");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject hold : store.where("reservations", "userid", userid)) {
                if ("active".equals(hold.getString("state"))) {
                    JSONObject row = bookRow(store, hold.getString("book_id"), hold.getString("lib_id"), hold.getString("book_sn"));
                    row.put("ctime", hold.getString("exp_time"));
                    rows.add(row);
                }
            }
            Collections.reverse(rows);
            return paged(rows, req);
        });

        // MyBookCollectionActivity: book_id, lib_id, userid; the held copy goes back on the shelf
        server.on("Library", "PreBorrowedCancel", req -> {
            expireHolds(store);
            String userid = store.user(req.get("userid")).getString("userid");
            JSONObject hold = hold(store, userid, req.get("book_id"), req.get("lib_id"));
            if (hold == null) {
                throw new StandInServer.Fail("没有这条预借");
            }
            hold.put("state", "cancelled");
            release(store, hold);
            req.msg = "取消预借成功";
            return null;
        });

        // HomeActivity: userid, book_sn (the scanned copy number), lng, lat; the copy becomes the reader's loan
        // (a copy handed over by transfer is taken wherever the reader is); only msg read
        server.on("Library", "ScanBorrow", req -> {
            expireHolds(store);
            String userid = store.user(req.get("userid")).getString("userid");
            JSONObject copy = store.need("copies", "book_sn", req.get("book_sn").trim(), "没有这个图书编号");
            String bookId = copy.getString("book_id");
            JSONObject lib = library(store, copy.getString("lib_id"));
            JSONObject transfer = store.find("transfers", "transfer_id", copy.getString("handover"));
            if (transfer != null) {
                if (userid.equals(transfer.getString("userid"))) {
                    throw new StandInServer.Fail("这本书已转借给他人");
                }
            } else if ("1".equals(copy.getString("state"))) {
                throw new StandInServer.Fail("这本书已借出");
            } else if (!near(lib, req.get("lat"), req.get("lng"))) {
                throw new StandInServer.Fail("请在" + lib.getString("lib_name") + "内扫码借书");
            }
            if (loan(store, userid, bookId) != null) {
                throw new StandInServer.Fail("这本书您正在借阅");
            }
            JSONObject mine = hold(store, userid, bookId, lib.getString("lib_id"));
            if ("2".equals(copy.getString("state")) && (mine == null || !copy.getString("book_sn").equals(mine.getString("book_sn")))) {
                throw new StandInServer.Fail("这本书已被他人预借");
            }
            if (mine != null) {
                mine.put("state", "borrowed");
                release(store, mine);
            }
            String way = "扫码借书";
            if (transfer != null) {
                transfer.put("state", "received");
                transfer.put("receiver", userid);
                JSONObject given = store.find("loans", "loan_id", transfer.getString("loan_id"));
                given.put("state", "transferred");
                given.put("return_time", TIME.format(LocalDateTime.now()));
                copy.remove("handover");
                way = "转借";
            }
            copy.put("state", "1");
            copy.put("borrowed_num", String.valueOf(copy.getIntValue("borrowed_num") + 1));
            LocalDateTime now = LocalDateTime.now();
            JSONObject loan = new JSONObject(true);
            loan.put("loan_id", store.nextId("loans", "loan_id"));
            loan.put("userid", userid);
            loan.put("book_id", bookId);
            loan.put("book_sn", copy.getString("book_sn"));
            loan.put("lib_id", lib.getString("lib_id"));
            loan.put("borrow_time", TIME.format(now));
            loan.put("exp_time", DAY.format(now.toLocalDate().plusDays(LOAN_DAYS)));
            loan.put("renew", String.valueOf(RENEWALS));
            loan.put("borrow_way", way);
            loan.put("state", "borrowed");
            loan.put("return_time", "");
            store.list("loans").add(loan);
            req.msg = "《" + book(store, bookId).getString("book_name") + "》借阅成功，请于" + loan.getString("exp_time") + "前归还";
            return null;
        });

        // BooksBorrowedActivity: page, userid, lat, lng; data {count, book_info: [{book_id, book_name, pic, author,
        // press, exp_time (yyyy-MM-dd), display ("1" at the loan's library), lib_name, isbn, renew (renewals left),
        // book_position, lib_id, book_sn, borrow_time}]}, 10 a page
        server.on("Cas", "MyBookList2", req -> {
            String userid = store.user(req.get("userid")).getString("userid");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject loan : loans(store, userid)) {
                if ("borrowed".equals(loan.getString("state"))) {
                    JSONObject row = bookRow(store, loan.getString("book_id"), loan.getString("lib_id"), loan.getString("book_sn"));
                    row.put("exp_time", loan.getString("exp_time"));
                    row.put("renew", loan.getString("renew"));
                    row.put("borrow_time", loan.getString("borrow_time"));
                    row.put("display", near(library(store, loan.getString("lib_id")), req.get("lat"), req.get("lng")) ? "1" : "0");
                    rows.add(row);
                }
            }
            return paged(rows, req);
        });

        // BooksBorrowedActivity (OkGo): userid, book_id, lib_code (the scanned return code of the library), lat, lng;
        // the copy goes back on the shelf; only msg read, whatever the status
        server.on("Library", "ScanReturn", req -> {
            String userid = store.user(req.get("userid")).getString("userid");
            JSONObject loan = loan(store, userid, req.get("book_id"));
            if (loan == null) {
                throw new StandInServer.Fail("没有这本在借的图书");
            }
            JSONObject device = store.need("lib_devices", "return_code", req.get("lib_code").trim(), "还书码无效，请扫描图书馆的还书码");
            JSONObject lib = library(store, loan.getString("lib_id"));
            if (!lib.getString("lib_id").equals(device.getString("lib_id"))) {
                throw new StandInServer.Fail("这本书属于" + lib.getString("lib_name") + "，请到该馆归还");
            }
            loan.put("state", "returned");
            loan.put("return_time", TIME.format(LocalDateTime.now()));
            JSONObject copy = store.find("copies", "book_sn", loan.getString("book_sn"));
            if (copy != null) {
                copy.put("state", "0");
                copy.remove("handover");
            }
            req.msg = "《" + book(store, loan.getString("book_id")).getString("book_name") + "》还书成功"
                    + (overdue(loan) ? "，已逾期，请到钱包缴纳滞纳金" : "");
            return null;
        });

        // BookBorrowedDetailActivity: userid, book_id, type "1" renew (nothing read) | "2" transfer: data {url}, the
        // image of the code the receiver scans (its text in the url's code parameter). MainFragment and MyFragment
        // send the scanned code's user id and book id with type "2": that accepts the pending transfer and the copy
        // waits for the receiver's scan to borrow, which ends the giver's loan (until then the giver keeps it).
        server.on("Cas", "Renew", req -> {
            String userid = store.user(req.get("userid")).getString("userid");
            JSONObject loan = loan(store, userid, req.get("book_id"));
            String type = req.get("type");
            if (!type.equals("1") && !type.equals("2")) {
                throw new StandInServer.Fail("操作类型有误");
            }
            if (loan == null) {
                throw new StandInServer.Fail("没有这本在借的图书");
            }
            if (overdue(loan)) {
                throw new StandInServer.Fail("图书已逾期，不能" + (type.equals("1") ? "续借" : "转借"));
            }
            if (type.equals("1")) {
                int left = Integer.parseInt(loan.getString("renew"));
                if (left <= 0) {
                    throw new StandInServer.Fail("续借次数已用完");
                }
                loan.put("exp_time", DAY.format(LocalDate.parse(loan.getString("exp_time"), DAY).plusDays(LOAN_DAYS)));
                loan.put("renew", String.valueOf(left - 1));
                req.msg = "续借成功，新的到期时间为" + loan.getString("exp_time");
                return null;
            }
            JSONObject transfer = null;
            for (JSONObject t : store.where("transfers", "loan_id", loan.getString("loan_id"))) {
                if ("pending".equals(t.getString("state"))) {
                    transfer = t;
                }
            }
            JSONObject data = new JSONObject(true);
            if (transfer == null) {
                transfer = new JSONObject(true);
                transfer.put("transfer_id", store.nextId("transfers", "transfer_id"));
                transfer.put("loan_id", loan.getString("loan_id"));
                transfer.put("userid", userid);
                transfer.put("book_id", loan.getString("book_id"));
                transfer.put("book_sn", loan.getString("book_sn"));
                transfer.put("code", transferCode(userid, loan.getString("book_id")));
                transfer.put("ctime", TIME.format(LocalDateTime.now()));
                transfer.put("state", "pending");
                store.list("transfers").add(transfer);
                System.out.println("[Transfer from " + userid + "] 转借码 " + transfer.getString("code")); // in its QR code
                req.msg = "请让对方扫描二维码";
            } else {
                transfer.put("state", "accepted");
                JSONObject copy = store.find("copies", "book_sn", loan.getString("book_sn"));
                if (copy != null) {
                    copy.put("handover", transfer.getString("transfer_id"));
                }
                req.msg = "转借成功";
            }
            data.put("url", "{base}/img/transfer" + transfer.getString("transfer_id") + ".png?code=" + encode(transfer.getString("code")));
            return data;
        });

        // BooksReadedActivity: page, userid; data {count, book_info: [{pic, book_name, author, press, lib_name, book_id,
        // isbn, ctime (borrowed), borrow_way, option, book_position, lib_id, book_sn}]}, the ended loans, 10 a page
        server.on("Cas", "MyReadBookList", req -> {
            String userid = store.user(req.get("userid")).getString("userid");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject loan : loans(store, userid)) {
                if (!"borrowed".equals(loan.getString("state"))) {
                    rows.add(recordRow(store, loan));
                }
            }
            return paged(rows, req);
        });

        // MyBorrowedActivitytwo: page, userid; data {count, book_info: [same rows as MyReadBookList]}, every loan,
        // newest first, 10 a page (the screen stops at a short or empty page)
        server.on("Cas", "MyBorrowList", req -> {
            String userid = store.user(req.get("userid")).getString("userid");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject loan : loans(store, userid)) {
                rows.add(recordRow(store, loan));
            }
            return paged(rows, req);
        });

        // EditBookDetailsActivity (multipart, a manager): book_id, lib_id, book_sn "sn,sn,...", book_shelf_row
        // "frame:row;..." (one each per copy), pic (a file part or ""), book_name, series, category_number, author,
        // price, press, press_time, isbn; copies of the book there are placed, new numbers become new copies
        server.on("Library", "EditBookInfo", req -> {
            JSONObject book = book(store, req.get("book_id"));
            JSONObject lib = library(store, req.get("lib_id"));
            String[] numbers = req.get("book_sn").split(",");
            String[] places = req.get("book_shelf_row").split(";");
            if (req.get("book_sn").trim().isEmpty() || numbers.length != places.length) {
                throw new StandInServer.Fail("图书编号与架排号的数量不一致");
            }
            Set<String> seen = new LinkedHashSet<>();
            String[] positions = new String[numbers.length];
            for (int i = 0; i < numbers.length; i++) {
                String sn = numbers[i].trim();
                if (sn.isEmpty() || !seen.add(sn)) {
                    throw new StandInServer.Fail("图书编号" + sn + "有误或重复");
                }
                JSONObject copy = store.find("copies", "book_sn", sn);
                if (copy != null && !(book.getString("book_id").equals(copy.getString("book_id"))
                        && lib.getString("lib_id").equals(copy.getString("lib_id")))) {
                    throw new StandInServer.Fail("图书编号" + sn + "已被其他图书使用");
                }
                String[] fr = places[i].split(":");
                if (fr.length != 2 || !fr[0].trim().matches("[1-9][0-9]?") || !fr[1].trim().matches("[1-9][0-9]?")) {
                    throw new StandInServer.Fail("架排号须为1到99的数字");
                }
                positions[i] = chinese(Integer.parseInt(fr[0].trim())) + "架" + chinese(Integer.parseInt(fr[1].trim())) + "排";
            }
            for (String key : new String[]{"book_name", "series", "category_number", "author", "price", "press", "press_time", "isbn"}) {
                if (req.get(key).trim().isEmpty()) {
                    throw new StandInServer.Fail("请填写完整的图书信息");
                }
            }
            for (int i = 0; i < numbers.length; i++) {
                JSONObject copy = store.find("copies", "book_sn", numbers[i].trim());
                if (copy == null) {
                    copy = new JSONObject(true);
                    copy.put("book_sn", numbers[i].trim());
                    copy.put("book_id", book.getString("book_id"));
                    copy.put("lib_id", lib.getString("lib_id"));
                    copy.put("state", "0");
                    store.list("copies").add(copy);
                }
                copy.put("book_position", positions[i]);
            }
            for (String key : new String[]{"book_name", "series", "category_number", "author", "price", "press", "press_time", "isbn"}) {
                book.put(key, req.get(key).trim());
            }
            byte[] pic = req.files.get("pic");
            if (pic != null && pic.length > 0) {
                book.put("pic", store.keepImage("book" + book.getString("book_id"), pic));
            }
            req.msg = "修改成功";
            return null;
        });

        // GatedActivity: lib_id, type open | light_status | light_open | close (the light) | alarmClose;
        // data {type (echoed), device_status ("1" on / open)}. The request names no user: the app shows the
        // light and alarm buttons to managers only.
        server.on("Lock", "ControlLock", req -> {
            String type = req.get("type");
            JSONObject lib = library(store, req.get("lib_id"));
            JSONObject device = store.need("lib_devices", "lib_id", lib.getString("lib_id"), "该馆没有门禁设备");
            String status;
            switch (type) {
                case "open":
                    device.put("door_status", "1");
                    device.put("door_opened", TIME.format(LocalDateTime.now()));
                    status = "1";
                    req.msg = "门已打开";
                    break;
                case "light_status":
                    status = device.getString("light_status");
                    break;
                case "light_open":
                    device.put("light_status", "1");
                    status = "1";
                    req.msg = "灯已打开";
                    break;
                case "close":
                    device.put("light_status", "0");
                    status = "0";
                    req.msg = "灯已关闭";
                    break;
                case "alarmClose":
                    if (!"1".equals(device.getString("alarm_status"))) {
                        throw new StandInServer.Fail("该馆没有告警");
                    }
                    device.put("alarm_status", "0");
                    status = "0";
                    req.msg = "告警已解除";
                    break;
                default:
                    throw new StandInServer.Fail("操作类型有误");
            }
            JSONObject data = new JSONObject(true);
            data.put("type", type);
            data.put("device_status", status);
            return data;
        });
    }

    /** The code the receiver scans: "ZJ↑userid↑book_id" Base64-encoded twice, marked with "↑" as MainFragment and MyFragment look for. */
    private static String transferCode(String userid, String bookId) {
        Base64.Encoder b64 = Base64.getEncoder();
        String once = b64.encodeToString(("ZJ↑" + userid + "↑" + bookId).getBytes(StandardCharsets.UTF_8));
        return b64.encodeToString(once.getBytes(StandardCharsets.UTF_8)) + "↑";
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 1..99 in Chinese numerals as the book editor reads them back ("三", "十二", "二十五"). */
    private static String chinese(int n) {
        String[] digits = {"", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
        if (n < 10) {
            return digits[n];
        }
        return (n / 10 == 1 ? "" : digits[n / 10]) + "十" + digits[n % 10];
    }

    /** Reservations whose hold has ended release their copy. */
    private static void expireHolds(Store store) {
        String now = TIME.format(LocalDateTime.now());
        for (JSONObject hold : store.where("reservations", "state", "active")) {
            if (hold.getString("exp_time").compareTo(now) < 0) {
                hold.put("state", "expired");
                release(store, hold);
            }
        }
    }

    private static void release(Store store, JSONObject hold) {
        JSONObject copy = store.find("copies", "book_sn", hold.getString("book_sn"));
        if (copy != null && "2".equals(copy.getString("state"))) {
            copy.put("state", "0");
        }
    }

    /** The reader's active reservation of the book at the library, or null. */
    private static JSONObject hold(Store store, String userid, String bookId, String libId) {
        for (JSONObject hold : store.where("reservations", "userid", userid)) {
            if ("active".equals(hold.getString("state")) && bookId.equals(hold.getString("book_id")) && libId.equals(hold.getString("lib_id"))) {
                return hold;
            }
        }
        return null;
    }

    /** The reader's current loan of the book, or null. */
    private static JSONObject loan(Store store, String userid, String bookId) {
        for (JSONObject loan : store.where("loans", "userid", userid)) {
            if ("borrowed".equals(loan.getString("state")) && bookId.equals(loan.getString("book_id"))) {
                return loan;
            }
        }
        return null;
    }

    /** The reader's loans, latest borrowed first. */
    private static List<JSONObject> loans(Store store, String userid) {
        List<JSONObject> rows = store.where("loans", "userid", userid);
        rows.sort((a, b) -> b.getString("borrow_time").compareTo(a.getString("borrow_time")));
        return rows;
    }

    private static boolean overdue(JSONObject loan) {
        return LocalDate.parse(loan.getString("exp_time"), DAY).isBefore(LocalDate.now());
    }

    /** A loan as the history and the records show it. */
    private static JSONObject recordRow(Store store, JSONObject loan) {
        JSONObject row = bookRow(store, loan.getString("book_id"), loan.getString("lib_id"), loan.getString("book_sn"));
        row.put("ctime", loan.getString("borrow_time"));
        row.put("borrow_way", loan.getString("borrow_way"));
        String option;
        switch (loan.getString("state")) {
            case "returned":
                option = "已归还 " + loan.getString("return_time");
                break;
            case "transferred":
                option = "已转借 " + loan.getString("return_time");
                break;
            default:
                option = overdue(loan) ? "逾期未还" : "在借，" + loan.getString("exp_time") + "到期";
        }
        row.put("option", option);
        return row;
    }

    /** The fields of a book, its copy and library that the lists show. */
    private static JSONObject bookRow(Store store, String bookId, String libId, String bookSn) {
        JSONObject book = store.find("books", "book_id", bookId);
        JSONObject lib = store.find("libraries", "lib_id", libId);
        JSONObject copy = store.find("copies", "book_sn", bookSn);
        JSONObject row = new JSONObject(true);
        row.put("book_id", bookId);
        for (String key : new String[]{"book_name", "pic", "author", "press", "isbn"}) {
            row.put(key, book == null ? "" : book.getString(key));
        }
        row.put("lib_id", libId);
        row.put("lib_name", lib == null ? "" : lib.getString("lib_name"));
        row.put("book_sn", bookSn);
        row.put("book_position", copy == null ? "" : copy.getString("book_position"));
        return row;
    }

    private static JSONObject paged(List<JSONObject> rows, StandInServer.Req req) {
        JSONObject data = new JSONObject(true);
        data.put("count", String.valueOf(rows.size()));
        data.put("book_info", ShopCalls.page(rows, req.get("page"), PAGE_SIZE));
        return data;
    }

    /** Whether the place lat, lng (texts) is at the library. */
    private static boolean near(JSONObject lib, String lat, String lng) {
        try {
            double la1 = Math.toRadians(Double.parseDouble(lat));
            double lo1 = Math.toRadians(Double.parseDouble(lng));
            double la2 = Math.toRadians(Double.parseDouble(lib.getString("lat")));
            double lo2 = Math.toRadians(Double.parseDouble(lib.getString("lng")));
            double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin((lo2 - lo1) / 2), 2);
            return 2 * 6371000 * Math.asin(Math.sqrt(h)) <= NEAR_METRES;
        } catch (NumberFormatException | NullPointerException e) {
            return false;
        }
    }

    private static JSONObject library(Store store, String libId) throws StandInServer.Fail {
        return store.need("libraries", "lib_id", libId, "没有这个图书馆");
    }

    private static JSONObject book(Store store, String bookId) throws StandInServer.Fail {
        return store.need("books", "book_id", bookId, "没有这本书");
    }
}
