/*
 * Draws a horizontal track with one evenly spaced stop per label, a label under each stop, and a
 * round knob. A touch drags the knob freely along the track. On release it snaps to the nearest
 * stop, stores that index and reports it to the listener, while a cancel just drops the drag. All
 * positions come from the current width, padding and label count, so nothing is cached between
 * layout passes.
 */
package com.synero.strongim.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 分档滑动选择条：每档下方显示对应文字，拖动或点击后停在最近的一档并回调其下标
 */
public class SlideSelectView extends View {

    /**
     * Called only when a touch is released, never when setString clamps the index.
     */
    public interface onSelectListener {
        void onSelect(int index);
    }

    private String[] mStrings = new String[0];
    // 默认停在第2档（“标准”，对应字号的默认值）
    private int mIndex = 1;
    // 拖动中滑块的横坐标，未拖动时为-1
    private float mDragX = -1;
    private onSelectListener mListener;

    private final float mDensity;
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mKnobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SlideSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sizes below are given in dp and multiplied by density to get pixels.
        mDensity = getResources().getDisplayMetrics().density;
        mLinePaint.setColor(Color.GRAY);
        mLinePaint.setStrokeWidth(mDensity);
        mTextPaint.setColor(Color.DKGRAY);
        mTextPaint.setTextSize(14 * mDensity);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mKnobPaint.setColor(Color.rgb(0x3a, 0x79, 0xc9));
    }

    public void setString(String[] strings) {
        mStrings = strings == null ? new String[0] : strings;
        // Clamps the kept index into the new label range. With 3 labels, index 1 stays 1; with 1
        // label it becomes 0; with none, min gives -1 and max brings it back to 0.
        mIndex = Math.max(0, Math.min(mIndex, mStrings.length - 1));
        invalidate();
    }

    public void setOnSelectListener(onSelectListener listener) {
        mListener = listener;
    }

    private float knobRadius() {
        return 10 * mDensity;
    }

    /**
     * The track ends sit two knob radii inside the padding, so the knob is never clipped at either
     * end.
     */
    private float left() {
        return getPaddingLeft() + knobRadius() * 2;
    }

    private float right() {
        return getWidth() - getPaddingRight() - knobRadius() * 2;
    }

    private float stopX(int index) {
        // With zero or one labels there is no gap to divide, so the stop goes in the middle and
        // the division by length - 1 is avoided.
        if (mStrings.length < 2) {
            return (left() + right()) / 2;
        }
        // Example: width 400 px, no padding and density 1 give left 20 and right 380. With 5
        // labels, stop 2 is at 20 + 360 * 2 / 4 = 200.
        return left() + (right() - left()) * index / (mStrings.length - 1);
    }

    /**
     * A linear scan keeps the first stop with the strictly smallest distance, so a point exactly
     * midway goes to the lower index.
     */
    private int nearestIndex(float x) {
        int nearest = 0;
        for (int i = 1; i < mStrings.length; i++) {
            if (Math.abs(stopX(i) - x) < Math.abs(stopX(nearest) - x)) {
                nearest = i;
            }
        }
        return nearest;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 60 dp plus vertical padding. resolveSize follows an exact size from the parent
        // and shrinks to an at-most limit.
        int height = (int) (60 * mDensity) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mStrings.length == 0) {
            return;
        }
        // The track sits a third of the way down the content area, leaving the space below it for
        // labels.
        float lineY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
        float tick = 5 * mDensity;
        canvas.drawLine(stopX(0), lineY, stopX(mStrings.length - 1), lineY, mLinePaint);
        for (int i = 0; i < mStrings.length; i++) {
            float x = stopX(i);
            canvas.drawLine(x, lineY - tick, x, lineY + tick, mLinePaint);
            if (mStrings[i] != null && mStrings[i].length() > 0) {
                // The baseline sits one knob radius, one text size and one tick below the track,
                // so the text clears the knob.
                canvas.drawText(mStrings[i], x, lineY + knobRadius() + mTextPaint.getTextSize() + tick, mTextPaint);
            }
        }
        // While dragging, the knob follows the finger; otherwise it sits on the selected stop.
        canvas.drawCircle(mDragX >= 0 ? mDragX : stopX(mIndex), lineY, knobRadius(), mKnobPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no labels, touches are not consumed and pass on to other views.
        if (mStrings.length == 0) {
            return false;
        }
        // Clamps touch x to the first and last stops, so the knob cannot leave the track.
        float x = Math.max(stopX(0), Math.min(event.getX(), stopX(mStrings.length - 1)));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                mDragX = x;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                mDragX = -1;
                // Release snaps to the nearest stop. The listener is called even if the index did
                // not change.
                mIndex = nearestIndex(x);
                invalidate();
                if (mListener != null) {
                    mListener.onSelect(mIndex);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                mDragX = -1;
                invalidate();
                return true;
            // Other actions, such as extra pointers, get the default View handling.
            default:
                return super.onTouchEvent(event);
        }
    }
}
