// Replacement server route (stand-in): the points shop, 203.0.113.10:705/mirino_dshop/dodollistener.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The points shop's listener: requests are "req=..." with parameters in the query string (the app
 * posts an empty body), answers are {"data": ...}. Goods, users' opening balances, their point
 * ledger and the shared wifi passwords come from the JSON files in
 * stubs/data/203.0.113.10/mirino_dshop/; user codes, exchanges, coupons and the points they move
 * are kept in memory while the server runs.
 */
class ShopRoutes {

    private static final String HOST = "203.0.113.10";
    private static final String DIR = "/mirino_dshop/";
    private static final int NEW_USER_POINTS = 1000;

    /** kakao_cd -> user code (the recommendation code). */
    private static final Map<String, String> codes = new HashMap<>();
    private static final Map<String, Integer> points = new HashMap<>();
    /** Ledger rows added while running: user, month, log_type, point_change, point_history. */
    private static final List<JsonObject> ledger = new ArrayList<>();
    /** user code -> coupons issued to it. */
    private static final Map<String, JsonArray> coupons = new HashMap<>();

    static void register() {
        ReplacementServer.route(HOST, DIR + "dodollistener", new ReplacementServer.Route() {
            @Override
            public byte[] answer(String method, String query, byte[] body) throws Exception {
                Map<String, String> p = params(query);
                if (p.get("req") == null && body.length > 0) {
                    p = params(new String(body, "UTF-8"));
                }
                JsonElement data;
                synchronized (ShopRoutes.class) {
                    data = handle(p);
                }
                if (data == null) {
                    return null;
                }
                JsonObject answer = new JsonObject();
                answer.add("data", data);
                return answer.toString().getBytes("UTF-8");
            }
        });
    }

    private static JsonElement handle(Map<String, String> p) throws Exception {
        String req = String.valueOf(p.get("req"));
        if (req.equals("req_usercode_generate")) {
            String user = p.get("kakao_cd");
            if (user == null || user.isEmpty() || user.equals("null")) {
                return new JsonObject();
            }
            JsonObject o = new JsonObject();
            o.addProperty("user_cdnum", codeOf(user));
            o.addProperty("point", String.valueOf(pointsOf(user)));
            return o;
        } else if (req.equals("req_point_log")) {
            JsonArray rows = new JsonArray();
            List<JsonObject> all = new ArrayList<>();
            for (JsonElement e : readArray("ledger.json")) {
                all.add(e.getAsJsonObject());
            }
            all.addAll(ledger);
            for (JsonObject row : all) {
                if (row.get("user").getAsString().equals(p.get("kakao_cd"))
                        && (p.get("log_type") == null || row.get("log_type").getAsString().equals(p.get("log_type")))
                        && (p.get("month_key") == null || row.get("month").getAsString().equals(p.get("month_key")))) {
                    JsonObject out = new JsonObject();
                    out.addProperty("point_change", row.get("point_change").getAsString());
                    out.addProperty("point_history", row.get("point_history").getAsString());
                    rows.add(out);
                }
            }
            return rows;
        } else if (req.equals("req_coupon_list")) {
            JsonArray list = coupons.get(p.get("user_cdnum"));
            return list == null ? new JsonArray() : list;
        } else if (req.equals("req_goods_list")) {
            JsonArray list = new JsonArray();
            for (JsonElement e : readArray("goods.json")) {
                JsonObject g = e.getAsJsonObject();
                if ("ALL".equals(p.get("category_id")) || g.get("category_id").getAsString().equals(p.get("category_id"))) {
                    JsonObject out = g.deepCopy();
                    out.remove("product_info");
                    out.remove("validity_days");
                    list.add(out);
                }
            }
            return list;
        } else if (req.equals("req_goods_info")) {
            JsonObject g = goods(p);
            if (g == null) {
                return null;
            }
            JsonObject o = new JsonObject();
            o.addProperty("product_info", g.get("product_info").getAsString());
            return o;
        } else if (req.equals("req_exchange_goods") || req.equals("req_code_goods")) {
            return exchange(p, req.equals("req_code_goods"));
        } else if (req.equals("req_wifi_password")) {
            JsonElement pwd = readObject("wifi_passwords.json").get(String.valueOf(p.get("wifi_bssid")).toLowerCase(Locale.US));
            JsonObject o = new JsonObject();
            o.addProperty("idx", pwd == null ? "" : pwd.getAsJsonObject().get("idx").getAsString());
            o.addProperty("wifi_pwd", pwd == null ? "" : pwd.getAsJsonObject().get("wifi_pwd").getAsString());
            return o;
        }
        return null;
    }

