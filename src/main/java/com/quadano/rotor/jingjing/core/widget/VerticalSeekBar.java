/*
 * A SeekBar that is measured, drawn and touched as a vertical bar with its minimum at the bottom
 * and maximum at the top. onMeasure and onSizeChanged hand the superclass swapped dimensions, so
 * its track runs along the view's height. onDraw rotates the canvas so that the horizontal drawing
 * fills the tall view. onTouchEvent turns the touch's y position into progress.
 */
package com.quadano.rotor.jingjing.core.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class VerticalSeekBar extends SeekBar {
    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context,AttributeSet attrs,int defStyle){
        super(context,attrs,defStyle);
    }
    public VerticalSeekBar(Context context,AttributeSet attrs){
        super(context,attrs);
    }

    @Override
    protected void onDraw(Canvas c){
        // Rotating by -90 degrees makes the superclass's x axis point up the screen. Translating
        // by -height then maps x = 0 to the bottom edge and x = height to the top edge.
        c.rotate(-90);
        c.translate(-getHeight(),0);
        super.onDraw(c);
    }

    // width and height are swapped so the horizontal bar is laid out vertically
    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The superclass is told the height is its width, so its track geometry follows the
        // vertical length.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar returns false, leaving the touch to other views.
        if(!isEnabled()){
            return false;
        }
        // 获取滑动触屏位置 记住该处y/h即为点击seekbar处百分比，再乘以最大值max，即可求得结果
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // The top of the bar gives max and the bottom gives 0, matching the rotated
                // drawing. For example, max 100, height 200 and y 50 gives 100 - 25 = 75.
                setProgress(getMax() - (int) (getMax() * event.getY()
		                / getHeight()));// 设置进度
                // The current size goes through the swapped override above, so the superclass
                // recomputes its geometry after the progress change.
                onSizeChanged(getWidth(), getHeight(), 0, 0);// 这里是为了更新进度
                break;
            default:
                break;
        }
        // Once enabled, every action is consumed, including ones that change nothing.
        return true;
    }
}
