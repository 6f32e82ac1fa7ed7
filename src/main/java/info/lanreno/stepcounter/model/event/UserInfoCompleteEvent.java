package info.lanreno.stepcounter.model.event;

import java.io.Serializable;

/**
 * 完善用户信息成功
 */
public class UserInfoCompleteEvent implements Serializable{

}
