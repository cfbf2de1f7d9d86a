/*
 * Holds a bar's edges; top is bottom minus value, so bottom 300 and value 120 give top 180.
 */
package data;

public class BarChartPosition {
    public float top=0,bottom=0,left=0,right=0;
    public BarChartPosition(float bottom,float value,float left, float right)
    {
        this.left=left;
        this.right=right;
        this.bottom=bottom;
        this.top=bottom-value;
    }
}
