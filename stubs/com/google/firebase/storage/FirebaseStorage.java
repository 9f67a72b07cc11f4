// Stand-in for Firebase Storage: hands out references to objects named by a URL that
// java.net.URL can open (file:, http:, https:), so the objects can be served from this machine.
package com.google.firebase.storage;

import java.net.MalformedURLException;
import java.net.URL;

public class FirebaseStorage {

    private static FirebaseStorage instance;

    private FirebaseStorage() {
    }

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage();
        }
        return instance;
    }

    /**
     * @throws IllegalArgumentException when the URL is not one this storage can read from.
     */
    public StorageReference getReferenceFromUrl(String fullUrl) {
        URL url;
        try {
            url = new URL(fullUrl);
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException("Not a storage URL: " + fullUrl, e);
        }
        String protocol = url.getProtocol();
        if (!protocol.equals("file") && !protocol.equals("http") && !protocol.equals("https")) {
            throw new IllegalArgumentException("Not a storage URL: " + fullUrl);
        }
        return new StorageReference(url);
    }
}
