/*
 * Lazily created shared observable that forwards any object, including null, to its observers when
 * music state changes.
 */
package com.selmevel.relaxingnaturesounds.observers;

import java.util.Observable;

public class MusicObservable extends Observable {
    private static MusicObservable musicObservable = null;

    private MusicObservable() {
    }

    public static MusicObservable getInstance() {
        if (musicObservable == null) {
            musicObservable = new MusicObservable();
        }
        return musicObservable;
    }


    /**
     * Observers must check the payload type themselves, since any object is accepted.
     */
    public void musicStateChanged(Object object) {
        setChanged();
        notifyObservers(object);
        clearChanged();
    }
}
