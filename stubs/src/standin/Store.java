// Stands in for the app's backend server (not to be had): its store, a JSON tree read from the seed
// file (system property standin.seed, default stubs/seed.json) and changed by the calls.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class Store {
    /** The whole tree; lists of rows under names such as "libraries", "books", "users". */
    public final JSONObject data;

    private Store(JSONObject data) {
        this.data = data;
    }

    static Store load() throws IOException {
        String path = System.getProperty("standin.seed", "stubs/seed.json");
        String text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
        return new Store(JSON.parseObject(text, Feature.OrderedField));
    }

    /** The list of that name, created empty when the seed has none. */
    public JSONArray list(String name) {
        JSONArray rows = data.getJSONArray(name);
        if (rows == null) {
            rows = new JSONArray();
            data.put(name, rows);
        }
        return rows;
    }

    /** The rows of a list whose field key equals value. */
    public List<JSONObject> where(String name, String key, String value) {
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < list(name).size(); i++) {
            JSONObject row = list(name).getJSONObject(i);
            if (value != null && value.equals(row.getString(key))) {
                found.add(row);
            }
        }
        return found;
    }

    /** The first row of a list whose field key equals value, or null. */
    public JSONObject find(String name, String key, String value) {
        List<JSONObject> found = where(name, key, value);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The first row of a list whose field key equals value, or a failure with that message. */
    public JSONObject need(String name, String key, String value, String failure) throws StandInServer.Fail {
        JSONObject row = find(name, key, value);
        if (row == null) {
            throw new StandInServer.Fail(failure);
        }
        return row;
    }

    /** The user of that id, or a failure: the app sends no id, or one the server does not know, when nobody is logged in. */
    public JSONObject user(String userid) throws StandInServer.Fail {
        return need("users", "userid", userid, "请先登录");
    }

    /** A new id for a list: one more than the largest numeric id under key. */
    public String nextId(String name, String key) {
        long max = 0;
        for (int i = 0; i < list(name).size(); i++) {
            try {
                max = Math.max(max, Long.parseLong(list(name).getJSONObject(i).getString(key)));
            } catch (NumberFormatException e) {
                // not a numeric id
            }
        }
        return String.valueOf(max + 1);
    }

    /** Keeps an uploaded picture among the images (served back under /img/); answers its URL, named from prefix. */
    public String keepImage(String prefix, byte[] bytes) {
        String url = "{base}/img/" + prefix + "-" + (list("images").size() + 1) + ".png";
        JSONObject image = new JSONObject(true);
        image.put("url", url);
        image.put("bytes", bytes);
        list("images").add(image);
        return url;
    }
}
