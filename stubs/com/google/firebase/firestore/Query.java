// Stand-in for Firebase Firestore's Query (also what collection() returns): equality filters and
// ordering applied for real to the documents of one collection of the local data file.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class Query {

    public enum Direction {
        ASCENDING,
        DESCENDING
    }

    private static final Gson GSON = new Gson();

    private final FirebaseFirestore firestore;
    private final String collectionPath;
    private final List<String> equalFields;
    private final List<JsonElement> equalValues;
    private final List<String> orderFields;
    private final List<Direction> orderDirections;

    Query(FirebaseFirestore firestore, String collectionPath) {
        this(firestore, collectionPath, new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
    }

    private Query(FirebaseFirestore firestore, String collectionPath, List<String> equalFields,
                  List<JsonElement> equalValues, List<String> orderFields, List<Direction> orderDirections) {
        this.firestore = firestore;
        this.collectionPath = collectionPath;
        this.equalFields = equalFields;
        this.equalValues = equalValues;
        this.orderFields = orderFields;
        this.orderDirections = orderDirections;
    }

    /** Keeps the documents whose field holds a value of the same type equal to value. */
    public Query whereEqualTo(String field, Object value) {
        Query query = copy();
        query.equalFields.add(field);
        query.equalValues.add(GSON.toJsonTree(value));
        return query;
    }

    /** Orders by field; documents without the field are left out, as Firestore does. */
    public Query orderBy(String field, Direction direction) {
        Query query = copy();
        query.orderFields.add(field);
        query.orderDirections.add(direction);
        return query;
    }

    /** Runs the query; the task fails with the exception when the data file cannot be read. */
    public Task<QuerySnapshot> get() {
        JsonObject documents;
        try {
            documents = firestore.readCollection(collectionPath);
        } catch (IOException e) {
            return Tasks.forException(e);
        }
        List<QueryDocumentSnapshot> matches = new ArrayList<>();
        for (Map.Entry<String, JsonElement> entry : documents.entrySet()) {
            if (!entry.getValue().isJsonObject()) {
                continue;
            }
            JsonObject data = entry.getValue().getAsJsonObject();
            if (matches(data)) {
                matches.add(new QueryDocumentSnapshot(entry.getKey(), data));
            }
        }
        Collections.sort(matches, comparator());
        // The task is already complete when returned; Firestore's get() completes later, once the
        // server or cache answers.
        return Tasks.forResult(new QuerySnapshot(matches));
    }

    private Query copy() {
        return new Query(firestore, collectionPath, new ArrayList<>(equalFields), new ArrayList<>(equalValues),
                new ArrayList<>(orderFields), new ArrayList<>(orderDirections));
    }

    private boolean matches(JsonObject data) {
        for (int i = 0; i < equalFields.size(); i++) {
            // The field name is a literal top-level key here; Firestore reads a dotted name such
            // as "a.b" as a path into nested maps.
            JsonElement value = data.get(equalFields.get(i));
            if (value == null || !value.equals(equalValues.get(i))) {
                return false;
            }
        }
        for (String orderField : orderFields) {
            if (data.get(orderField) == null) {
                return false;
            }
        }
        return true;
    }

    /** Compares by each orderBy field in turn, then by document id in the last direction. */
    private Comparator<QueryDocumentSnapshot> comparator() {
        return (a, b) -> {
            for (int i = 0; i < orderFields.size(); i++) {
                String field = orderFields.get(i);
                int result = compareValues(a.getData().get(field), b.getData().get(field));
                if (result != 0) {
                    return orderDirections.get(i) == Direction.DESCENDING ? -result : result;
                }
            }
            int result = a.getId().compareTo(b.getId());
            boolean descending = !orderDirections.isEmpty()
                    && orderDirections.get(orderDirections.size() - 1) == Direction.DESCENDING;
            return descending ? -result : result;
        };
    }

    /** Firestore's order across types: null, booleans, numbers, strings, then anything else. */
    private static int compareValues(JsonElement a, JsonElement b) {
        int rankA = typeRank(a);
        int rankB = typeRank(b);
        if (rankA != rankB) {
            return Integer.compare(rankA, rankB);
        }
        if (rankA == 1) {
            return Boolean.compare(a.getAsBoolean(), b.getAsBoolean());
        }
        if (rankA == 2) {
            return Double.compare(a.getAsDouble(), b.getAsDouble());
        }
        if (rankA == 3) {
            // Compares UTF-16 units; Firestore orders strings by UTF-8 bytes, which differs when a
            // character beyond U+FFFF meets one from U+E000 to U+FFFF.
            return a.getAsString().compareTo(b.getAsString());
        }
        if (rankA == 4) {
            // Arrays and objects share one rank and compare by JSON text; Firestore puts arrays
            // before maps and compares them element by element.
            return a.toString().compareTo(b.toString());
        }
        return 0;
    }

    private static int typeRank(JsonElement value) {
        if (value.isJsonNull()) {
            return 0;
        }
        if (value.isJsonPrimitive()) {
            JsonPrimitive primitive = value.getAsJsonPrimitive();
            if (primitive.isBoolean()) {
                return 1;
            }
            if (primitive.isNumber()) {
                return 2;
            }
            return 3;
        }
        return 4;
    }
}
