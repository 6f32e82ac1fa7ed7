package info.lanreno.stepcounter.model.event;

import java.io.Serializable;

/**
 * 退出登录
 */
public class LogoutEvent implements Serializable{

}
