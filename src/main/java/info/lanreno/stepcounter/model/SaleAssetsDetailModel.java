/*
 * Read-only after parsing: it has only getters, so its values come from the deserializer, and cnum
 * is a float, so amounts may be fractional.
 */
package info.lanreno.stepcounter.model;

/**
 * 一个出售订单下的成交明细(getorderselllist 的一项): 买方名称、数量(千克)、日期。
 */
public class SaleAssetsDetailModel {
    private String user_name;
    private float cnum;
    private String cre_date;

    public String getUser_name() {
        return user_name;
    }

    public float getCnum() {
        return cnum;
    }

    public String getCre_date() {
        return cre_date;
    }
}
