// Replacement for the chart library's bar chart: one bar an entry, its height scaled to the
// largest value, in its set's colour, with its x label under it and the description.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

public class BarChart extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BarData data;
    private String description = "";
    private float phase = 1;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(24);
    }

    public BarData getData() {
        return data;
    }

    public void setData(BarData data) {
        this.data = data;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** Grows the bars from nothing to their heights; the two axes share one duration here. */
    public void animateXY(int durationMillisX, int durationMillisY) {
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(Math.max(durationMillisX, durationMillisY));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    /**
     * This stub draws only the description, the x labels and the bars; the library's chart also
     * draws axes, grid lines and a legend, which are left out here.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float textHeight = paint.getTextSize();
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(description, getWidth(), getHeight() - 4, paint);
        if (data == null || data.xVals.isEmpty()) {
            return;
        }
        float max = 0;
        for (BarDataSet set : data.dataSets) {
            for (BarEntry entry : set.entries) {
                max = Math.max(max, entry.val);
            }
        }
        float slot = (float) getWidth() / data.xVals.size();
        float bottom = getHeight() - 2 * textHeight - 8;
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < data.xVals.size(); i++) {
            canvas.drawText(data.xVals.get(i), slot * (i + 0.5f), bottom + textHeight + 2, paint);
        }
        for (BarDataSet set : data.dataSets) {
            paint.setColor(set.color);
            for (BarEntry entry : set.entries) {
                float top = max > 0 ? bottom - bottom * phase * entry.val / max : bottom;
                canvas.drawRect(slot * (entry.xIndex + 0.2f), top, slot * (entry.xIndex + 0.8f), bottom, paint);
            }
        }
    }
}
