/*
 * Robolectric tests that run Android views on the JVM. One measures a chart view at an exact width
 * of 300 with no height limit and expects the width to stay 300. The other shows a list dialog and
 * reads its title back through Robolectric's shadow.
 */
package view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mydialog.MyDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void waveViewMeasuredWithoutHeightKeepsItsWidth() {
        View chart = new ChartView(context);
        // An UNSPECIFIED spec ignores its size of 0 and leaves the height to the view.
        chart.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(300, chart.getMeasuredWidth());
    }

    @Test
    public void listDialogShowsItsTitle() {
        AlertDialog dialog = MyDialog.createListDialog(context, "Beds", new CharSequence[]{"a"}, null);
        dialog.show();
        assertEquals("Beds", shadowOf(dialog).getTitle().toString());
    }
}
