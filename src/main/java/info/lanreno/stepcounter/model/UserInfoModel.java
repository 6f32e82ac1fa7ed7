/*
 * User record that is both a LitePal row and Serializable, so the same object can be stored
 * locally and passed in an Intent. Only the two tokens, nickname, avatar and gender have setters,
 * so local edits are limited to those five; every other field changes only when a fresh record is
 * parsed.
 */
package info.lanreno.stepcounter.model;

import org.litepal.crud.DataSupport;

import java.io.Serializable;

/**
 * 用户信息, 字段名与服务端 JSON 一致; 本地只保存一条(见 UserComponents)。
 * 数值类的字段(里程、碳减排量、余额、等级)由服务端以文本给出, 使用处再解析;
 * total_km_ccers 形如 "当前/总数", 例如 "12.5/50"。
 */
public class UserInfoModel extends DataSupport implements Serializable {
    private String uid;
    /**
     * token and login_token are separate values with separate setters; neither is derived from the
     * other in this class.
     */
    private String token;
    private String login_token;
    private String nickname;
    private String avatar;
    private String gender;
    private String phone;
    private String email;
    private String address;
    private String level;
    private String total_km;
    /**
     * Text of the form current/total, so callers split it on the slash and parse each side. A
     * value with no slash yields one part, so check the length before reading the total.
     */
    private String total_km_ccers;
    private String before_today_km;
    private String total_asset;
    private String walk_ccers;
    private String walk_carbon_assets;
    /**
     * The only numeric field in the class; every other number arrives as text and must be parsed
     * before any arithmetic.
     */
    private float ccers_traffic;
    private String money;
    /**
     * Flags such as new_user and has_trade_password are strings too, so they are compared as text
     * rather than read as booleans.
     */
    private String new_user;
    private String has_trade_password;
    private String bankname;
    private String bankcard_name;
    /**
     * The bank fields, like most here, have getters only and are filled only from the server
     * record.
     */
    private String bankcard_number;

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getLogin_token() {
        return login_token;
    }

    public void setLogin_token(String login_token) {
        this.login_token = login_token;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getAddress() {
        return address;
    }

    public String getLevel() {
        return level;
    }

    public String getTotal_km() {
        return total_km;
    }

    public String getTotal_km_ccers() {
        return total_km_ccers;
    }

    public String getBefore_today_km() {
        return before_today_km;
    }

    public String getTotal_asset() {
        return total_asset;
    }

    public String getWalk_ccers() {
        return walk_ccers;
    }

    public String getWalk_carbon_assets() {
        return walk_carbon_assets;
    }

    public float getCcers_traffic() {
        return ccers_traffic;
    }

    public String getMoney() {
        return money;
    }

    public String getNew_user() {
        return new_user;
    }

    public String getHas_trade_password() {
        return has_trade_password;
    }

    public String getBankname() {
        return bankname;
    }

    public String getBankcard_name() {
        return bankcard_name;
    }

    public String getBankcard_number() {
        return bankcard_number;
    }
}
