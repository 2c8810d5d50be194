// Stand-in back end: the one data store behind every host (users, assets, positions, history, zones, ...).
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.*;

final class Store {
    static final ObjectMapper M = new ObjectMapper();
    static final long MIN = 60_000L;
    /** A vehicle whose last fix is older than this is reported OFFLINE. */
    static final long OFFLINE_AFTER_MIN = 60;

    final ObjectNode root;

    Store(File seed) throws Exception {
        root = (ObjectNode) M.readTree(seed);
        long now = System.currentTimeMillis();
        // Dated records are seeded relative to the start time ("ago_min") and stored as instants.
        for (String list : new String[]{"history", "movements", "fuel"}) {
            for (JsonNode n : arr(list)) {
                ObjectNode o = (ObjectNode) n;
                o.put("time", now - o.path("ago_min").asLong() * MIN);
                o.remove("ago_min");
            }
        }
        for (String list : new String[]{"zones", "subscriptions", "tokens", "settings", "notificationDevices",
                "commands", "sharingTokens", "trackers"}) {
            if (!root.has(list)) root.putArray(list);
        }
    }

    ArrayNode arr(String name) {
        JsonNode n = root.get(name);
        return n instanceof ArrayNode ? (ArrayNode) n : root.putArray(name);
    }

    ObjectNode find(String list, String key, JsonNode value) {
        if (value == null || value.isMissingNode() || value.isNull()) return null;
        for (JsonNode n : arr(list)) {
            if (n.path(key).asText().equals(value.asText())) return (ObjectNode) n;
        }
        return null;
    }

    ObjectNode find(String list, String key, Object value) {
        return find(list, key, M.valueToTree(value));
    }

    ObjectNode userByLogin(String login, String password) {
        ObjectNode u = find("users", "login", login);
        if (u == null || password == null || !u.path("password").asText().equals(password)) return null;
        return u;
    }

    ObjectNode asset(String unitId) { return find("assets", "unit_id", unitId); }

    boolean owns(ObjectNode user, String unitId) {
        if (user == null) return false;
        for (JsonNode u : user.path("assets")) if (u.asText().equals(unitId)) return true;
        return false;
    }

    List<ObjectNode> assetsOf(ObjectNode user) {
        List<ObjectNode> out = new ArrayList<>();
        if (user == null) return out;
        for (JsonNode u : user.path("assets")) {
            ObjectNode a = asset(u.asText());
            if (a != null) out.add(a);
        }
        return out;
    }

    /** The user's saved filter row (0 / [0] mean "all"), or null. */
    ObjectNode filterOf(int userId) { return find("userFilters", "user_id", userId); }

    static boolean matches(JsonNode asset, JsonNode f) {
        if (f == null) return true;
        for (String k : new String[]{"region_id", "county_id", "ffbu_id", "depot_id", "division_id", "department_id", "section_id"}) {
            int want = f.path(k).asInt(0);
            if (want != 0 && asset.path(k).asInt() != want) return false;
        }
        for (String k : new String[]{"asset_type_id", "device_type_id"}) {
            JsonNode list = f.path(k);
            if (!list.isArray() || list.isEmpty()) continue;
            boolean all = false, hit = false;
            for (JsonNode v : list) {
                if (v.asInt() == 0) all = true;
                if (v.asInt() == asset.path(k).asInt()) hit = true;
            }
            if (!all && !hit) return false;
        }
        return true;
    }

    List<ObjectNode> filteredAssetsOf(ObjectNode user, JsonNode filter) {
        List<ObjectNode> out = new ArrayList<>();
        for (ObjectNode a : assetsOf(user)) if (matches(a, filter)) out.add(a);
        return out;
    }

    // ---- current position, computed from the stored age so live vehicles stay current ----

    static long fixTime(JsonNode asset) {
        return System.currentTimeMillis() - asset.path("pos").path("age_min").asLong() * MIN;
    }

    static long lastMotionTime(JsonNode asset) {
        JsonNode p = asset.path("pos");
        long age = p.has("motion_age_min") ? p.path("motion_age_min").asLong() : p.path("age_min").asLong();
        return System.currentTimeMillis() - age * MIN;
    }

    static String motionStatus(JsonNode asset) {
        return asset.path("pos").path("age_min").asLong() > OFFLINE_AFTER_MIN ? "OFFLINE" : "ONLINE";
    }

    int nextId(String list, String key) {
        int max = 0;
        for (JsonNode n : arr(list)) max = Math.max(max, n.path(key).asInt());
        return max + 1;
    }

    // ---- date formats (endpoints.md section 4) ----

    static SimpleDateFormat fmt(String pattern, TimeZone tz) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.ENGLISH);
        f.setTimeZone(tz);
        f.setLenient(false);
        return f;
    }

    static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    /** GraphQL DateTime: 2024-05-01T08:30:00.000+0000 */
    static String gqlTime(long t) { return fmt("yyyy-MM-dd'T'HH:mm:ss.SSSZ", UTC).format(new Date(t)); }

    /** GetAssetLocation: local wall time with six fraction digits (read as milliseconds by the app). */
    static String restLocalTime(long t) {
        return fmt("yyyy-MM-dd'T'HH:mm:ss", TimeZone.getDefault()).format(new Date(t)) + ".000000";
    }

    /** History, trips, fuel: MM/dd/yyyy hh:mm:ss a in UTC. */
    static String usTime(long t) { return fmt("MM/dd/yyyy hh:mm:ss a", UTC).format(new Date(t)); }

    static long parse(String s, String pattern, TimeZone tz) {
        try {
            return fmt(pattern, tz).parse(s.trim()).getTime();
        } catch (ParseException | NullPointerException e) {
            throw new IllegalArgumentException("bad date: " + s);
        }
    }

    /** A GraphQL DateTime argument in any of the ISO forms. */
    static long parseIso(String s) {
        for (String p : new String[]{"yyyy-MM-dd'T'HH:mm:ss.SSSZ", "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX",
                "yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss"}) {
            try {
                return parse(s, p, UTC);
            } catch (IllegalArgumentException ignored) {
            }
        }
        throw new IllegalArgumentException("bad date: " + s);
    }

    /** Records of a list for one unit inside [from, to], oldest first. */
    List<ObjectNode> inRange(String list, String unitId, long from, long to) {
        List<ObjectNode> out = new ArrayList<>();
        for (JsonNode n : arr(list)) {
            long t = n.path("time").asLong();
            if (n.path("unit_id").asText().equals(unitId) && t >= from && t <= to) out.add((ObjectNode) n);
        }
        out.sort(Comparator.comparingLong(n -> n.path("time").asLong()));
        return out;
    }

    String nameOf(String list, String idKey, int id, String nameKey) {
        ObjectNode n = find(list, idKey, id);
        return n == null ? "" : n.path(nameKey).asText();
    }
}
