/*
 * Lays out one month as a seven-column grid of TextViews, Monday first, with blank cells before
 * the 1st. month always holds the 1st of the shown month. showMonth rebuilds every cell from it,
 * and the arrow methods move it one month and rebuild. Each day cell carries its Date as a tag,
 * and onClick hands that Date to the listener.
 */
package view.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * A month grid, Monday first. Tapping a day reports that day; only single picks are made.
 */
public class CalendarView extends GridLayout implements View.OnClickListener {
    /**
     * Kept on day 1, so adding months never clamps the day; the time of day stays as it was at
     * creation.
     */
    private Calendar month = Calendar.getInstance();
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    private OnItemClickListener onItemClickListener;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(7);
        month.set(Calendar.DAY_OF_MONTH, 1);
        showMonth();
    }

    private void showMonth() {
        // Old cells go first, or each rebuild would append a second month.
        removeAllViews();
        // A clone, so walking the days leaves month alone; a month whose 1st is a Wednesday
        // (DAY_OF_WEEK 4) gets (4+5)%7 = 2 blank cells.
        Calendar day = (Calendar) month.clone();
        // Empty cells before the 1st: Monday 0 … Sunday 6.
        for (int i = (day.get(Calendar.DAY_OF_WEEK) + 5) % 7; i > 0; i--) {
            addView(new TextView(getContext()));
        }
        int days = day.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int d = 1; d <= days; d++) {
            day.set(Calendar.DAY_OF_MONTH, d);
            TextView cell = new TextView(getContext());
            cell.setText(String.valueOf(d));
            cell.setGravity(Gravity.CENTER);
            // Minimum cell size is given in pixels.
            cell.setMinWidth(96);
            cell.setMinHeight(96);
            // getTime builds a new Date on each call, so every cell keeps its own day.
            cell.setTag(day.getTime());
            cell.setOnClickListener(this);
            addView(cell);
        }
    }

    /**
     * The shown month as the "yyyy-MM-dd" text of its first day.
     */
    public String getYearAndmonth() {
        return format.format(month.getTime());
    }

    public String clickLeftMonth() {
        // From January this moves to December of the year before.
        month.add(Calendar.MONTH, -1);
        showMonth();
        return getYearAndmonth();
    }

    public String clickRightMonth() {
        month.add(Calendar.MONTH, 1);
        showMonth();
        return getYearAndmonth();
    }

    public boolean isSelectMore() {
        return false;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onClick(View v) {
        Date date = (Date) v.getTag();
        if (onItemClickListener != null) {
            // A single pick, so press, release and click report the same date.
            onItemClickListener.OnItemClick(date, date, date);
        }
    }

    public interface OnItemClickListener {
        void OnItemClick(Date downDate, Date upDate, Date clickDate);
    }
}
