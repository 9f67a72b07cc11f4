/*
 * Shared observable, created on the first getInstance call, that pushes the current playing id
 * string to every registered observer.
 */
package com.selmevel.relaxingnaturesounds.observers;

import java.util.Observable;

public class PlayingIdObservable extends Observable {
    private static PlayingIdObservable playingIdObservable = null;

    private PlayingIdObservable() {
    }

    public static PlayingIdObservable getInstance() {
        if (playingIdObservable == null) {
            playingIdObservable = new PlayingIdObservable();
        }
        return playingIdObservable;
    }

    public void playingIdStateChanged(String playingId) {
        // Marks the observable changed so the following notify actually reaches observers.
        setChanged();
        notifyObservers(playingId);
        clearChanged();
    }
}
