// Stand-in back end: the REST paths the app calls (settings.*, rest.*, api.* hosts), computed from the store.
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import backend.Main.Reply;

import java.util.*;

final class Rest {
    private static final String LOCAL_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final String Z_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    /** Keys of a vehicle's notification config (ota_api get_cnf / save_cnf). */
    private static final String[] CNF_KEYS = {"gprs_interval", "sat_interval", "enable_late_start", "late_start_time",
            "enable_night_driving", "night_start", "night_end", "enable_speeding", "speed_start", "enable_stoppage",
            "max_stop_dur", "enable_max_drive", "max_drive_dur", "enable_ivms", "max_acceleration", "acceleration_time",
            "max_deceleration", "deceleration_time", "enable_buzzer"};

    private final Store s;

    Rest(Store store) { s = store; }

    private static Reply ok() { return Reply.json(200, Map.of("response", "success")); }

    private static Reply failed(int status, String message) {
        return Reply.json(status, Map.of("response", "failed", "message", message));
    }

    Reply handle(String method, String path, Map<String, String> q, JsonNode b) {
        String p = path.replaceAll("/+$", "");
        switch (method + " " + p) {
            case "POST /api/MobileAlerts/AddRegistrationToken": return addToken(b);
            case "POST /api/AssetManagement/GetAssetLocation": return assetLocation(b);
            case "POST /AnalyticsService/Immobilise": return immobilise(b, true);
            case "POST /AnalyticsService/Mobilise": return immobilise(b, false);
            case "POST /api/LocationSharing/CreateLocationSharingToken": return sharingToken(b);
            case "POST /api/MobileAlerts/AddUserMobileAlert": return addSubscription(b);
            case "GET /api/Alerts/GetAlerts": return Reply.json(200, s.arr("alerts"));
            case "POST /api/Zones/AddGeoZone": return addZone(b);
            case "GET /api/Zones/GetGeofences": return zones(q);
            case "DELETE /api/Zones/DeleteGeofence": return deleteZone(q);
            case "POST /api/analytics/FuelDetails": return fuel(b);
            case "POST /api/analytics/MovementDetails": return movements(b);
            case "POST /AnalyticsService/GetHistory": return history(b);
            case "POST /ota_api", "POST /tracking_api", "POST /personnel_api", "POST /user_api": return action(b);
            default:
        }
        if (method.equals("GET") && p.startsWith("/api/MobileAlerts/DeactivateToken")) {
            String token = q.getOrDefault("token", p.substring("/api/MobileAlerts/DeactivateToken".length()).replaceFirst("^/", ""));
            return deactivate(token);
        }
        if (method.equals("GET") && p.startsWith("/api/MobileAlerts/GetUserMobileAlerts/")) {
            String id = q.getOrDefault("userId", p.substring(p.lastIndexOf('/') + 1));
            return subscriptions(id);
        }
        return failed(404, "no such endpoint: " + method + " " + path);
    }

    // ---------- push tokens and alert subscriptions ----------

    private Reply addToken(JsonNode b) {
        String token = b.path("token").asText("");
        if (token.isEmpty() || s.find("users", "user_id", b.path("user_id")) == null) return failed(400, "unknown user or empty token");
        ObjectNode t = s.find("tokens", "token", token);
        if (t == null) t = s.arr("tokens").addObject();
        t.put("token", token).put("user_id", b.path("user_id").asInt()).put("client_id", b.path("client_id").asInt()).put("active", true);
        return Reply.json(201, t);
    }

    private Reply deactivate(String token) {
        boolean found = false;
        for (JsonNode t : s.arr("tokens")) {
            if (!token.isEmpty() && t.path("token").asText().equals(token)) {
                ((ObjectNode) t).put("active", false);
                found = true;
            }
        }
        return found ? ok() : failed(404, "unknown token");
    }

