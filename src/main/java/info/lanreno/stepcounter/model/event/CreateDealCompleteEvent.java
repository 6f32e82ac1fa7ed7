package info.lanreno.stepcounter.model.event;

import java.io.Serializable;

/**
 * 创建订单成功
 */
public class CreateDealCompleteEvent implements Serializable{

}
