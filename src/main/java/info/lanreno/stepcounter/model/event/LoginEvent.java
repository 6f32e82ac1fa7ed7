package info.lanreno.stepcounter.model.event;

import java.io.Serializable;

/**
 * 登录成功
 */
public class LoginEvent implements Serializable{

}
