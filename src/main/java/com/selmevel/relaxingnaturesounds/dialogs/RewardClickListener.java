/*
 * Callback pair for the two RewardDialog buttons, invoked before dismissal.
 */
package com.selmevel.relaxingnaturesounds.dialogs;

public interface RewardClickListener {
    void onRewardAdClick();
    void onSubscribeClick();
}
