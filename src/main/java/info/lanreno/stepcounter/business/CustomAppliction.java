package info.lanreno.stepcounter.business;

import android.app.Application;
import android.content.Context;

/**
 * The application class (named in the manifest). Keeps the application context and instance for
 * code that has no Context of its own.
 */
public class CustomAppliction extends Application {

    private static CustomAppliction mInstance;
    private static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        mContext = getApplicationContext();
    }

    /**
     * The application context; null until onCreate has run.
     */
    public static Context getContext() {
        return mContext;
    }

    public static CustomAppliction getInstance() {
        return mInstance;
    }
}
