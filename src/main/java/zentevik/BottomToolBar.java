/*
 * Keeps a four-page ViewPager and a MaterialTabHost in step. Swiping a page selects the matching
 * tab, and picking a tab moves the pager and swaps the background drawable from f_bg. The four
 * fragments are created once in the constructor and handed out by the adapter, which gives the
 * main and monitor fragments the activity as their IViewFactory. setup must run before any tab or
 * page event, because it stores the activity, host, background and pager those handlers use.
 */
package zentevik;

import activity.MainActivity;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.norveto.monitor.broadcast.MonitorDataReceiver;
import com.bradanix.airbed.R;

import fragment.FragmentCount;
import fragment.FragmentMain;
import fragment.FragmentMonitor;
import fragment.FragmentPresonal;

import it.neokree.materialtabs.MaterialTab;
import it.neokree.materialtabs.MaterialTabHost;
import it.neokree.materialtabs.MaterialTabListener;

public class BottomToolBar implements MaterialTabListener {

	private MaterialTabHost tabHost;
	private LinearLayout bg;
	private ViewPager pager;
	private MainActivity activity;
	
	public FragmentMain fragmentMain;
	public FragmentCount fragmentCount;
	public FragmentMonitor fragmentMonitor;
	public FragmentPresonal fragmentPersonal;
	private ViewPagerAdapter pagerAdapter;
	
	/**
	 * Both arrays are indexed by tab position, so they must stay four long to match getCount and
	 * the tab loop in setup.
	 */
	private int[] f_bg = new int[]{R.drawable.f_bg1_1,R.drawable.f_bg2_1,R.drawable.f_bg3_1,R.drawable.f_bg4_1};
	private int[] icon = new int[]{R.drawable.tabicon,R.drawable.tabicon,R.drawable.tabicon,R.drawable.tabicon};
	
	public BottomToolBar() {
		fragmentMain = new FragmentMain();
		fragmentCount = new FragmentCount();
		fragmentMonitor = new FragmentMonitor();
		fragmentPersonal = new FragmentPresonal();
	}
	
	public void setup(MainActivity activity,MaterialTabHost tabHost,LinearLayout bg,ViewPager pager)
	{
		this.activity = activity;
		this.tabHost = tabHost;
		this.bg = bg;
		this.tabHost.setAccentColor(activity.getResources().getColor(R.color.white));
		this.pager = pager;
		pagerAdapter = new ViewPagerAdapter(activity.getSupportFragmentManager());
		this.pager.setAdapter(pagerAdapter);
		// A limit of 3 keeps the other three pages alive around any current page, so all four
		// fragments keep their views while swiping.
		this.pager.setOffscreenPageLimit(3);
		this.pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				tabHost.setSelectedNavigationItem(position);
			}
		});
		
		// Each tab is registered with this object as its listener, so selecting a tab reaches
		// onTabSelected, and the pager listener above mirrors page changes back to the host.
		for(int i=0;i<4;i++)
			tabHost.addTab(tabHost.newTab()
                    .setIcon(getIcon(i))
                    .setTabListener(this));
	}
	
	private class ViewPagerAdapter extends FragmentStatePagerAdapter{

		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Returns the instances built in the constructor rather than new fragments; positions
		 * outside 0..3 return null.
		 */
		@Override
		public Fragment getItem(int num) {
			Fragment fragment = null;
			switch(num)
			{
			case 0:
				// The factory is set each time the page is requested, so the fragment points at
				// the activity stored by setup.
				fragmentMain.setIViewFactory(activity);
				fragment = fragmentMain;
				break;
			case 1:
				fragment = fragmentCount;
				break;
			case 2:
				fragmentMonitor.setIViewFactory(activity);
				fragment = fragmentMonitor;
				break;
			case 3:
				fragment = fragmentPersonal;
				break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return 4;
		}

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0: return "1";
                case 1: return "2";
                case 2: return "3";
                case 3: return "4";
            }
            return null;
        }
	}

	@Override
	public void onTabSelected(MaterialTab tab) {
		pager.setCurrentItem(tab.getPosition());
		// When bg is null only the page changes; the tab position indexes f_bg, which has four
		// entries.
		if(bg != null)
			bg.setBackground(activity.getResources().getDrawable(f_bg[tab.getPosition()]));
	}

	@Override
	public void onTabReselected(MaterialTab tab) {
		
	}

	@Override
	public void onTabUnselected(MaterialTab tab) {
		
	}
	
	private Drawable getIcon(int num)
	{
		// Out-of-range positions give a null icon instead of an array index error.
		if(num>=0&&num<4)
			return activity.getResources().getDrawable(icon[num]);
		else 
			return null;
	}
	
	/**
	 * Only the main and monitor fragments get the data; the count and personal pages are not
	 * notified.
	 */
	public void onBleDataReceive(MonitorDataReceiver dataReceiver)
	{
		fragmentMain.onDataReceive(dataReceiver);
		fragmentMonitor.onDataReceive(dataReceiver);
	}
}
