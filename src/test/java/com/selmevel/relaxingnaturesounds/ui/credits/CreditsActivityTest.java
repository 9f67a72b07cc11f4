/*
 * Checks that the credits screen starts its roll animation with a HesitateInterpolator on the
 * credits container, and that the back image finishes the activity.
 */
package com.selmevel.relaxingnaturesounds.ui.credits;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.animation.Animation;

import com.selmevel.relaxingnaturesounds.R;
import com.selmevel.relaxingnaturesounds.utils.HesitateInterpolator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 16: the credits roll with their animation, and the back arrow closes the screen. */
@RunWith(RobolectricTestRunner.class)
public class CreditsActivityTest {

    @Test
    public void creditsRollAndBackCloses() {
        // Only created: Robolectric's view shadow would otherwise play the animation to its end.
        CreditsActivity activity = Robolectric.buildActivity(CreditsActivity.class).create().get();
        // getAnimation is non-null only while an animation is set on the view. This shows the roll
        // was started during creation.
        Animation roll = activity.findViewById(R.id.linearLayout_credits_container).getAnimation();
        assertNotNull(roll);
        assertTrue(roll.getInterpolator() instanceof HesitateInterpolator);
        activity.findViewById(R.id.imageView_credits_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
