/*
 * Configures AChartEngine renderers for line charts. One method builds a single-series renderer.
 * Another strips a monitor chart down to a bare, transparent line with fixed axis ranges. The last
 * two set up a group of renderers with a shared main layout and custom axis labels;
 * setMainRenderer indexes three renderers, so the array must hold at least three.
 */
package util;

import android.graphics.Color;
import android.graphics.Paint;

import org.achartengine.chart.PointStyle;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class SetChart {

	/**
	 * 随带点通道的XY坐标设置
	 */
	public static XYMultipleSeriesRenderer getMonitorRenderer(int color,PointStyle style,boolean fill)
	{
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		XYSeriesRenderer r = new XYSeriesRenderer();
		// A color of 0 falls back to a fixed translucent default, so fully transparent black
		// cannot be requested.
		if(color==0)
		{
			r.setColor(0x8FFFFAFA);
		}
		else {
			r.setColor(color);
		}
		r.setLineWidth(3);
		// A null style leaves the series renderer's default point style in place.
		if(style!=null)
			r.setPointStyle(style);
		renderer.addSeriesRenderer(r);
		return renderer;
	}
	/**
	 * 设置图形外观，针对LineChart。
	 */
	public static void setMonitorChart(XYMultipleSeriesRenderer render,String xTitle, String yTitle,
                                       double xMin, double xMax, double yMin, double yMax,int xLabels,int yLabels) {
		render.setXAxisMin(xMin);
		render.setXAxisMax(xMax);
		render.setYAxisMin(yMin);
		render.setYAxisMax(yMax);
		render.setYLabelsAlign(Paint.Align.RIGHT);
		render.setPointSize(3);
		render.setShowLegend(false); // 设置不显示图例 （Show legend）

		render.setShowAxes(false);//设置不显示X轴和Y轴标尺（中间的刻度也不能显示）
		render.setShowGridX(false);
		render.setShowGridY(false);//将网格显示全部取消
		render.setShowCustomTextGrid(false);
		render.setShowLabels(false);
		render.setBackgroundColor(Color.TRANSPARENT);//透明背景
		render.setZoomEnabled(false,false);
		// Zero margins let the line fill the whole view, with no labels or axes around it.
		render.setMargins(new int[]{0,0,0,0});
		render.setExternalZoomEnabled(false);
		render.setFitLegend(false);
		render.setPanEnabled(false,false);
	}

	public static void setMainChart(XYMultipleSeriesRenderer render)
	{
		render.setMarginsColor(Color.argb(1, 0, 0, 0));
		render.setMargins(new int[]{0,60,100,0});
		render.setXAxisMin(0);
		render.setYAxisMin(0);
		// Zero automatic labels, so only the text labels added in setMainRenderer appear.
		render.setXLabels(0);
		render.setYLabels(0);
		render.setPanLimits(new double[]{0,0,0,0});
		render.setPanEnabled(false, false);
		render.setZoomEnabled(false,false);
		render.setExternalZoomEnabled(false);
		render.setShowLegend(false);
		render.setLabelsTextSize(25);
		render.setYLabelsAlign(Paint.Align.RIGHT, 0);
	}
	public static void setMainRenderer(XYMultipleSeriesRenderer[] renderers,int num,String[] strs,int[] values,int[] heartRate)
	{
		// Renderer 0 spans twice as many X units as the others: for num 7 it runs 0..14, while
		// renderers 1 and 2 run 0..7.
		renderers[0].setXAxisMax(num*2);
		renderers[0].setYAxisMax(3);

		renderers[1].setXAxisMax(num);
		renderers[1].setYAxisMax(125);

		renderers[2].setXAxisMax(num);
		renderers[2].setYAxisMax(40);

		// The strs labels sit at Y 0, 1, 2 and so on, while the values and heartRate labels sit at
		// their own numbers, so each number marks its own height.
		for(int i=0;i<strs.length;i++)
			renderers[0].addYTextLabel(i,""+strs[i]);

		for(int i=0;i<values.length;i++)
			renderers[1].addYTextLabel(values[i],""+values[i]);
		for(int i=0;i<heartRate.length;i++)
			renderers[2].addYTextLabel(heartRate[i],""+heartRate[i]);

		// Blank X labels go at odd positions: for num 2 they are placed at 1, 3, 5 and 7.
		for(int i=0;i<num*2;i++)
			renderers[0].addXTextLabel(i*2+1,"");
	}
}
