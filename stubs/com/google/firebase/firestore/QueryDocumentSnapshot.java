// Stand-in for Firebase Firestore's QueryDocumentSnapshot: one document of a query result; toObject
// converts its fields with Gson, so the models' @SerializedName names are the field names.
package com.google.firebase.firestore;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class QueryDocumentSnapshot {

    private static final Gson GSON = new Gson();

    private final String id;
    private final JsonObject data;

    QueryDocumentSnapshot(String id, JsonObject data) {
        this.id = id;
        this.data = data;
    }

    public String getId() {
        return id;
    }

    public <T> T toObject(Class<T> valueType) {
        // Gson maps fields here; Firestore itself honors @PropertyName, not Gson's
        // @SerializedName.
        return GSON.fromJson(data, valueType);
    }

    JsonObject getData() {
        return data;
    }
}
