// Stand-in for Firebase Firestore: a small document store that reads its collections from the local
// JSON file named by the system property "firestore.data", shaped
// {"<collection>": {"<document id>": {<fields>}}}.
package com.google.firebase.firestore;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class FirebaseFirestore {

    /** System property holding the path of the JSON file with the documents. */
    public static final String DATA_PROPERTY = "firestore.data";

    private static FirebaseFirestore instance;

    private FirebaseFirestoreSettings settings;

    private FirebaseFirestore() {
    }

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    public void setFirestoreSettings(FirebaseFirestoreSettings settings) {
        // Settings are stored even after queries have run; Firestore throws IllegalStateException
        // once the instance has started.
        this.settings = settings;
    }

    public Query collection(String collectionPath) {
        // Any path is taken as one collection name; Firestore splits it at slashes and rejects a
        // path with an even number of segments.
        return new Query(this, collectionPath);
    }

    /**
     * Reads the documents of one collection from the data file, fresh on every call. A collection
     * the file does not hold has no documents.
     */
    JsonObject readCollection(String collectionPath) throws IOException {
        String path = System.getProperty(DATA_PROPERTY);
        if (path == null || path.isEmpty()) {
            throw new FileNotFoundException("No Firestore data: system property " + DATA_PROPERTY + " is not set");
        }
        JsonElement root;
        try (Reader reader = new InputStreamReader(Files.newInputStream(Paths.get(path)), StandardCharsets.UTF_8)) {
            root = JsonParser.parseReader(reader);
        } catch (IOException | RuntimeException e) {
            throw new IOException("Firestore data cannot be read from " + path + ": " + e, e);
        }
        if (!root.isJsonObject()) {
            throw new IOException("Firestore data in " + path + " is not a JSON object");
        }
        JsonElement collection = root.getAsJsonObject().get(collectionPath);
        if (collection == null || collection.isJsonNull()) {
            return new JsonObject();
        }
        if (!collection.isJsonObject()) {
            throw new IOException("Collection " + collectionPath + " in " + path + " is not a JSON object");
        }
        return collection.getAsJsonObject();
    }
}
