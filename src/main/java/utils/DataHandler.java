package utils;

import data.LineChartPosition;

import java.util.ArrayList;
import java.util.List;

public class DataHandler {
    public static List<LineChartPosition> getCurveLineData(List<LineChartPosition> data) {
        List<LineChartPosition> resultData = new ArrayList<>();
        if (data.size() == 0) {
            return resultData;
        }
        LineChartPosition linePont = data.get(0);
        resultData.add(linePont);
        float runY = linePont.y;
        int start = 0;
        /*每当 y 值变化时，取上一段相同 y 值区间 [start, i - 1] 的中点 pos，
         * 以减少绘制折线时的数据量；最后一个点总是保留*/
        // Point 0 is already added; starting at 1 keeps a lone point from being added twice.
        for (int i = 1; i < data.size(); i++) {
            if (i == data.size() - 1) {
                resultData.add(data.get(i));
            } else {
                // Example: y = 5,5,5,7,7,9 keeps the first point, index 1 (the middle of the 5
                // run) and index 5 (the last point). The middle of the 7 run is never added
                // because the change to 9 comes at the last index.
                if (data.get(i).y != runY) {
                    int pos = start + (i - 1 - start) / 2;
                    resultData.add(data.get(pos));
                    runY = data.get(i).y;
                    start = i;
                }
            }
        }
        return resultData;
    }
}
