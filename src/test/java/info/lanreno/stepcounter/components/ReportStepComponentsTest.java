/*
 * Checks the upload throttle of ReportStepComponents.report. A first report reaches the stub
 * server. Later reports leave the "LastReportTime" preference unchanged until it is at least 120
 * minutes old. reported() reads today's stored steps for the test user from the stub server, and
 * lastReport moves the stored report time back.
 */
package info.lanreno.stepcounter.components;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import info.lanreno.common.utils.SharedPrefsUtils;
import info.lanreno.stepcounter.TestUtils;
import stubserver.StepRoutes;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ReportStepComponentsTest {

    static Integer reported() {
        return StepRoutes.steps(StubServer.start().findUser("phone", "13904000031"), DateTime.now().toString("yyyyMMdd"));
    }

    /**
     * Stores the current time minus minutesAgo as a millisecond string; for 119 that is 7,140,000
     * ms in the past.
     */
    static void lastReport(long minutesAgo) {
        SharedPrefsUtils.setStringPreference(RuntimeEnvironment.getApplication(), "LastReportTime",
                "" + (System.currentTimeMillis() - minutesAgo * 60000));
    }

    @Test
    public void stepsAreUploadedAtMostOnceInTwoWholeHours() {
        Context app = RuntimeEnvironment.getApplication();
        TestUtils.signIn("13904000031");
        ReportStepComponents.report(500);
        // The upload is asynchronous, so the test polls the stub server until it holds the new
        // count.
        TestUtils.waitFor(() -> Integer.valueOf(500).equals(reported()));

        String last = SharedPrefsUtils.getStringPreference(app, "LastReportTime");
        ReportStepComponents.report(600);
        assertEquals(last, SharedPrefsUtils.getStringPreference(app, "LastReportTime"));
        // At 119 minutes the report is still skipped and the stored time stays as set.
        lastReport(119);
        last = SharedPrefsUtils.getStringPreference(app, "LastReportTime");
        ReportStepComponents.report(650);
        assertEquals(last, SharedPrefsUtils.getStringPreference(app, "LastReportTime"));

        // At 120 minutes, plus the moments the test takes, the throttle lets 700 through.
        lastReport(120);
        ReportStepComponents.report(700);
        TestUtils.waitFor(() -> Integer.valueOf(700).equals(reported()));
    }
}
