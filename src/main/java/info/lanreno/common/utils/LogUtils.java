/*
 * Forwards debug messages to Log.d only while the static mIsLog flag, which starts as true, is
 * set.
 */
package info.lanreno.common.utils;

import android.util.Log;

public class LogUtils {

    private static boolean mIsLog = true;

    public static void d( String tag, String msg ) {
        if ( mIsLog ) {
            Log.d( tag , msg );
        }
    }

}
