/*
 * Shows the credits screen. It inflates the layout, plays the credits animation on the container
 * with a HesitateInterpolator, and closes the screen when the back image is tapped.
 */
package com.selmevel.relaxingnaturesounds.ui.credits;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selmevel.relaxingnaturesounds.R;
import com.selmevel.relaxingnaturesounds.utils.HesitateInterpolator;

public class CreditsActivity extends AppCompatActivity {

    @BindView(R.id.linearLayout_credits_container)
    LinearLayout linearLayout_credits_container;
    @BindView(R.id.imageView_credits_back)
    ImageView imageView_credits_back;

    Animation animation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credits);
        ButterKnife.bind(this);
        // Looks both views up by id from the layout just set, so the animation and click listener
        // below act on views from activity_credits.
        bindingViews();
        animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.credits);
        // Set after loading, so this interpolator replaces any interpolator the anim resource
        // declares.
        animation.setInterpolator(new HesitateInterpolator());
        linearLayout_credits_container.startAnimation(animation);

        imageView_credits_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ends this activity, which returns the user to the previous screen on the back
                // stack.
                finish();
            }
        });
    }

    private void bindingViews() {
        linearLayout_credits_container = findViewById(R.id.linearLayout_credits_container);
        imageView_credits_back = findViewById(R.id.imageView_credits_back);
    }
}
