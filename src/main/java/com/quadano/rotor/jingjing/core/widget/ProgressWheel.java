/*
 * Draws a circular progress indicator in the largest square that fits inside the padding. The
 * constructor reads the colours, stroke widths, text size and initial text from attributes into
 * paints that never change afterwards. setText and setProgress only store a value and invalidate,
 * so every change shows on the next onDraw. That draw computes the oval bounds again from the
 * current size and padding, then paints the fill, the rim, the progress arc and the centred text
 * in that order.
 */
package com.quadano.rotor.jingjing.core.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.quadano.rotor.jingjing.R;

/**
 * Progress wheel: a full rim, a bar over it from the top clockwise through the progress in
 * degrees (0 to 360), and a text in the middle, on a filled circle. Colours and sizes come from
 * the ProgressWheel attributes.
 */
public class ProgressWheel extends View {
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    /**
     * Stroke widths in pixels, defaulting to 20 each; the larger of the two decides how far the
     * oval is inset.
     */
    private final int rimWidth;
    private final int barWidth;
    private String text;
    /**
     * Sweep angle in degrees, passed straight to drawArc; starts at 0, so no bar shows until
     * setProgress is called.
     */
    private int progress;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressWheel);
        barWidth = a.getDimensionPixelSize(R.styleable.ProgressWheel_pwBarWidth, 20);
        rimWidth = a.getDimensionPixelSize(R.styleable.ProgressWheel_pwRimWidth, 20);
        barPaint.setColor(a.getColor(R.styleable.ProgressWheel_pwBarColor, 0xAA000000));
        rimPaint.setColor(a.getColor(R.styleable.ProgressWheel_pwRimColor, 0xAADDDDDD));
        // The fill defaults to fully transparent, so unless pwCircleColor is set only the rim, bar
        // and text are visible.
        circlePaint.setColor(a.getColor(R.styleable.ProgressWheel_pwCircleColor, 0x00000000));
        textPaint.setColor(a.getColor(R.styleable.ProgressWheel_pwTextColor, 0xFF000000));
        textPaint.setTextSize(a.getDimensionPixelSize(R.styleable.ProgressWheel_pwTextSize, 20));
        // May be null when pwText is absent; onDraw then draws no text.
        text = a.getString(R.styleable.ProgressWheel_pwText);
        a.recycle();
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(barWidth);
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(rimWidth);
        // Centre alignment makes the x passed to drawText the middle of the string, which is how
        // onDraw centres it horizontally.
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    /**
     * Degrees of the bar, 0 to 360.
     */
    public void setProgress(int degrees) {
        // Not clamped to 0–360; the value reaches drawArc unchanged.
        progress = degrees;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The wheel is the largest centred square, inset so the thicker stroke stays inside.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        // Half the thicker stroke, because a stroke straddles its path; for example, a rim of 20
        // and a bar of 30 give an inset of 15, so the bar's outer edge lands exactly on the
        // square's edge.
        float inset = Math.max(rimWidth, barWidth) / 2f;
        // Centres the square in the padded area; for example, a 300×200 view with no padding gives
        // size 200, left 50 and top 0.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        bounds.set(left + inset, top + inset, left + size - inset, top + size - inset);
        // Order matters: the fill goes underneath, the rim over it, and the bar last so it covers
        // the rim where both are drawn.
        canvas.drawOval(bounds, circlePaint);
        canvas.drawOval(bounds, rimPaint);
        // −90° is the 12 o'clock position, and a positive sweep runs clockwise; useCenter false
        // draws only the arc, not a wedge to the centre.
        canvas.drawArc(bounds, -90, progress, false, barPaint);
        if (text != null) {
            // The baseline is moved down by half the text height to centre it.
            float y = bounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText(text, bounds.centerX(), y, textPaint);
        }
    }
}
