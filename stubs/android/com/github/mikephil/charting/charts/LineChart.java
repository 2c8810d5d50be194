// Stand-in for MPAndroidChart's LineChart: a plain Canvas drawing of the series, axis labels and legend.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

/**
 * Extends View, while the library's charts are ViewGroups. Unlike the library, it never draws the
 * description, even when enabled, and draws no value text at the points and no axis lines.
 */
public class LineChart extends View {
    /**
     * Each enabled Y axis always gets five labels and grid lines spread evenly over its range,
     * whatever setLabelCount or setGranularity say; the library picks rounded steps from those
     * settings.
     */
    private static final int Y_LABELS = 5;

    private LineData data;
    private final Description description = new Description();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean touchEnabled = true, dragEnabled = true, scaleEnabled = true, pinchZoom;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    public Description getDescription() {
        return description;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    // Gestures are kept as settings only: the stand-in chart neither pans nor zooms.
    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float dp = getResources().getDisplayMetrics().density;
        paint.setTextSize(10 * dp);
        paint.setStyle(Paint.Style.FILL);
        float textHeight = paint.descent() - paint.ascent();
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE;
        if (data != null) {
            for (LineDataSet set : data.getDataSets()) {
                for (Entry e : set.getEntries()) {
                    minX = Math.min(minX, e.getX());
                    maxX = Math.max(maxX, e.getX());
                }
            }
        }
        // The message also shows when data is set but every series is empty, and always in grey;
        // the library shows it only when no data is set, in a colour that can be changed.
        if (minX > maxX) {
            paint.setColor(Color.GRAY);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        float[] left = range(axisLeft, YAxis.AxisDependency.LEFT);
        float[] right = range(axisRight, YAxis.AxisDependency.RIGHT);
        float leftMargin = axisLeft.isEnabled() ? labelWidth(axisLeft, left) + 6 * dp : 8 * dp;
        float rightMargin = axisRight.isEnabled() ? labelWidth(axisRight, right) + 6 * dp : 8 * dp;
        float top = 8 * dp + textHeight / 2;
        float bottom = getHeight() - (xAxis.isEnabled() ? textHeight + 4 * dp : 0)
                - (legend.isEnabled() ? textHeight + 8 * dp : 0) - 4 * dp;
        float plotLeft = leftMargin, plotRight = getWidth() - rightMargin;
        float spanX = maxX > minX ? maxX - minX : 1;

        // Grid lines.
        paint.setColor(Color.LTGRAY);
        paint.setStrokeWidth(dp / 2);
        if (xAxis.isEnabled() && xAxis.isDrawGridLinesEnabled()) {
            for (float x : xLabelValues(minX, maxX)) {
                float px = plotLeft + (x - minX) / spanX * (plotRight - plotLeft);
                canvas.drawLine(px, top, px, bottom, paint);
            }
        }
        for (YAxis axis : new YAxis[]{axisLeft, axisRight}) {
            if (axis.isEnabled() && axis.isDrawGridLinesEnabled()) {
                for (int i = 0; i < Y_LABELS; i++) {
                    float py = bottom - i * (bottom - top) / (Y_LABELS - 1);
                    canvas.drawLine(plotLeft, py, plotRight, py, paint);
                }
            }
        }

        // The series, each against its own axis.
        for (LineDataSet set : data.getDataSets()) {
            float[] r = set.getAxisDependency() == YAxis.AxisDependency.LEFT ? left : right;
            Path path = new Path();
            boolean first = true;
            for (Entry e : set.getEntries()) {
                float px = plotLeft + (e.getX() - minX) / spanX * (plotRight - plotLeft);
                float py = bottom - (e.getY() - r[0]) / (r[1] - r[0]) * (bottom - top);
                if (first) path.moveTo(px, py);
                else path.lineTo(px, py);
                first = false;
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.getColor());
            paint.setStrokeWidth(set.getLineWidth() * dp);
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.FILL);
            for (Entry e : set.getEntries()) {
                float px = plotLeft + (e.getX() - minX) / spanX * (plotRight - plotLeft);
                float py = bottom - (e.getY() - r[0]) / (r[1] - r[0]) * (bottom - top);
                paint.setColor(set.getCircleColor());
                canvas.drawCircle(px, py, set.getCircleRadius() * dp, paint);
                if (set.isDrawCircleHoleEnabled()) {
                    paint.setColor(Color.WHITE);
                    canvas.drawCircle(px, py, set.getCircleRadius() * dp / 2, paint);
                }
            }
        }

        // Y-axis labels.
        for (YAxis axis : new YAxis[]{axisLeft, axisRight}) {
            if (!axis.isEnabled()) continue;
            float[] r = axis == axisLeft ? left : right;
            paint.setColor(axis.getTextColor());
            paint.setTextAlign(axis == axisLeft ? Paint.Align.RIGHT : Paint.Align.LEFT);
            float px = axis == axisLeft ? plotLeft - 3 * dp : plotRight + 3 * dp;
            for (int i = 0; i < Y_LABELS; i++) {
                float value = r[0] + i * (r[1] - r[0]) / (Y_LABELS - 1);
                float py = bottom - i * (bottom - top) / (Y_LABELS - 1);
                canvas.drawText(axis.getValueFormatter().getFormattedValue(value), px, py + textHeight / 3, paint);
            }
        }

        // X-axis labels, asked of the formatter at each label value.
        float legendTop = bottom + 4 * dp;
        if (xAxis.isEnabled()) {
            paint.setColor(xAxis.getTextColor());
            float[] xs = xLabelValues(minX, maxX);
            for (int i = 0; i < xs.length; i++) {
                String label = xAxis.getValueFormatter().getFormattedValue(xs[i]);
                float px = plotLeft + (xs[i] - minX) / spanX * (plotRight - plotLeft);
                Paint.Align align = Paint.Align.CENTER;
                if (xAxis.isAvoidFirstLastClippingEnabled() && xs.length > 1 && i == 0) align = Paint.Align.LEFT;
                if (xAxis.isAvoidFirstLastClippingEnabled() && xs.length > 1 && i == xs.length - 1) align = Paint.Align.RIGHT;
                paint.setTextAlign(align);
                // X labels always go under the plot, whatever XAxis.setPosition was given; the
                // library's default position is above the plot.
                canvas.drawText(label, px, bottom + 2 * dp - paint.ascent(), paint);
            }
            legendTop += textHeight;
        }

        // Legend: a colour square and the label of each series.
        if (legend.isEnabled()) {
            paint.setTextAlign(Paint.Align.LEFT);
            float px = plotLeft;
            for (LineDataSet set : data.getDataSets()) {
                paint.setColor(set.getColor());
                canvas.drawRect(px, legendTop + 4 * dp, px + 8 * dp, legendTop + 4 * dp + 8 * dp, paint);
                px += 12 * dp;
                String label = set.getLabel() == null ? "" : set.getLabel();
                paint.setColor(legend.getTextColor());
                canvas.drawText(label, px, legendTop + 4 * dp - paint.ascent(), paint);
                px += paint.measureText(label) + 16 * dp;
            }
        }
    }