    private Reply addSubscription(JsonNode b) {
        int uid = b.path("user_id").asInt();
        if (s.find("users", "user_id", uid) == null) return failed(400, "unknown user");
        ArrayNode subs = s.arr("subscriptions");
        for (int i = subs.size() - 1; i >= 0; i--) if (subs.get(i).path("user_id").asInt() == uid) subs.remove(i);
        ObjectNode sub = subs.addObject();
        sub.put("user_id", uid).put("client_id", b.path("client_id").asInt());
        ArrayNode ids = sub.putArray("alert_ids");
        Set<Integer> seen = new LinkedHashSet<>();
        for (JsonNode id : b.path("alert_ids")) if (seen.add(id.asInt())) ids.add(id.asInt());
        sub.set("units", b.path("units").isArray() ? b.get("units") : Store.M.createArrayNode());
        sub.put("frequency", b.path("frequency").asInt());
        sub.put("assignment_type", b.path("assignment_type").asInt());
        if (b.has("registration_token")) sub.put("registration_token", b.path("registration_token").asText());
        return Reply.json(201, sub);
    }

    private Reply subscriptions(String userId) {
        ArrayNode out = Store.M.createArrayNode();
        for (JsonNode sub : s.arr("subscriptions")) {
            if (!sub.path("user_id").asText().equals(userId)) continue;
            ObjectNode o = out.addObject();
            o.set("alert_ids", sub.path("alert_ids"));
            o.set("units", sub.path("units"));
        }
        return Reply.json(200, out);
    }

    // ---------- vehicles ----------

    private Reply assetLocation(JsonNode b) {
        ObjectNode a = s.asset(b.path("unit_id").asText());
        ObjectNode u = s.find("users", "user_id", b.path("user_id"));
        if (a == null || !s.owns(u, a.path("unit_id").asText())) return failed(404, "unknown unit");
        JsonNode p = a.path("pos");
        ObjectNode o = Store.M.createObjectNode();
        o.put("unit_id", a.path("unit_id").asText()).put("reg_no", a.path("reg_no").asText()).put("client_id", a.path("client_id").asInt());
        ObjectNode c = o.putObject("contacts");
        for (String k : new String[]{"first_name", "last_name", "phone"}) c.put(k, a.path("driver").path(k).asText(""));
        o.put("fix_time", Store.restLocalTime(Store.fixTime(a))).put("location", p.path("location").asText(""));
        o.put("speed", p.path("speed").asInt()).put("course", p.path("course").asInt()).put("mileage", p.path("mileage").asInt());
        o.put("total_fuel", p.path("total_fuel").asInt());
        if (p.hasNonNull("ignition_status")) o.put("ignition_status", p.path("ignition_status").asInt());
        o.putObject("rawgpsfix").putArray("coordinates").add(p.path("lng").asDouble()).add(p.path("lat").asDouble());
        o.put("motion_status", Store.motionStatus(a));
        o.set("alerts", p.path("alerts").isArray() ? p.get("alerts") : Store.M.createArrayNode());
        o.putObject("assets").putObject("assetStatuses").put("name", a.path("status").asText("OK"));
        o.put("last_motion_time", Store.restLocalTime(Store.lastMotionTime(a)));
        o.put("immobilized", a.path("immobilized").asBoolean());
        return Reply.json(200, o);
    }

    private void command(ObjectNode a, String who, String action, boolean immobilise) {
        a.put("immobilized", immobilise);
        s.arr("commands").addObject().put("unit_id", a.path("unit_id").asText()).put("by", who).put("action", action)
                .put("time", Store.gqlTime(System.currentTimeMillis()));
    }

    private Reply immobilise(JsonNode b, boolean on) {
        ObjectNode a = s.asset(b.path("unit_id").asText());
        ObjectNode u = s.find("users", "user_id", b.path("user_id"));
        if (a == null || !s.owns(u, a.path("unit_id").asText())) return failed(200, "unknown unit or user");
        command(a, "user_id:" + b.path("user_id").asInt(), b.path("api_action").asText(on ? "immobilize" : "mobilize"), on);
        return ok();
    }

