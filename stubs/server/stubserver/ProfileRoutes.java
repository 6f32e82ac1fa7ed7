/*
 * Part of the backend stand-in (see StubServer): the paths of the account screens: SMS check, real name, trade password, bank card, money log, withdrawals and the carbon asset log.
 *
 * State kept on the user objects (server-only fields start with "_"):
 * "_trade_password"; "_realname", "_identity_number"; "_verified_phone" (set by v3/sms/verify, used up
 * by v3/reset/trade-password); "_money_log" (JsonArray, oldest first, UserMoneyLogModel fields; see
 * logMoney); "_carbon_log" (JsonArray, oldest first, CarbonAssetLogModel fields: date, asset, type
 * "0" for a gain, else a spend). Money ("money") is text with two decimals.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

class ProfileRoutes {

    static final int WRONG_CODE = 100002;
    static final int WRONG_TRADE_PASSWORD = 101006;
    static final int NOT_ENOUGH_MONEY = 101007;
    static final int PHONE_NOT_VERIFIED = 101008;

    /** Money log types, as WalletAdapter names them: 1 buy, 2 and 3 sale, 4 withdrawal, 5 refund. */
    static final int MONEY_WITHDRAWAL = 4;

    static void register(final StubServer server) {
        server.route("GET", "v3/sms/verify", req -> {
            JsonObject user = req.user();
            JsonObject aes = req.aes();
            // The forgotten-password check sends only the code: it is the caller's own phone.
            String phone = aes.has("phone") ? StubServer.str(aes, "phone") : StubServer.str(user, "phone");
            checkCode(server, phone, StubServer.str(aes, "code"));
            synchronized (server) {
                user.addProperty("_verified_phone", phone);
            }
            return phone;
        });
        server.route("GET", "v3/bind/realname", req -> {
            JsonObject user = req.user();
            JsonObject aes = req.aes();
            String realname = required(aes, "realname");
            String identity = required(aes, "identity_number");
            checkCode(server, required(aes, "phone"), StubServer.str(aes, "code"));
            synchronized (server) {
                user.addProperty("_realname", realname);
                user.addProperty("_identity_number", identity);
                return server.view(user);
            }
        });
        server.route("POST", "v3/bind/trade-password", req -> {
            JsonObject user = req.user();
            JsonObject aes = req.aes();
            String password = newPassword(aes);
            checkCode(server, StubServer.str(user, "phone"), StubServer.str(aes, "code"));
            synchronized (server) {
                return setTradePassword(server, user, password);
            }
        });
        server.route("POST", "v3/reset/trade-password", req -> {
            JsonObject user = req.user();
            String password = newPassword(req.aes());
            synchronized (server) {
                String phone = StubServer.str(user, "phone");
                if (phone.isEmpty() || !phone.equals(StubServer.str(user, "_verified_phone"))) {
                    throw new StubServer.Fail(PHONE_NOT_VERIFIED, "请先验证手机号");
                }
                user.remove("_verified_phone");
                return setTradePassword(server, user, password);
            }
        });
        server.route("POST", "v3/bind/bankcard", req -> {
            JsonObject user = req.user();
            JsonObject aes = req.aes();
            String number = required(aes, "card_number");
            String name = required(aes, "name");
            String identity = required(aes, "identity_number");
            checkCode(server, required(aes, "reserve_phone"), StubServer.str(aes, "code"));
            String bank = bankOf(number);
            synchronized (server) {
                user.addProperty("bankname", bank);
                user.addProperty("bankcard_name", name);
                user.addProperty("bankcard_number", number);
                user.addProperty("_bankcard_identity", identity);
                user.addProperty("_bankcard_phone", StubServer.str(aes, "reserve_phone"));
                return server.view(user);
            }
        });
        server.route("POST", "v3/appdeal/getusermoneylog", req -> {
            JsonObject user = req.user();
            synchronized (server) {
                return newestFirst(user.getAsJsonArray("_money_log"), limit(req.aes(), 50));
            }
        });
        server.route("POST", "v3/appdeal/wdmoney", req -> {
            JsonObject user = req.user();
            JsonObject aes = req.aes();
            BigDecimal amount;
            try {
                amount = new BigDecimal(required(aes, "money"));
            } catch (NumberFormatException e) {
                throw new StubServer.Fail(400, "提现金额格式不正确");
            }
            if (amount.compareTo(BigDecimal.TEN) < 0 || amount.compareTo(new BigDecimal(1000)) > 0) {
                throw new StubServer.Fail(400, "提现金额须在10到1000之间");
            }
            synchronized (server) {
                checkTradePassword(user, StubServer.str(aes, "pay_password"));
                checkCode(server, StubServer.str(user, "phone"), StubServer.str(aes, "code"));
                BigDecimal balance = money(user);
                if (balance.compareTo(amount) < 0) {
                    throw new StubServer.Fail(NOT_ENOUGH_MONEY, "余额不足");
                }
                return logMoney(server, user, MONEY_WITHDRAWAL, amount.negate(), "");
            }
        });
        server.route("GET", "v3/carbon/asset/log", req -> {
            JsonObject user = req.user();
            JsonObject aes = req.aes();
            synchronized (server) {
                if (aes.has("userId") && !StubServer.str(aes, "userId").equals(StubServer.str(user, "uid"))) {
                    throw new StubServer.Fail(403, "只能查看自己的碳资产记录");
                }
                JsonObject result = new JsonObject();
                result.add("logs", newestFirst(user.getAsJsonArray("_carbon_log"), limit(aes, 300)));
                result.add("user", server.view(user));
                return result;
            }
        });
    }

    /** The newest SMS code sent to the phone must be the one given. */
    static void checkCode(StubServer server, String phone, String code) {
        String sent = phone == null ? null : server.outbox.get(phone);
        if (sent == null || !sent.equals(code)) {
            throw new StubServer.Fail(WRONG_CODE, "验证码错误");
        }
    }

    /** A missing or wrong trade password answers 101006, which the app's screens check. */
    static void checkTradePassword(JsonObject user, String password) {
        String stored = StubServer.str(user, "_trade_password");
        if (stored.isEmpty()) {
            throw new StubServer.Fail(WRONG_TRADE_PASSWORD, "请先设置交易密码");
        }
        if (!stored.equals(password)) {
            throw new StubServer.Fail(WRONG_TRADE_PASSWORD, "交易密码错误");
        }
    }

    static BigDecimal money(JsonObject user) {
        String money = StubServer.str(user, "money");
        return money.isEmpty() ? BigDecimal.ZERO : new BigDecimal(money);
    }

    /**
     * Changes the user's balance by change (negative takes money) and logs it; returns the log
     * entry's id. Call with the server locked.
     */
    static String logMoney(StubServer server, JsonObject user, int type, BigDecimal change, String orderid) {
        BigDecimal balance = money(user).add(change).setScale(2, RoundingMode.HALF_UP);
        user.addProperty("money", balance.toPlainString());
        long now = System.currentTimeMillis();
        JsonObject entry = new JsonObject();
        entry.addProperty("id", server.newId());
        entry.addProperty("uid", StubServer.str(user, "uid"));
        entry.addProperty("type", type);
        entry.addProperty("inputtime", now / 1000);
        entry.addProperty("money", balance);
        entry.addProperty("change_money", change.abs());
        entry.addProperty("in_or_de", change.signum() > 0 ? 1 : 0);
        entry.addProperty("orderid", orderid);
        entry.addProperty("input_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now)));
        if (!user.has("_money_log")) {
            user.add("_money_log", new JsonArray());
        }
        user.getAsJsonArray("_money_log").add(entry);
        return StubServer.str(entry, "id");
    }

    private static JsonObject setTradePassword(StubServer server, JsonObject user, String password) {
        user.addProperty("_trade_password", password);
        user.addProperty("has_trade_password", "true");
        return server.view(user);
    }

    private static String newPassword(JsonObject aes) {
        String password = required(aes, "trade_password");
        if (!password.equals(StubServer.str(aes, "trade_password_confirmation"))) {
            throw new StubServer.Fail(400, "两次输入密码不一致");
        }
        return password;
    }

    private static String required(JsonObject aes, String name) {
        String value = StubServer.str(aes, name);
        if (value.isEmpty()) {
            throw new StubServer.Fail(400, "缺少参数 " + name);
        }
        return value;
    }

    private static int limit(JsonObject aes, int otherwise) {
        try {
            return Integer.parseInt(StubServer.str(aes, "limit"));
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static JsonArray newestFirst(JsonArray log, int limit) {
        JsonArray result = new JsonArray();
        for (int i = log == null ? -1 : log.size() - 1; i >= 0 && result.size() < limit; i--) {
            result.add(log.get(i));
        }
        return result;
    }

    /** The bank of a card, by the longest card-number prefix the bank list (the app's bank.plist) knows. */
    static String bankOf(String cardNumber) throws Exception {
        String json = new String(Files.readAllBytes(new File("src/main/assets/bank.plist").toPath()), StandardCharsets.UTF_8);
        Map<String, String> banks = new Gson().fromJson(json, new TypeToken<Map<String, String>>() {
        }.getType());
        String found = "";
        int longest = 0;
        for (Map.Entry<String, String> bank : banks.entrySet()) {
            if (cardNumber.startsWith(bank.getKey()) && bank.getKey().length() > longest) {
                found = bank.getValue();
                longest = bank.getKey().length();
            }
        }
        return found;
    }
}
