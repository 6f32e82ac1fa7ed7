/*
 * Holds an int user_pay and a TransactionsBaseModel order through plain accessors; unlike
 * OrderRequest, it does not implement Serializable.
 */
package info.lanreno.stepcounter.model;

public class SellDealModel {

    private int user_pay;
    private TransactionsBaseModel order;

    public int getUser_pay() {
        return user_pay;
    }

    public void setUser_pay(int user_pay) {
        this.user_pay = user_pay;
    }

    public TransactionsBaseModel getOrder() {
        return order;
    }

    public void setOrder(TransactionsBaseModel order) {
        this.order = order;
    }
}
