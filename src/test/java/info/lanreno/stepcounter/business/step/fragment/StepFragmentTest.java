/*
 * Drives the step page inside MainActivity, started through MainActivityTest.start(). It checks
 * today's figures against a stub step counter, the history totals, the day strip, the calendar and
 * tip pop-ups, the carbon exchange, and that pedometer polling stops with the screen. History is
 * seeded on the stub server with StepRoutes.walked; tests that must hold back background loading
 * swap RxJava's IO scheduler for a TestScheduler and release it with triggerActions. The asserted
 * figures fit 0.5 m per step and 0.1416 kg of carbon per km: 6000 steps show 3 km and 0.4248 kg.
 */
package info.lanreno.stepcounter.business.step.fragment;

import static info.lanreno.stepcounter.business.step.activity.MainActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.hardware.Sensor;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import info.lanreno.common.utils.SharedPrefsUtils;
import info.lanreno.stepcounter.R;
import info.lanreno.stepcounter.TestUtils;
import info.lanreno.stepcounter.business.common.activity.CommonActivity;
import info.lanreno.stepcounter.business.step.activity.MainActivity;
import info.lanreno.stepcounter.business.step.activity.MainActivityTest;
import info.lanreno.stepcounter.business.step.adapter.StepMonthAdapter;
import info.lanreno.stepcounter.components.CurrentDayStepCompoents;
import info.lanreno.stepcounter.components.UserComponents;
import info.lanreno.stepcounter.service.PedometerServiceTest;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;
import stubserver.StepRoutes;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StepFragmentTest {

    /**
     * Days are compared as yyyyMMdd strings offset from the current date, so 0 is today and -1
     * yesterday.
     */
    static String day(int daysFromToday) {
        return DateTime.now().plusDays(daysFromToday).toString("yyyyMMdd");
    }

    static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The day strip's item for a day, found by the day it carries. */
    static TextView stripDay(MainActivity activity, String day) {
        RecyclerView strip = (RecyclerView) activity.findViewById(R.id.main_step_fragment_recyclerview);
        // Only children the RecyclerView currently has laid out are searched; each child's tag
        // holds its day as epoch milliseconds, and a day not found fails the test with an
        // AssertionError.
        for (int i = 0; i < strip.getChildCount(); i++) {
            if (new DateTime((long) strip.getChildAt(i).getTag()).toString("yyyyMMdd").equals(day)) {
                return (TextView) strip.getChildAt(i);
            }
        }
        throw new AssertionError("no " + day + " in the strip");
    }

    static JsonObject serverUser(String phone) {
        // start() is called for the server it returns; the user record found there is JSON that
        // one test edits directly.
        return StubServer.start().findUser("phone", phone);
    }

    static void tap(View view) {
        // The 20 ms idle runs the work the click posted before the test looks at the result.
        view.performClick();
        idle(20);
    }

    @After
    public void resetHooks() {
        // Tests below install a TestScheduler as the IO scheduler; resetting the hooks keeps it
        // from leaking into later tests.
        RxJavaHooks.reset();
    }

    @Test
    public void theTodayFiguresFollowTheStepCounterAndTheStepsAreReported() {
        Sensor counter = PedometerServiceTest.addStepCounter();
        TestUtils.signIn("13904000011");
        // With the milestone at 12000 and the counter walked to 12850, today's steps are 12850 −
        // 12000 = 850.
        PedometerServiceTest.milestone("12000");
        MainActivity activity = MainActivityTest.start();
        PedometerServiceTest.walk(counter, 12850);
        idle(600);
        TestUtils.waitFor(() -> text(activity, R.id.main_step_fragment_main_today_data_step).equals("今日步数:850"));
        // 850 steps give 0.425 km, shown as 0.43, and 0.425 × 0.1416 ≈ 0.06 kg of carbon.
        assertEquals("0.43", text(activity, R.id.main_step_fragment_main_mileage_num));
        assertEquals("今日碳减排:0.06kg", text(activity, R.id.main_step_fragment_main_today_data_carbon));
        // The steps are also uploaded; the server's record for today has to reach 850.
        TestUtils.waitFor(() -> Integer.valueOf(850).equals(StepRoutes.steps(serverUser("13904000011"), day(0))));
    }

    @Test
    public void theHistoryShowsTotalsTheDayStripATappedDayTheCalendarAndTheTip() {
        TestUtils.signIn("13904000012");
        StepRoutes.walked(serverUser("13904000012"), day(-1), 6000);
        StepRoutes.walked(serverUser("13904000012"), day(-3), 4000);
        TestScheduler io = new TestScheduler();
        // IO-scheduled jobs queue on the test scheduler, so history is still loading when the
        // month button is tapped and the wait toast appears.
        RxJavaHooks.setOnIOScheduler(scheduler -> io);
        MainActivity activity = MainActivityTest.start();
        tap(activity.findViewById(R.id.main_step_fragment_month));
        assertEquals("请等待数据初始化完成", TestUtils.toast());

        io.triggerActions();
        // Yesterday's 6000 and the 4000 from three days ago make 10000 steps: 5.00 km and 5 ×
        // 0.1416 = 0.708, shown as 0.71 kg; nothing has been exchanged, so the asset is 0kg.
        TestUtils.waitFor(() -> text(activity, R.id.main_step_fragment_main_all_data_cumulative_mileage_num).equals("5.00km"));
        assertEquals("0.71kg", text(activity, R.id.main_step_fragment_main_all_data_cumulative_arbon_num));
        assertEquals("0kg", text(activity, R.id.main_step_fragment_main_all_data_cumulative_asset_num));
        idle(20);
        int enabled = activity.getResources().getColor(R.color.colorPrimary);
        // Yesterday and today take the primary colour; tomorrow does not.
        assertEquals(enabled, stripDay(activity, day(-1)).getCurrentTextColor());
        assertEquals(enabled, stripDay(activity, day(0)).getCurrentTextColor());
        assertFalse(enabled == stripDay(activity, day(1)).getCurrentTextColor());

        tap(stripDay(activity, day(-1)));
        // Tapping yesterday puts its 6000 steps, 3 km and 0.4248 kg into the today slots.
        assertEquals("今日步数:6000", text(activity, R.id.main_step_fragment_main_today_data_step));
        assertEquals("今日碳减排:0.4248kg", text(activity, R.id.main_step_fragment_main_today_data_carbon));
        assertEquals("3", text(activity, R.id.main_step_fragment_main_mileage_num));

        tap(activity.findViewById(R.id.main_step_fragment_month));
        PopupWindow calendar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(calendar.isShowing());
        MaterialCalendarView view = (MaterialCalendarView) calendar.getContentView().findViewById(R.id.calendarView);
        // The calendar's earliest selectable day is the first of the month three months back.
        assertEquals(DateTime.now().minusMonths(3).withDayOfMonth(1).toString("yyyyMMdd"),
                new DateTime(view.getMinimumDate().getDate()).toString("yyyyMMdd"));
        calendar.dismiss();

        tap(activity.findViewById(R.id.main_step_fragment_main_tip));
        PopupWindow tip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(tip.isShowing());
        tip.getContentView().findViewById(R.id.main_step_tip_popwindow_close).performClick();
        assertFalse(tip.isShowing());
    }

    @Test
    public void theExchangeAsksForTheQuestionnaireFirstThenTurnsWalkedCarbonIntoAssets() {
        TestUtils.signIn("13904000013");
        StepRoutes.walked(serverUser("13904000013"), day(-1), 10000);
        // Signing in again after the walk is recorded lets the sign-in see the server's updated
        // record.
        TestUtils.signIn("13904000013");
        MainActivity activity = MainActivityTest.start();
        View exchange = activity.findViewById(R.id.main_step_fragment_main_possible_asset);
        assertTrue(exchange.isEnabled());

        tap(exchange);
        // Without the IsReport preference the exchange opens the questionnaire (CommonActivity,
        // FlagType 3) instead of exchanging.
        Intent questionnaire = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonActivity.class.getName(), questionnaire.getComponent().getClassName());
        assertEquals(3, questionnaire.getIntExtra("FlagType", 0));
        assertTrue(questionnaire.getStringExtra("URL").contains("?userId=" + UserComponents.getUserInfo().getUid()));

        // Marking the questionnaire as done lets the next tap exchange.
        SharedPrefsUtils.setBooleanPreference(activity, "IsReport", true);
        tap(exchange);
        // 10000 walked steps give 0.708 kg of asset; the server and the user hold it exactly, and
        // the label shows it rounded as 0.71kg.
        TestUtils.waitFor(() -> text(activity, R.id.main_step_fragment_main_all_data_cumulative_asset_num).equals("0.71kg"));
        assertEquals("兑换成功,获得碳资产0.708kg", TestUtils.toast());
        assertEquals("0.708", StubServer.str(serverUser("13904000013"), "total_asset"));
        assertEquals(0.708f, UserComponents.getUserInfo().getCcers_traffic(), 0f);

        // All walked carbon was exchanged, so a second try is refused as below 0.1 kg.
        tap(exchange);
        TestUtils.waitFor(() -> TestUtils.toast().equals("可兑换的碳减排量不足0.1kg"));

        UserComponents.logout();
        // Once signed out, the tap only asks for login.
        tap(exchange);
        assertEquals("请先登录", TestUtils.toast());
    }

    @Test
    public void aStripItemReboundToADayWithoutStepsTakesNoTap() {
        TestUtils.signIn("13904000014");
        StepRoutes.walked(serverUser("13904000014"), day(-1), 6000);
        MainActivity activity = MainActivityTest.start();
        int enabled = activity.getResources().getColor(R.color.colorPrimary);
        TestUtils.waitFor(() -> stripDay(activity, day(-1)).getCurrentTextColor() == enabled);
        RecyclerView strip = (RecyclerView) activity.findViewById(R.id.main_step_fragment_recyclerview);
        TextView yesterday = stripDay(activity, day(-1));
        // Scrolling hands yesterday's item over to tomorrow, as the strip recycles it.
        ((StepMonthAdapter) strip.getAdapter()).onBindViewHolder((StepMonthAdapter.NormalViewHolder) strip.getChildViewHolder(yesterday),
                strip.getChildAdapterPosition(stripDay(activity, day(1))));
        // The holder now shows tomorrow, a day without steps, so tapping it leaves today selected
        // instead of selecting yesterday.
        tap(yesterday);
        assertTrue(stripDay(activity, day(0)).isSelected());
    }

    @Test
    public void historyLoadedInTheBackgroundAddsTodaysKilometres() {
        TestUtils.signIn("13904000015");
        StepRoutes.walked(serverUser("13904000015"), day(-1), 6000);
        // 2000 steps saved for today are added to the history's 6000: 8000 steps give 4.00 km and
        // 4 × 0.1416 ≈ 0.57 kg.
        CurrentDayStepCompoents.saveCurrentDayStep(2000);
        TestScheduler io = new TestScheduler();
        RxJavaHooks.setOnIOScheduler(scheduler -> io);
        MainActivity activity = MainActivityTest.start();
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        // The activity is paused and stopped before the IO jobs are released, so the history
        // arrives while the screen is in the background and the totals still have to be applied.
        system.callActivityOnPause(activity);
        system.callActivityOnStop(activity);
        io.triggerActions();
        TestUtils.waitFor(() -> text(activity, R.id.main_step_fragment_main_all_data_cumulative_mileage_num).equals("4.00km"));
        assertEquals("0.57kg", text(activity, R.id.main_step_fragment_main_all_data_cumulative_arbon_num));
    }

    @Test
    public void anEmptyWalkedCarbonInTheCachedUserCountsAsZero() {
        TestUtils.signIn("13904000016");
        // An empty walk_ccers string on the server record, picked up by the second sign-in, has to
        // count as zero and leave the exchange disabled.
        serverUser("13904000016").addProperty("walk_ccers", "");
        TestUtils.signIn("13904000016");
        MainActivity activity = MainActivityTest.start();
        assertFalse(activity.findViewById(R.id.main_step_fragment_main_possible_asset).isEnabled());
    }

    @Test
    public void thePollingOfThePedometerEndsWithTheScreen() {
        Sensor counter = PedometerServiceTest.addStepCounter();
        TestUtils.signIn("13904000017");
        PedometerServiceTest.milestone("12000");
        MainActivity activity = MainActivityTest.start();
        PedometerServiceTest.walk(counter, 12850);
        idle(600);
        TestUtils.waitFor(() -> text(activity, R.id.main_step_fragment_main_today_data_step).equals("今日步数:850"));
        TextView steps = (TextView) activity.findViewById(R.id.main_step_fragment_main_today_data_step);
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        // Pausing, stopping and destroying the activity has to end the polling: walking on to
        // 13000 and idling a second leaves the label at 850.
        system.callActivityOnPause(activity);
        system.callActivityOnStop(activity);
        system.callActivityOnDestroy(activity);
        PedometerServiceTest.walk(counter, 13000);
        idle(1000);
        assertEquals("今日步数:850", steps.getText().toString());
    }
}
