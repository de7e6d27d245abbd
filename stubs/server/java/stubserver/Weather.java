// Stand-in for the weather and widgets services (and the ads weather-targeting call): computes each place's weather
// for a day and hour from its climate in the data set, and shapes it as the app's weather entities read it.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.StubData.map;
import static stubserver.StubData.mix;
import static stubserver.StubData.str;

final class Weather {
    /** Days shown by the five-day card, hour by hour and lifestyle; the ten-day card adds five more. */
    static final int DAYS = 5;
    private static final int[][] DAY_COLORS = {{198, 40, 40}, {173, 20, 87}, {106, 27, 154}, {40, 53, 147},
            {2, 119, 189}, {0, 105, 92}, {85, 139, 47}};

    private final StubData data;
    private final JsonArray statuses;

    Weather(StubData data) {
        this.data = data;
        this.statuses = data.weather.getAsJsonArray("statuses");
    }

    /** One computed hour at a place. */
    final class Hour {
        int t, tf, rh, ws, p, s, dir;
        boolean day;

        Map<String, Object> fields(boolean en) {
            return map("t", "" + t, "tf", "" + tf, "s", "" + s, "sd", status(s, en), "rh", "" + rh,
                    "wn", wind(dir, en), "ws", "" + ws, "p", "" + p);
        }
    }

    // ---- the model ----

    /** Daily mean: yearly cycle (coldest mid-January) plus a day-to-day shift of -2..2. */
    private double mean(JsonObject l, LocalDate d) {
        double season = l.get("mean").getAsDouble()
                - l.get("swing").getAsDouble() * Math.cos(2 * Math.PI * (d.getDayOfYear() - 15) / 365.0);
        return season + mix(l.get("id").getAsInt(), d.toEpochDay()) % 5 - 2;
    }

    int max(JsonObject l, LocalDate d) {
        return (int) Math.round(mean(l, d) + l.get("range").getAsInt() / 2.0);
    }

    int min(JsonObject l, LocalDate d) {
        return (int) Math.round(mean(l, d) - l.get("range").getAsInt() / 2.0);
    }

    Hour at(JsonObject l, LocalDate d, int hour) {
        int id = l.get("id").getAsInt();
        long day = d.toEpochDay();
        Hour h = new Hour();
        h.t = (int) Math.round(mean(l, d) + l.get("range").getAsInt() / 2.0 * Math.cos(2 * Math.PI * (hour - 15) / 24.0));
        h.rh = Math.max(5, Math.min(100, (int) Math.round(l.get("rh").getAsInt()
                + 20 * Math.cos(2 * Math.PI * (hour - 5) / 24.0)) + mix(id, day, hour) % 7 - 3));
        h.ws = Math.max(2, l.get("wind").getAsInt() + mix(id, day, hour / 3, 7) % 9 - 4);
        h.dir = mix(id, day, hour / 6, 11) % 8;
        h.tf = h.t + (h.t > 25 && h.rh > 50 ? (h.rh - 50) / 8 : 0) - (h.ws > 25 ? 2 : 0);
        h.p = 1013 - (int) Math.round((mean(l, d) - 20) / 2) + mix(id, day, 3) % 5 - 2;
        h.day = hour >= 6 && hour < 18;
        h.s = statusCode(id, day, hour, h.t, h.day);
        return h;
    }

    /** A status code 1..40: mostly fair, otherwise any code whose group fits day/night and temperature. */
    private int statusCode(int id, long day, int hour, int t, boolean isDay) {
        int seed = mix(id, day, hour / 3, 5);
        List<Integer> fit = new ArrayList<>();
        for (int code = 1; code <= statuses.size(); code++) {
            String group = statuses.get(code - 1).getAsJsonArray().get(2).getAsString();
            boolean ok = group.equals("snow") ? t < 4 : group.equals("hot") ? t >= 38 && isDay : group.equals("cold") ? t < 8
                    : group.equals("night") ? !isDay : !group.equals("sun") || isDay;
            if (ok) fit.add(code);
        }
        if (seed % 10 < 6) return isDay ? 1 + seed / 10 % 3 : 33 + seed / 10 % 3;
        return fit.get(seed / 10 % fit.size());
    }

    String status(int code, boolean en) {
        return statuses.get(code - 1).getAsJsonArray().get(en ? 1 : 0).getAsString();
    }

    private String group(int code) {
        return statuses.get(code - 1).getAsJsonArray().get(2).getAsString();
    }

    String wind(int dir, boolean en) {
        return data.weather.getAsJsonArray("winds").get(dir).getAsJsonArray().get(en ? 1 : 0).getAsString();
    }

