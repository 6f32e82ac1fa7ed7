/*
 * Carries a market_price and a subsidy as floats in a Serializable object with plain accessors;
 * both are 0 until set.
 */
package info.lanreno.stepcounter.model;

import java.io.Serializable;

public class MarketPriceModel implements Serializable {

    private float market_price;
    private float subsidy;

    public float getMarket_price() {
        return market_price;
    }

    public void setMarket_price(float market_price) {
        this.market_price = market_price;
    }

    public float getSubsidy() {
        return subsidy;
    }

    public void setSubsidy(float subsidy) {
        this.subsidy = subsidy;
    }
}
