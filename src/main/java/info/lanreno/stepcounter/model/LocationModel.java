/*
 * Carries a province and city pair and is Serializable so it can be passed whole; province is
 * write-only here, with a setter but no getter.
 */
package info.lanreno.stepcounter.model;

import java.io.Serializable;

/**
 * 定位结果中的省、市。
 */
public class LocationModel implements Serializable {
    private String province;
    private String city;

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