    /** Day / status / temperature colours as the cards' *_color_red|green|blue fields. */
    private Map<String, Object> colors(Map<String, Object> m, LocalDate d, int s, int t) {
        int[] day = DAY_COLORS[d.getDayOfWeek().getValue() % 7];
        String g = group(s);
        int[] st = g.equals("rain") || g.equals("snow") ? new int[]{30, 136, 229} : g.equals("storm") ? new int[]{94, 53, 177}
                : g.equals("dust") ? new int[]{141, 110, 99} : g.equals("night") ? new int[]{40, 53, 147}
                : g.equals("cloud") || g.equals("fog") ? new int[]{96, 125, 139} : new int[]{239, 108, 0};
        int hot = Math.max(0, Math.min(255, (t + 5) * 255 / 50));
        int[][] all = {day, st, {hot, 90, 255 - hot}};
        String[] names = {"day", "status", "temp"};
        for (int i = 0; i < 3; i++) {
            m.put(names[i] + "_color_red", all[i][0]);
            m.put(names[i] + "_color_green", all[i][1]);
            m.put(names[i] + "_color_blue", all[i][2]);
        }
        return m;
    }

    private static String time(int hour) {
        return (hour < 10 ? "0" : "") + hour + ":00";
    }

    // ---- cards ----

    /** The current-hour card (view "hbhi") and, without a view, the hour rows and widget rows. */
    Map<String, Object> hourItem(JsonObject l, LocalDate d, int hour, boolean en) {
        Hour h = at(l, d, hour);
        Map<String, Object> m = h.fields(en);
        m.put("ti", time(hour));
        m.put("is_day", h.day ? "1" : "0");
        return colors(m, d, h.s, h.t);
    }

    /** Day or night half of a day: day takes the high and midday sky, night the low and 22:00 sky. */
    private Map<String, Object> half(JsonObject l, LocalDate d, boolean day, boolean en) {
        Hour h = at(l, d, day ? 13 : 22);
        int t = day ? max(l, d) : min(l, d);
        h.tf += t - h.t;
        h.t = t;
        Map<String, Object> m = h.fields(en);
        m.remove("p");
        return m;
    }

    private Map<String, Object> dated(Map<String, Object> m, LocalDate d, boolean en) {
        m.put("d", StubData.date(d, en));
        m.put("dh", StubData.hijri(d, en));
        m.put("dn", StubData.dayName(d, en));
        m.put("dhmn", StubData.hijriMonth(d, en));
        return m;
    }

    Map<String, Object> fdItem(JsonObject l, LocalDate d, boolean en) {
        Map<String, Object> day = half(l, d, true, en);
        Map<String, Object> m = dated(map("view", "fd"), d, en);
        m.put("day", day);
        m.put("night", half(l, d, false, en));
        m.put("tx", "" + max(l, d));
        m.put("tn", "" + min(l, d));
        m.put("s", day.get("s"));
        m.put("sd", day.get("sd"));
        return colors(m, d, Integer.parseInt((String) day.get("s")), max(l, d));
    }

    Map<String, Object> tdItem(JsonObject l, LocalDate d, boolean en) {
        Map<String, Object> day = half(l, d, true, en);
        Map<String, Object> m = dated(map("view", "td", "uid", str(l, "weather_id") + "-" + d), d, en);
        m.putAll(map("tx", "" + max(l, d), "tn", "" + min(l, d), "s", day.get("s"), "sd", day.get("sd"),
                "uv", "" + Math.min(11, Math.max(1, max(l, d) / 4))));
        return colors(m, d, Integer.parseInt((String) day.get("s")), max(l, d));
    }

    private String note(JsonObject l, LocalDate d, boolean en) {
        String name = data.name(l, en);
        return en ? "Today's high " + max(l, d) + "° and low " + min(l, d) + "° in " + name
                : "العظمى اليوم " + max(l, d) + "° والصغرى " + min(l, d) + "° في " + name;
    }

    private String warning(JsonObject l, LocalDate d, boolean en) {
        Hour h = at(l, d, 13);
        String g = group(h.s);
        if (max(l, d) >= 40) return en ? "Heat warning: up to " + max(l, d) + "°" : "تحذير من الحرارة: حتى " + max(l, d) + "°";
        if (g.equals("dust")) return en ? "Dust warning: low visibility" : "تنبيه من الغبار: تدني مدى الرؤية";
        if (g.equals("rain") || g.equals("storm")) return en ? "Rain warning: " + status(h.s, true) : "تنبيه من الأمطار: " + status(h.s, false);
        if (h.ws > 25) return en ? "Wind warning: " + h.ws + " km/h" : "تنبيه من الرياح: " + h.ws + " كم/س";
        return en ? "No weather warnings" : "لا توجد تنبيهات جوية";
    }

