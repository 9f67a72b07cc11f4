package com.selmevel.relaxingnaturesounds.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.bumptech.glide.Glide;

/**
 * An Async Task implemented to clear Glide's disk cache
 */

public class UpdateAsyncTask extends AsyncTask<Context, Void, Void> {

    /**
     * Glide requires clearDiskCache to run off the main thread, which is why it sits in
     * doInBackground. Only the first context passed is used.
     */
    @Override
    protected Void doInBackground(Context... contexts) {
        if (contexts[0] != null){
            Glide.get(contexts[0]).clearDiskCache();
        }
        return null;
    }
}
