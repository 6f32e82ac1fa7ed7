/*
 * Pairs an int user_pay with a TransactionsBaseModel order; it has the same fields as
 * SellDealModel but implements Serializable.
 */
package info.lanreno.stepcounter.model;

import java.io.Serializable;

public class OrderRequest implements Serializable{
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
