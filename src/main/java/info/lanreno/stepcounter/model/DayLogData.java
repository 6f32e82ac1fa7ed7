package info.lanreno.stepcounter.model;

import org.litepal.crud.DataSupport;

/**
 * 本地保存的每日日志数据表, 登出时与其它用户数据一起清空。
 */
public class DayLogData extends DataSupport {
}
