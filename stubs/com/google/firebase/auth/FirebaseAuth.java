// Stand-in for Firebase Auth (a sign-in service, not served by any registry). Accounts live in this
// process: creating one checks the email and password as the service does, signs the new user in
// and hands back a completed Task.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private final Map<String, FirebaseUser> accounts = new HashMap<>();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return Tasks.forException(new IllegalArgumentException("The email address is badly formatted."));
        }
        if (password == null || password.length() < 6) {
            return Tasks.forException(new IllegalArgumentException("The password must be 6 characters long or more."));
        }
        if (accounts.containsKey(email)) {
            return Tasks.forException(new IllegalStateException("The email address is already in use by another account."));
        }
        final FirebaseUser user = new FirebaseUser(UUID.randomUUID().toString().replace("-", ""), email);
        accounts.put(email, user);
        currentUser = user;
        return Tasks.forResult((AuthResult) () -> user);
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }
}
