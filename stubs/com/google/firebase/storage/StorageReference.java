// Stand-in for Firebase Storage's StorageReference: one object behind a URL.
package com.google.firebase.storage;

import java.io.File;
import java.net.URL;

public class StorageReference {

    private final URL url;

    StorageReference(URL url) {
        this.url = url;
    }

    /** Starts copying the object into destinationFile on a background thread. */
    public FileDownloadTask getFile(File destinationFile) {
        FileDownloadTask task = new FileDownloadTask(url, destinationFile);
        task.start();
        return task;
    }
}
