/*
 * Runs the app against the bed object through Robolectric's Bluetooth shadows: clicking controls
 * on a connected MainActivity, running each started BaseBLEService intent with bed.serve(), and
 * checking the frames the bed received and the rows saved. One test records a night from start to
 * stop and checks its stored minutes, statistics and score. The other feeds three nights as 0x8D
 * packets and checks what the report page (FragmentCount) shows for the latest night, for picked
 * days, and in its week and month charts. The database is shared across the process, so every test
 * empties it first.
 */
package fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bradanix.airbed.R;
import com.norveto.monitor.base.BedStandIn;
import com.norveto.monitor.bean.DayData;
import com.norveto.monitor.bean.tmpDayData;
import com.norveto.monitor.db.DatabaseManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.xutils.ex.DbException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import activity.BedLinkTest;
import activity.MainActivity;
import data.BarChartPosition;
import data.LineChartPosition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NightReportTest {
    /**
     * JUnit makes a new instance for each test, so each test gets a bed with empty written and
     * night lists.
     */
    final BedStandIn bed = new BedStandIn();

    /** The app keeps one database for the whole process, so each test starts by emptying it. */
    @Before
    public void emptyDatabase() throws DbException {
        DatabaseManager.getInstance().delete(DayData.class);
        DatabaseManager.getInstance().delete(tmpDayData.class);
    }

    @Test
    public void monitorDoesNothingWhileNotConnected() {
        MainActivity main = org.robolectric.Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.monitor).performClick();
        // With no bed connected, clicking monitor starts no service, so the queue of started
        // services stays empty.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    private static long seconds(byte[] frame) {
        // Reads bytes 7–10 as a big-endian seconds count, the same way the bed does. The first
        // byte is widened to long so that values of 2^31 and above stay positive; for example, 00
        // 00 01 00 gives 256.
        return ((frame[7] & 0xFFL) << 24) | ((frame[8] & 0xFF) << 16) | ((frame[9] & 0xFF) << 8) | (frame[10] & 0xFF);
    }

    @Test
    public void recordingANightStoresItsMinutesAndScore() throws InterruptedException {
        // Minutes 0-4 out of bed, 5-14 awake, 15-34 light, 35-59 deep; a movement every 7th minute.
        int heartSum = 0, breathSum = 0;
        for (int j = 0; j < 60; j++) {
            int heart = j < 5 ? 0 : 60 + j % 10, breath = j < 5 ? 0 : 12 + j % 5;
            heartSum += heart;
            breathSum += breath;
            // Record fields: heart, breath, in bed, movement, stage. Stages 1 and 2 alternate
            // while awake, 3 is light and 4 is deep. The 60 records go out as two packets of 30.
            // The heart and breath sums cover the 55 in-bed minutes.
            bed.night.add(new int[]{heart, breath, j < 5 ? 0 : 1, j % 7 == 0 ? 1 : 0,
                    j < 5 ? 0 : j < 15 ? 1 + j % 2 : j < 35 ? 3 : 4});
        }
        MainActivity main = BedLinkTest.connectedMain(bed);
        main.findViewById(R.id.monitor).performClick();
        bed.serve();
        byte[] start = bed.lastWritten();
        assertEquals((byte) 0x9D, start[0]);
        assertEquals(1, start[11]);
        assertEquals(0, start[12]);
        // The bed echoes each 0x9D frame, and the echo is what makes the app show this toast.
        assertEquals(main.getString(R.string.base_instruction_received), ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.stop).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The count is taken before confirming, so the next check proves that exactly one more
        // frame, the stop frame, was written.
        int written = bed.written.size();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        bed.serve();
        assertEquals(written + 1, bed.written.size());
        assertEquals(0, bed.lastWritten()[11]);
        assertEquals(0, bed.lastWritten()[12]);
        // Within the 2 s wait the monitor page's view goes and comes back, then the page leaves:
        // its ticks stop with the view and start with the new one, and the night is still asked for.
        FragmentMonitor monitor = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentMonitor) monitor = (FragmentMonitor) f;
        }
        // Detaching destroys the page's view and attaching makes a new one, so the tick must
        // follow the view, not the fragment.
        main.getSupportFragmentManager().beginTransaction().detach(monitor).commitNow();
        assertFalse(ticksIn200ms(monitor));
        main.getSupportFragmentManager().beginTransaction().attach(monitor).commitNow();
        assertTrue(ticksIn200ms(monitor));
        main.getSupportFragmentManager().beginTransaction().remove(monitor).commitNow();
        // Polls for up to 50 × 100 ms = 5 s of real time for the delayed service start. peek
        // leaves the intent for serve to run.
        for (int i = 0; i < 50 && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() == null; i++) {
            Thread.sleep(100);
        }
        bed.serve();
        ShadowLooper.idleMainLooper();
        byte[] get = bed.lastWritten();
        long seconds = seconds(get);
        // A 0x9D frame with byte 11 at 0 and byte 12 at 1 makes the bed reply with its night
        // packets, timed from the frame's seconds.
        assertEquals(1, get[12]);
        // No night is stored yet, so the night asked for starts now: at the start frame's time.
        assertTrue(seconds >= seconds(start) && seconds - seconds(start) < 5);
        assertTrue(ShadowToast.showedToast(main.getString(R.string.get_data)));

        assertEquals(60, DatabaseManager.findAll(tmpDayData.class).size());
        List<DayData> nights = DatabaseManager.findAll(DayData.class);
        assertEquals(1, nights.size());
        DayData night = nights.get(0);
        // The stored start time is in milliseconds, the frame's seconds × 1000.
        assertEquals(seconds * 1000, night.getStartTime());
        assertEquals(5, night.getLeave());
        // Stages 1 and 2 both count as awake: 10 minutes across minutes 5–14.
        assertEquals(10, night.getAwakeTime());
        assertEquals(20, night.getLightSleepTime());
        assertEquals(25, night.getDeepSleepTime());
        // Integer averages over the 55 in-bed minutes; the 5 out-of-bed zeros are not divided in.
        assertEquals(heartSum / 55, night.getHeartRate());
        assertEquals(breathSum / 55, night.getBreaths());
        // Minimums count the readings of 0, as the report's query for their time does.
        assertEquals(0, night.getHeartRate_min());
        assertEquals(69, night.getHeartRate_max());
        assertEquals(0, night.getBreaths_min());
        assertEquals(16, night.getBreaths_max());
        // A movement falls on every minute j that divides by 7, from 0 to 56, which makes 9. That
        // includes minute 0, while out of bed.
        assertEquals(9, night.getScoreexit());
        // 1 h: 15; asleep after 15 min: 18; (25 + 20*97%) / 60 = 73%: 20; 9 exits: 10.
        assertEquals(63, night.getTotalScore());
    }

    /** Whether the monitor page's own 50 ms tick runs within 200 ms; each tick moves update_hx. */
    private static boolean ticksIn200ms(FragmentMonitor monitor) throws InterruptedException {
        ShadowLooper.idleMainLooper();
        // Real 20 ms sleeps let the 50 ms delay pass, and idling then runs the tasks that are due.
        // Ten rounds make 200 ms.
        for (int i = 0; i < 10; i++) {
            int before = monitor.update_hx;
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            if (monitor.update_hx != before) return true;
        }
        return false;
    }

    /**
     * One night of 30 minutes: awake first, then light, then deep; heart rising, breath falling;
     * no heart or breath at the minute zero.
     */
    private void sendNight(Calendar start, int awake, int light, int moves, int zero) {
        List<int[]> records = new ArrayList<>();
        for (int j = 0; j < 30; j++) {
            int reading = j == zero ? 0 : 1;
            // Minute zero carries 0 for heart and breath, and −1 gives no such minute. Stage 1 is
            // awake, 3 light and 4 deep, and the first moves minutes carry a movement.
            records.add(new int[]{(55 + j) * reading, (40 - j) * reading, 1, j < moves ? 1 : 0, j < awake ? 1 : j < awake + light ? 3 : 4});
        }
        bed.send(BedStandIn.nightPacket(start.getTimeInMillis() / 1000, records));
    }

    private static List<String> drawnText(View chart) {
        final List<String> texts = new ArrayList<>();
        chart.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                // Only the text strings are kept; positions and paint are ignored.
                texts.add(text);
            }
        });
        return texts;
    }

    private String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private void pickDay(int day) {
        ViewGroup grid = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.calendar);
        // Clicks the first calendar cell whose text is the day number. If no cell matches, nothing
        // is clicked.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (((TextView) grid.getChildAt(i)).getText().toString().equals(String.valueOf(day))) {
                grid.getChildAt(i).performClick();
                return;
            }
        }
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void reportShowsTheLatestNightAndOthersByCalendarWeekAndMonth() {
        MainActivity main = BedLinkTest.connectedMain(bed);
        // Tuesday and Wednesday of this month's first whole week, and the Tuesday after.
        Calendar day = Calendar.getInstance();
        // The first Tuesday on or after the 1st falls on days 1–7. The Tuesday after it is then at
        // most day 14, so all three nights share a month.
        day.set(Calendar.DAY_OF_MONTH, 1);
        while (day.get(Calendar.DAY_OF_WEEK) != Calendar.TUESDAY) {
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        day.set(Calendar.HOUR_OF_DAY, 22);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        Calendar nextWeek = (Calendar) day.clone();
        nextWeek.add(Calendar.DAY_OF_MONTH, 7);
        // The nights are sent out of date order. The first two go out in 20-byte notifications
        // (20, 20, 20, 20, 9).
        sendNight(nextWeek, 30, 0, 0, -1);
        sendNight(day, 0, 0, 10, 7);
        Calendar later = (Calendar) day.clone();
        later.add(Calendar.DAY_OF_MONTH, 1);
        later.set(Calendar.HOUR_OF_DAY, 23);
        // This night comes whole in each notification.
        bed.notificationSize = 89;
        sendNight(later, 3, 9, 0, -1);

        FragmentCount report = null;
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentCount) report = (FragmentCount) f;
        }
        // A host may mark the page visible before its view exists.
        new FragmentCount().setUserVisibleHint(true);
        ((ViewGroup) main.findViewById(R.id.tabHost)).getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        View page = report.getView();
        // 0 h: 0; asleep after 3 min: 20; (18 + 9*97%) / 30 = 86%: 30; no exits: 10.
        assertEquals(60, report.totalscore);
        assertEquals("0 h 30 min", text(page, R.id.total_tv));
        assertEquals("0 h 18 min", text(page, R.id.deep_sleep_tv));
        // The 9 light minutes at 97% are 8.73, shown as 8. The 4 awake minutes and 14 % equal 30 −
        // 18 − 8 and 100 − 60 − 26.
        assertEquals("0 h 8 min", text(page, R.id.light_sleep_tv));
        assertEquals("0 h 4 min", text(page, R.id.awake_tv));
        assertEquals("60 %", text(page, R.id.deep_sleep_p));
        assertEquals("26 %", text(page, R.id.light_sleep_p));
        assertEquals("14 %", text(page, R.id.awake_p));
        assertEquals("84", text(page, R.id.xl_max_tv));
        // Heart is 55 + j, highest at minute 29 (23:29). Breath is 40 − j, so its extremes fall at
        // the opposite ends.
        assertEquals("23:29", text(page, R.id.xl_max_time_tv));
        assertEquals("55", text(page, R.id.xl_min_tv));
        assertEquals("23:00", text(page, R.id.xl_min_time_tv));
        assertEquals("40", text(page, R.id.hx_max_tv));
        assertEquals("23:00", text(page, R.id.hx_max_time_tv));
        assertEquals("11", text(page, R.id.hx_min_tv));
        assertEquals("23:29", text(page, R.id.hx_min_time_tv));
        assertEquals(BedLinkTest.BED, text(page, R.id.tv_devId));
        assertEquals("23:00-23:29", text(page, R.id.sleepTime_tv));

        // The stage chart spans its plot height, awake at the foot and deep at the top, with its
        // three labels; the week chart shows its bars inside its width, with its hour labels.
        float top = Float.MAX_VALUE, foot = 0;
        for (LineChartPosition point : report.dalchart.positionData) {
            top = Math.min(top, point.y);
            foot = Math.max(foot, point.y);
        }
        // The stage points span the plot between the margins of a fifth of the height above and
        // below, as in the chart tests.
        assertEquals(report.dalchart.getHeight() / 5f, top, 1);
        assertEquals(report.dalchart.getHeight() * 4 / 5f, foot, 1);
        assertTrue(drawnText(report.dalchart).containsAll(Arrays.asList(report.dalYText)));
        // Only the Tuesday and the Wednesday after it fall in the week shown; the following
        // Tuesday is in the next week.
        assertEquals(2, report.timechart.positionData.size());
        for (BarChartPosition bar : report.timechart.positionData) {
            assertTrue(bar.top < bar.bottom && bar.right < report.timechart.getWidth());
        }
        assertTrue(drawnText(report.timechart).containsAll(Arrays.asList(report.timeYText)));

        page.findViewById(R.id.setmode_btn1).performClick();
        assertEquals(2, report.timechart.positionData.size());
        page.findViewById(R.id.setmode_btn2).performClick();
        // All three nights fall in this month, so the month view has three bars.
        assertEquals(3, report.timechart.positionData.size());

        page.findViewById(R.id.time_icon).performClick();
        pickDay(day.get(Calendar.DAY_OF_MONTH));
        // 0 h: 0; asleep at once: 20; all deep: 30; 10 exits: 8.
        assertEquals(58, report.totalscore);
        assertEquals("22:00-22:29", text(page, R.id.sleepTime_tv));
        // The zero reading at minute 7 counts as the night's minimum, so 0 shows at 22:07.
        assertEquals("0", text(page, R.id.xl_min_tv));
        assertEquals("22:07", text(page, R.id.xl_min_time_tv));
        assertEquals("0", text(page, R.id.hx_min_tv));
        assertEquals("22:07", text(page, R.id.hx_min_time_tv));

        page.findViewById(R.id.time_icon).performClick();
        // Two days after the Tuesday has no night, so every value is zero and the time label shows
        // the no-data text.
        pickDay(day.get(Calendar.DAY_OF_MONTH) + 2);
        assertEquals(0, report.totalscore);
        assertEquals("0 h 0 min", text(page, R.id.total_tv));
        assertEquals("0", text(page, R.id.xl_max_tv));
        assertEquals(main.getString(R.string.count_sleep_data), text(page, R.id.sleepTime_tv));
    }
}
