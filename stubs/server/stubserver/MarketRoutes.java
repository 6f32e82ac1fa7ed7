/*
 * Part of the backend stand-in (see StubServer): the paths of the market: buy orders, payments and sales.
 *
 * A buy order (insertdeal) asks for cnum kg at user_price per kg for some days; its buyer pays it
 * from the balance (paydeal, trade password checked) or through the billing SDK (pay hands out the
 * charge; the stand-in SDK never pays). A paid order that has time and kg left is open: it is listed
 * (getdeal) and other users sell their carbon assets into it (selldeal): the kg move from the seller
 * to the buyer, and the order's price for them from the order's paid amount to the seller. An
 * order's price (a seller's takings per kg) is its buyer's unit price: no platform subsidy is added.
 * Money and assets are the users' "money" and "total_asset" fields ("ccers_traffic", the figure the
 * app shows as sellable, moves with "total_asset"), logged in "_money_log" and "_carbon_log"; the
 * trade password (101006 when wrong) and the SMS code are checked as ProfileRoutes checks them.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.num;
import static stubserver.StubServer.str;

class MarketRoutes {

    static final int PAGE_SIZE = 10;
    /** Money log types (see ProfileRoutes): a buy order paid, a sale's takings. */
    static final int MONEY_BUY = 1;
    static final int MONEY_SALE = 2;

    /** Orders by order number: the TransactionsBaseModel fields, plus "_uid" (buyer), "_paid" and "_seq". */
    static final Map<String, JsonObject> orders = new LinkedHashMap<>();
    /** Every sale, oldest first: the SaleAssetsModel fields, plus "_uid" (seller) and "user_name". */
    static final List<JsonObject> sales = new ArrayList<>();
    private static int nextOrder = 1;

    static void register(final StubServer server) {
        server.route("POST", "v3/appdeal/insertdeal", req -> insertDeal(server, req));
        server.route("POST", "v3/appdeal/getdeal", req -> openOrders(server, req.aes()));
        server.route("POST", "v3/appdeal/getorder", req -> {
            JsonObject user = req.user();
            synchronized (server) {
                return withUserPay(server, unpaidOrderOf(user, req.aes()), user);
            }
        });
        server.route("POST", "v3/appdeal/paydeal", req -> payFromBalance(server, req));
        server.route("POST", "v3/appdeal/pay", req -> charge(server, req));
        server.route("POST", "v3/appdeal/selldeal", req -> sell(server, req));
        server.route("POST", "v3/appdeal/getuserselldeal", req -> {
            JsonObject user = req.user();
            JsonArray list = new JsonArray();
            synchronized (server) {
                for (int i = sales.size() - 1; i >= 0 && list.size() < limit(req.aes()); i--) {
                    if (str(sales.get(i), "_uid").equals(str(user, "uid"))) {
                        list.add(server.view(sales.get(i)));
                    }
                }
            }
            return list;
        });
        server.route("POST", "v3/appdeal/getorderselllist", req -> {
            req.user();
            JsonObject data = req.aes();
            JsonArray list = new JsonArray();
            synchronized (server) {
                if (!orders.containsKey(str(data, "orderno"))) {
                    throw new StubServer.Fail(400, "订单不存在");
                }
                for (JsonObject sale : sales) {
                    if (str(sale, "oid").equals(str(data, "orderno")) && list.size() < limit(data)) {
                        JsonObject row = new JsonObject();
                        row.addProperty("user_name", str(sale, "user_name"));
                        row.addProperty("cnum", num(sale, "cnum"));
                        row.addProperty("cre_date", str(sale, "cre_date"));
                        list.add(row);
                    }
                }
            }
            return list;
        });
    }

    /** A buy order: whole kg, a unit price, days, the protocol agreed and the SMS code of the user's phone. */
    private static Object insertDeal(StubServer server, StubServer.Req req) {
        JsonObject user = req.user();
        JsonObject data = req.aes();
        if (!"1".equals(str(data, "is_slt"))) {
            throw new StubServer.Fail(400, "请先同意平台补给CCER协议");
        }
        int count = positiveWhole(data, "cnum", "数量必须为正整数");
        int days = positiveWhole(data, "day", "期限必须为正整数天");
        BigDecimal price = positive(data, "user_price", "收购单价必须大于0").setScale(2, RoundingMode.HALF_UP);
        synchronized (server) {
            ProfileRoutes.checkCode(server, str(user, "phone"), str(data, "code"));
            server.outbox.remove(str(user, "phone"));
            long now = System.currentTimeMillis();
            int seq = nextOrder++;
            String orderno = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(now)) + String.format("%04d", seq);
            JsonObject order = new JsonObject();
            order.addProperty("orderno", orderno);
            order.addProperty("price", price);
            order.addProperty("user_price", price);
            order.addProperty("cnum", count);
            order.addProperty("rest", count);
            order.addProperty("residual_c", count);
            order.addProperty("user_name", str(user, "nickname").isEmpty() ? str(user, "phone") : str(user, "nickname"));
            order.addProperty("user_avatar", str(user, "avatar"));
            order.addProperty("cre_date", date(now));
            order.addProperty("exp_time", now / 1000 + days * 86400L);
            order.addProperty("_uid", str(user, "uid"));
            order.addProperty("_paid", false);
            order.addProperty("_seq", seq);
            orders.put(orderno, order);
            return withUserPay(server, order, user);
        }
    }

    /** Paid orders with kg and time left, a page of them, in the order the caller asks for. */
    private static JsonArray openOrders(StubServer server, JsonObject data) {
        int page = Math.max(1, (int) num(data, "page"));
        String sort = str(data, "sort");
        Comparator<JsonObject> order;
        if ("2".equals(sort)) {
            order = Comparator.comparingInt(o -> -o.get("_seq").getAsInt());
        } else if ("3".equals(sort)) {
            order = Comparator.comparingDouble(o -> -num(o, "rest"));
        } else {
            order = Comparator.comparingDouble(o -> -num(o, "price"));
        }
        List<JsonObject> open = new ArrayList<>();
        synchronized (server) {
            long now = System.currentTimeMillis() / 1000;
            for (JsonObject o : orders.values()) {
                if (o.get("_paid").getAsBoolean() && num(o, "rest") > 0 && o.get("exp_time").getAsLong() > now) {
                    open.add(o);
                }
            }
        }
        open.sort(order);
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < open.size() && i < page * PAGE_SIZE; i++) {
            list.add(server.view(open.get(i)));
        }
        return list;
    }

    /** Pays the caller's unpaid order from the balance, after the trade password. */
    private static Object payFromBalance(StubServer server, StubServer.Req req) {
        JsonObject user = req.user();
        JsonObject data = req.aes();
        synchronized (server) {
            ProfileRoutes.checkTradePassword(user, str(data, "pay_password"));
            JsonObject order = unpaidOrderOf(user, data);
            if (ProfileRoutes.money(user).compareTo(amount(order)) < 0) {
                throw new StubServer.Fail(ProfileRoutes.NOT_ENOUGH_MONEY, "余额不足");
            }
            ProfileRoutes.logMoney(server, user, MONEY_BUY, amount(order).negate(), str(order, "orderno"));
            order.addProperty("_paid", true);
            return str(order, "orderno");
        }
    }

    /** The charge the billing SDK is handed for the caller's unpaid order, on the chosen channel. */
    private static Object charge(StubServer server, StubServer.Req req) {
        JsonObject user = req.user();
        JsonObject data = req.aes();
        String[] channels = {null, "alipay", "wx", "upacp"};
        String channel = str(data, "channel");
        if (!channel.matches("[123]")) {
            throw new StubServer.Fail(400, "不支持的支付方式");
        }
        synchronized (server) {
            JsonObject order = unpaidOrderOf(user, data);
            JsonObject charge = new JsonObject();
            charge.addProperty("id", "ch_" + java.util.UUID.randomUUID().toString().replace("-", ""));
            charge.addProperty("object", "charge");
            charge.addProperty("order_no", str(order, "orderno"));
            charge.addProperty("channel", channels[Integer.parseInt(channel)]);
            charge.addProperty("amount", amount(order).movePointRight(2).intValueExact());
            charge.addProperty("currency", "cny");
            charge.addProperty("subject", "碳资产收购");
            charge.addProperty("paid", false);
            return charge.toString();
        }
    }

    /** Sells the caller's assets into an open order: password, code, the order's rest and the assets checked. */
    private static Object sell(StubServer server, StubServer.Req req) {
        JsonObject seller = req.user();
        JsonObject data = req.aes();
        BigDecimal count = positive(data, "cnum", "碳资产必须大于0");
        synchronized (server) {
            ProfileRoutes.checkTradePassword(seller, str(data, "pay_password"));
            ProfileRoutes.checkCode(server, str(seller, "phone"), str(data, "code"));
            JsonObject order = orders.get(str(data, "orderno"));
            if (order == null || !order.get("_paid").getAsBoolean()
                    || order.get("exp_time").getAsLong() <= System.currentTimeMillis() / 1000) {
                throw new StubServer.Fail(400, "该收购项目不存在或已结束");
            }
            BigDecimal rest = new BigDecimal(str(order, "rest"));
            if (count.compareTo(rest) > 0) {
                throw new StubServer.Fail(400, "该收购项目仅剩余" + rest.stripTrailingZeros().toPlainString() + "kg碳资产");
            }
            if (count.compareTo(BigDecimal.valueOf(num(seller, "total_asset"))) > 0) {
                throw new StubServer.Fail(400, "可出售碳资产不足");
            }
            server.outbox.remove(str(seller, "phone"));
            JsonObject buyer = server.users.get(str(order, "_uid"));
            BigDecimal price = new BigDecimal(str(order, "price"));
            moveAssets(seller, count.negate());
            moveAssets(buyer, count);
            ProfileRoutes.logMoney(server, seller, MONEY_SALE, price.multiply(count), str(order, "orderno"));
            rest = rest.subtract(count);
            order.addProperty("rest", rest);
            order.addProperty("residual_c", rest.intValue());
            JsonObject sale = new JsonObject();
            sale.addProperty("oid", str(order, "orderno"));
            sale.addProperty("cnum", count);
            sale.addProperty("price", price);
            sale.addProperty("cre_date", date(System.currentTimeMillis()));
            sale.addProperty("user_name", str(seller, "nickname").isEmpty() ? str(seller, "phone") : str(seller, "nickname"));
            sale.addProperty("_uid", str(seller, "uid"));
            sales.add(sale);
            JsonObject deal = new JsonObject();
            deal.add("order", server.view(sale));
            return deal;
        }
    }

    private static JsonObject withUserPay(StubServer server, JsonObject order, JsonObject user) {
        JsonObject answer = new JsonObject();
        answer.addProperty("user_pay", ProfileRoutes.money(user).compareTo(amount(order)) >= 0 ? 1 : 0);
        answer.add("order", server.view(order));
        return answer;
    }

    private static JsonObject unpaidOrderOf(JsonObject user, JsonObject data) {
        JsonObject order = orders.get(str(data, "orderno"));
        if (order == null || !str(order, "_uid").equals(str(user, "uid"))) {
            throw new StubServer.Fail(400, "订单不存在");
        }
        if (order.get("_paid").getAsBoolean()) {
            throw new StubServer.Fail(400, "订单已支付");
        }
        return order;
    }

    /** What the buyer pays for an order: the kg times the unit price. */
    private static BigDecimal amount(JsonObject order) {
        return new BigDecimal(str(order, "user_price")).multiply(new BigDecimal(str(order, "cnum")))
                .setScale(2, RoundingMode.HALF_UP);
    }

    /** Moves kg into (or, negative, out of) the user's assets, and logs it in "_carbon_log" (see ProfileRoutes). */
    private static void moveAssets(JsonObject user, BigDecimal kg) {
        user.addProperty("total_asset", BigDecimal.valueOf(num(user, "total_asset")).add(kg).stripTrailingZeros().toPlainString());
        user.addProperty("ccers_traffic", BigDecimal.valueOf(num(user, "ccers_traffic")).add(kg).floatValue());
        JsonObject entry = new JsonObject();
        entry.addProperty("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        entry.addProperty("asset", kg.abs().stripTrailingZeros().toPlainString());
        entry.addProperty("type", kg.signum() > 0 ? "0" : "1");
        if (!user.has("_carbon_log")) {
            user.add("_carbon_log", new JsonArray());
        }
        user.getAsJsonArray("_carbon_log").add(entry);
    }

    private static int positiveWhole(JsonObject data, String field, String message) {
        if (!str(data, field).matches("0*[1-9][0-9]{0,8}")) {
            throw new StubServer.Fail(400, message);
        }
        return Integer.parseInt(str(data, field));
    }

    private static BigDecimal positive(JsonObject data, String field, String message) {
        try {
            BigDecimal value = new BigDecimal(str(data, field));
            if (value.signum() > 0) {
                return value;
            }
        } catch (NumberFormatException e) {
            // falls through to the refusal
        }
        throw new StubServer.Fail(400, message);
    }

    private static int limit(JsonObject data) {
        return str(data, "limit").matches("[0-9]{1,6}") ? Integer.parseInt(str(data, "limit")) : 300;
    }

    private static String date(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
    }
}
