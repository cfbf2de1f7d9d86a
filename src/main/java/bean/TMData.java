/*
 * Loads one day's per-minute records from tmpDayData and spreads them into six parallel chart
 * series: sleep level, heart rate, breath, snoring, scoreexit and the minute label used as X text.
 * The constructor queries by exact time match and calls add once per record, so index i of every
 * list describes the same minute.
 */
package bean;

import com.norveto.monitor.bean.tmpDayData;
import com.norveto.monitor.db.DatabaseManager;

import java.util.ArrayList;
import java.util.List;

public class TMData {
	 private int hx_max;
	 private int hx_min;
	 private int xl_max;
	 private int xl_min;

	 public List<Integer> sleep = new ArrayList<Integer>();

	 public List<Integer> heartRate = new ArrayList<Integer>();

	 public List<Integer> breath = new ArrayList<Integer>();

	 public List<Integer> snoring = new ArrayList<Integer>();

	 public List<Integer> scoreexit = new ArrayList<Integer>();
	 
	 public List<String> XText = new ArrayList<String>();
	 
	 List<tmpDayData> tmpdatas;
	 
	 /**
	  * Appends to all six lists together, so the lists keep equal lengths.
	  */
	 public void add(Integer sleep ,Integer heartRate,Integer breath,Integer snoring,Integer scoreexit,String XText){
		 this.sleep.add(sleep );
		 this.heartRate.add(heartRate);
		 this.breath.add(breath);
		 this.snoring.add(snoring);
		 this.scoreexit.add(scoreexit);
		 this.XText.add(XText);
	 }
	 public void clear(){
		 this.sleep.clear();
		 this.heartRate.clear();
		 this.breath.clear();
		 this.snoring.clear();
		 this.scoreexit.clear();
		 this.XText.clear();
	 }
	public TMData(String time) {
		super();
		this.tmpdatas = DatabaseManager.findAll(tmpDayData.class, "time", "=", time);
		if(tmpdatas!=null){
			for(tmpDayData tmp:tmpdatas){
				// Shifts sleep status down by 2 and clamps at zero. Status 2 or less gives 0, and
				// status 5 gives 3.
				add((tmp.getSleep_statue()-2)<=0?0:tmp.getSleep_statue()-2, tmp.getHeartRate(), tmp.getBreaths(), tmp.getSnoring(), tmp.getScoreexit(),tmp.getCurrent_min());
			}
		}
	}
	 /**
	  * Counts the loaded records. It equals the list sizes only while nothing else calls add or
	  * clear.
	  */
	 public int getSize(){
			if(tmpdatas!=null){
				return tmpdatas.size();
			}else{
				return 0;
			}
		}
}
