/*
 * A TextView that shows a seconds countdown (default 60) after start(), disabled while it runs. A
 * Handler chain posts a tick every second. Each tick reports the remaining time, through the
 * listener or as formatted text, and then increments mCount. Because mBackgroudDown is true,
 * updateRunning() follows only the started flag, so window visibility does not pause the count. At
 * the end, stop() runs, followed by onEnd or a fixed retry label.
 */
package com.synero.strongim.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

public class TimeCountTextView extends TextView {

    /**
     * While this is true, updateRunning() ignores mVisible, so the count keeps going while hidden
     * or detached.
     */
    private boolean mBackgroudDown = true;
    public void setBackgroudCountdonw(boolean bgdown) {
    }

    private static final int TICK_WHAT = 1;
    /**
     * Total seconds; it is read on each tick and by updateText().
     */
    private int mTotalCountTime = 60;
    private int mCount = -1;
    private String mMessage = "获取验证码";
    /**
     * The single placeholder takes the remaining seconds.
     */
    private String mResendMsg = "%1$s秒后重发";

    public TimeCountTextView(Context context) {
        super(context);
    }

    public TimeCountTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeCountTextView(Context context, AttributeSet attrs,
                             int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mRunning) {
                updateText();
                mCount++;
                // This check uses <, unlike the <= in the sibling widgets. With a total of 60, the
                // text goes 60 down to 1, and the tick that shows 1 also ends the countdown, 59 s
                // after start().
                if (mCount < mTotalCountTime) {
                    sendMessageDelayed(Message.obtain(this, TICK_WHAT),
                            1000);
                } else {
                    stop();
                    if (mListener != null) {
                        mListener.onEnd(TimeCountTextView.this);
                    } else {
                        // A fixed literal is used here, not mMessage.
                        setText("重新获取");
                    }
                }
            } else {
                // A late tick after stopping posts nothing, which ends the chain.
                setEnabled(true);
            }
        }
    };
    private OnCountListener mListener;
    private boolean mVisible;
    private boolean mRunning;
    private boolean mStarted;

    // =============================== 公开方法
    // ======================================

    public void start() {
        // Rewinds the count; if already started, the existing tick chain carries on from 0.
        mCount = 0;
        mStarted = true;
        updateRunning();

        // Fires after the first tick is queued but before it is handled.
        if (mListener != null) {
            mListener.onBegin(this);
        }
    }

    public void stop() {
        mStarted = false;
        updateRunning();
    }

    // =============================== 生命周期
    // ======================================

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Recorded, but it has no effect on running while mBackgroudDown is true.
        mVisible = false;
        updateRunning();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        mVisible = visibility == VISIBLE;
        updateRunning();
    }

    // =============================== 内部方法
    // ======================================

    private void updateRunning() {
        boolean running = mBackgroudDown ? mStarted : (mVisible && mStarted);
        // Only a state change sends or removes ticks, so at most one chain is ever pending.
        if (running != mRunning) {
            if (running) {
                // No delay, so the full total is displayed straight away.
                mHandler.sendMessage(Message.obtain(mHandler, TICK_WHAT));
                setEnabled(false);
            } else {
                mHandler.removeMessages(TICK_WHAT);
                setEnabled(true);
            }
            mRunning = running;
        }
    }

    private void updateText() {
        int waitingTime = mTotalCountTime - mCount;
        // Never reached with a remaining time of 0 under the < check; the guard matters only if
        // the total is 0 or negative.
        if (waitingTime != 0) {
            if (mListener != null) {
                mListener.onRunning(this, waitingTime);
            } else {
                setText(String.format(mResendMsg, waitingTime));
            }
        }
    }

    // =============================== getter/setter
    // ======================================

    public void setTotalCountTime(int totalCountTime) {
        // Not validated: a total of 0 ends the countdown on the first tick.
        mTotalCountTime = totalCountTime;
    }

    /**
     * A listener replaces the built-in text updates and the end label.
     */
    public void setOnCountListener(OnCountListener countListener) {
        mListener = countListener;
    }

    // =============================== 接口 ======================================

    public interface OnCountListener {
        public void onBegin(TimeCountTextView coutnButton);

        public void onRunning(TimeCountTextView countButton, int waitingTime);

        public void onEnd(TimeCountTextView coutnButton);
    }

}
