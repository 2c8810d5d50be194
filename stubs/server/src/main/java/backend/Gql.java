// Stand-in back end: GraphQL endpoint (graphql-java) answering the app's operations from the store.
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import graphql.ExecutionInput;
import graphql.GraphQL;
import graphql.GraphQLContext;
import graphql.execution.CoercedVariables;
import graphql.language.StringValue;
import graphql.language.Value;
import graphql.schema.*;
import graphql.schema.idl.RuntimeWiring;
import graphql.schema.idl.SchemaGenerator;
import graphql.schema.idl.SchemaParser;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.*;

final class Gql {
    private final Store s;
    private final GraphQL graphQL;

    Gql(Store store) throws Exception {
        s = store;
        String sdl;
        try (InputStream in = Gql.class.getResourceAsStream("/schema.graphqls")) {
            sdl = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        GraphQLScalarType dateTime = GraphQLScalarType.newScalar().name("DateTime").coercing(new Coercing<Object, Object>() {
            @Override public Object serialize(Object o, GraphQLContext c, Locale l) { return o.toString(); }
            @Override public Object parseValue(Object o, GraphQLContext c, Locale l) { return o.toString(); }
            @Override public Object parseLiteral(Value<?> v, CoercedVariables vars, GraphQLContext c, Locale l) {
                if (v instanceof StringValue sv) return sv.getValue();
                throw new CoercingParseLiteralException("DateTime must be a string");
            }
        }).build();
        RuntimeWiring wiring = RuntimeWiring.newRuntimeWiring().scalar(dateTime)
                .type("Query", b -> b
                        .dataFetcher("selectUsersByUsernamePassword", this::login)
                        .dataFetcher("userAssetLocations", e -> userAssets(intArg(e.getArgument("user_id")), true))
                        .dataFetcher("userAssets", e -> userAssets(eqInt(e, "user_id"), false))
                        .dataFetcher("latestPosition", this::latestPosition)
                        .dataFetcher("clients", this::clients)
                        .dataFetcher("assetTypes", e -> list("assetTypes"))
                        .dataFetcher("counties", e -> counties(e))
                        .dataFetcher("ffbus", e -> ffbus(e))
                        .dataFetcher("depots", e -> ofClient(e, "depots"))
                        .dataFetcher("departments", e -> ofClient(e, "departments"))
                        .dataFetcher("divisions", e -> divisions(e))
                        .dataFetcher("userFilters", this::userFilters)
                        .dataFetcher("assets", this::assets)
                        .dataFetcher("zoneViolations", e -> list("zoneViolations"))
                        .dataFetcher("zoneActionTriggers", e -> list("zoneActionTriggers"))
                        .dataFetcher("settings", this::settings)
                        .dataFetcher("alarmNames", e -> list("alarmNames"))
                        .dataFetcher("archiveLocs", this::archiveLocs))
                .type("Mutation", b -> b
                        .dataFetcher("setFilters", this::setFilters)
                        .dataFetcher("addSettings", this::addSettings)
                        .dataFetcher("addNotificationsDevices", this::addNotificationsDevices))
                .build();
        GraphQLSchema schema = new SchemaGenerator().makeExecutableSchema(new SchemaParser().parse(sdl), wiring);
        graphQL = GraphQL.newGraphQL(schema).build();
    }

    /** Executes one request body {operationName, variables, query}; returns the response object. */
    Map<String, Object> execute(JsonNode body) {
        ExecutionInput.Builder in = ExecutionInput.newExecutionInput().query(body.path("query").asText(""));
        if (body.hasNonNull("operationName")) in.operationName(body.get("operationName").asText());
        if (body.path("variables").isObject()) in.variables(Store.M.convertValue(body.get("variables"), Map.class));
        synchronized (s) {
            return graphQL.execute(in.build()).toSpecification();
        }
    }

    // ---------- helpers ----------

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    @SuppressWarnings("unchecked")
    static Object plain(JsonNode n) { return n == null || n.isMissingNode() || n.isNull() ? null : Store.M.convertValue(n, Object.class); }

    private List<Object> list(String name) {
        List<Object> out = new ArrayList<>();
        for (JsonNode n : s.arr(name)) out.add(plain(n));
        return out;
    }

    static Integer intArg(Object o) { return o == null ? null : ((Number) o).intValue(); }

    @SuppressWarnings("unchecked")
    private static Object eq(DataFetchingEnvironment e, String field) {
        Map<String, Object> where = e.getArgument("where");
        if (where == null || !(where.get(field) instanceof Map)) return null;
        return ((Map<String, Object>) where.get(field)).get("eq");
    }

    private static Integer eqInt(DataFetchingEnvironment e, String field) { return intArg(eq(e, field)); }

    private static Map<String, Object> contact(JsonNode d) {
        if (d == null || d.isMissingNode() || d.isNull()) return null;
        return map("first_name", plain(d.get("first_name")), "last_name", plain(d.get("last_name")), "phone", plain(d.get("phone")));
    }

    private Map<String, Object> named(String list, String idKey, JsonNode asset, String nameKey) {
        ObjectNode n = s.find(list, idKey, asset.path(idKey));
        return n == null ? null : map(nameKey, n.path(nameKey).asText());
    }

    /** The current location of one asset in the GraphQL shape shared by G1, G2, G5, G8, G9. */
    private Map<String, Object> currentLoc(ObjectNode a) {
        JsonNode p = a.path("pos");
        long fix = Store.fixTime(a);
        Map<String, Object> driver = contact(a.get("driver"));
        return map("immobilized", a.path("immobilized").asBoolean(),
                "client_id", a.path("client_id").asInt(),
                "unit_id", a.path("unit_id").asText(),
                "reg_no", a.path("reg_no").asText(),
                "speed", p.path("speed").asInt(),
                "location", plain(p.get("location")),
                "odometer", p.path("odometer").asInt(),
                "mileage", p.path("mileage").asInt(),
                "fixtime", Store.gqlTime(fix),
                "local_fixtime", Store.gqlTime(fix + a.path("device_timezone").asLong() * 60 * Store.MIN),
                "last_motion_time", Store.gqlTime(Store.lastMotionTime(a)),
                "device_timezone", a.path("device_timezone").asInt(),
                "status_id", a.path("status_id").asInt(1),
                "alerts", plain(p.path("alerts").isArray() ? p.get("alerts") : Store.M.createArrayNode()),
                "course", p.path("course").asInt(),
                "total_fuel", p.path("total_fuel").asInt(),
                "ignition_status", plain(p.get("ignition_status")),
                "motion_status", Store.motionStatus(a),
                "contacts", driver,
                "dmsCards", driver == null ? null : map("contacts", driver),
                "dmsCard", driver == null ? null : map("contacts", driver),
                "assets", map("asset_name", a.path("reg_no").asText(), "description", plain(a.get("description")),
                        "assetStatuses", map("name", a.path("status").asText("OK"))),
                "rawgpsfix", map("coordinates", List.of(p.path("lng").asDouble(), p.path("lat").asDouble())));
    }

    private Map<String, Object> filterRow(JsonNode f) {
        if (f == null) return null;
        Map<String, Object> m = map("user_id", f.path("user_id").asInt());
        for (String k : new String[]{"asset_type_id", "device_type_id"})
            m.put(k, f.path(k).isArray() ? plain(f.get(k)) : List.of(0));
        for (String k : new String[]{"region_id", "county_id", "ffbu_id", "depot_id", "division_id", "department_id", "section_id"})
            m.put(k, f.path(k).asInt(0));
        return m;
    }

    // ---------- queries ----------

    private Object login(DataFetchingEnvironment e) {
        ObjectNode u = s.userByLogin(e.getArgument("user_name"), e.getArgument("password"));
        if (u == null) return List.of();
        int uid = u.path("user_id").asInt();
        List<Object> assets = new ArrayList<>();
        for (ObjectNode a : s.filteredAssetsOf(u, s.filterOf(uid))) assets.add(map("currentLoc", currentLoc(a)));
        return List.of(map("user_id", uid, "user_name", u.path("user_name").asText(), "client_id", u.path("client_id").asInt(),
                "users", map("contact_id", u.path("contact_id").asInt(), "region_id", u.path("region_id").asInt(),
                        "allow_street_view", u.path("allow_street_view").asBoolean(),
                        "allow_traffic_layer", u.path("allow_traffic_layer").asBoolean(),
                        "allow_video", u.path("allow_video").asBoolean(), "refresh_rate", u.path("refresh_rate").asInt(60)),
                "userAssets", assets,
                "userFilters", filterRow(s.filterOf(uid))));
    }

    /** G2 (saved filters applied) and G9 (all of the user's assets). */
    private Object userAssets(Integer userId, boolean applyFilters) {
        List<Object> out = new ArrayList<>();
        if (userId == null) return out;
        ObjectNode u = s.find("users", "user_id", userId);
        List<ObjectNode> assets = applyFilters ? s.filteredAssetsOf(u, s.filterOf(userId)) : s.assetsOf(u);
        for (ObjectNode a : assets) out.add(map("currentLoc", currentLoc(a)));
        return out;
    }

    private Object latestPosition(DataFetchingEnvironment e) {
        JsonNode f = Store.M.valueToTree(e.getArgument("input"));
        ObjectNode u = s.find("users", "user_id", f.path("user_id").asInt());
        List<Object> out = new ArrayList<>();
        for (ObjectNode a : s.filteredAssetsOf(u, f)) out.add(map("unit_id", a.path("unit_id").asText(), "currentLoc", currentLoc(a)));
        return out;
    }

    private Object clients(DataFetchingEnvironment e) {
        Integer id = eqInt(e, "client_id");
        List<Object> out = new ArrayList<>();
        for (JsonNode c : s.arr("clients")) {
            int cid = c.path("client_id").asInt();
            if (id != null && id != cid) continue;
            List<Object> regions = new ArrayList<>(), sections = new ArrayList<>();
            for (JsonNode r : s.arr("regions")) {
                if (r.path("client_id").asInt() != cid) continue;
                List<Object> map = new ArrayList<>();
                for (JsonNode ci : r.path("county_ids")) map.add(map("county_id", ci.asInt()));
                regions.add(map("client_id", cid, "region_id", r.path("region_id").asInt(), "name", r.path("name").asText(), "countyRegionMap", map));
            }
            for (JsonNode r : s.arr("sections"))
                if (r.path("client_id").asInt() == cid) sections.add(plain(r));
            out.add(map("client_id", cid, "regions", regions, "sections", sections));
        }
        return out;
    }

    /** The catalogue lists carry no argument: the Clients document's $client_id scopes them to that client. */
    private static Integer scope(DataFetchingEnvironment e) { return intArg(e.getVariables().get("client_id")); }

    private Object ofClient(DataFetchingEnvironment e, String list) {
        Integer cid = scope(e);
        List<Object> out = new ArrayList<>();
        for (JsonNode n : s.arr(list)) if (cid == null || n.path("client_id").asInt() == cid) out.add(plain(n));
        return out;
    }

    /** County ids of the scoping client's regions (null: no scope). */
    private Set<Integer> clientCounties(DataFetchingEnvironment e) {
        Integer cid = scope(e);
        if (cid == null) return null;
        Set<Integer> ids = new HashSet<>();
        for (JsonNode r : s.arr("regions"))
            if (r.path("client_id").asInt() == cid) for (JsonNode c : r.path("county_ids")) ids.add(c.asInt());
        return ids;
    }

    private Object counties(DataFetchingEnvironment e) {
        Set<Integer> ids = clientCounties(e);
        List<Object> out = new ArrayList<>();
        for (JsonNode c : s.arr("counties"))
            if (ids == null || ids.contains(c.path("county_id").asInt()))
            out.add(map("county_id", c.path("county_id").asInt(), "name", c.path("name").asText(),
                    "countyFbbuMap", c.path("ffbu_ids").isEmpty() ? null : map("fbbus", plain(c.get("ffbu_ids")))));
        return out;
    }

    private Object ffbus(DataFetchingEnvironment e) {
        Set<Integer> counties = clientCounties(e), ids = new HashSet<>();
        if (counties != null)
            for (JsonNode c : s.arr("counties"))
                if (counties.contains(c.path("county_id").asInt())) for (JsonNode f : c.path("ffbu_ids")) ids.add(f.asInt());
        List<Object> out = new ArrayList<>();
        for (JsonNode c : s.arr("ffbus"))
            if (counties == null || ids.contains(c.path("ffbu_id").asInt()))
            out.add(map("ffbu_id", c.path("ffbu_id").asInt(), "name", c.path("name").asText(),
                    "fbbuDepotMap", c.path("depot_ids").isEmpty() ? null : map("depots", plain(c.get("depot_ids")))));
        return out;
    }

    private Object divisions(DataFetchingEnvironment e) {
        Integer cid = scope(e);
        List<Object> out = new ArrayList<>();
        for (JsonNode c : s.arr("divisions"))
            if (cid == null || c.path("client_id").asInt() == cid)
            out.add(map("client_id", c.path("client_id").asInt(), "division_id", c.path("division_id").asInt(), "name", c.path("name").asText(),
                    "divisionDepartmentMap", c.path("department_ids").isEmpty() ? null : map("departments", plain(c.get("department_ids")))));
        return out;
    }

    private Object userFilters(DataFetchingEnvironment e) {
        Integer id = eqInt(e, "user_id");
        List<Object> out = new ArrayList<>();
        for (JsonNode f : s.arr("userFilters"))
            if (id == null || f.path("user_id").asInt() == id) out.add(filterRow(f));
        return out;
    }

    private Object assets(DataFetchingEnvironment e) {
        Object name = eq(e, "asset_name");
        List<Object> out = new ArrayList<>();
        for (JsonNode n : s.arr("assets")) {
            ObjectNode a = (ObjectNode) n;
            if (name != null && !a.path("reg_no").asText().equalsIgnoreCase(name.toString().trim())) continue;
            Map<String, Object> m = map("asset_name", a.path("reg_no").asText(), "description", plain(a.get("description")),
                    "sections", named("sections", "section_id", a, "name"),
                    "ffbus", named("ffbus", "ffbu_id", a, "name"),
                    "depots", named("depots", "depot_id", a, "name"),
                    "counties", named("counties", "county_id", a, "name"),
                    "departments", named("departments", "department_id", a, "department_name"),
                    "divisions", named("divisions", "division_id", a, "name"),
                    "assetTypes", named("assetTypes", "asset_type_id", a, "asset_type"),
                    "assetStatuses", map("name", a.path("status").asText("OK")),
                    "regions", named("regions", "region_id", a, "name"),
                    "currentLocs", currentLoc(a));
            for (String k : new String[]{"engine_number", "color", "make", "model", "fuel_type", "engine_capacity", "standard_specs", "date_acq"})
                m.put(k, plain(a.get(k)));
            out.add(m);
        }
        return out;
    }

    private Object settings(DataFetchingEnvironment e) {
        Integer id = eqInt(e, "device_id");
        List<Object> out = new ArrayList<>();
        for (JsonNode n : s.arr("settings"))
            if (id == null || n.path("device_id").asInt() == id) out.add(plain(n));
        return out;
    }

    @SuppressWarnings("unchecked")
    private boolean archiveMatch(Map<String, Object> where, JsonNode rec) {
        if (where == null) return true;
        if (where.get("unit_id") instanceof Map<?, ?> op && op.get("eq") != null
                && !rec.path("unit_id").asText().equals(op.get("eq").toString())) return false;
        if (where.get("fixtime") instanceof Map<?, ?> op) {
            long t = rec.path("time").asLong();
            if (op.get("gte") != null && t < Store.parseIso(op.get("gte").toString())) return false;
            if (op.get("lte") != null && t > Store.parseIso(op.get("lte").toString())) return false;
            if (op.get("eq") != null && t != Store.parseIso(op.get("eq").toString())) return false;
        }
        if (where.get("and") instanceof List<?> all)
            for (Object w : all) if (!archiveMatch((Map<String, Object>) w, rec)) return false;
        return true;
    }

    private Object archiveLocs(DataFetchingEnvironment e) {
        Map<String, Object> where = e.getArgument("where");
        List<JsonNode> recs = new ArrayList<>();
        for (JsonNode h : s.arr("history")) if (archiveMatch(where, h)) recs.add(h);
        recs.sort(Comparator.comparingLong(h -> h.path("time").asLong()));
        List<Object> nodes = new ArrayList<>();
        for (JsonNode h : recs) {
            ObjectNode a = s.asset(h.path("unit_id").asText());
            nodes.add(map("rawgpsfix", map("coordinates", List.of(h.path("lng").asDouble(), h.path("lat").asDouble())),
                    "course", h.path("course").asInt(), "fixtime", Store.gqlTime(h.path("time").asLong()),
                    "alerts", plain(h.path("alerts").isArray() ? h.get("alerts") : Store.M.createArrayNode()),
                    "odometer", h.path("odometer").asInt(), "reg_no", a == null ? null : a.path("reg_no").asText(),
                    "speed", h.path("speed").asInt()));
        }
        return map("nodes", nodes);
    }

    // ---------- mutations ----------

    private Object setFilters(DataFetchingEnvironment e) {
        ObjectNode row = Store.M.valueToTree(e.getArgument("input"));
        int uid = row.path("user_id").asInt();
        ArrayNode rows = s.arr("userFilters");
        for (int i = rows.size() - 1; i >= 0; i--) if (rows.get(i).path("user_id").asInt() == uid) rows.remove(i);
        for (String k : new String[]{"asset_type_id", "device_type_id"})
            if (!row.path(k).isArray()) row.putArray(k).add(0);
        rows.add(row);
        return map("userFilters", filterRow(row));
    }

    private Object addSettings(DataFetchingEnvironment e) {
        ObjectNode row = Store.M.valueToTree(e.getArgument("input"));
        ArrayNode rows = s.arr("settings");
        for (int i = rows.size() - 1; i >= 0; i--)
            if (rows.get(i).path("device_id").asInt() == row.path("device_id").asInt()
                    && rows.get(i).path("alarm_name").asText().equals(row.path("alarm_name").asText())) rows.remove(i);
        rows.add(row);
        return map("settings", plain(row));
    }

    private Object addNotificationsDevices(DataFetchingEnvironment e) {
        ObjectNode row = Store.M.valueToTree(e.getArgument("input"));
        row.put("device_id", s.nextId("notificationDevices", "device_id"));
        s.arr("notificationDevices").add(row);
        return map("notificationsDevices", plain(row));
    }
}
