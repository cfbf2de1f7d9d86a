/*
 * Opens a CalendarView in an AlertDialog, with a year-month title and left and right buttons that
 * step by month and refresh the title. Each CDialog call builds a new dialog and overwrites the
 * fields it sets. The CallBackTimePicker variant turns a single-date click into a "yyyy-MM-dd"
 * string and closes the dialog itself. The OnItemClickListener variant passes clicks straight
 * through and leaves closing to the caller, who can reach the public ad.
 */
package view.calendarview;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bradanix.airbed.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CalendarDialog {

    private Activity activity;
    private SimpleDateFormat format;
    /**
     * Public so that callers of the OnItemClickListener variant can dismiss the dialog they
     * opened.
     */
    public AlertDialog ad;
    private CalendarView cv;
    private CalendarView.OnItemClickListener onItemClickListener;
    private ImageButton calendarLeft, calendarRight;
    private TextView calendarCenter;

    public CalendarDialog(Activity activity) {
        this.activity = activity;
    }

    public AlertDialog CDialog(final CallBackTimePicker onClickListener) {
        format = new SimpleDateFormat("yyyy-MM-dd");
        ad = new AlertDialog.Builder(activity, R.style.MyDialogTheme).create();
        // The content is set on the window only after show(), because the dialog installs its own
        // content when first shown.
        ad.show();
        ad.getWindow().setContentView(R.layout.dialog_calendar);
        cv = (CalendarView) ad.getWindow().findViewById(R.id.calendar);
        calendarLeft = (ImageButton) ad.getWindow().findViewById(R.id.calendarLeft);
        calendarCenter = (TextView) ad.getWindow().findViewById(R.id.calendarCenter);
        calendarRight = (ImageButton) ad.getWindow().findViewById(R.id.calendarRight);
        //设置显示标题
        String[] ss = cv.getYearAndmonth().split("-");
        // Only the first two "-"-separated fields are kept, and the month buttons below repeat
        // this formatting for the strings they get back.
        calendarCenter.setText(ss[0] + "-" + ss[1]);
        //对左右两边按钮的监听
        calendarLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] ss = cv.clickLeftMonth().split("-");
                calendarCenter.setText(ss[0] + "-" + ss[1]);
            }
        });
        calendarRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] ss = cv.clickRightMonth().split("-");
                calendarCenter.setText(ss[0] + "-" + ss[1]);
            }
        });
        cv.setOnItemClickListener(new CalendarView.OnItemClickListener() {
            @Override
            public void OnItemClick(Date downDate, Date upDate, Date clickDate) {
                Log.d("calendarViewTest", "OnItemClick: ");
                // In multi-select mode a click neither reports a date nor closes the dialog.
                if (!cv.isSelectMore()) {
                    if (onClickListener != null) {
                        // The date becomes a four-digit year, two-digit month and two-digit day
                        // joined by hyphens.
                        onClickListener.onPicker(format.format(clickDate));
                    }
                    // The dialog closes even when no callback was given.
                    ad.dismiss();
                }
            }
        });
        return ad;
    }

    /**
     * Unlike the first variant this one uses the default dialog theme and does not close itself on
     * a click.
     */
    public AlertDialog CDialog(CalendarView.OnItemClickListener onClickListener) {
        format = new SimpleDateFormat("yyyy-MM-dd");
        onItemClickListener = onClickListener;
        ad = new AlertDialog.Builder(activity).create();
        ad.show();
        ad.getWindow().setContentView(R.layout.dialog_calendar);
        cv = (CalendarView) ad.getWindow().findViewById(R.id.calendar);
        cv.setOnItemClickListener(onItemClickListener);
        calendarLeft = (ImageButton) ad.getWindow().findViewById(R.id.calendarLeft);
        calendarCenter = (TextView) ad.getWindow().findViewById(R.id.calendarCenter);
        calendarRight = (ImageButton) ad.getWindow().findViewById(R.id.calendarRight);
        String[] ss = cv.getYearAndmonth().split("-");
        calendarCenter.setText(ss[0] + "-" + ss[1]);
        calendarLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] ss = cv.clickLeftMonth().split("-");
                calendarCenter.setText(ss[0] + "-" + ss[1]);
            }
        });
        calendarRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] ss = cv.clickRightMonth().split("-");
                calendarCenter.setText(ss[0] + "-" + ss[1]);
            }
        });
        // Logs "true" when no listener was given, in which case clicks on dates go unreported.
        Log.d("calendarViewTest", (onItemClickListener == null) + "");
        cv.setOnItemClickListener(onItemClickListener);
        return ad;
    }
    /**
     * Receives the clicked date as text in the "yyyy-MM-dd" pattern.
     */
    public interface CallBackTimePicker {
        void onPicker(String date);
    }

}
