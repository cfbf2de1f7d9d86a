/*
 * Plain holder for one line-chart point's x and y coordinates.
 */
package data;

public class LineChartPosition {
    public float x=0,y=0;
    public LineChartPosition(float x,float y)
    {
        this.x=x;
        this.y=y;
    }
}
