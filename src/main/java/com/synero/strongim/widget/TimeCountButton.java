/*
 * A button that counts seconds down after start(), staying disabled while it counts. A Handler
 * sends itself a tick message every 1000 ms. Each tick reports the remaining seconds, either to
 * the listener's onRunning or as the button's own text, and then advances mCount. Ticks flow only
 * while start() has been called and the window is visible; updateRunning() combines those two
 * flags, queuing the first tick or removing pending ones. Once the count passes the total, the
 * countdown stops and either onEnd runs or the idle label comes back.
 */
package com.synero.strongim.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.Button;

public class TimeCountButton extends Button {

    /**
     * Message code shared by every tick, so removeMessages(TICK_WHAT) cancels pending ticks only.
     */
    private static final int TICK_WHAT = 1;
    /**
     * Read again on every tick, so a change made during a run shifts the remaining time.
     */
    private int mTotalCountTime = 10;
    /**
     * Number of ticks already handled; it stays -1 until start() resets it to 0.
     */
    private int mCount = -1;
    /**
     * Label restored at the end, and only when no listener is set.
     */
    private String mMessage = "获取验证码";
    private String mResendMsg = "重新获取(%1$sS)";

    public TimeCountButton(Context context) {
        super(context);
    }

    public TimeCountButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeCountButton(Context context, AttributeSet attrs,
                             int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
    }

    /**
     * With no Looper passed, the Handler binds to the thread that builds the view, so ticks can
     * safely update the view.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mRunning) {
                updateText();
                // The count is shown before it is incremented, so with the default total of 10 the
                // text goes 10, 9 … 1. The tick at count 9 shows 1, and the next one ends the
                // countdown 10 s after start().
                mCount++;
                if (mCount <= mTotalCountTime) {
                    sendMessageDelayed(Message.obtain(this, TICK_WHAT),
                            1000);
                } else {
                    stop();
                    if (mListener != null) {
                        mListener.onEnd(TimeCountButton.this);
                    } else {
                        setText(mMessage);
                    }
                }
            } else {
                // A tick that arrives while not running schedules nothing more, so the chain ends
                // here.
                setEnabled(true);
            }
        }
    };
    private OnCountListener mListener;
    /**
     * Starts false, so counting cannot begin until onWindowVisibilityChanged reports VISIBLE.
     */
    private boolean mVisible;
    /**
     * The last state applied by updateRunning(); it is compared against the new state to detect a
     * change.
     */
    private boolean mRunning;
    private boolean mStarted;

    // =============================== 公开方法
    // ======================================

    public void start() {
        // If a countdown is already running, updateRunning() sees no change and the existing tick
        // chain simply continues from the reset count.
        mCount = 0;
        mStarted = true;
        updateRunning();

        // The first tick is queued before this point but has not been handled yet, so onBegin
        // fires before any onRunning.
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
        // mStarted is left untouched, so the count resumes from mCount when the view becomes
        // visible again.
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
        // Acting only on a change keeps at most one tick chain pending.
        if (running != mRunning) {
            if (running) {
                // Sent with no delay, so the full total shows at once rather than after a second.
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
        // When the remaining time is 0 (count equal to total), that tick shows nothing and only
        // leads to the end.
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
        // No check is made on the value: a total of 0 ends the countdown on the first tick without
        // showing anything.
        mTotalCountTime = totalCountTime;
    }

    /**
     * A listener takes over all text updates; without one, the widget formats its own text.
     */
    public void setOnCountListener(OnCountListener countListener) {
        mListener = countListener;
    }

    // =============================== 接口 ======================================

    public interface OnCountListener {
        public void onBegin(TimeCountButton countButton);

        public void onRunning(TimeCountButton countButton, int waitingTime);

        public void onEnd(TimeCountButton countButton);
    }

}
