/*
 * Restarts the pedometer service from screen events. Once registerScreenActionReceiver has
 * attached this receiver, each screen-on, screen-off or unlock broadcast checks whether
 * PedometerService is running and starts it if not, then logs the action.
 */
package info.lanreno.stepcounter.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import info.lanreno.common.utils.LogUtils;
import info.lanreno.stepcounter.config.Constant;
import info.lanreno.stepcounter.service.PedometerService;
import info.lanreno.stepcounter.utils.ServiceUtils;

/**
 * 监听亮屏、灭屏和解锁广播, 计步服务没有运行时启动它
 */
public class ScreenActionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The check avoids a redundant start, because startService on a running service still
        // delivers another onStartCommand.
        if (!ServiceUtils.isWorked(PedometerService.class.getName(), context)) {
            Intent i = new Intent(context, PedometerService.class);
            context.startService(i);
        }
        LogUtils.d(Constant.APP_LOG_TAG, "ScreenActionReceiver " + intent.getAction());
    }

    /**
     * 这几个广播只能动态注册, 注册在传入的 Context(应用)上
     */
    public void registerScreenActionReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // The receiver stays registered on this context until it is unregistered, so every later
        // screen event runs onReceive.
        context.registerReceiver(this, filter);
    }
}
