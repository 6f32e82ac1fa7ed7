/*
 * Checks which calendar days PrimeDayDisableDecorator marks. With no data, every earlier day is
 * decorated and today is not. After setData with a map keyed by "yyyyMMdd" dates, a day in the map
 * and today are left undecorated, while other earlier days and later days are decorated.
 */
package info.lanreno.stepcounter.components;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import info.lanreno.stepcounter.model.DaliyStepResponseModel;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class PrimeDayDisableDecoratorTest {

    /**
     * Converts an offset from now, such as -1 for yesterday, into a CalendarDay through a Joda
     * DateTime and a Date.
     */
    static CalendarDay day(int daysFromToday) {
        return CalendarDay.from(DateTime.now().plusDays(daysFromToday).toDate());
    }

    @Test
    public void daysWithoutStepsAreDisabledExceptToday() {
        PrimeDayDisableDecorator decorator = new PrimeDayDisableDecorator();
        assertFalse(decorator.shouldDecorate(day(0)));
        assertTrue(decorator.shouldDecorate(day(-1)));

        HashMap<String, DaliyStepResponseModel.DaliyStep> steps = new HashMap<>();
        // The key is yesterday formatted as "yyyyMMdd"; an empty DaliyStep is enough for yesterday
        // to count as having data.
        steps.put(DateTime.now().minusDays(1).toString("yyyyMMdd"), new DaliyStepResponseModel().new DaliyStep());
        decorator.setData(steps);
        assertFalse(decorator.shouldDecorate(day(-1)));
        assertFalse(decorator.shouldDecorate(day(0)));
        assertTrue(decorator.shouldDecorate(day(-2)));
        assertTrue(decorator.shouldDecorate(day(1)));
    }
}
