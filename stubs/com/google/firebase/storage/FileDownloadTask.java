// Stand-in for Firebase Storage's FileDownloadTask: copies the object behind a URL into a file on a
// background thread. Progress, then success or failure, reach the listeners on the main thread.
package com.google.firebase.storage;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Unlike the real class, which is a StorageTask and so a Task, this one has only the three
 * listener methods shown, with no pause, cancel or completion listener.
 */
public class FileDownloadTask {

    private final URL url;
    private final File destinationFile;
    private final TaskCompletionSource<TaskSnapshot> completion = new TaskCompletionSource<>();
    private final List<OnProgressListener<? super TaskSnapshot>> progressListeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    FileDownloadTask(URL url, File destinationFile) {
        this.url = url;
        this.destinationFile = destinationFile;
    }

    void start() {
        // Each task runs on its own new thread, with no way to pause or cancel it.
        new Thread(this::download, "FileDownloadTask").start();
    }

    public FileDownloadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        completion.getTask().addOnSuccessListener(listener);
        return this;
    }

    public FileDownloadTask addOnFailureListener(OnFailureListener listener) {
        completion.getTask().addOnFailureListener(listener);
        return this;
    }

    public FileDownloadTask addOnProgressListener(OnProgressListener<? super TaskSnapshot> listener) {
        progressListeners.add(listener);
        return this;
    }

    private void download() {
        try {
            URLConnection connection = url.openConnection();
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(destinationFile)) {
                long total = connection.getContentLengthLong();
                long transferred = 0;
                byte[] buffer = new byte[16 * 1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    transferred += read;
                    reportProgress(new TaskSnapshot(transferred, total));
                }
                out.flush();
                // The success snapshot's total is what arrived when the size was not announced.
                TaskSnapshot result = new TaskSnapshot(transferred, total < 0 ? transferred : total);
                // Posted, so it follows every progress report on the main thread.
                mainHandler.post(() -> completion.setResult(result));
            }
        } catch (IOException e) {
            // The raw IOException is passed on, where real Firebase Storage retries transient
            // network errors and then fails with a StorageException.
            mainHandler.post(() -> completion.setException(e));
        }
    }

    private void reportProgress(TaskSnapshot snapshot) {
        mainHandler.post(() -> {
            for (OnProgressListener<? super TaskSnapshot> listener : progressListeners) {
                listener.onProgress(snapshot);
            }
        });
    }

    /** State of the transfer at one moment. */
    public static class TaskSnapshot {
        private final long bytesTransferred;
        private final long totalByteCount;

        TaskSnapshot(long bytesTransferred, long totalByteCount) {
            this.bytesTransferred = bytesTransferred;
            this.totalByteCount = totalByteCount;
        }

        public long getBytesTransferred() {
            return bytesTransferred;
        }

        /** The object's size, or -1 while it is not known. */
        public long getTotalByteCount() {
            return totalByteCount;
        }
    }
}
