/*
 * Builds alpha animations that fade views in and out. The public builders wrap one or two
 * AlphaAnimation objects from the package-level helpers in an AnimationSet created with false, so
 * each child keeps its own interpolator.
 */
package com.selmevel.relaxingnaturesounds.utils;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;

public class AnimationUtils {
    /**
     * The fade-in runs from 0 to duration, then the fade-out waits one duration before it starts.
     * With 500 ms the view is fully visible at 500 ms and gone at 1000 ms.
     */
    public AnimationSet FadeInOutAnimation(long duration) {

        // Fade in
        Animation fadeIn = fadeIn(duration, true);
        // Fade out
        Animation fadeOut = fadeOut(duration, false);
        AnimationSet animSet = new AnimationSet(false);
        animSet.addAnimation(fadeIn);
        animSet.addAnimation(fadeOut);
        return animSet;
    }

    public AnimationSet FadeOutAnimation(long duration) {
        Animation fadeOut = fadeOut(duration, true);
        AnimationSet animSet = new AnimationSet(false);
        animSet.addAnimation(fadeOut);
        return animSet;
    }

    public AnimationSet FadeInAnimation(long duration) {
        Animation fadeIn = fadeIn(duration, true);
        AnimationSet animSet = new AnimationSet(false);
        animSet.addAnimation(fadeIn);
        return animSet;
    }

    Animation fadeOut(long duration, boolean shouldDelayFade) {
        // Fade out
        Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        // A true flag starts the fade at once, and false delays it by one full duration. The delay
        // is what makes the combined fade-out follow the fade-in.
        fadeOut.setStartOffset(shouldDelayFade ? 0 : duration);
        fadeOut.setDuration(duration);
        return fadeOut;
    }

    Animation fadeIn(long duration, boolean shouldDelayFade) {
        Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setStartOffset(shouldDelayFade ? 0 : duration);
        fadeIn.setDuration(duration);
        return fadeIn;
    }
}
