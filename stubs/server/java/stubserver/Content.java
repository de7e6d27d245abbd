// Stand-in for the geos service (search, nearest place, sync), the elevation API, the content (CDS) service with its
// sections and intercept lookup, push-registration records and the terms pages: answers computed from the data set.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import static stubserver.StubData.flag;
import static stubserver.StubData.map;
import static stubserver.StubData.str;

final class Content {
    /** Older editions of an item get node id + edition * EDITION_STEP. */
    static final int EDITION_STEP = 10000;

    private final StubData data;
    private final List<JsonObject> items = new ArrayList<>();
    /** Push registrations: device uid -> location ids (register adds, unregister removes, sync replaces). */
    final Map<String, Set<String>> subscriptions = new ConcurrentHashMap<>();

    Content(StubData data) {
        this.data = data;
        for (JsonElement e : data.news.getAsJsonArray("items")) items.add(e.getAsJsonObject());
    }

    // ---- geos ----

    private static String plain(String s) {
        return s.toLowerCase(Locale.ROOT).replaceAll("[\u064B-\u0652\u0640]", "").replaceAll("[أإآ]", "ا").trim();
    }

    /** Places whose place, region or country name (Arabic or English) contains the keyword; name starts first. */
    List<Object> autoComplete(String keyword) {
        final String k = plain(keyword);
        List<JsonObject> hits = new ArrayList<>();
        if (k.isEmpty()) return new ArrayList<>();
        for (JsonObject l : data.locations) {
            JsonObject c = data.country(l);
            for (String n : Arrays.asList(str(l, "ar"), str(l, "en"), str(l, "aname_ar"), str(l, "aname_en"), str(c, "ar"), str(c, "en")))
                if (plain(n).contains(k)) {
                    hits.add(l);
                    break;
                }
        }
        hits.sort(Comparator.comparing((JsonObject l) -> !(plain(str(l, "ar")).startsWith(k) || plain(str(l, "en")).startsWith(k))));
        return docs(hits);
    }

    private List<Object> docs(List<JsonObject> places) {
        List<Object> out = new ArrayList<>();
        for (JsonObject l : places) out.add(data.doc(l));
        return out;
    }

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The n places nearest to the point; a known altitude counts 1 km per 100 m of difference. */
    List<Object> nearest(double lat, double lng, final Double alt, int n) {
        List<JsonObject> sorted = new ArrayList<>(data.locations);
        sorted.sort(Comparator.comparingDouble((JsonObject l) -> km(lat, lng, l.get("lat").getAsDouble(), l.get("lng").getAsDouble())
                + (alt == null ? 0 : Math.abs(alt - l.get("alt").getAsDouble()) / 100)));
        return docs(sorted.subList(0, Math.max(0, Math.min(n, sorted.size()))));
    }

    List<Object> capital(String id) {
        JsonObject l = data.byWeatherId(id);
        return l == null ? new ArrayList<>() : docs(Collections.singletonList(data.byId(str(data.country(l), "capital"))));
    }

