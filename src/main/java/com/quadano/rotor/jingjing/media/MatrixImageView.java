/*
 * An ImageView that keeps a snapshot of its fitted image matrix, width, height and scale as the
 * base for dragging and zooming. MatrixTouchHandler is installed as its touch listener, and a
 * GestureDetector is fed a GestureListener built from the same handler. setImageBitmap captures
 * the base at once when the view already has a width, and otherwise defers the capture to an
 * ImageFitListener on the pre-draw pass. The setters only store the callbacks in package-private
 * fields.
 */
package com.quadano.rotor.jingjing.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.widget.ImageView;

/**
 * 自定义图片视图
 */
public class MatrixImageView extends ImageView {

    // 基本缩放图像矩阵
    Matrix baseMatrix;
    // 基本宽度
    float baseWidth;
    // 基本高度
    float baseHeight;
    // 基本缩放倍数（适应宽度）
    float baseScale;

    // 缩放及移动手势
    GestureDetector gestureDetector;

    // 移动事件
    MatrixTouchListener movingListener;

    // 单击事件
    SingleTapListener singleTapListener;

    public MatrixImageView(Context context) {
        // Only this constructor sets a black background; the layout constructor leaves the
        // background to the XML attributes.
        super(context, null);
        baseMatrix = new Matrix();

        MatrixTouchHandler touchHandler = new MatrixTouchHandler(this);
        setOnTouchListener(touchHandler);
        gestureDetector = new GestureDetector(getContext(),
                new GestureListener(this, touchHandler));

        // 背景色
        this.setBackgroundColor(Color.BLACK);

        // 图片居中
        this.setScaleType(ScaleType.FIT_CENTER);
    }

    public MatrixImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        baseMatrix = new Matrix();

        MatrixTouchHandler touchHandler = new MatrixTouchHandler(this);
        setOnTouchListener(touchHandler);
        gestureDetector = new GestureDetector(getContext(),
                new GestureListener(this, touchHandler));

        // 图片居中
        this.setScaleType(ScaleType.FIT_CENTER);
    }

    /**
     * 记录图片基本矩阵
     */
    final void recordBaseMatrix() {
        baseMatrix.set(getImageMatrix());
        float[] fs = new float[9];
        baseMatrix.getValues(fs);
        baseWidth = fs[Matrix.MSCALE_X];
        // Dividing the view width by the horizontal scale gives the image width in bitmap pixels,
        // for example 1080 / 0.5 = 2160. baseHeight first removes the top and bottom margins (2 ×
        // MTRANS_Y), for example (1920 − 2 × 330) / 0.5 = 2520.
        baseWidth = getWidth() / baseWidth;

        // 记录基础高度
        baseHeight = (getHeight() - fs[Matrix.MTRANS_Y] * 2) / fs[Matrix.MSCALE_Y];

        // 记录当前缩放比
        baseScale = fs[Matrix.MSCALE_X];
    }

    /**
     * 设置图片，并支持拖动、缩放
     */
    @Override
    public void setImageBitmap(Bitmap b) {
        super.setImageBitmap(b);
        // Before layout the width is 0 and the FIT_CENTER matrix is not yet computed, so the
        // capture waits for the pre-draw pass.
        if (getWidth() == 0) {
            getViewTreeObserver().addOnPreDrawListener(new ImageFitListener(this));
        } else {
            recordBaseMatrix();
        }
    }

    /**
     * 设置图片拖动回调
     */
    public void setOnMovingListener(MatrixTouchListener l) {
        this.movingListener = l;
    }

    /**
     * 设置单击回调
     */
    public void setOnSingleTapListener(SingleTapListener l) {
        this.singleTapListener = l;
    }

}
