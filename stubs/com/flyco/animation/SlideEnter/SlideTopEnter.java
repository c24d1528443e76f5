// Stand-in for FlycoAnimation: the view slides in from the top of the screen.
package com.flyco.animation.SlideEnter;

import android.animation.ObjectAnimator;
import android.view.View;

import com.flyco.animation.BaseAnimatorSet;

public class SlideTopEnter extends BaseAnimatorSet {
    @Override
    public void setAnimation(View view) {
        float from = -view.getResources().getDisplayMetrics().heightPixels;
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, "translationY", from, 0f),
                ObjectAnimator.ofFloat(view, "alpha", 0.2f, 1f));
    }
}
