// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by any registry): only the
// classes and calls that the dive page and the statistics make. Charts draw their data plainly;
// styling calls that change no data are kept and do nothing.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineData extends ChartData<LineDataSet> {
    public LineData(List<ILineDataSet> sets) {
        for (ILineDataSet set : sets) dataSets.add((LineDataSet) set);
    }
}
