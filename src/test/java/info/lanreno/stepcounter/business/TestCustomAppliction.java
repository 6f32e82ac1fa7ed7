package info.lanreno.stepcounter.business;

import stubserver.StubServer;

/**
 * Robolectric uses this in place of CustomAppliction in tests (the "Test" prefix): it starts the
 * backend stand-in first, so that Constant points the app's server addresses at it.
 */
public class TestCustomAppliction extends CustomAppliction {

    @Override
    public void onCreate() {
        StubServer.start();
        super.onCreate();
    }
}
