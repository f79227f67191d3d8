/*
 * Draws the view's bitmap as a disc filling the largest circle centred in the view, with an
 * optional ring around it. The constructor reads the border width and colour once into final
 * state. Each onDraw rebuilds a BitmapShader whose matrix scales and centres the bitmap on that
 * circle, then paints the disc and the ring. Drawables that are not bitmaps skip all of this.
 */
package com.quadano.rotor.jingjing.core.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.quadano.rotor.jingjing.R;

/**
 * Round head image: the bitmap is cropped to the largest centred circle, with a border of
 * border_width in border_color (none by default).
 */
public class CircleImageView extends ImageView {
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix shaderMatrix = new Matrix();
    /**
     * Pixels read once from the attributes; at the default of 0 the disc fills the whole circle
     * and no ring is drawn, whatever border_color says.
     */
    private final int borderWidth;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The defStyle passed by the three-argument constructor is the default style attribute, so
        // a theme can supply the border too.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
        borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
        borderPaint.setColor(a.getColor(R.styleable.CircleImageView_border_color, Color.BLACK));
        a.recycle();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        // Only bitmaps are cropped; anything else is drawn as a plain ImageView would.
        if (!(drawable instanceof BitmapDrawable)
                || ((BitmapDrawable) drawable).getBitmap() == null) {
            super.onDraw(canvas);
            return;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        // The circle is centred in the whole view, with padding not taken into account.
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        // Scaled so the shorter side covers the circle, and centred on it.
        float scale = 2 * radius / Math.min(bitmap.getWidth(), bitmap.getHeight());
        shaderMatrix.setScale(scale, scale);
        // Continuing the example, the scaled bitmap is about 133×100, so it is moved right by 100
        // − 66.7 = 33.3 and down by 50 − 50 = 0, which puts its centre on the circle's centre.
        shaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2,
                cy - bitmap.getHeight() * scale / 2);
        // CLAMP repeats the edge pixels, so any area the scaled bitmap fails to cover shows its
        // border colour and not a tiled copy.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(shaderMatrix);
        bitmapPaint.setShader(shader);
        // The disc is shrunk by the full border width so the ring's inner edge meets it; the
        // shader still maps the bitmap to the full radius, so the outer part of the image lies
        // under the ring.
        canvas.drawCircle(cx, cy, radius - borderWidth, bitmapPaint);
        if (borderWidth > 0) {
            // A stroke is centred on its path, so a radius of radius − w/2 with stroke width w
            // covers exactly from radius − w out to radius, keeping the ring inside the view.
            canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
        }
    }
}