    private Reply sharingToken(JsonNode b) {
        ObjectNode u = s.find("users", "user_id", b.path("userId"));
        String reg = b.path("regNo").asText();
        ObjectNode a = s.find("assets", "reg_no", reg);
        int minutes = b.path("duration").asInt();
        if (u == null || a == null || !s.owns(u, a.path("unit_id").asText()) || minutes <= 0) return failed(400, "unknown user or vehicle");
        String token = UUID.randomUUID().toString().replace("-", "");
        String link = "https://www.fleet-tracker.example/share/" + token;
        s.arr("sharingTokens").addObject().put("token", token).put("userId", u.path("user_id").asInt()).put("regNo", reg)
                .put("duration", minutes).put("expires", Store.gqlTime(System.currentTimeMillis() + minutes * Store.MIN)).put("link", link);
        return Reply.text(200, link);
    }

    // ---------- geofences ----------

    private Reply addZone(JsonNode b) {
        String name = b.path("zone_name").asText("").trim();
        int type = b.path("zone_type").asInt();
        JsonNode geom = b.path("the_geom");
        if (name.isEmpty() || (type != 1 && type != 2) || s.find("clients", "client_id", b.path("client_id")) == null)
            return failed(400, "zone_name, zone_type (1 circle, 2 polygon) and a known client_id are needed");
        ObjectNode z = Store.M.createObjectNode();
        z.put("zone_id", s.nextId("zones", "zone_id")).put("zone_name", name).put("client_id", b.path("client_id").asInt())
                .put("user_id", b.path("user_id").asInt()).put("zone_type", type).put("buffer_size", b.path("buffer_size").asInt());
        ObjectNode g = z.putObject("the_geom");
        if (type == 1) {
            JsonNode c = geom.path("pointcoordinates");
            if (c.size() < 2) return failed(400, "circle needs the_geom.pointcoordinates [lng, lat]");
            g.put("type", "Point");
            g.putArray("coordinates").addArray().addArray().add(c.get(0).asDouble()).add(c.get(1).asDouble());
        } else {
            JsonNode ring = geom.path("coordinates").path(0);
            if (ring.size() < 3) return failed(400, "polygon needs a ring of [lng, lat] points");
            g.put("type", "Polygon");
            g.putArray("coordinates").add(ring);
        }
        ObjectNode asg = b.path("geo_zone_assigment").isObject() ? ((ObjectNode) b.get("geo_zone_assigment")).deepCopy() : Store.M.createObjectNode();
        asg.put("zone_id", z.path("zone_id").asInt());
        z.set("assignment", asg);
        s.arr("zones").add(z);
        return Reply.json(200, z);
    }

    private Reply zones(Map<String, String> q) {
        String client = q.getOrDefault("clientId", "");
        ObjectNode out = Store.M.createObjectNode();
        ArrayNode list = out.putArray("clientGeoZones");
        for (JsonNode z : s.arr("zones")) if (z.path("client_id").asText().equals(client)) list.add(z);
        return Reply.json(200, out);
    }

    private Reply deleteZone(Map<String, String> q) {
        ArrayNode zones = s.arr("zones");
        for (int i = 0; i < zones.size(); i++) {
            JsonNode z = zones.get(i);
            if (z.path("zone_id").asText().equals(q.get("zoneId")) && z.path("client_id").asText().equals(q.get("clientId"))) {
                zones.remove(i);
                return ok();
            }
        }
        return failed(404, "unknown zone");
    }

    // ---------- history, trips, fuel ----------

    private Reply history(JsonNode b) {
        String unit = b.path("unit_id").asText();
        ObjectNode a = s.asset(unit);
        if (a == null) return failed(200, "unknown unit");
        TimeZone local = TimeZone.getDefault();
        long from = Store.parse(b.path("start_date").asText(), LOCAL_PATTERN, local);
        long to = Store.parse(b.path("end_date").asText(), LOCAL_PATTERN, local);
        ObjectNode out = Store.M.createObjectNode();
        out.put("response", "success");
        ArrayNode data = out.putArray("data");
        for (ObjectNode h : s.inRange("history", unit, from, to)) {
            data.addObject().put("unit_id", unit).put("reg_no", a.path("reg_no").asText())
                    .put("fixtime", Store.usTime(h.path("time").asLong()))
                    .put("latitude", h.path("lat").asDouble()).put("longitude", h.path("lng").asDouble())
                    .put("speed", h.path("speed").asInt()).put("course", h.path("course").asInt())
                    .put("location", h.path("location").asText("")).put("odometer", h.path("odometer").asInt())
                    .put("device_timezone", a.path("device_timezone").asInt())
                    .set("alerts", h.path("alerts").isArray() ? h.get("alerts") : Store.M.createArrayNode());
        }
        return Reply.json(200, out);
    }

