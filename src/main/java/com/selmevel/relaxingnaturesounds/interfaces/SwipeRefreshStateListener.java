/*
 * Callback pair that is notified when a swipe gesture starts and when it ends.
 */
package com.selmevel.relaxingnaturesounds.interfaces;

public interface SwipeRefreshStateListener {
    void onSwipeStart();
    void onSwipeEnd();
}
