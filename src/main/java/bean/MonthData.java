/*
 * Collects one month of daily sleep summaries for charts. The constructor turns a Y-M-D string
 * into a "Y-M-" prefix, loads every DayData whose time contains it, and fills three parallel lists
 * (day of month, sleep minutes, score), one entry per stored record at the same index.
 */
package bean;

import com.norveto.monitor.bean.DayData;
import com.norveto.monitor.db.DatabaseManager;

import java.util.ArrayList;
import java.util.List;

public class MonthData {
	List<DayData> datas = new ArrayList<DayData>();
	
	public List<Integer> tolalTime = new ArrayList<Integer>();

	public List<Integer> totalScore = new ArrayList<Integer>();

	public List<Integer> date =new ArrayList<Integer>();
	public MonthData(String time) {
		super();
		clear();
		// Trace for "Y-M-D": removing every "-digits" group leaves "Y", giving "Y-". Stripping
		// that from the input leaves "M-D", which becomes "M" and then "M-". The query therefore
		// matches "%Y-M-%".
		String first = time.replaceAll("-[0-9]+","").trim();
		first=first+"-";
		String snd = time.replace(first, "").trim();
		snd=snd.replaceAll("\\-[0-9]+","");
		snd=snd+"-";
		String total = first+snd;
		datas = DatabaseManager.findAll(DayData.class, "time", "like", "%"+total+"%");
		if(datas!=null){
			if(datas.size()!=0){
				for(int i =0;i<datas.size();i++){
					// Removes the "Y-M-" part so that only the day number is parsed.
					date.add(Integer.parseInt(datas.get(i).getTime().replaceAll("[0-9]+\\-[0-9]+\\-","").trim()));
					// Light sleep counts at 97 percent: light 100 and deep 50 give 97 + 50 = 147.
					tolalTime.add((int)(datas.get(i).getLightSleepTime()*0.97)+(int)datas.get(i).getDeepSleepTime());
					totalScore.add(datas.get(i).getTotalScore());
				}
			}
		}

	}
	public void clear(){
		tolalTime.clear();
		totalScore.clear();
		date.clear();
	}
	public int getSize(){
		if(date!=null){
			return date.size();
		}else{
			return 0;
		}
	}
}
