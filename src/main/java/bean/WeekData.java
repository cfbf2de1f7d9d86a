/*
 * Builds a Monday-to-Sunday view of daily sleep summaries around a given yyyy-MM-dd date. The
 * constructor parses the date, works out its weekday, and getDatas walks from that week's Monday
 * through seven days. It looks up one DayData per day and appends week number, sleep minutes and
 * score to three parallel lists.
 */
package bean;

import com.norveto.monitor.bean.DayData;
import com.norveto.monitor.db.DatabaseManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WeekData {
	DayData curdatas;

	public List<Integer> tolalTime = new ArrayList<>();

	public List<Integer> totalScore = new ArrayList<>();

	public List<Integer> week =new ArrayList<>();
	Calendar calendar = Calendar.getInstance();
	Calendar curcal = Calendar.getInstance();
	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	public WeekData(String time) {
		super();
		try {
			// If parsing fails, calendar keeps the current time from Calendar.getInstance, so the
			// current week is used.
			calendar.setTime(format.parse(time));
		} catch (ParseException e) {
			e.printStackTrace();
		} 
		// DAY_OF_WEEK is Sunday=1 … Saturday=7 in every locale, so this maps it to Monday=1 …
		// Sunday=7. Sunday gives 1-1=0, which becomes 7.
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK)-1;
		if(dayOfWeek==0){
			dayOfWeek = 7;
		}
		getDatas(dayOfWeek);
	}
	public void clear(){
		tolalTime.clear();
		totalScore.clear();
		week.clear();
	}
	
	private void getDatas(int dayOfWeek){
		clear();
		// curcal becomes the same object as calendar, so the moves below also change calendar.
		curcal = calendar;
		// Steps back to Monday: Wednesday has dayOfWeek 3, so this adds -2 days.
		curcal.add(Calendar.DAY_OF_WEEK, 1-dayOfWeek);
		for(int i=0;i<7;i++){
			curdatas = DatabaseManager.findFirst(DayData.class, "time", "=", format.format(curcal.getTime()));
			// Days without a record are skipped, so the lists can hold fewer than 7 entries. An
			// index then does not map to a fixed weekday; the week list carries it.
			if(curdatas!=null){
				week.add(curdatas.getWeek());
				tolalTime.add((int)(curdatas.getLightSleepTime()*0.97)+(int)curdatas.getDeepSleepTime());
				totalScore.add(curdatas.getTotalScore());
			}
			curcal.add(Calendar.DAY_OF_WEEK, 1);
		}
		
	}
	public int getSize(){
		if(week!=null){
			return week.size();
		}else{
			return 0;
		}
	}
}
