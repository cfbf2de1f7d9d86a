/*
 * Robolectric tests that drive the app's screens through their views and dialogs. Each test builds
 * activities, clicks views and advances the main looper so posted work and dialog callbacks run.
 * It then checks the latest dialog, toast or started intent through Robolectric's shadows. Values
 * written to BaseApplication's preferences and UserSettings are checked both directly and by
 * rebuilding MainActivity.
 */
package activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradanix.airbed.BaseApplication;
import com.bradanix.airbed.R;
import com.bradanix.airbed.UserSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import it.neokree.materialtabs.MaterialTabHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppScreensTest {

    @Test
    public void guideShowsVersionThenStartsMain() {
        GuideActivity guide = Robolectric.setupActivity(GuideActivity.class);
        TextView version = guide.findViewById(R.id.show_version);
        assertEquals("Version 1.0", version.getText().toString());
        // Idling the main looper for one second lets the guide's delayed hand-off run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(guide.isFinishing());
        // MainActivity is built from the intent the guide started, so it runs as the app would
        // launch it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(main.findViewById(R.id.pager).isShown());
        System.out.println("Started: " + guide.getClass().getSimpleName() + " -> " + main.getClass().getSimpleName());
    }

    @Test
    public void mainShowsFourTabsAndPagesAndAsksBeforeLeaving() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        MaterialTabHost tabs = main.findViewById(R.id.tabHost);
        ViewPager pager = main.findViewById(R.id.pager);
        // Four tabs and four pages, matched one to one.
        assertEquals(4, tabs.getChildCount());
        assertEquals(4, pager.getAdapter().getCount());

        // Turning the phone keeps the same activity, whose pages and connect button still work.
        Configuration landscape = new Configuration(main.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // assertSame shows the activity is not recreated, so the bottomToolBar and fragments made
        // in onCreate still stand.
        controller.configurationChange(landscape);
        assertSame(main, controller.get());
        // A click after the rotation must reach the same connect button without failing.
        main.findViewById(R.id.ble_connect_but).performClick();

        tabs.getChildAt(1).performClick();
        // Idling lets the pager and the tab bar's page change settle before they are checked.
        ShadowLooper.idleMainLooper();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(main.bottomToolBar.fragmentCount.getUserVisibleHint());
        LinearLayout bg = main.findViewById(R.id.bg);
        // Page 1 swaps the shared background to its own drawable.
        assertEquals(R.drawable.f_bg2_1, shadowOf(bg.getBackground()).getCreatedFromResId());

        // Back does not finish at once; it asks with base_message first.
        main.onBackPressed();
        AlertDialog leave = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.base_message), shadowOf(leave).getMessage().toString());
        leave.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(main.isFinishing());
    }

    /**
     * Opens the edit dialog for a field, types the text, confirms, and idles so the save runs.
     */
    private void editPersonal(MainActivity main, int field, String text) {
        main.findViewById(field).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void personalPageEditsNameAndPhoneAndOpensScreens() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        editPersonal(main, R.id.txtUsername, "Ann");
        assertEquals("Ann", UserSettings.newInstance().getString(UserSettings.KEY_NAME, null));
        assertEquals("Ann", ((TextView) main.findViewById(R.id.txtUsername)).getText().toString());
        // An empty phone is saved as well, so the rebuilt screen shows the placeholder.
        editPersonal(main, R.id.txtUserphone, "");

        // A new activity reads the stored values: the name "Ann" and, for the empty phone, the
        // personal_phone string.
        MainActivity rebuilt = Robolectric.setupActivity(MainActivity.class);
        assertEquals("Ann", ((TextView) rebuilt.findViewById(R.id.txtUsername)).getText().toString());
        assertEquals(rebuilt.getString(R.string.personal_phone),
                ((TextView) rebuilt.findViewById(R.id.txtUserphone)).getText().toString());

        // Parallel arrays: the i-th row must start the i-th screen.
        int[] rows = {R.id.itme0, R.id.itme4, R.id.itme5};
        Class<?>[] screens = {AirbagActivity.class, SettingActivity.class, FeedbackActivity.class};
        for (int i = 0; i < rows.length; i++) {
            rebuilt.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(),
                    shadowOf(rebuilt).getNextStartedActivity().getComponent().getClassName());
        }
        // The avatar offers camera or picture; a picture is picked from the files.
        rebuilt.findViewById(R.id.header).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Item 1, a picture, asks for content with ACTION_GET_CONTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(rebuilt).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void settingUnbindAsksThenClearsTheBed() {
        // Seeds a bound address before the settings screen opens.
        BaseApplication.getSpEditor().putString("add", "00:11:22:33:44:55").commit();
        SettingActivity setting = Robolectric.setupActivity(SettingActivity.class);
        setting.findViewById(R.id.rl_unBindBle).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // Until confirmed, the address stays stored.
        assertEquals("00:11:22:33:44:55", BaseApplication.getSp().getString("add", null));
        ask.findViewById(R.id.tv_confirm).performClick();
        // Cleared, so MainActivity's scanFinsh no longer connects on its own.
        assertNull(BaseApplication.getSp().getString("add", null));
        assertEquals(setting.getString(R.string.setting_unbound), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackBackFinishes() {
        FeedbackActivity feedback = Robolectric.setupActivity(FeedbackActivity.class);
        // The back view finishes the feedback screen.
        feedback.findViewById(R.id.toBack).performClick();
        assertTrue(feedback.isFinishing());
    }
}
