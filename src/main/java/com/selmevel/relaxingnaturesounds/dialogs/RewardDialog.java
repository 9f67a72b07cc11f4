/*
 * Shows the reward-video prompt as an untitled, cancelable dialog with two buttons. Each button
 * forwards its click to the RewardClickListener given at construction and then dismisses the
 * dialog. Views are looked up and wired in onCreate, so the listener is only reached after the
 * dialog has been shown.
 */
package com.selmevel.relaxingnaturesounds.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selmevel.relaxingnaturesounds.R;

public class RewardDialog extends Dialog {


    /**
     * Only set by the two-argument listener constructor; with the other constructors it stays
     * null, and both buttons just dismiss the dialog.
     */
    private RewardClickListener listener;

    public RewardDialog(@NonNull Context context) {
        super(context);
    }

    public RewardDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected RewardDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    public RewardDialog(@NonNull Context context, RewardClickListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested once content
        // has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_reward_video);
        setCancelable(true);
        listeners();
    }

    private void listeners() {

        findViewById(R.id.btn_view_reward_ad).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, so the receiver can start its own flow while
                // the dialog is still attached.
                if (listener != null)
                    listener.onRewardAdClick();
                RewardDialog.this.dismiss();
            }
        });

        findViewById(R.id.btn_subscribe).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onSubscribeClick();
                RewardDialog.this.dismiss();
            }
        });
    }
}