    private Reply movements(JsonNode b) {
        JsonNode r = b.path("request");
        String unit = r.path("unitId").asText(r.path("assets").path(0).asText());
        ObjectNode a = s.asset(unit);
        // startDate/endDate are UTC, as their Z says.
        long from = Store.parse(r.path("startDate").asText(), Z_PATTERN, Store.UTC);
        long to = Store.parse(r.path("endDate").asText(), Z_PATTERN, Store.UTC);
        ObjectNode out = Store.M.createObjectNode();
        ArrayNode items = Store.M.createArrayNode();
        if (a != null) {
            for (ObjectNode m : s.inRange("movements", unit, from, to)) {
                long start = m.path("time").asLong();
                long end = start + m.path("duration").asLong() * Store.MIN;
                items.addObject().put("unitId", unit).put("regNo", a.path("reg_no").asText()).put("status", m.path("status").asText())
                        .put("startTime", Store.usTime(start)).put("endTime", Store.usTime(end))
                        .put("deviceTimeZone", a.path("device_timezone").asInt()).put("duration", m.path("duration").asInt())
                        .put("startLocation", m.path("startLocation").asText("")).put("endLocation", m.path("endLocation").asText(""))
                        .put("violations", m.path("violations").asInt())
                        .put("mileage", m.path("mileage").asInt()).put("latitude", m.path("lat").asDouble())
                        .put("longitude", m.path("lng").asDouble());
            }
        }
        out.put("totalItems", items.size());
        out.set("items", items);
        return Reply.json(200, out);
    }

    private Reply fuel(JsonNode b) {
        JsonNode r = b.path("request");
        String unit = r.path("unitId").asText();
        long from = Store.parse(r.path("startDate").asText(), Z_PATTERN, Store.UTC);
        long to = Store.parse(r.path("endDate").asText(), Z_PATTERN, Store.UTC);
        ObjectNode out = Store.M.createObjectNode();
        ArrayNode items = Store.M.createArrayNode();
        for (ObjectNode f : s.inRange("fuel", unit, from, to)) {
            items.addObject().put("unitId", unit).put("currentTime", Store.usTime(f.path("time").asLong()))
                    .put("fuelLevel", f.path("fuelLevel").asInt()).put("mileage", f.path("mileage").asInt())
                    .put("currentLocation", f.path("currentLocation").asText("")).put("latitude", f.path("lat").asDouble())
                    .put("longitude", f.path("lng").asDouble()).put("eventAmount", f.path("eventAmount").asInt())
                    .set("fuelEvent", f.path("fuelEvent").isArray() ? f.get("fuelEvent") : Store.M.createArrayNode());
        }
        out.put("totalItems", items.size());
        out.set("items", items);
        return Reply.json(200, out);
    }

    // ---------- uid/pwd APIs: ota_api, tracking_api, personnel_api ----------

