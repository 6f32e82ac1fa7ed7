/*
 * Pairs a UserInfoModel with a float ccers value in a Serializable object; they start as null and
 * 0 until set.
 */
package info.lanreno.stepcounter.model;

import java.io.Serializable;

public class WrapUserInfoModel implements Serializable{
    private UserInfoModel user;
    private float ccers;

    public UserInfoModel getUser() {
        return user;
    }

    public void setUser(UserInfoModel user) {
        this.user = user;
    }

    public float getCcers() {
        return ccers;
    }

    public void setCcers(float ccers) {
        this.ccers = ccers;
    }
}
