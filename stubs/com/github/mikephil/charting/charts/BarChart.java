// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by any registry): only the
// classes and calls that the dive page and the statistics make. Charts draw their data plainly;
// styling calls that change no data are kept and do nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

public class BarChart extends BarLineChartBase<BarData> {
    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawData(Canvas canvas) {
        BarDataSet set = data.getDataSetByIndex(0);
        float[] b = bounds(set);
        b[0] -= 0.5f;
        b[1] += 0.5f;
        float half = (getWidth() - 2 * pad) / (b[1] - b[0]) * 0.4f;
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < set.getEntryCount(); i++) {
            BarEntry e = set.getEntryForIndex(i);
            float x = px(e.getX(), b);
            paint.setColor(set.getColor(i));
            canvas.drawRect(x - half, py(e.getY(), b), x + half, py(0, b), paint);
            paint.setColor(set.getValueTextColor());
            canvas.drawText(String.valueOf((int) e.getY()), x, py(e.getY(), b) - 6, paint);
            paint.setColor(getXAxis().getTextColor());
            canvas.drawText(getXAxis().getValueFormatter().getFormattedValue(e.getX()), x, getHeight() - pad / 4, paint);
        }
    }
}
