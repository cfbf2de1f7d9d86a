/*
 * Checks the scoring rules in ScoreUtil and the grouping done by TMData, WeekData and MonthData
 * against the app's database. Each test starts with empty DayData and tmpDayData tables. The score
 * helper scores a DayData that is never saved. The minutes and night helpers save rows, and the
 * fall-asleep part of a score and the report classes read them back by time string. The expected
 * scores add four parts: hours, fall-asleep, sleep share and exits.
 */
package bean;

import com.norveto.monitor.bean.DayData;
import com.norveto.monitor.bean.tmpDayData;
import com.norveto.monitor.db.DatabaseManager;
import com.norveto.monitor.util.ScoreUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xutils.ex.DbException;

import java.util.Arrays;
import java.util.Locale;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ReportRulesTest {

    @Before
    public void emptyDatabase() throws DbException {
        // The database lasts for the whole process, so rows another test saved would add minutes
        // to a time key, or nights to a week or month, here.
        DatabaseManager.getInstance().delete(DayData.class);
        DatabaseManager.getInstance().delete(tmpDayData.class);
    }

    /**
     * The day is linked to stored minutes only by its time string, and "a" has none, so the
     * fall-asleep part keeps its no-records value of 20.
     */
    private static int score(String time, int awake, int light, int deep, int exits) {
        DayData day = new DayData();
        day.setTime(time);
        day.setAwakeTime(awake);
        day.setLightSleepTime(light);
        day.setDeepSleepTime(deep);
        day.setScoreexit(exits);
        return ScoreUtil.getScore(day);
    }

    private static void minutes(String time, int... stages) {
        for (int stage : stages) {
            tmpDayData minute = new tmpDayData();
            minute.setTime(time);
            minute.setSleep_statue(stage);
            DatabaseManager.save(minute);
        }
    }

    /**
     * Only the week number and the light and deep minutes are set; awake time and exits keep their
     * defaults.
     */
    private static void night(String time, int week, int light, int deep) {
        DayData day = new DayData();
        day.setTime(time);
        day.setWeek(week);
        day.setLightSleepTime(light);
        day.setDeepSleepTime(deep);
        DatabaseManager.save(day);
    }

    @Test
    public void scoreBandEdges() {
        // No sleep at all: 0 + 20 + 10 + 10, and a quality score of 10.
        assertEquals(40, score("a", 0, 0, 0, 0));
        assertEquals(10, ScoreUtil.getXL_S(new DayData()));
        // All deep, no exits, asleep at once: 30 + 20 + 10 and the hours band.
        assertEquals(90, score("a", 0, 0, 420, 0));
        // The other parts are fixed at 60, so the hours part is 30 at 420 minutes and 25 at 419,
        // 20 at 300 and 15 at 299, and 15 at 60 but 0 at 59.
        assertEquals(85, score("a", 0, 0, 419, 0));
        assertEquals(80, score("a", 0, 0, 300, 0));
        assertEquals(75, score("a", 0, 0, 299, 0));
        assertEquals(75, score("a", 0, 0, 60, 0));
        assertEquals(60, score("a", 0, 0, 59, 0));
        // One hour (15). Sleep share above 84, 74, 64, 30: light counts at 97%, so 88 light is 85%.
        assertEquals(75, score("a", 12, 88, 0, 0));
        // 87 light minutes at 97% come to under 85% of the 100, so the share part drops from 30 to
        // 24. Next, 75 and 74 deep give 24 and 20, then 31 and 30 give 15 and 10.
        assertEquals(69, score("a", 13, 87, 0, 0));
        assertEquals(69, score("a", 25, 0, 75, 0));
        assertEquals(65, score("a", 26, 0, 74, 0));
        assertEquals(60, score("a", 69, 0, 31, 0));
        assertEquals(55, score("a", 70, 0, 30, 0));
        // Exits: below 10, to 30, to 40, to 50, above.
        int[] exits = {9, 10, 30, 31, 40, 41, 50, 51};
        // With 60 deep minutes the rest of the score is 65: 15 for the hour, 20 for falling asleep
        // at once and 30 for an all-deep share.
        int[] points = {10, 8, 8, 6, 6, 4, 4, 0};
        for (int i = 0; i < exits.length; i++) {
            assertEquals(65 + points[i], score("a", 0, 0, 60, exits[i]));
        }
        // Minutes awake before the first sleep record: below 15, 30, 40, 60, then none.
        int[] awake = {14, 15, 29, 30, 39, 40, 59, 60};
        int[] fallAsleep = {20, 18, 18, 16, 16, 10, 10, 0};
        for (int i = 0; i < awake.length; i++) {
            int[] stages = new int[awake[i] + 1];
            Arrays.fill(stages, 2);
            stages[awake[i]] = 3;
            // Each case has its own time key, so rows saved by earlier cases are not counted. The
            // base of 55 is 15 + 30 + 10.
            minutes("night" + i, stages);
            assertEquals(55 + fallAsleep[i], score("night" + i, 0, 0, 60, 0));
        }
    }

    @Test
    public void minuteStagesShiftDownByTwo() {
        // Only the six rows under the first time string are read. Values up to 2 become 0 and
        // higher ones lose 2, so 3, 4 and 5 become 1, 2 and 3.
        minutes("2026-12-01", 0, 1, 2, 3, 4, 5);
        minutes("2026-12-02", 4);
        assertEquals(Arrays.asList(0, 0, 0, 1, 2, 3), new TMData("2026-12-01").sleep);
    }

    @Test
    public void weekRunsMondayToSunday() {
        night("2026-11-29", 7, 0, 10);
        night("2026-11-30", 1, 100, 50);
        night("2026-12-06", 7, 0, 60);
        night("2026-12-07", 1, 0, 70);
        WeekData week = new WeekData("2026-12-06");
        assertEquals(Arrays.asList(1, 7), week.week);
        // The Monday's 100 light and 50 deep minutes total 147 because light counts at 97% (97 +
        // 50). The nights before that Monday and after the Sunday are left out.
        assertEquals(Arrays.asList(147, 60), week.tolalTime);
        // The same week where weeks start on Monday.
        Locale locale = Locale.getDefault();
        // Weeks in this locale begin on Monday, and the same days are expected. The finally block
        // restores the old default so later tests are unaffected.
        Locale.setDefault(Locale.UK);
        try {
            week = new WeekData("2026-12-06");
        } finally {
            Locale.setDefault(locale);
        }
        assertEquals(Arrays.asList(1, 7), week.week);
    }

    @Test
    public void monthListsItsDayNumbers() {
        night("2026-11-30", 1, 0, 10);
        night("2026-12-01", 2, 0, 20);
        night("2026-12-31", 4, 0, 30);
        // Only nights in the given day's month are listed, by day-of-month, so the previous
        // month's last night drops out.
        assertEquals(Arrays.asList(1, 31), new MonthData("2026-12-15").date);
    }
}
