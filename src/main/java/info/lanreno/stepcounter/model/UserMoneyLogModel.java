/*
 * Describes one money log entry as a Serializable bean: string ids, an int type, a long input time
 * plus a separate input_date string, money and change amounts as doubles, an in_or_de flag and an
 * order id. Each field has a matching getter and setter with no checks or conversions.
 */
package info.lanreno.stepcounter.model;

import java.io.Serializable;

public class UserMoneyLogModel implements Serializable {
    private String id;
    private String uid;
    private int type;
    /**
     * Independent of input_date; setting one never updates the other.
     */
    private long inputtime;
    /**
     * Doubles hold binary fractions, so an amount such as 0.1 is stored only approximately and
     * should be formatted before display.
     */
    private double money;
    private double change_money;
    /**
     * No range check is applied; any int is accepted.
     */
    private int in_or_de;
    private String orderid;
    private String input_date;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getInputtime() {
        return inputtime;
    }

    public void setInputtime(long inputtime) {
        this.inputtime = inputtime;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public double getChange_money() {
        return change_money;
    }

    public void setChange_money(double change_money) {
        this.change_money = change_money;
    }

    public int getIn_or_de() {
        return in_or_de;
    }

    public void setIn_or_de(int in_or_de) {
        this.in_or_de = in_or_de;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getInput_date() {
        return input_date;
    }

    public void setInput_date(String input_date) {
        this.input_date = input_date;
    }
}