    List<Object> byId(String id, boolean weatherId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject l : data.locations) if (str(l, weatherId ? "weather_id" : "id").equals(id)) out.add(l);
        return docs(out);
    }

    /** SyncGeosEntity: the stored places the device asks about (none asked: an answer without a response). */
    Map<String, Object> sync(String ids) {
        List<JsonObject> out = new ArrayList<>();
        if (ids == null || ids.trim().isEmpty()) return map(); // no stored place asked for: nothing to sync
        List<String> asked = Arrays.asList(ids.trim().split("\\s*,\\s*"));
        for (JsonObject l : data.locations) if (asked.contains(str(l, "id"))) out.add(l);
        return map("response", map("numFound", out.size(), "start", 0, "docs", docs(out)));
    }

    /** GoogleElevationEntity: inverse-distance-weighted altitude of the data set's places. */
    Map<String, Object> elevation(String locations) {
        List<Object> results = new ArrayList<>();
        for (String point : locations.split("\\|")) {
            String[] ll = point.split(",");
            double lat = Double.parseDouble(ll[0].trim()), lng = Double.parseDouble(ll[1].trim()), sum = 0, weights = 0;
            for (JsonObject l : data.locations) {
                double d = Math.max(0.01, km(lat, lng, l.get("lat").getAsDouble(), l.get("lng").getAsDouble()));
                sum += l.get("alt").getAsDouble() / (d * d);
                weights += 1 / (d * d);
            }
            // In this stub the elevation and resolution are strings, and the location repeats the
            // request's lat and lng as strings; the Google Elevation API returns all of these as
            // JSON numbers. The stub's elevation is an inverse-distance-weighted mean of the data
            // set's place altitudes and its resolution is always 76.35, whereas Google takes both
            // from its terrain data for each point.
            results.add(map("elevation", String.format(Locale.ROOT, "%.7f", sum / weights),
                    "location", map("lat", ll[0].trim(), "lng", ll[1].trim()), "resolution", "76.35"));
        }
        // The status here is always OK. Google answers a malformed locations value with status
        // INVALID_REQUEST, but in this stub a point without a comma or with a non-numeric
        // coordinate throws before any answer is built.
        return map("results", results, "status", "OK");
    }

    // ---- push registration ----

    /** register/unregister/sync: updates the device's locations and answers them as a JSON string. */
    String push(String action, Map<String, String> form) {
        String uid = form.get("uid");
        if (uid == null || uid.isEmpty()) return null;
        Set<String> locations = subscriptions.computeIfAbsent(uid, k -> Collections.synchronizedSet(new LinkedHashSet<>()));
        if (action.equals("register")) locations.add(form.get("city"));
        else if (action.equals("unregister")) locations.remove(form.get("lid"));
        else {
            locations.clear();
            for (String id : String.valueOf(form.get("loc_ids")).split(",")) if (!id.trim().isEmpty()) locations.add(id.trim());
        }
        return action + ":" + String.join(",", locations);
    }

    // ---- news ----

    private String portal() {
        return str(data.news, "portal");
    }

    private String image(int id, int k, String size) {
        return str(data.news, "images") + "news/" + id + "_" + k + "_" + size + ".jpg";
    }

    private JsonObject section(String id) {
        for (JsonElement e : data.news.getAsJsonArray("sections")) if (str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        return null;
    }

    private List<String> sectionTitles(JsonObject item) {
        List<String> out = new ArrayList<>();
        for (String id : StubData.strings(item.getAsJsonArray("tax"))) if (section(id) != null) out.add(str(section(id), "title"));
        return out;
    }

    private static boolean inDomains(JsonObject o, List<String> prefixes) {
        String d = str(o, "domains");
        return d.equals("all") || prefixes.isEmpty() || prefixes.contains(d);
    }

    private static List<String> prefixes(String s) {
        List<String> out = new ArrayList<>();
        for (String p : s.split(",")) if (!p.trim().isEmpty()) out.add(p.trim().toLowerCase(Locale.ROOT));
        return out;
    }

    /** SectionsEntity: the sections of every domain asked (and those of all domains). */
    Map<String, Object> sections(String prefixList) {
        List<Object> out = new ArrayList<>();
        List<String> p = prefixes(prefixList);
        for (JsonElement e : data.news.getAsJsonArray("sections"))
            if (inDomains(e.getAsJsonObject(), p))
                out.add(map("id", str(e.getAsJsonObject(), "id"), "title", str(e.getAsJsonObject(), "title")));
        return map("sections", out);
    }

    /** Publication time of an item's edition: newest at the start of today (UTC), then every 7 hours back. */
    private ZonedDateTime created(int index, int edition) {
        return LocalDate.now(ZoneOffset.UTC).atStartOfDay(ZoneOffset.UTC).minusHours(7L * (edition * items.size() + index));
    }

    private String slug(JsonObject item, int edition) {
        return str(item, "slug") + (edition == 0 ? "" : "-" + edition);
    }

    /** One listing row (WeatherNewsEntity.items). */
    private Map<String, Object> row(int index, int edition, String density) {
        JsonObject it = items.get(index);
        int id = it.get("id").getAsInt();
        ZonedDateTime at = created(index, edition);
        List<String> titles = sectionTitles(it);
        return map("node_id", "" + (id + edition * EDITION_STEP), "content_type", str(it, "type"), "node_title", str(it, "title"),
                "hijri_date", StubData.hijriNumeric(at.toLocalDate()), "created_date", at.format(DateTimeFormatter.ISO_INSTANT),
                "thumb", image(id, 0, density), "sicky", edition == 0 && flag(it, "sticky"), "highlighted", flag(it, "highlighted"),
                "taxonomy", titles.get(titles.size() > 1 ? 1 : 0), "domains", str(it, "domains"),
                "path_alias", portal() + "/ar/content/" + slug(it, edition));
    }

    /**
     * WeatherNewsEntity for nodes/{tax}/{prefixes}/{page}/{rows}/{density}: the section's items in the asked domains,
     * each repeated as archive_editions older editions, newest first, sliced into pages of rows.
     */
    Map<String, Object> listing(String tax, String prefixList, int page, int rows, String density) {
        List<String> p = prefixes(prefixList);
        List<Map<String, Object>> all = new ArrayList<>();
        int editions = data.news.get("archive_editions").getAsInt();
        for (int e = 0; e < editions; e++)
            for (int i = 0; i < items.size(); i++) {
                JsonObject it = items.get(i);
                if ((tax.equals("-1") || StubData.strings(it.getAsJsonArray("tax")).contains(tax)) && inDomains(it, p))
                    all.add(row(i, e, density));
            }
        return page(all, page, rows, tax + "/" + prefixList);
    }

    /** WeatherNewsEntity for nodes/related/{node}/{tax}/{prefixes}/{page}/{rows}: latest items sharing a section. */
    Map<String, Object> related(String nodeId, String taxList, String prefixList, int page, int rows) {
        List<String> tax = prefixes(taxList), p = prefixes(prefixList);
        int base = StubData.parseInt(nodeId, 0) % EDITION_STEP;
        List<Map<String, Object>> all = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            JsonObject it = items.get(i);
            if (it.get("id").getAsInt() != base && inDomains(it, p) && !Collections.disjoint(tax, StubData.strings(it.getAsJsonArray("tax"))))
                all.add(row(i, 0, "medium"));
        }
        return page(all, page, rows, "related/" + nodeId + "/" + taxList + "/" + prefixList);
    }

    private static Map<String, Object> page(List<Map<String, Object>> all, int page, int rows, String key) {
        int pages = rows <= 0 ? 0 : (all.size() + rows - 1) / rows;
        int from = Math.min(all.size(), Math.max(0, page) * Math.max(0, rows));
        List<Map<String, Object>> slice = new ArrayList<>(all.subList(from, Math.min(all.size(), from + Math.max(0, rows))));
        String etag = Integer.toHexString(StubData.mix(key.hashCode(), all.size(), all.isEmpty() ? 0 : all.get(0).get("created_date").hashCode()));
        return map("rows_per_page", "" + rows, "pages", pages, "current_page", "" + page, "etag", etag, "results", slice);
    }

    /** ArticleEntity {"data":{...}} for node/{id}/{density}: an item (any edition) or a notification; null if unknown. */
    Map<String, Object> node(String nodeId, String density) {
        int id = StubData.parseInt(nodeId, -1), base = id % EDITION_STEP, edition = id / EDITION_STEP;
        for (JsonElement e : data.news.getAsJsonArray("notifications")) {
            JsonObject n = e.getAsJsonObject();
            if (n.get("id").getAsInt() == id) {
                ZonedDateTime at = ZonedDateTime.now(ZoneOffset.UTC).withMinute(0).withSecond(0).withNano(0).minusHours(id % 5);
                return map("data", article("notification", n, at, notificationLink(id), new ArrayList<>(), new ArrayList<>(),
                        new ArrayList<>(), Collections.singletonList(str(section("23"), "title")), "23"));
            }
        }
        for (int i = 0; i < items.size(); i++) {
            JsonObject it = items.get(i);
            if (it.get("id").getAsInt() != base || edition >= data.news.get("archive_editions").getAsInt()) continue;
            List<String> captions = StubData.strings(it.getAsJsonArray("images")), images = new ArrayList<>(), originals = new ArrayList<>();
            for (int k = 0; k < captions.size(); k++) {
                images.add(image(base, k, density));
                originals.add(image(base, k, "org"));
            }
            List<String> video = it.has("video") ? Collections.singletonList(str(it, "video")) : new ArrayList<>();
            Map<String, Object> article = article(str(it, "type"), it, created(i, edition), portal() + "/ar/content/" + slug(it, edition),
                    images, originals, captions, sectionTitles(it), String.join(",", StubData.strings(it.getAsJsonArray("tax"))));
            article.put("video_link", video);
            return map("data", article);
        }
        return null;
    }

    private static Map<String, Object> article(String type, JsonObject o, ZonedDateTime at, String alias, List<String> images,
                                               List<String> originals, List<String> captions, List<String> taxNames, String taxList) {
        return map("content_type", type, "node_title", str(o, "title"), "body", str(o, "body"),
                "created_date", at.format(DateTimeFormatter.ISO_INSTANT), "hijri_date", StubData.hijriNumeric(at.toLocalDate()),
                "path_alias", alias, "location_names", str(o, "places"), "taxonomy_list", taxList,
                "taxonomy_names", taxNames, "images", images, "org_images", originals, "images_title", captions,
                "video_link", new ArrayList<>());
    }

    private String notificationLink(int id) {
        return portal() + "/ar/notification?awnid=" + id;
    }

    /** InterceptEntity {"result":{nid,type}} for the slug of a content link; null if no item has it. */
    Map<String, Object> intercept(String where) {
        String slug = where.substring(where.lastIndexOf('/') + 1);
        for (int e = 0; e < data.news.get("archive_editions").getAsInt(); e++)
            for (JsonObject it : items)
                if (slug(it, e).equals(slug))
                    return map("result", map("nid", "" + (it.get("id").getAsInt() + e * EDITION_STEP), "type", str(it, "type")));
        return null;
    }

    /** Ticker rows (notificationTickers) for a domain: its notifications, titled in the asked language, linked with awnid=. */
    List<Map<String, Object>> ticker(String prefix, boolean en) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonElement e : data.news.getAsJsonArray("notifications")) {
            JsonObject n = e.getAsJsonObject();
            if (prefix == null || inDomains(n, prefixes(prefix)))
                out.add(map("nid", str(n, "id"), "title", str(n, en ? "title_en" : "title"), "alias", notificationLink(n.get("id").getAsInt()),
                        "highlighted", flag(n, "highlighted"), "content", str(n, "body").replaceAll("<[^>]+>", " ").trim()));
        }
        return out;
    }

    /** Small terms page in the asked language, dated today. */
    String terms(boolean en) {
        JsonArray lines = data.news.getAsJsonObject("terms").getAsJsonArray(en ? "en" : "ar");
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html dir=\"" + (en ? "ltr" : "rtl") + "\"><head><meta charset=\"utf-8\"><title>")
                .append(lines.get(0).getAsString()).append("</title></head><body><h1>").append(lines.get(0).getAsString()).append("</h1>");
        for (int i = 1; i < lines.size(); i++) html.append("<p>").append(lines.get(i).getAsString()).append("</p>");
        return html.append("<p>").append(en ? "Updated " : "آخر تحديث ").append(StubData.date(LocalDate.now(), en)).append("</p></body></html>").toString();
    }
}