    private Reply action(JsonNode b) {
        String act = b.path("api_action").asText();
        String uid = b.path("uid").asText();
        if (act.equals("change_password")) {
            ObjectNode u = s.userByLogin(uid, b.path("old_password").asText(null));
            String pwd = b.path("pwd").asText("");
            if (u == null || pwd.isEmpty()) return failed(200, "wrong user name or old password");
            u.put("password", pwd);
            return ok();
        }
        ObjectNode u = s.userByLogin(uid, b.path("pwd").asText(null));
        if (u == null) return failed(200, "wrong user name or password");
        List<ObjectNode> units = new ArrayList<>();
        for (JsonNode id : b.path("unit_list")) {
            ObjectNode a = s.asset(id.asText());
            if (a == null || !s.owns(u, id.asText())) return failed(200, "unknown unit " + id.asText());
            units.add(a);
        }
        switch (act) {
            case "immobilize_asset":
            case "mobilize_asset":
                if (units.isEmpty()) return failed(200, "empty unit_list");
                for (ObjectNode a : units) command(a, "uid:" + uid, act, act.equals("immobilize_asset"));
                return ok();
            case "get_cnf": {
                ObjectNode out = Store.M.createObjectNode().put("response", "success");
                ArrayNode data = out.putArray("data");
                for (ObjectNode a : units) {
                    ObjectNode c = data.addObject();
                    c.put("unit_id", a.path("unit_id").asText()).put("reg_no", a.path("reg_no").asText());
                    JsonNode cnf = a.path("config");
                    for (String k : CNF_KEYS) {
                        boolean flag = k.startsWith("enable_");
                        if (flag) c.put(k, cnf.path(k).asBoolean(false));
                        else c.put(k, cnf.path(k).asText(""));
                    }
                    c.put("has_saved_config", cnf.isObject());
                }
                return Reply.json(200, out);
            }
            case "save_cnf": {
                JsonNode cfg = b.path("unit_config");
                if (units.isEmpty() || !cfg.isObject()) return failed(200, "unit_list and unit_config are needed");
                for (ObjectNode a : units) {
                    ObjectNode c = a.putObject("config");
                    for (String k : CNF_KEYS) if (cfg.has(k)) c.set(k, cfg.get(k));
                }
                return ok();
            }
            case "vehicle_info": {
                if (units.isEmpty()) return failed(200, "empty unit_list");
                ObjectNode a = units.get(0);
                ObjectNode out = Store.M.createObjectNode().put("response", "success");
                ObjectNode d = out.putObject("data");
                d.put("REGION", s.nameOf("regions", "region_id", a.path("region_id").asInt(), "name"));
                d.put("DIVISION", s.nameOf("divisions", "division_id", a.path("division_id").asInt(), "name"));
                d.put("DEPARTMENT", s.nameOf("departments", "department_id", a.path("department_id").asInt(), "department_name"));
                d.put("ASSET TYPE", s.nameOf("assetTypes", "asset_type_id", a.path("asset_type_id").asInt(), "asset_type"));
                d.put("MAKE", a.path("make").asText("")).put("MODEL", a.path("model").asText(""));
                d.put("ENGINE NO", a.path("engine_number").asText("")).put("COLOR", a.path("color").asText(""));
                d.put("Fuel Level", a.path("pos").path("total_fuel").asInt());
                d.put("depot_name", s.nameOf("depots", "depot_id", a.path("depot_id").asInt(), "name"));
                d.put("section_name", s.nameOf("sections", "section_id", a.path("section_id").asInt(), "name"));
                return Reply.json(200, out);
            }
            case "register_personnel_tracking": {
                String phone = b.path("phone_number").asText("").trim();
                String device = b.path("device_number").asText("");
                if (phone.isEmpty() || device.isEmpty()) return failed(200, "phone_number and device_number are needed");
                ObjectNode t = null;
                for (JsonNode n : s.arr("trackers"))
                    if (n.path("device_number").asText().equals(device) && n.path("uid").asText().equals(uid)) t = (ObjectNode) n;
                if (t == null) t = s.arr("trackers").addObject();
                t.put("uid", uid).put("phone_number", phone).put("device_number", device);
                return ok();
            }
            case "get_trackers": {
                ObjectNode out = Store.M.createObjectNode().put("response", "success");
                ArrayNode data = out.putArray("data");
                for (JsonNode n : s.arr("trackers")) if (n.path("uid").asText().equals(uid)) data.add(n);
                return Reply.json(200, out);
            }
            default:
                return failed(200, "unknown api_action " + act);
        }
    }
}