    /**
     * Moves the goods' price (the shop's own, not the one the app sends) off the user's points,
     * writes a "use" ledger row and a coupon. A code exchange answers {code_num, validity} ("0" code:
     * too few points, "-1": no such goods); a sent exchange answers "1", or "0" when it fails.
     */
    private static JsonElement exchange(Map<String, String> p, boolean withCode) {
        JsonObject g = goods(p);
        String user = p.get("kakao_cd");
        int price = g == null ? 0 : Integer.parseInt(g.get("goods_price").getAsString());
        String result;
        if (g == null || user == null) {
            result = "-1";
        } else if (pointsOf(user) < price) {
            result = "0";
        } else {
            result = "1";
        }
        if (!result.equals("1")) {
            if (!withCode) {
                return new com.google.gson.JsonPrimitive("0");
            }
            JsonObject o = new JsonObject();
            o.addProperty("code_num", result);
            o.addProperty("validity", "");
            return o;
        }
        points.put(user, pointsOf(user) - price);
        Calendar now = Calendar.getInstance();
        JsonObject row = new JsonObject();
        row.addProperty("user", user);
        row.addProperty("month", new SimpleDateFormat("yyyyMM", Locale.US).format(now.getTime()));
        row.addProperty("log_type", "use");
        row.addProperty("point_change", String.valueOf(price));
        row.addProperty("point_history", g.get("goods_nm").getAsString());
        ledger.add(row);

        now.add(Calendar.DATE, g.has("validity_days") ? g.get("validity_days").getAsInt() : 30);
        String validity = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now.getTime());
        String code = withCode ? String.format(Locale.US, "%04d-%04d-%04d", ledger.size(), price % 10000, (user.hashCode() & 0x7fffffff) % 10000) : "1";
        JsonObject coupon = new JsonObject();
        coupon.addProperty("product_info", g.get("product_info").getAsString());
        coupon.addProperty("goods_nm", g.get("goods_nm").getAsString());
        coupon.addProperty("pay_method", g.get("pay_method").getAsString());
        coupon.addProperty("code_num", code);
        coupon.addProperty("validity", validity);
        // a goods sent to the phone waits ("s") until it is sent; a code is handed over at once
        coupon.addProperty("pay_state", withCode ? "c" : "s");
        coupon.addProperty("goods_img_path", g.get("goods_img_path").getAsString());
        String userCode = codeOf(user);
        if (!coupons.containsKey(userCode)) {
            coupons.put(userCode, new JsonArray());
        }
        coupons.get(userCode).add(coupon);
        if (!withCode) {
            return new com.google.gson.JsonPrimitive("1");
        }
        JsonObject o = new JsonObject();
        o.addProperty("code_num", code);
        o.addProperty("validity", validity);
        return o;
    }

    private static String codeOf(String user) {
        String code = codes.get(user);
        if (code == null) {
            code = String.format(Locale.US, "MR%06d", codes.size() + 1);
            codes.put(user, code);
        }
        return code;
    }

    private static int pointsOf(String user) {
        Integer have = points.get(user);
        if (have == null) {
            JsonElement opening = readObject("users.json").get(user);
            have = opening == null ? NEW_USER_POINTS : opening.getAsInt();
            points.put(user, have);
        }
        return have;
    }

    private static JsonObject goods(Map<String, String> p) {
        for (JsonElement e : readArray("goods.json")) {
            JsonObject g = e.getAsJsonObject();
            if (g.get("category_id").getAsString().equals(p.get("category_id"))
                    && g.get("type_id").getAsString().equals(p.get("type_id"))
                    && g.get("goods_id").getAsString().equals(p.get("goods_id"))) {
                return g;
            }
        }
        return null;
    }

    private static JsonElement read(String name) {
        try {
            File f = ReplacementServer.dataFile(HOST, DIR + name);
            return new JsonParser().parse(new String(Files.readAllBytes(f.toPath()), "UTF-8"));
        } catch (Exception e) {
            throw new IllegalStateException("shop data file " + name, e);
        }
    }

    private static JsonArray readArray(String name) {
        return read(name).getAsJsonArray();
    }

    private static JsonObject readObject(String name) {
        return read(name).getAsJsonObject();
    }

    static Map<String, String> params(String query) throws Exception {
        Map<String, String> p = new HashMap<>();
        if (query == null) {
            return p;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return p;
    }
}
