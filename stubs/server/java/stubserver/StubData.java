// Stand-in for the services' own stores: loads the stub server's data set (stubs/server/data/*.json) and gives the
// routes their shared lookups, a stable hash, and calendar labels (Gregorian and Hijri, Arabic and English).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.chrono.HijrahChronology;
import java.time.chrono.HijrahDate;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class StubData {
    /** Directory read first; falls back to the class path root (when stubs/server/data is a resource dir). */
    static final String DATA_DIR_PROPERTY = "stubserver.data";

    final JsonObject places, weather, news;
    final List<JsonObject> locations = new ArrayList<>();

    private StubData(JsonObject places, JsonObject weather, JsonObject news) {
        this.places = places;
        this.weather = weather;
        this.news = news;
        for (JsonElement e : places.getAsJsonArray("locations")) locations.add(e.getAsJsonObject());
    }

    static StubData load() {
        return new StubData(read("locations.json"), read("weather.json"), read("news.json"));
    }

    private static JsonObject read(String name) {
        Path file = Paths.get(System.getProperty(DATA_DIR_PROPERTY, "stubs/server/data"), name);
        try {
            InputStream in = Files.exists(file) ? Files.newInputStream(file) : StubData.class.getResourceAsStream("/" + name);
            if (in == null) throw new IllegalStateException("Stub data " + name + " not found at " + file.toAbsolutePath());
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(reader).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // ---- places ----

    /** A place by its weather id or, failing that, by its location id; null when unknown. */
    JsonObject byWeatherId(String id) {
        for (JsonObject l : locations) if (str(l, "weather_id").equals(id)) return l;
        return byId(id);
    }

    JsonObject byId(String id) {
        for (JsonObject l : locations) if (str(l, "id").equals(id)) return l;
        return null;
    }

    JsonObject country(JsonObject loc) {
        return places.getAsJsonObject("countries").getAsJsonObject(str(loc, "prefix"));
    }

    String name(JsonObject loc, boolean en) {
        return str(loc, en ? "en" : "ar");
    }

    /** The place as a geos document (GeosGpsAutoCompleteEntity's fields). */
    Map<String, Object> doc(JsonObject l) {
        JsonObject c = country(l);
        return map("aid", l.get("aid").getAsInt(), "id", l.get("id").getAsInt(), "cid", str(c, "cid"),
                "cname_ar", str(c, "ar"), "cname_en", str(c, "en"), "cname_fr", str(c, "en"), "prefix", str(l, "prefix"),
                "aname_ar", str(l, "aname_ar"), "aname_en", str(l, "aname_en"), "aname_fr", str(l, "aname_en"),
                "lname_ar", str(l, "ar"), "lname_en", str(l, "en"), "lname_fr", str(l, "en"),
                "longlat", str(l, "lat") + "," + str(l, "lng"), "lalt", str(l, "alt"), "utc", str(l, "utc"),
                "weather_id", str(l, "weather_id"), "country_id", "0", "is_weather_point", "1");
    }

    /** Local time at the place (its fixed UTC offset in minutes). */
    static ZonedDateTime now(JsonObject loc) {
        return ZonedDateTime.now(ZoneOffset.ofTotalSeconds(loc.get("utc").getAsInt() * 60));
    }

    // ---- calendar labels ----

    static Locale locale(boolean en) {
        return en ? Locale.ENGLISH : new Locale("ar");
    }

    static String dayName(LocalDate d, boolean en) {
        return d.getDayOfWeek().getDisplayName(TextStyle.FULL, locale(en));
    }

    /** e.g. "12 May" / "12 مايو". */
    static String date(LocalDate d, boolean en) {
        return d.format(DateTimeFormatter.ofPattern("d MMMM", locale(en)));
    }

    /** e.g. "4 Dhuʻl-Qiʻdah" / "4 ذو القعدة" (Umm al-Qura calendar). */
    static String hijri(LocalDate d, boolean en) {
        return hijriFormat("d MMMM", en).format(HijrahDate.from(d));
    }

    static String hijriMonth(LocalDate d, boolean en) {
        return hijriFormat("MMMM", en).format(HijrahDate.from(d));
    }

    /** e.g. "1445/11/04". */
    static String hijriNumeric(LocalDate d) {
        return hijriFormat("yyyy/MM/dd", true).format(HijrahDate.from(d));
    }

    private static DateTimeFormatter hijriFormat(String pattern, boolean en) {
        return DateTimeFormatter.ofPattern(pattern, locale(en)).withChronology(HijrahChronology.INSTANCE);
    }

    // ---- small helpers ----

    static boolean english(String lang) {
        return lang != null && lang.toLowerCase(Locale.ROOT).startsWith("en");
    }

    /** A stable non-negative hash of the parts, so every answer is the same for the same request. */
    static int mix(long... parts) {
        long h = 1125899906842597L;
        for (long p : parts) {
            h = 31 * h + p;
            h ^= h >>> 29;
            h *= 0xBF58476D1CE4E5B9L;
            h ^= h >>> 32;
        }
        return (int) (h & 0x7fffffff);
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static boolean flag(JsonObject o, String key) {
        return o.has(key) && o.get(key).getAsBoolean();
    }

    static List<String> strings(JsonArray a) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : a) out.add(e.getAsString());
        return out;
    }

    static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) m.put((String) keyValues[i], keyValues[i + 1]);
        return m;
    }

    static int parseInt(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
