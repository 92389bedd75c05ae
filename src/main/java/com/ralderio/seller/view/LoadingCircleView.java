/*
 * Draws a round progress indicator sized to the smaller side of the view. setMax and setProgress
 * store a value and call invalidate. onDraw then derives a whole-number percentage and paints a
 * translucent disc, a white arc starting at the top, and the percentage text in the center. One
 * Paint and one RectF are reused across draws.
 */
package com.ralderio.seller.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形上传进度：半透明底上按 progress/max 画出白色圆弧和百分比
 */
public class LoadingCircleView extends View {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF oval = new RectF();
    private int max = 100;
    private int progress;

    public LoadingCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // For a 120×96 view: size 96, stroke 8, center (60, 48) and arc radius 40. The stroke's
        // outer edge is then at 44, which stays 4 inside the disc of radius 48.
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 12;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = size / 2 - stroke;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x80000000);
        canvas.drawCircle(cx, cy, size / 2, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.WHITE);
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // Uses integer division, capped at 100, and shows 0% when max is 0 or below. For example,
        // progress 37 of max 200 gives 3700 / 200 = 18%, swept as 360 × 18 / 100 = 64.8 degrees
        // clockwise from twelve o'clock.
        int percent = max > 0 ? Math.min(100, progress * 100 / max) : 0;
        canvas.drawArc(oval, -90, 360f * percent / 100, false, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(size / 4);
        paint.setTextAlign(Paint.Align.CENTER);
        // Shifting the baseline by half of (descent + ascent) centers the text vertically on cy.
        canvas.drawText(percent + "%", cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
