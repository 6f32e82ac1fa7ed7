/*
 * Part of the backend stand-in (see StubServer): the paths of the main screen: steps, step history, carbon exchange, market parameters, the authorization (licence) check and the update check.
 *
 * Steps are kept per user as "_days" (yyyyMMdd -> the day's steps, as the app last reported them);
 * the user's walking totals are computed from them: half a metre a step and 0.1416 kg of carbon a
 * kilometre, as the app itself counts. "walk_carbon_assets" is the walked carbon already exchanged
 * into carbon assets ("total_asset", and "ccers_traffic", the sellable figure, with it); each exchange
 * is logged in "_carbon_log" in the shape of CarbonAssetLogModel (type "0": an increase).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import info.lanreno.stepcounter.BuildConfig;
import info.lanreno.stepcounter.utils.CryptoUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class StepRoutes {

    static final double KM_PER_STEP = 0.0005;
    static final double CCERS_PER_KM = 0.1416;
    /** A level is 50 km walked (a new user's "0/50"). */
    static final double KM_PER_LEVEL = 50;
    /** The least walked carbon (kg) that can be exchanged. */
    static final double MIN_EXCHANGE = 0.1;

    /** Price of carbon assets (yuan per kg) while no open buy order sets one, and the subsidy. */
    public static volatile float marketPrice = 0.25f;
    public static volatile float subsidy = 0.05f;

    /** The newest version of the app on offer; at first the app's own. */
    private static JsonObject version;

    private static StubServer server;

    static void register(final StubServer server) {
        StepRoutes.server = server;
        publish(BuildConfig.VERSION_CODE, BuildConfig.VERSION_NAME, "");

        server.route("POST", "v3/action/daliy", req -> {
            JsonObject aes = req.aes();
            JsonObject user = req.user();
            synchronized (server) {
                String day = count(user, aes);
                totals(user);
                return record(day, days(user).get(day).getAsInt());
            }
        });

        server.route("GET", "v3/action/walk", req -> {
            JsonObject aes = req.aes();
            JsonObject user = req.user();
            String from = StubServer.str(aes, "from");
            String to = StubServer.str(aes, "to");
            synchronized (server) {
                totals(user);
                JsonObject actions = new JsonObject();
                for (Map.Entry<String, JsonElement> day : days(user).entrySet()) {
                    if (day.getKey().compareTo(from) >= 0 && day.getKey().compareTo(to) <= 0) {
                        actions.add(day.getKey(), record(day.getKey(), day.getValue().getAsInt()));
                    }
                }
                JsonObject answer = new JsonObject();
                answer.add("user", server.view(user));
                answer.add("actions", actions);
                return answer;
            }
        });

        server.route("POST", "v3/carbon/asset/exchange", req -> {
            JsonObject aes = req.aes();
            JsonObject user = req.user();
            synchronized (server) {
                // The exchange carries today's steps: they count in before the carbon is weighed.
                count(user, aes);
                totals(user);
                double available = StubServer.num(user, "walk_ccers") - StubServer.num(user, "walk_carbon_assets");
                if (available < MIN_EXCHANGE) {
                    throw new StubServer.Fail(300001, "可兑换的碳减排量不足" + fmt(MIN_EXCHANGE) + "kg");
                }
                user.addProperty("walk_carbon_assets", StubServer.str(user, "walk_ccers"));
                user.addProperty("total_asset", fmt(StubServer.num(user, "total_asset") + available));
                user.addProperty("ccers_traffic", Float.parseFloat(fmt(StubServer.num(user, "ccers_traffic") + available)));
                if (!user.has("_carbon_log")) {
                    user.add("_carbon_log", new JsonArray());
                }
                JsonObject log = new JsonObject();
                log.addProperty("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                log.addProperty("asset", fmt(available));
                log.addProperty("type", "0");
                user.getAsJsonArray("_carbon_log").add(log);
                JsonObject answer = new JsonObject();
                answer.add("user", server.view(user));
                answer.addProperty("ccers", Double.parseDouble(fmt(available)));
                return ok("兑换成功,获得碳资产" + fmt(available) + "kg", answer);
            }
        });

        server.route("POST", "v3/appdeal/getparam", req -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("market_price", marketPrice());
            answer.addProperty("subsidy", subsidy);
            return answer;
        });

        // The licence check: this stand-in always refuses.
        server.route("GET", "lingtanpai/authorization", req ->
                new StubServer.Raw("text/plain; charset=utf-8", "0".getBytes(StandardCharsets.UTF_8)));

        server.route("GET", "lingtanpai/update", req -> {
            synchronized (server) {
                return StubServer.str(version, "versionName");
            }
        });

        server.route("GET", "app/update2", req -> {
            synchronized (server) {
                return new StubServer.Raw(version.toString());
            }
        });
    }

    /** Offers a new version of the app: what the update check reads from now on. */
    public static void publish(int versionCode, String versionName, String description) {
        synchronized (server) {
            version = new JsonObject();
            version.addProperty("versionCode", versionCode);
            version.addProperty("versionName", versionName);
            version.addProperty("url", server.url() + "app/stepcounter-" + versionName + ".apk");
            version.addProperty("description", description);
        }
    }

    /**
     * The market price: the best unit price an open buy order (paid, with kg and time left; see
     * MarketRoutes) offers, which is what selling fetches now; the held price while none is open.
     */
    public static float marketPrice() {
        double best = 0;
        long now = System.currentTimeMillis() / 1000;
        synchronized (server) {
            for (JsonObject order : MarketRoutes.orders.values()) {
                if (order.get("_paid").getAsBoolean() && StubServer.num(order, "rest") > 0 && order.get("exp_time").getAsLong() > now) {
                    best = Math.max(best, StubServer.num(order, "price"));
                }
            }
        }
        return best > 0 ? (float) best : marketPrice;
    }

    /** Records a day's steps (yyyyMMdd) as if the user's app had reported them. */
    public static void walked(JsonObject user, String day, int steps) {
        synchronized (server) {
            days(user).addProperty(day, steps);
            totals(user);
        }
    }

    /** The steps the user reported for a day (yyyyMMdd), or null. */
    public static Integer steps(JsonObject user, String day) {
        synchronized (server) {
            return days(user).has(day) ? days(user).get(day).getAsInt() : null;
        }
    }

    private static JsonObject days(JsonObject user) {
        if (!user.has("_days")) {
            user.add("_days", new JsonObject());
        }
        return user.getAsJsonObject("_days");
    }

    /**
     * Keeps the day's steps that the request reports ("data" at "time", Unix seconds): the app
     * sends the day's count so far, so a lower count never replaces a higher one.
     */
    private static String count(JsonObject user, JsonObject aes) {
        String time = StubServer.str(aes, "time");
        String day = day(time.isEmpty() ? new Date() : new Date(Long.parseLong(time) * 1000));
        int steps = (int) StubServer.num(aes, "data");
        if (!days(user).has(day) || days(user).get(day).getAsInt() < steps) {
            days(user).addProperty(day, steps);
        }
        return day;
    }

    /** Recomputes the user's walking totals from the stored days. */
    private static void totals(JsonObject user) {
        String today = day(new Date());
        double km = 0;
        double beforeToday = 0;
        for (Map.Entry<String, JsonElement> day : days(user).entrySet()) {
            double dayKm = day.getValue().getAsInt() * KM_PER_STEP;
            km += dayKm;
            if (day.getKey().compareTo(today) < 0) {
                beforeToday += dayKm;
            }
        }
        user.addProperty("total_km", fmt(km));
        user.addProperty("before_today_km", fmt(beforeToday));
        user.addProperty("walk_ccers", fmt(km * CCERS_PER_KM));
        user.addProperty("level", String.valueOf((int) (km / KM_PER_LEVEL) + 1));
        user.addProperty("total_km_ccers", fmt(km % KM_PER_LEVEL) + "/" + fmt(KM_PER_LEVEL));
    }

    private static JsonObject record(String day, int steps) {
        JsonObject record = new JsonObject();
        record.addProperty("data", String.valueOf(steps));
        record.addProperty("km", fmt(steps * KM_PER_STEP));
        record.addProperty("ccers", fmt(steps * KM_PER_STEP * CCERS_PER_KM));
        return record;
    }

    private static String day(Date date) {
        return new SimpleDateFormat("yyyyMMdd").format(date);
    }

    static String fmt(double value) {
        return new BigDecimal(value).setScale(4, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    /** A success answer with its own message (the app shows it), the result encrypted as usual. */
    private static StubServer.Raw ok(String message, JsonObject result) throws Exception {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", 0);
        envelope.addProperty("message", message);
        envelope.addProperty("result", CryptoUtils.getInstance().encrypt(result.toString()));
        return new StubServer.Raw(envelope.toString());
    }
}
