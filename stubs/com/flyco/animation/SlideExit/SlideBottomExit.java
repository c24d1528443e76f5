// Stand-in for FlycoAnimation: the view slides out through the bottom of the screen.
package com.flyco.animation.SlideExit;

import android.animation.ObjectAnimator;
import android.view.View;

import com.flyco.animation.BaseAnimatorSet;

public class SlideBottomExit extends BaseAnimatorSet {
    @Override
    public void setAnimation(View view) {
        float to = view.getResources().getDisplayMetrics().heightPixels;
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, "translationY", 0f, to),
                ObjectAnimator.ofFloat(view, "alpha", 1f, 0f));
    }
}
