// Stands in for the app's backend server (not to be had): the catalogue calls — cities and their deposit
// state, the region tree, libraries and their books, book search and detail, ranking, comments, collected
// books and the libraries near a place.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class CatalogueCalls {

    /** Rows a page holds: every list screen counts its pages as (count - 1) / 10 + 1. */
    private static final int PAGE_SIZE = 10;

    /** GetLib answers the libraries within this many metres of the place. */
    private static final double NEAR_METRES = 1000;

    static void register(StandInServer server) {
        Store store = server.store;

        // CityListActivity (userid, may be empty): data {region: [city {region_id, region_name, is_deposit "0"|"1",
        // area: [{region_id, region_name, is_deposit}]}], libInfo: [{lib_id, lib_name}] (the user's library, or empty)}
        server.on("Trend", "GetCityNew2", req -> {
            String userid = req.get("userid");
            JSONArray cities = new JSONArray();
            for (JSONObject province : store.where("regions", "pid", "0")) {
                for (JSONObject city : store.where("regions", "pid", province.getString("region_id"))) {
                    JSONObject row = regionRow(city, deposited(store, userid, city));
                    JSONArray areas = new JSONArray();
                    for (JSONObject area : store.where("regions", "pid", city.getString("region_id"))) {
                        areas.add(regionRow(area, deposited(store, userid, area)));
                    }
                    row.put("area", areas);
                    cities.add(row);
                }
            }
            JSONArray libInfo = new JSONArray();
            JSONObject user = store.find("users", "userid", userid);
            JSONObject lib = user == null ? null : store.find("libraries", "lib_id", user.getString("lib_id"));
            if (lib != null) {
                JSONObject row = new JSONObject(true);
                row.put("lib_id", lib.getString("lib_id"));
                row.put("lib_name", lib.getString("lib_name"));
                libInfo.add(row);
            }
            JSONObject data = new JSONObject(true);
            data.put("region", cities);
            data.put("libInfo", libInfo);
            return data;
        });

        // LibraryCatalogActivity (region_id, "" = provinces): data [{region_id, region_name, pid}], the children
        server.on("Trend", "GetRegionByPid", req -> {
            String pid = req.get("region_id").isEmpty() ? "0" : req.get("region_id");
            return store.where("regions", "pid", pid);
        });

        // LibActivity (lib_id ""): data {count, lib_info: [library {lib_id, lib_name, lat, lng, ...}]} in region_id
        // (province, city or area, as type says); LibSearchActivity (lib_id): data {count, book_info: [book + lib_id,
        // lib_name, amount, borrow_num, pre_borrow, book_position, is_collected]}, the library's books whose title
        // holds key. Both paged.
        server.on("Library", "AllLibSearch", req -> {
            String key = req.get("key").trim();
            JSONObject data = new JSONObject(true);
            if (req.get("lib_id").isEmpty()) {
                List<JSONObject> libs = new ArrayList<>();
                for (JSONObject lib : libraries(store, "", "")) {
                    if ((req.get("region_id").isEmpty() || inRegion(store, lib, req.get("region_id")))
                            && lib.getString("lib_name").contains(key)) {
                        libs.add(lib);
                    }
                }
                data.put("count", String.valueOf(libs.size()));
                data.put("lib_info", page(libs, req));
                return data;
            }
            JSONObject lib = store.need("libraries", "lib_id", req.get("lib_id"), "图书馆不存在");
            List<JSONObject> books = new ArrayList<>();
            for (JSONObject book : held(store, listOf(lib), key)) {
                JSONObject row = copy(book);
                row.putAll(holding(store, book.getString("book_id"), lib));
                // the call names no user
                row.put("is_collected", "0");
                books.add(row);
            }
            data.put("count", String.valueOf(books.size()));
            data.put("book_info", page(books, req));
            return data;
        });

        // BookSearchActivity (page, key, userid, lib_id or city_name): data {count, book_info: [{book_id, pic,
        // book_name, author, press, sale_price, price, ...}]}, the books held there whose title holds key, paged
        server.on("Library", "SearchNew", req -> {
            List<JSONObject> books = held(store, libraries(store, req.get("lib_id"), req.get("city_name")), req.get("key").trim());
            JSONObject data = new JSONObject(true);
            data.put("count", String.valueOf(books.size()));
            data.put("book_info", page(books, req));
            return data;
        });

        // BookSearchDetailActivity (page, book_id, lng, lat, userid, city_name or lib_id): data {book_info: book +
        // is_collected, lib_info: [{lib_id, lib_name, amount, borrow_num, pre_borrow, book_position}] nearest
        // first, paged, count (libraries holding it)}
        server.on("Library", "BookInfoNew", req -> {
            JSONObject book = store.need("books", "book_id", req.get("book_id"), "图书不存在");
            JSONObject info = copy(book);
            info.put("is_collected", collected(store, req.get("userid"), req.get("book_id")) == null ? "0" : "1");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject lib : libraries(store, req.get("lib_id"), req.get("city_name"))) {
                if (!copies(store, req.get("book_id"), lib).isEmpty()) {
                    rows.add(holding(store, req.get("book_id"), lib));
                }
            }
            double lat = number(req.get("lat"));
            double lng = number(req.get("lng"));
            rows.sort((a, b) -> Double.compare(metres(store, a, lat, lng), metres(store, b, lat, lng)));
            JSONObject data = new JSONObject(true);
            data.put("book_info", info);
            data.put("lib_info", page(rows, req));
            data.put("count", String.valueOf(rows.size()));
            return data;
        });

        // BooksListActivity (page, userid, lib_id or city_name): data {count, book_info: [{book_id, pic, book_name,
        // author, press, borrowed_num}]}, the books held there, most lent first, paged
        server.on("Library", "RankingNew", req -> {
            List<JSONObject> libs = libraries(store, req.get("lib_id"), req.get("city_name"));
            List<JSONObject> books = new ArrayList<>();
            for (JSONObject book : held(store, libs, "")) {
                int lent = 0;
                for (JSONObject lib : libs) {
                    for (JSONObject c : copies(store, book.getString("book_id"), lib)) {
                        lent += (int) number(c.getString("borrowed_num"));
                    }
                }
                JSONObject row = new JSONObject(true);
                for (String field : new String[]{"book_id", "pic", "book_name", "author", "press"}) {
                    row.put(field, book.getString(field));
                }
                row.put("borrowed_num", String.valueOf(lent));
                books.add(row);
            }
            books.sort((a, b) -> Integer.compare(b.getIntValue("borrowed_num"), a.getIntValue("borrowed_num")));
            JSONObject data = new JSONObject(true);
            data.put("count", String.valueOf(books.size()));
            data.put("book_info", page(books, req));
            return data;
        });

        // CommentListActivity (page, book_id): data {count, comment_info: [{comment_id, book_id, comment_body, ctime,
        // author, avatar}]}, newest first, paged
        server.on("Library", "GetCommentList", req -> {
            List<JSONObject> comments = new ArrayList<>();
            for (JSONObject comment : store.where("comments", "book_id", req.get("book_id"))) {
                JSONObject row = copy(comment);
                JSONObject user = store.find("users", "userid", comment.getString("userid"));
                row.remove("userid");
                row.put("author", user == null ? "" : name(user));
                row.put("avatar", user == null ? "" : user.getString("avatar"));
                comments.add(0, row);
            }
            comments.sort((a, b) -> b.getString("ctime").compareTo(a.getString("ctime")));
            JSONObject data = new JSONObject(true);
            data.put("count", String.valueOf(comments.size()));
            data.put("comment_info", page(comments, req));
            return data;
        });

        // BookSearchDetailActivity, LibSearchDetailActivity, CommentListActivity: book_id, comment_body, userid;
        // no data
        server.on("Library", "AddComment", req -> {
            JSONObject user = store.user(req.get("userid"));
            store.need("books", "book_id", req.get("book_id"), "图书不存在");
            String body = req.get("comment_body").trim();
            if (body.isEmpty()) {
                throw new StandInServer.Fail("评论内容不能为空");
            }
            JSONObject comment = new JSONObject(true);
            comment.put("comment_id", store.nextId("comments", "comment_id"));
            comment.put("book_id", req.get("book_id"));
            comment.put("userid", user.getString("userid"));
            comment.put("comment_body", body);
            comment.put("ctime", now());
            store.list("comments").add(comment);
            req.msg = "评论成功";
            return null;
        });

        // BookSearchDetailActivity, LibSearchDetailActivity, BooksReadedDetailActivity: book_id, userid, type "1"
        // collect | "2" uncollect (anything else turns it over); no data, msg toasted
        server.on("Cas", "Collect", req -> {
            JSONObject user = store.user(req.get("userid"));
            String bookId = req.get("book_id");
            store.need("books", "book_id", bookId, "图书不存在");
            JSONObject row = collected(store, user.getString("userid"), bookId);
            boolean collect = req.get("type").equals("1") || (!req.get("type").equals("2") && row == null);
            if (collect) {
                if (row == null) {
                    row = new JSONObject(true);
                    row.put("userid", user.getString("userid"));
                    row.put("book_id", bookId);
                    row.put("ctime", now());
                    store.list("collects").add(row);
                }
                req.msg = "收藏成功";
            } else {
                if (row != null) {
                    store.list("collects").remove(row);
                }
                req.msg = "已取消收藏";
            }
            return null;
        });

        // BooksCollectedActivity (page, userid): data {count, book_info: [book {book_id, pic, book_name, author,
        // press, ...}]}, last collected first, paged
        server.on("Cas", "CollectList", req -> {
            JSONObject user = store.user(req.get("userid"));
            List<JSONObject> books = new ArrayList<>();
            List<JSONObject> rows = store.where("collects", "userid", user.getString("userid"));
            rows.sort((a, b) -> b.getString("ctime").compareTo(a.getString("ctime")));
            for (JSONObject row : rows) {
                JSONObject book = store.find("books", "book_id", row.getString("book_id"));
                if (book != null) {
                    books.add(book);
                }
            }
            JSONObject data = new JSONObject(true);
            data.put("count", String.valueOf(books.size()));
            data.put("book_info", page(books, req));
            return data;
        });

        // GatedActivity, LibraryListActivity (lng, lat, user_id): data [library {lib_id, lib_name, lat, lng, ...}],
        // the libraries within NEAR_METRES, nearest first
        server.on("System", "GetLib", req -> {
            double lat = number(req.get("lat"));
            double lng = number(req.get("lng"));
            if (Double.isNaN(lat) || Double.isNaN(lng)) {
                throw new StandInServer.Fail("未获取到位置");
            }
            List<JSONObject> near = new ArrayList<>();
            for (JSONObject lib : libraries(store, "", "")) {
                if (metres(store, lib, lat, lng) <= NEAR_METRES) {
                    near.add(lib);
                }
            }
            near.sort((a, b) -> Double.compare(metres(store, a, lat, lng), metres(store, b, lat, lng)));
            return near;
        });
    }

    private static JSONObject regionRow(JSONObject region, boolean deposited) {
        JSONObject row = new JSONObject(true);
        row.put("region_id", region.getString("region_id"));
        row.put("region_name", region.getString("region_name"));
        row.put("is_deposit", deposited ? "1" : "0");
        return row;
    }

    /** Whether the user holds a card (a paid deposit) of the region or of the region above it. */
    private static boolean deposited(Store store, String userid, JSONObject region) {
        for (JSONObject card : store.where("cards", "userid", userid)) {
            String id = card.getString("region_id");
            if (id.equals(region.getString("region_id")) || id.equals(region.getString("pid"))) {
                return true;
            }
        }
        return false;
    }

    /** The libraries a call names: lib_id when given, else those in the region named city_name, else all. */
    private static List<JSONObject> libraries(Store store, String libId, String cityName) {
        List<JSONObject> libs = new ArrayList<>();
        for (int i = 0; i < store.list("libraries").size(); i++) {
            JSONObject lib = store.list("libraries").getJSONObject(i);
            if (!libId.isEmpty()) {
                if (libId.equals(lib.getString("lib_id"))) {
                    libs.add(lib);
                }
            } else if (cityName.isEmpty()) {
                libs.add(lib);
            } else {
                for (JSONObject region : store.where("regions", "region_name", cityName)) {
                    if (inRegion(store, lib, region.getString("region_id"))) {
                        libs.add(lib);
                        break;
                    }
                }
            }
        }
        return libs;
    }

    /** Whether a library lies in the region: its area, its city or the city's province. */
    private static boolean inRegion(Store store, JSONObject lib, String regionId) {
        JSONObject city = store.find("regions", "region_id", lib.getString("city_id"));
        return regionId.equals(lib.getString("region_id")) || regionId.equals(lib.getString("city_id"))
                || (city != null && regionId.equals(city.getString("pid")));
    }

    /** The books with a copy in one of the libraries whose title holds key, in book order. */
    private static List<JSONObject> held(Store store, List<JSONObject> libs, String key) {
        Set<String> ids = new LinkedHashSet<>();
        for (JSONObject lib : libs) {
            for (JSONObject c : store.where("copies", "lib_id", lib.getString("lib_id"))) {
                ids.add(c.getString("book_id"));
            }
        }
        List<JSONObject> books = new ArrayList<>();
        for (int i = 0; i < store.list("books").size(); i++) {
            JSONObject book = store.list("books").getJSONObject(i);
            if (ids.contains(book.getString("book_id")) && book.getString("book_name").contains(key)) {
                books.add(book);
            }
        }
        return books;
    }

    private static List<JSONObject> copies(Store store, String bookId, JSONObject lib) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject c : store.where("copies", "book_id", bookId)) {
            if (lib.getString("lib_id").equals(c.getString("lib_id"))) {
                found.add(c);
            }
        }
        return found;
    }

    /** A book's copies in one library: amount (all), borrow_num (on the shelf), pre_borrow (reserved), where. */
    private static JSONObject holding(Store store, String bookId, JSONObject lib) {
        List<JSONObject> copies = copies(store, bookId, lib);
        int shelf = 0;
        int reserved = 0;
        for (JSONObject c : copies) {
            shelf += "0".equals(c.getString("state")) ? 1 : 0;
            reserved += "2".equals(c.getString("state")) ? 1 : 0;
        }
        JSONObject row = new JSONObject(true);
        row.put("lib_id", lib.getString("lib_id"));
        row.put("lib_name", lib.getString("lib_name"));
        row.put("amount", String.valueOf(copies.size()));
        row.put("borrow_num", String.valueOf(shelf));
        row.put("pre_borrow", String.valueOf(reserved));
        row.put("book_position", copies.isEmpty() ? "" : copies.get(0).getString("book_position"));
        return row;
    }

    private static JSONObject collected(Store store, String userid, String bookId) {
        for (JSONObject row : store.where("collects", "userid", userid)) {
            if (bookId.equals(row.getString("book_id"))) {
                return row;
            }
        }
        return null;
    }

    private static String name(JSONObject user) {
        String name = user.getString("realname");
        return name == null || name.isEmpty() ? user.getString("phone") : name;
    }

    /** The rows of the page asked for (field page, from 1). */
    private static List<JSONObject> page(List<JSONObject> rows, StandInServer.Req req) {
        return ShopCalls.page(rows, req.get("page"), PAGE_SIZE);
    }

    private static List<JSONObject> listOf(JSONObject row) {
        List<JSONObject> rows = new ArrayList<>();
        rows.add(row);
        return rows;
    }

    private static JSONObject copy(JSONObject row) {
        JSONObject c = new JSONObject(true);
        c.putAll(row);
        return c;
    }

    private static double number(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    /** Metres from the place to a library (or a row naming one by lib_id); far off when unknown. */
    private static double metres(Store store, JSONObject row, double lat, double lng) {
        JSONObject lib = row.containsKey("lat") ? row : store.find("libraries", "lib_id", row.getString("lib_id"));
        double la = number(lib.getString("lat"));
        double lo = number(lib.getString("lng"));
        if (Double.isNaN(lat) || Double.isNaN(lng) || Double.isNaN(la) || Double.isNaN(lo)) {
            return Double.MAX_VALUE;
        }
        double dLat = Math.toRadians(la - lat);
        double dLng = Math.toRadians(lo - lng);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(la)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