    /**
     * The home list (FiveDaysTenDaysHbhWeatherForHomeEntity.response): now card, notification, five "fd",
     * five "td", note, and the ticker when items are given.
     */
    List<Object> home(JsonObject l, int hour, boolean en, List<Map<String, Object>> ticker) {
        LocalDate today = StubData.now(l).toLocalDate();
        List<Object> out = new ArrayList<>();
        Map<String, Object> now = hourItem(l, today, hour, en);
        now.put("view", "hbhi");
        out.add(now);
        out.add(map("view", "notification", "note", warning(l, today, en)));
        for (int i = 0; i < DAYS; i++) out.add(fdItem(l, today.plusDays(i), en));
        for (int i = DAYS; i < 2 * DAYS; i++) out.add(tdItem(l, today.plusDays(i), en));
        out.add(map("view", "note", "note", note(l, today, en)));
        if (ticker != null && !ticker.isEmpty()) out.add(map("view", "ticker", "items", ticker));
        return out;
    }

    List<Object> days(JsonObject l, boolean ten, boolean en) {
        LocalDate today = StubData.now(l).toLocalDate();
        List<Object> out = new ArrayList<>();
        for (int i = ten ? DAYS : 0; i < (ten ? 2 * DAYS : DAYS); i++)
            out.add(ten ? tdItem(l, today.plusDays(i), en) : fdItem(l, today.plusDays(i), en));
        return out;
    }

    List<Object> dayNames(boolean en) {
        List<Object> out = new ArrayList<>();
        LocalDate today = LocalDate.now();
        for (int i = 0; i < DAYS; i++) out.add(dated(map("index", i), today.plusDays(i), en));
        return out;
    }

    private List<Integer> dayIndexes(String index) {
        List<Integer> out = new ArrayList<>();
        int i = StubData.parseInt(index, -1);
        if (i >= 0 && i < DAYS) out.add(i);
        else for (int k = 0; k < DAYS; k++) out.add(k);
        return out;
    }

    /** HourByHourIntWeatherEntity: {"hbh":[day...]}, 24 hours a day, the current one "c"; day_info in Arabic. */
    Map<String, Object> hourByHour(JsonObject l, String index, boolean en) {
        LocalDate today = StubData.now(l).toLocalDate();
        int nowHour = StubData.now(l).getHour();
        List<Object> days = new ArrayList<>();
        for (int i : dayIndexes(index)) {
            LocalDate d = today.plusDays(i);
            List<Object> items = new ArrayList<>();
            for (int hour = 0; hour < 24; hour++) {
                Map<String, Object> item = hourItem(l, d, hour, en);
                item.put("stype", i == 0 && hour == nowHour ? "c" : "h");
                items.add(item);
            }
            days.add(map("day_index", i, "day_info", StubData.dayName(d, false) + " " + StubData.date(d, false),
                    "day_info_en", StubData.dayName(d, true) + " " + StubData.date(d, true),
                    "day_name", StubData.dayName(d, en), "type", i == 0 ? "today" : "day",
                    "mdate", d.toString(), "hdate", StubData.hijriNumeric(d), "items", items));
        }
        return map("hbh", days);
    }

    /** LifeStyleEntity: per day, five health / activity / sport items rated from the day's weather. */
    Map<String, Object> lifestyle(JsonObject l, String index) {
        LocalDate today = StubData.now(l).toLocalDate();
        JsonObject table = data.weather.getAsJsonObject("lifestyle");
        List<Object> days = new ArrayList<>();
        for (int i : dayIndexes(index)) {
            LocalDate d = today.plusDays(i);
            String infoAr = StubData.dayName(d, false) + " " + StubData.date(d, false);
            String infoEn = StubData.dayName(d, true) + " " + StubData.date(d, true);
            Hour noon = at(l, d, 13);
            Map<String, Object> day = map("day_index", i, "day_info", infoAr, "day_info_en", infoEn,
                    "mdate", d.toString(), "hdate", StubData.hijriNumeric(d), "type", "lifestyle");
            for (String category : new String[]{"health", "activity", "sport"}) {
                List<Object> items = new ArrayList<>();
                JsonArray levels = data.weather.getAsJsonObject("levels").getAsJsonArray(category.equals("health") ? "risk" : "comfort");
                for (int k = 0; k < table.getAsJsonArray(category).size(); k++) {
                    JsonArray it = table.getAsJsonArray(category).get(k).getAsJsonArray();
                    int t = max(l, d);
                    double off = Math.max(0, it.get(3).getAsInt() - t) + Math.max(0, t - it.get(4).getAsInt())
                            + Math.max(0, noon.ws - it.get(5).getAsInt()) / 2.0 + (group(noon.s).matches("rain|storm|dust") ? 4 : 0);
                    JsonArray level = levels.get(off < 2 ? 0 : off < 6 ? 1 : off < 10 ? 2 : 3).getAsJsonArray();
                    items.add(map("category", category, "color", level.get(2).getAsString(), "dayInfo", infoAr,
                            "dayInfo_en", infoEn, "status", level.get(0).getAsString(), "status_en", level.get(1).getAsString(),
                            "text", it.get(1).getAsString(), "text_en", it.get(2).getAsString(), "type", it.get(0).getAsString()));
                }
                day.put(category, items);
            }
            days.add(day);
        }
        return map("response", days);
    }

