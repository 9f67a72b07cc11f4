/*
 * Fetches files from Firebase Storage into the app's private files directory and answers related
 * file and network questions. downloadFile resolves a storage URL, builds the target path through
 * getFile, and attaches the caller's three listeners to the download task, so success, failure and
 * progress all arrive through them. Bad URLs are never thrown to the caller: a null or empty URL,
 * or one that Storage rejects, is reported through onFailure. The constructor's context is used
 * for downloads and the network check, while getFile and fileExists take their own context.
 */
package com.selmevel.relaxingnaturesounds.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;

import java.io.File;

public class DownloadUtils {

    private static final String TAG = "DownloadUtils";
    Context context;

    public DownloadUtils(Context context) {
        this.context = context;
    }

    /**
     * Returns filesDir/dirPath/fileName.fileExtension. For example, ("sounds", "rain", "ogg")
     * gives files/sounds/rain.ogg. Only the directory is created here; the file itself is not.
     */
    public File getFile(Context context, String dirPath, String fileName, String fileExtension) {
        ContextWrapper cw = new ContextWrapper(context);
        File directory = new File(cw.getFilesDir(), dirPath);
        // Create the directory if it is missing
        if (!directory.exists())
            directory.mkdirs();

        File mypath = new File(directory, String.format("%s.%s", fileName, fileExtension));
        return mypath;
    }

    /**
     * Checks only that the directory under filesDir exists, not any file inside it.
     */
    public boolean fileExists(Context context, String dirPath) {
        ContextWrapper cw = new ContextWrapper(context);
        File directory = new File(cw.getFilesDir(), dirPath);

        return directory.exists();
    }

    public void downloadFile(String bucketUrl, String dirPath, String fileName, String fileExtension, OnSuccessListener<FileDownloadTask.TaskSnapshot> onSuccessListener, OnFailureListener onFailureListener, OnProgressListener<FileDownloadTask.TaskSnapshot> onProgressListener) {
        // A null or empty URL fails synchronously through the failure listener before Storage is
        // touched.
        if(bucketUrl == null || bucketUrl.equals("")) {
            onFailureListener.onFailure(new IllegalArgumentException("No download URL for file: " + fileName));
            return;
        }
        FirebaseStorage storage = FirebaseStorage.getInstance();
        try {
            // getReferenceFromUrl throws IllegalArgumentException for a URL it cannot map to a
            // storage reference. The catch below turns that exception into a failure callback.
            StorageReference httpsReference = storage.getReferenceFromUrl(bucketUrl);

            httpsReference.getFile(getFile(context, dirPath, fileName, fileExtension))
                    .addOnSuccessListener(onSuccessListener)
                    .addOnFailureListener(onFailureListener)
                    .addOnProgressListener(onProgressListener);
        } catch (IllegalArgumentException exception) {
            Log.d(TAG, "downloadFile: Download URL not on firebase for file: " + fileName);
            onFailureListener.onFailure(exception);
        }
    }

    /**
     * Method to check if the device is connected to the internet or not
     */
    public boolean isInternetAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // isConnectedOrConnecting also counts a network that is still connecting.
        // InternetConnectivity uses the stricter isConnected instead.
        boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        return isConnected;
    }

    public boolean deleteFile(String filePath) {
        File file = new File(filePath);
        // Returns false both when no file exists and when the deletion fails.
        return file.exists() && file.delete();
    }

}
