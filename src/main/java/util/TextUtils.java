/*
 * Builds styled Spanned text for a number shown with a unit. The number is wrapped in a font tag
 * with the given color and enlarged, and the unit follows in a fixed pale-yellow color. The unit
 * is either a literal English word or a localized string resource. The color int is inserted as
 * its decimal text, and every method parses its markup with Html.fromHtml.
 */
package util;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;

import com.bradanix.airbed.R;

public class TextUtils {

	/**
	 * Example: getTime(7, 30, c) gives "7 h 30 min", with 7 and 30 enlarged in color c.
	 */
	public static Spanned getTime(int hour, int mins,int color)
	{
		return Html.fromHtml("<font color ='" + color + "'><big>" + hour
				+ "</big></font><font color ='#FFFACD'> h </font>"
				+ "<font color ='" + color + "'><big>" + mins
				+ "</big></font><font color ='#FFFACD'> min</font>");
	}
	/**
	 * Has the same layout as getTime, but reads the hour and minute units from resources, so
	 * context must be non-null.
	 */
	public static Spanned getCTime(int hour,int mins,int color,Context context)
	{
		return Html.fromHtml("<font color ='" + color + "'><big>" + hour
				+ "</big></font><font color ='#FFFACD'> " + context.getResources().getString(R.string.count_hour)
				+ " </font>" + "<font color ='" + color + "'><big>" + mins
				+ "</big></font><font color ='#FFFACD'> " + context.getResources().getString(R.string.count_minute)
				+ "</font>");
	}
	public static Spanned getPercent(int per,int color)
	{
		return Html.fromHtml("<font color ='" + color+ "'><big>" + per
				+"</big></font><font color ='#FFFACD'> %</font>");
	}
	public static Spanned getTimes(int times,int color)
	{
		return Html.fromHtml("<font color ='" + color + "'><big>" + times
				+ "</big></font><font color ='#FFFACD'> times</font>");
	}
	/**
	 * A space precedes the resource text here, unlike in getCTimes_.
	 */
	public static Spanned getCTimes(int times,int color,Context context)
	{
		return Html.fromHtml("<font color ='" + color + "'><big>" + times
				+ "</big></font><font color ='#FFFACD'> " + context.getResources().getString(R.string.count_times_min) +"</font>");
	}
	/**
	 * No space precedes the resource text, so any spacing must come from the string itself.
	 */
	public static Spanned getCTimes_(int times,int color,Context context)
	{
		return Html.fromHtml("<font color ='" + color + "'><big>" + times
				+ "</big></font><font color ='#FFFACD'>" + context.getResources().getString(R.string.count_time_str) +"</font>");
	}
	public static Spanned getMins(int min,int color)
	{
		return Html.fromHtml("<font color ='" + color + "'><big>" + min
				+ "</big></font><font color ='#FFFACD'> mins</font>");
	}
	/**
	 * Like getCTimes_, this adds no separating space, while getMins inserts one before "mins".
	 */
	public static Spanned getCMins(int min,int color,Context context)
	{
		return Html.fromHtml("<font color ='" + color + "'><big>" + min
				+ "</big></font><font color ='#FFFACD'>" + context.getResources().getString(R.string.count_minute_str) +"</font>");
	}
}