    // {min, max} of the series drawn against this axis; the axis minimum wins when set.
    private float[] range(YAxis axis, YAxis.AxisDependency side) {
        // The range is the exact extent of the data, with no room added above or below it; the
        // library pads the Y range by a percentage by default.
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        for (LineDataSet set : data.getDataSets()) {
            if (set.getAxisDependency() != side) continue;
            for (Entry e : set.getEntries()) {
                min = Math.min(min, e.getY());
                max = Math.max(max, e.getY());
            }
        }
        if (min > max) {
            min = 0;
            max = 1;
        }
        if (axis.getAxisMinimum() != null) min = axis.getAxisMinimum();
        if (max <= min) max = min + 1;
        return new float[]{min, max};
    }

    private float labelWidth(AxisBase axis, float[] range) {
        return Math.max(paint.measureText(axis.getValueFormatter().getFormattedValue(range[0])),
                paint.measureText(axis.getValueFormatter().getFormattedValue(range[1])));
    }

    // Evenly spaced from the first to the last value: labelCount of them when forced, else one per distinct step.
    private float[] xLabelValues(float minX, float maxX) {
        int count = xAxis.isForceLabelsEnabled() ? xAxis.getLabelCount()
                : Math.min(xAxis.getLabelCount(), (int) (maxX - minX) + 1);
        count = Math.max(1, count);
        float[] values = new float[count];
        for (int i = 0; i < count; i++) {
            values[i] = count == 1 ? minX : minX + i * (maxX - minX) / (count - 1);
        }
        return values;
    }
}