    /** AlarmWeatherEntity: today's (tomorrow's from 18:00) day and night in both languages. */
    Map<String, Object> alarm(JsonObject l, int hour) {
        LocalDate d = StubData.now(l).toLocalDate().plusDays(hour >= 18 ? 1 : 0);
        Map<String, Object> response = map();
        for (boolean en : new boolean[]{false, true}) {
            Map<String, Object> block = dated(map("locationName", data.name(l, en)), d, en);
            for (boolean day : new boolean[]{true, false}) {
                Map<String, Object> ar = half(l, d, day, false), eng = half(l, d, day, true), both = map();
                for (String k : ar.keySet()) {
                    both.put(k, en ? eng.get(k) : ar.get(k));
                    both.put(k + "_en", eng.get(k));
                }
                block.put(day ? "day" : "night", both);
            }
            response.put(en ? "en" : "ar", block);
        }
        return map("response", response);
    }

    /** GlossyWidgetEntity: the hour's sky plus the day's high and low. */
    Map<String, Object> glossy(JsonObject l, int hour, boolean en) {
        LocalDate today = StubData.now(l).toLocalDate();
        Map<String, Object> m = hourItem(l, today, hour, en);
        m.keySet().removeAll(java.util.Arrays.asList("tf", "rh", "wn", "ws", "p", "is_day"));
        m.put("d", StubData.date(today, en));
        m.put("dh", StubData.hijri(today, en));
        m.put("fd_d_t", "" + max(l, today));
        m.put("fd_n_t", "" + min(l, today));
        return map("response", m);
    }

    /** WidgetsOneEntity: the current hour, then the next 7, 12, 17 and 21 h (the hours the widgets label their slots with). */
    Map<String, Object> hourlyWidget(JsonObject l) {
        List<Object> items = new ArrayList<>();
        java.time.ZonedDateTime now = StubData.now(l);
        for (int hour : new int[]{now.getHour(), 7, 12, 17, 21}) {
            LocalDate day = items.isEmpty() || hour > now.getHour() ? now.toLocalDate() : now.toLocalDate().plusDays(1);
            Map<String, Object> h = hourItem(l, day, hour, false), row = map("t", h.get("t"), "s", h.get("s"));
            for (String k : h.keySet()) if (k.endsWith("_color_red") || k.endsWith("_color_green") || k.endsWith("_color_blue")) row.put(k, h.get(k));
            items.add(row);
        }
        return map("response", items);
    }

    /** HomeModel (mobile/1.9/home): now-cast with the next hours, five and ten days, ticker and local news. */
    Map<String, Object> homeModel(JsonObject l, boolean en, List<Map<String, Object>> ticker, Map<String, Object> news) {
        java.time.ZonedDateTime now = StubData.now(l);
        LocalDate today = now.toLocalDate();
        List<Object> hours = new ArrayList<>();
        for (int i = 0; i < 6; i++) hours.add(hourItem(l, now.plusHours(i).toLocalDate(), now.plusHours(i).getHour(), en));
        Map<String, Object> nowcast = map("tx", "" + max(l, today), "tn", "" + min(l, today),
                "notification", map("note", warning(l, today, en)), "hours", hours);
        return map("nowcast", nowcast, "fd", days(l, false, en), "td", days(l, true, en), "ticker", ticker,
                "localWeathernews", news.get("results"));
    }

    /** WeatherTargetingEntity: today's day and night sky ids for ad targeting. */
    Map<String, Object> targeting(JsonObject l, String client, int port) {
        LocalDate today = StubData.now(l).toLocalDate();
        int day = at(l, today, 13).s, night = at(l, today, 22).s;
        return map("reject", "", "accept", map("day", status(day, true), "dayID", "" + day,
                "night", status(night, true), "nightID", "" + night), "IP", client, "hostname", "localhost", "port", "" + port);
    }
}
