/* Stand-in for MPAndroidChart (not served by Maven Central): a bar chart that draws plain bars with their values and x labels. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarChart extends BarLineChartBase<BarData> {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean drawValueAboveBar = true;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The bar shadow flag is ignored here, so no shadow is drawn behind the bars, unlike
     * MPAndroidChart, which draws one when it is enabled.
     */
    public void setDrawBarShadow(boolean enabled) {
    }

    public void setDrawValueAboveBar(boolean enabled) {
        drawValueAboveBar = enabled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        BarData data = getData();
        if (data == null || data.getDataSetCount() == 0) return;
        // Only the first data set is drawn in this stub, unlike MPAndroidChart, which draws bars
        // for every data set.
        IBarDataSet set = data.getDataSetByIndex(0);
        if (set.getValues() == null || set.getValues().isEmpty()) return;
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = getAxisLeft().getAxisMinimum();
        for (BarEntry e : set.getValues()) {
            minX = Math.min(minX, e.getX());
            maxX = Math.max(maxX, e.getX());
            maxY = Math.max(maxY, e.getY());
        }
        maxY = maxY <= 0 ? 1 : maxY * (1 + getAxisLeft().getSpaceTop() / 100f);
        float density = getResources().getDisplayMetrics().density;
        float textSize = data.getValueTextSize() * density;
        float bottom = getHeight() - textSize * 1.5f;
        float slot = getWidth() / (maxX - minX + 1);
        boolean drawValues = set.getValues().size() <= getMaxVisibleValueCount();
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        for (BarEntry e : set.getValues()) {
            float centre = (e.getX() - minX + 0.5f) * slot;
            float half = slot * data.getBarWidth() / 2;
            float top = bottom - bottom * (e.getY() / maxY);
            paint.setColor(set.getColor());
            canvas.drawRect(centre - half, top, centre + half, bottom, paint);
            paint.setColor(Color.DKGRAY);
            if (drawValues) {
                float y = drawValueAboveBar ? top - textSize / 3 : top + textSize;
                canvas.drawText(getAxisLeft().label(e.getY()), centre, y, paint);
            }
            canvas.drawText(getXAxis().label(e.getX()), centre, getHeight() - textSize / 3, paint);
        }
    }
}
