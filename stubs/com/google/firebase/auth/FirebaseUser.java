// Stand-in for Firebase Auth's FirebaseUser: the app only declares a field of this type, and the
// stand-in offers no sign-in, so no user ever exists.
package com.google.firebase.auth;

public abstract class FirebaseUser {
}
