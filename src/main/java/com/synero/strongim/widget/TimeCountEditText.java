/*
 * An EditText that counts seconds down after start() and stays disabled until the countdown ends.
 * A Handler re-posts a tick message at one-second intervals. Each tick passes the remaining
 * seconds to the listener, or writes them into the field itself, before advancing mCount. Running
 * requires both a start() call and a visible window; updateRunning() applies any change between
 * those states by sending the first tick or clearing the queue. After the last tick, stop() runs,
 * followed by onEnd or a reset to the idle label.
 */
package com.synero.strongim.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.EditText;

public class TimeCountEditText extends EditText {

    /**
     * Shared code for tick messages, letting removeMessages target only this countdown's ticks.
     */
    private static final int TICK_WHAT = 1;
    private int mTotalCountTime = 10;
    /**
     * Starts at -1 and only becomes meaningful once start() sets it to 0.
     */
    private int mCount = -1;
    /**
     * Text written back at the end when no listener exists.
     */
    private String mMessage = "获取验证码";
    /**
     * Format string whose single placeholder is filled with the remaining seconds.
     */
    private String mResendMsg = "重新获取(%1$sS)";

    public TimeCountEditText(Context context) {
        super(context);
    }

    public TimeCountEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeCountEditText(Context context, AttributeSet attrs,
                             int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
    }

    /**
     * Bound to the Looper of the constructing thread, so handleMessage can touch the view
     * directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mRunning) {
                updateText();
                // The remaining time is displayed before the increment. With a total of 10, the
                // shown values are 10 down to 1, and the end fires on the tick after 1 is shown,
                // 10 s after start().
                mCount++;
                if (mCount <= mTotalCountTime) {
                    sendMessageDelayed(Message.obtain(this, TICK_WHAT),
                            1000);
                } else {
                    stop();
                    if (mListener != null) {
                        mListener.onEnd(TimeCountEditText.this);
                    } else {
                        setText(mMessage);
                    }
                }
            } else {
                // A tick arriving after running has stopped only re-enables the field and posts
                // nothing further.
                setEnabled(true);
            }
        }
    };
    private OnCountListener mListener;
    /**
     * False until the window first reports VISIBLE, so start() alone does not begin ticking.
     */
    private boolean mVisible;
    private boolean mRunning;
    private boolean mStarted;

    // =============================== 公开方法
    // ======================================

    public void start() {
        // Restarting mid-countdown keeps the single existing tick chain and only rewinds the
        // count.
        mCount = 0;
        mStarted = true;
        updateRunning();

        // Runs after the first tick is enqueued but before it is handled.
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
        // Pending ticks are dropped here, but mStarted stays set, so becoming visible again
        // resumes the count.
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
        boolean running = mVisible && mStarted;
        // Nothing happens when the state is unchanged, which prevents duplicate tick chains.
        if (running != mRunning) {
            if (running) {
                // Sent immediately so the first value appears without waiting a second.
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
        // A remaining time of 0 is skipped; with a total of 10, the tick at count 10 displays
        // nothing and the next check ends the countdown.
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
        // A total of 0 ends the countdown on the first tick.
        mTotalCountTime = totalCountTime;
    }

    /**
     * When a listener is set, the widget never sets its own text during or after the countdown.
     */
    public void setOnCountListener(OnCountListener countListener) {
        mListener = countListener;
    }

    // =============================== 接口 ======================================

    public interface OnCountListener {
        public void onBegin(TimeCountEditText countButton);

        public void onRunning(TimeCountEditText countButton, int waitingTime);

        public void onEnd(TimeCountEditText countButton);
    }

}
