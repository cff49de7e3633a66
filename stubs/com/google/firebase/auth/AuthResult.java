// Stand-in for Firebase Auth (a sign-in service, not served by any registry): the result of a sign-up.
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
