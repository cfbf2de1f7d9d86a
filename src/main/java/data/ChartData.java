/*
 * One chart point: x and y, plus x text that stays empty with the two-argument constructor.
 */
package data;

public class ChartData {
    public float x,  y;
    public String xText="";
    public ChartData(float x, float y){
        this.x=x;
        this.y=y;
    }
    public ChartData(float x, float y, String xtext){
        this.x=x;
        this.y=y;
        this.xText=xtext;
    }
}
