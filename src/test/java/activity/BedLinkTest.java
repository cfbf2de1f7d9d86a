/*
 * Robolectric tests of the link between MainActivity, the service and the bed, covering scan,
 * bound and picked connections, and Bluetooth being off. They also cover the massage and airbag
 * frames and the decoding of live packets. Tests call bed.appear with a name, address and signal
 * strength, then bed.serve and bed.send, and idle the main looper. They check screens,
 * preferences, ConnectState and the frames listed in bed.written. connectedMain gives later tests
 * a connected main screen.
 */
package activity;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Button;
import android.widget.TextView;

import com.bradanix.airbed.BaseApplication;
import com.bradanix.airbed.ConnectState;
import com.bradanix.airbed.R;
import com.norveto.monitor.base.BedStandIn;
import com.norveto.monitor.base.Config;
import com.norveto.monitor.command.MCommand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BedLinkTest {
    /**
     * connectedMain stores this address as the bound bed.
     */
    public static final String BED = "AA:BB:CC:00:00:01";
    final BedStandIn bed = new BedStandIn();

    /** The main screen connected to a bound bed, as the app does it after a first pairing. */
    public static MainActivity connectedMain(BedStandIn bed) {
        // Stored before the activity starts, so scanFinsh finds it and connects without a list.
        BaseApplication.getSpEditor().putString("add", BED).commit();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The start view begins the scan.
        main.findViewById(R.id.start).performClick();
        bed.appear("BT16", BED, -50);
        bed.serve();
        // Idling delivers the link broadcasts to the screen.
        ShadowLooper.idleMainLooper();
        return main;
    }

    private String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void scanListsBedsStrongestFirstAndPickingOneConnects() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.start).performClick();
        // Of three devices only the two beds are listed; "Phone" is left out despite the strongest
        // signal.
        bed.appear("BT16", "AA:BB:CC:00:00:02", -70);
        bed.appear("MsleepDit-1A", "AA:BB:CC:00:00:03", -40);
        bed.appear("Phone", "AA:BB:CC:00:00:04", -30);
        // Idling three seconds ends the scan, so the final result reaches the main page's list.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        CharSequence[] items = shadowOf(list).getItems();
        assertEquals(2, items.length);
        // Items join name and address with no separator, -40 before -70.
        assertEquals("MsleepDit-1AAA:BB:CC:00:00:03", items[0].toString());
        assertEquals("BT16AA:BB:CC:00:00:02", items[1].toString());
        shadowOf(list).clickOnItem(0);
        bed.serve();
        ShadowLooper.idleMainLooper();

        assertEquals(main.getString(R.string.base_connected), ShadowToast.getTextOfLatestToast());
        assertTrue(main.bottomToolBar.fragmentMain.bleConnectButton.isSelected());
        assertEquals(ConnectState.connected, BaseApplication.getApp().getConnectState());
        // Picking from the list saves the address as "add", making it the bound bed for later
        // scans.
        assertEquals("AA:BB:CC:00:00:03", BaseApplication.getSp().getString("add", null));
        assertEquals("AA:BB:CC:00:00:03", text(main, R.id.mac_tv));
    }

    @Test
    public void scanWithoutBedAsksToSwitchItOn() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.start).performClick();
        // Nine seconds with no device seen leads to the please_confirm_open dialog.
        ShadowLooper.idleMainLooper(9, TimeUnit.SECONDS);
        assertEquals(main.getString(R.string.please_confirm_open),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void boundBedConnectsWithoutTheList() {
        MainActivity main = connectedMain(bed);
        // No list dialog appears, because the bound bed was connected as soon as it was seen.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(main.isConnected());
        assertEquals(ConnectState.connected, BaseApplication.getApp().getConnectState());
    }

    @Test
    public void bluetoothOffAsksToEnableThenScans() {
        // Bluetooth is off while the phone reports LE support, so start must ask to enable it.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.start).performClick();
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.getAction());
        // No LE scan runs until the enable request returns.
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // RESULT_OK from the request starts the scan.
        shadowOf(main).receiveResult(request, android.app.Activity.RESULT_OK, null);
        assertFalse(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
    }

    private byte[] clickAndSend(MainActivity main, int id) {
        // Counts earlier writes, so a click that writes nothing returns null.
        int before = bed.written.size();
        main.findViewById(id).performClick();
        bed.serve();
        return bed.written.size() > before ? bed.lastWritten() : null;
    }

    @Test
    public void massageControlsSendControlFramesAndTheReplyLightsParts() {
        MainActivity main = connectedMain(bed);
        // Before a mode is chosen, strength writes nothing and only shows main_mode_hint.
        assertNull(clickAndSend(main, R.id.setstrength_rbtn));
        assertEquals(main.getString(R.string.main_mode_hint), ShadowToast.getTextOfLatestToast());

        // The mode frame carries 0 at byte 5 and 1 at byte 6.
        byte[] frame = clickAndSend(main, R.id.current_mode_tv);
        assertEquals(0, frame[5]);
        assertEquals(1, frame[6]);
        // Both massage modes start lit, which is mode 0.
        frame = clickAndSend(main, R.id.setstrength_rbtn);
        assertArrayEquals(MCommand.control((byte) 0, (byte) 0, (byte) 0, (byte) 4, (byte) 0, (byte) 0, (byte) 30), frame);
        // Part button 1 changes only the fifth argument, from 0 to 1.
        frame = clickAndSend(main, R.id.setpart_btn1);
        assertArrayEquals(MCommand.control((byte) 0, (byte) 0, (byte) 0, (byte) 4, (byte) 1, (byte) 0, (byte) 30), frame);
        // The time button changes the second argument to 1 and the last from 30 to 35.
        frame = clickAndSend(main, R.id.settime_rbtn);
        assertArrayEquals(MCommand.control((byte) 0, (byte) 1, (byte) 0, (byte) 4, (byte) 1, (byte) 0, (byte) 35), frame);

        // A reply with 6 as its fifth argument must leave part 1 off and light parts 2 and 3.
        bed.send(MCommand.control((byte) 0, (byte) 0, (byte) 4, (byte) 4, (byte) 6, (byte) 0, (byte) 35));
        assertFalse(main.findViewById(R.id.setpart_btn1).isSelected());
        assertTrue(main.findViewById(R.id.setpart_btn2).isSelected());
        assertTrue(main.findViewById(R.id.setpart_btn3).isSelected());
    }

    @Test
    public void livePacketsShowHeartBreathAndBattery() {
        MainActivity main = connectedMain(bed);
        int normal = main.getResources().getColor(R.color.monitor_red);
        int warning = main.getResources().getColor(R.color.waring_color);
        // Massage mode 4 puts out both mode buttons.
        bed.send(BedStandIn.live(72, 16, 80, 4, 3, 0, 30, 0, 0, 0, 0, 0, 0, 0));
        View modes = main.findViewById(R.id.funcview);
        assertFalse(modes.findViewById(R.id.setmode_btn1).isSelected());
        assertFalse(modes.findViewById(R.id.setmode_btn2).isSelected());
        // The first three arguments show as heart 72, breath 16 and battery "80%".
        assertEquals("72", text(main, R.id.tv_xl));
        assertEquals("16", text(main, R.id.tv_hx));
        assertEquals("80%", text(main, R.id.show_ele));
        assertEquals(normal, ((TextView) main.findViewById(R.id.tv_xl)).getCurrentTextColor());

        // Heart 120 turns the number the warning colour, 72 turns it back, and 0 shows "━ ━".
        bed.send(BedStandIn.live(120, 16, 80, 0, 3, 0, 30, 0, 0, 0, 0, 0, 0, 0));
        assertEquals(warning, ((TextView) main.findViewById(R.id.tv_xl)).getCurrentTextColor());
        bed.send(BedStandIn.live(72, 16, 80, 0, 3, 0, 30, 0, 0, 0, 0, 0, 0, 0));
        assertEquals(normal, ((TextView) main.findViewById(R.id.tv_xl)).getCurrentTextColor());
        bed.send(BedStandIn.live(0, 16, 80, 0, 3, 0, 30, 0, 0, 0, 0, 0, 0, 0));
        assertEquals("━ ━", text(main, R.id.tv_xl));

        // A bed that sends a whole packet in one notification.
        bed.notificationSize = 90;
        bed.send(BedStandIn.live(66, 16, 80, 0, 3, 0, 30, 0, 0, 0, 0, 0, 0, 0));
        assertEquals("66", text(main, R.id.tv_xl));

        // The bed's timer mode 1 is shown as automatic.
        assertEquals(main.getString(R.string.main_manual_mode), text(main, R.id.current_mode_tv));
        // An EXTRA_CURRENT_MINUTE broadcast with mode 1 and time 20 switches the label to
        // automatic.
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent(Config.EXTRA_CURRENT_MINUTE).putExtra("mode", 1).putExtra("time", 20));
        ShadowLooper.idleMainLooper();
        assertEquals(main.getString(R.string.main_automatic_mode), text(main, R.id.current_mode_tv));
    }

    @Test
    public void oversizedFirstFragmentIsDroppedAndTheNextPacketDecodes() {
        MainActivity main = connectedMain(bed);
        // A 20-byte notification headed 0x8C, sent first, must decode to nothing.
        byte[] bad = new byte[20];
        bad[0] = (byte) 0x8C;
        bad[1] = 10;
        bad[17] = 99;
        bed.send(bad);
        // The heart view is still empty, so nothing was shown from the bad bytes.
        assertEquals("", text(main, R.id.tv_xl));
        // The next full packet decodes to 64, so reassembly started over.
        bed.send(BedStandIn.live(64, 14, 50, 0, 3, 0, 30, 0, 0, 0, 0, 0, 0, 0));
        assertEquals("64", text(main, R.id.tv_xl));
    }

    @Test
    public void airbagArrowRaisesTheBagAndLivePacketsUpdateTheLabels() {
        connectedMain(bed);
        AirbagActivity airbag = Robolectric.setupActivity(AirbagActivity.class);
        String unit = airbag.getString(R.string.setting_mw);
        // The last seven arguments fill the seven airbag labels, so labels one and seven show 0.
        bed.send(BedStandIn.live(70, 15, 80, 0, 3, 0, 30, 0, 1, 2, 3, 4, 5, 0));
        int[] labels = {R.id.one_tv, R.id.two_tv, R.id.three_tv, R.id.four_tv, R.id.five_tv, R.id.six_tv, R.id.seven_tv};
        for (int i = 0; i < 7; i++) {
            assertEquals((i == 6 ? 0 : i) + unit, ((TextView) airbag.findViewById(labels[i])).getText().toString());
        }

        airbag.findViewById(R.id.right_image).performClick();
        // 145 + 14 + 16 + 510 = 685, and 685 / 11 = 62 is the checksum byte expected before the
        // closing 0x0d 0x0a.
        int sum = 0x91 + 0x0e + 1 + 1 + 2 + 3 + 4 + 5 + 0 + 0xff + 0xff;
        assertArrayEquals(new byte[]{(byte) 0x91, 0x0e, 1, 1, 2, 3, 4, 5, 0, (byte) 0xff, (byte) 0xff, (byte) 0xff,
                (byte) 0xff, (byte) (sum / 11), 0x0d, 0x0a}, bed.lastWritten());
        // After one step the strength label shows 1.
        assertEquals("1" + unit, ((TextView) airbag.findViewById(R.id.strength_tv)).getText().toString());

        // With the first of the seven values at 5, the arrow writes nothing and the label shows 5.
        bed.send(BedStandIn.live(70, 15, 80, 0, 3, 0, 30, 5, 1, 2, 3, 4, 5, 0));
        int before = bed.written.size();
        airbag.findViewById(R.id.right_image).performClick();
        assertEquals(before, bed.written.size());
        assertEquals("5" + unit, ((TextView) airbag.findViewById(R.id.strength_tv)).getText().toString());
    }
}
