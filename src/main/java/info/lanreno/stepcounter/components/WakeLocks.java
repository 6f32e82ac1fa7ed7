/*
 * Holds at most one partial wake lock per process in a static field. acquireWakeLock creates and
 * acquires it only when none exists. releaseWakeLock releases it if it is still held and clears
 * the field, so the next acquire makes a fresh one.
 */
package info.lanreno.stepcounter.components;

import android.content.Context;
import android.os.PowerManager;

import info.lanreno.stepcounter.config.Constant;

/**
 * 计步服务运行期间持有的 CPU 唤醒锁(PARTIAL_WAKE_LOCK)
 */
public class WakeLocks {

    /**
     * Read and written only inside the two synchronized methods, which guard it with the class
     * lock.
     */
    private static PowerManager.WakeLock sWakeLock;

    public static synchronized void acquireWakeLock(Context context) {
        if (sWakeLock == null) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            sWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, Constant.APP_LOG_TAG + ":Pedometer");
            sWakeLock.acquire();
        }
    }

    public static synchronized void releaseWakeLock() {
        if (sWakeLock != null) {
            if (sWakeLock.isHeld()) {
                sWakeLock.release();
            }
            sWakeLock = null;
        }
    }
}
