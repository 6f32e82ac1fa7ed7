package info.lanreno.stepcounter.model.event;

import java.io.Serializable;

/**
 * 更改密码
 */
public class ChangePasswordEvent implements Serializable{

}
