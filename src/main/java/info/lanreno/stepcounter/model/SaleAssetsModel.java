/*
 * One sale record, Serializable so it can travel in an Intent or Bundle. Only oid has a setter;
 * the other fields get values only when the record is deserialized.
 */
package info.lanreno.stepcounter.model;

import java.io.Serializable;

/**
 * 用户的出售记录: oid 为订单号, cnum 为出售数量(千克), price 为单价, cre_date 为日期。
 */
public class SaleAssetsModel implements Serializable {
    private String oid;
    private float cnum;
    private float price;
    private String cre_date;

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public float getCnum() {
        return cnum;
    }

    public float getPrice() {
        return price;
    }

    public String getCre_date() {
        return cre_date;
    }
}
