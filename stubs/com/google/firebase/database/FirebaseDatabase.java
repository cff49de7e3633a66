// Stand-in for the Firebase Realtime Database (a server, not served by any registry): one tree of
// values kept in this process, keyed by slash-separated path.
package com.google.firebase.database;

import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    /** Every value written, by its path, such as "Users/uid/Info/email". */
    public final Map<String, Object> values = new TreeMap<>();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }
}
