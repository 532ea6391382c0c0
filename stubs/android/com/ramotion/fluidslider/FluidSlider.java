// Stand-in for the FluidSlider library (not served by any registry): a bar with a round thumb the
// user drags; position runs from 0 to 1 and the thumb shows it as a percentage.
package com.ramotion.fluidslider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class FluidSlider extends View {
    private final float density = getResources().getDisplayMetrics().density;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float position = 0.5f;

    public FluidSlider(Context context) {
        this(context, null);
    }

    public FluidSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint.setColor(Color.rgb(98, 0, 238));
        thumbPaint.setColor(Color.WHITE);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * density);
    }

    public float getPosition() {
        return position;
    }

    /**
     * No listener is told of the new position here, unlike the FluidSlider library, whose position
     * setter also calls its position listener.
     */
    public void setPosition(float position) {
        this.position = Math.max(0f, Math.min(1f, position));
        invalidate();
    }

    private float thumbRadius() {
        return Math.min(20 * density, getHeight() / 2f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize((int) (200 * density), widthMeasureSpec),
                resolveSize((int) (56 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = thumbRadius();
        float centreY = getHeight() / 2f;
        float centreX = radius + position * (getWidth() - 2 * radius);
        canvas.drawRoundRect(0, centreY - radius, getWidth(), centreY + radius, radius, radius, barPaint);
        canvas.drawCircle(centreX, centreY, radius * 0.85f, thumbPaint);
        canvas.drawText(String.valueOf((int) (position * 100)), centreX,
                centreY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        float radius = thumbRadius();
        setPosition((event.getX() - radius) / Math.max(1f, getWidth() - 2 * radius));
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
