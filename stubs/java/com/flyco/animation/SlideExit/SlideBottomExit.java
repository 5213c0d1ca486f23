// Stand-in for FlycoAnimation's com.flyco.animation.SlideExit.SlideBottomExit (the library is not
// served by any registry here): the view slides down and fades out.
package com.flyco.animation.SlideExit;

import android.animation.ObjectAnimator;
import android.view.View;

import com.flyco.animation.BaseAnimatorSet;

public class SlideBottomExit extends BaseAnimatorSet {

    @Override
    public void setAnimation(View view) {
        float slide = 250 * view.getContext().getResources().getDisplayMetrics().density;
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, "translationY", 0, slide),
                ObjectAnimator.ofFloat(view, "alpha", 1, 0));
    }
}
