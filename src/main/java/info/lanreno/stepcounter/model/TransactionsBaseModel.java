/*
 * Buy order row shown in the transaction list and passed whole through an Intent, hence
 * Serializable. orderno, price and rest can be changed after parsing; all other fields are
 * read-only.
 */
package info.lanreno.stepcounter.model;

import java.io.Serializable;

/**
 * 收购挂单(交易列表的一项), 经 Intent 传给出售、支付页面。
 * exp_time 为秒级时间戳; residual_c / cnum 为剩余量与总量。
 */
public class TransactionsBaseModel implements Serializable {
    private String orderno;
    private float price;
    private float rest;
    private float user_price;
    private String user_name;
    private String user_avatar;
    private String cre_date;
    /**
     * Seconds, not milliseconds, so multiply by 1000L before comparing it with
     * System.currentTimeMillis.
     */
    private long exp_time;
    /**
     * Both counts are ints, so compute the open share as a float. For example, 30 / 120 in int
     * arithmetic is 0, while 30f / 120 is 0.25.
     */
    private int residual_c;
    private int cnum;

    public String getOrderno() {
        return orderno;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public float getRest() {
        return rest;
    }

    public void setRest(float rest) {
        this.rest = rest;
    }

    public float getUser_price() {
        return user_price;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public String getCre_date() {
        return cre_date;
    }

    public long getExp_time() {
        return exp_time;
    }

    public int getResidual_c() {
        return residual_c;
    }

    public int getCnum() {
        return cnum;
    }
}
