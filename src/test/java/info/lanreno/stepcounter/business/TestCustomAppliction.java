package info.lanreno.stepcounter.business;

import butterknife.internal.DebouncingOnClickListener;

import java.lang.reflect.Field;

import stubserver.StubServer;

/**
 * Robolectric uses this in place of CustomAppliction in tests (the "Test" prefix): it starts the
 * backend stand-in first, so that Constant points the app's server addresses at it.
 */
public class TestCustomAppliction extends CustomAppliction {

    @Override
    public void onCreate() {
        StubServer.start();
        enableClicks();
        super.onCreate();
    }

    /**
     * ButterKnife turns clicks back on by a post to the main looper, which Robolectric drops at the
     * end of a test: every test starts with clicks on.
     */
    private static void enableClicks() {
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
