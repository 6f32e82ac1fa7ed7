/*
 * Starts PedometerService when a broadcast arrives, unless ServiceUtils reports that it is already
 * running, and logs the outcome.
 */
package info.lanreno.stepcounter.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import info.lanreno.common.utils.LogUtils;
import info.lanreno.stepcounter.config.Constant;
import info.lanreno.stepcounter.service.PedometerService;
import info.lanreno.stepcounter.utils.ServiceUtils;

/**
 * 监听开机广播，处理开启计步服务
 */
public class BootCompleteReceiver extends BroadcastReceiver {

    /**
     * The intent's action is not read, so any broadcast delivered here takes the same path.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // The running check uses the service's fully qualified class name and avoids a second
        // startService call.
        if (!ServiceUtils.isWorked(PedometerService.class.getName(), context)) {
            Intent i = new Intent(context, PedometerService.class);
            context.startService(i);
        } else {
            LogUtils.d(Constant.APP_LOG_TAG, "已经运行");
        }
        // Logged on every call, whichever branch ran.
        LogUtils.d(Constant.APP_LOG_TAG, "BootCompleteReceiver");
    }
}
