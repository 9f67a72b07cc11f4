/*
 * Shared, lazily created observable that tells registered observers which sound object was
 * deleted, passing it as the update argument.
 */
package com.selmevel.relaxingnaturesounds.observers;

import com.selmevel.relaxingnaturesounds.models.MinimalSoundObject;

import java.util.Observable;

public class DownloadObservable extends Observable {
    private static DownloadObservable downloadObservable = null;

    private DownloadObservable() {
    }

    public static DownloadObservable getInstance() {
        if (downloadObservable == null) {
            downloadObservable = new DownloadObservable();
        }
        return downloadObservable;
    }


    public void musicDeleted(MinimalSoundObject soundsItem) {
        setChanged();
        // Observers are called synchronously, one after another, on the thread that reports the
        // deletion.
        notifyObservers(soundsItem);
        clearChanged();
    }
}
