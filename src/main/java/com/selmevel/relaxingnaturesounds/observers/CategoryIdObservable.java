/*
 * Process-wide observable that broadcasts a category id string to registered observers; the single
 * instance is created lazily and shared by every caller of getInstance.
 */
package com.selmevel.relaxingnaturesounds.observers;

import java.util.Observable;

public class CategoryIdObservable extends Observable {
    private static CategoryIdObservable categoryIdObservable = null;

    private CategoryIdObservable() {
    }

    public static CategoryIdObservable getInstance() {
        if (categoryIdObservable == null) {
            categoryIdObservable = new CategoryIdObservable();
        }
        return categoryIdObservable;
    }

    public void musicStateChanged(String categoryId) {
        // Without setChanged, notifyObservers delivers nothing.
        setChanged();
        notifyObservers(categoryId);
        clearChanged();
    }
}
