/*
 * Draws the layout's android:text as a centred white caption over the normal image. The
 * constructor reads the word once and fixes the paint's colour, shadow and 12sp size. Each onDraw
 * first lets ImageView draw the image, then writes the word on top, squeezed horizontally when it
 * is wider than the view.
 */
package com.quadano.rotor.jingjing.core.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image button that writes the layout's android:text over its image, so a button whose image
 * has no word still shows one. The word is drawn, not a view, so it takes no clicks and is shown
 * and hidden with the button.
 */
public class WordImageView extends ImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final CharSequence word;

    public WordImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The standard android:text attribute is read directly, at index 0 of this one-element
        // array, since ImageView itself ignores it.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.text});
        word = a.getText(0);
        a.recycle();
        paint.setColor(Color.WHITE);
        // A black shadow of radius 3 with no offset outlines the white text, so it stays readable
        // on light images.
        paint.setShadowLayer(3, 0, 0, Color.BLACK);
        paint.setTextAlign(Paint.Align.CENTER);
        // 12 multiplied by scaledDensity converts 12sp to pixels, so the caption follows the
        // user's font-size setting.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (word != null) {
            // A word wider than the button is narrowed to fit.
            paint.setTextScaleX(1);
            // For example, a 100-pixel view and a word measuring 125 pixels give a scale of 0.8; a
            // word narrower than the view keeps a scale of 1 and is never stretched.
            paint.setTextScaleX(Math.min(1, getWidth() / paint.measureText(word, 0, word.length())));
            canvas.drawText(word, 0, word.length(), getWidth() / 2f,
                (getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
        }
    }
}
