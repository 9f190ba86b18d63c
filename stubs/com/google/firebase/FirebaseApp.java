package com.google.firebase;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/** STAND-IN for Firebase's app object: hands out the stand-in components by their class. */
public final class FirebaseApp {
    private static final FirebaseApp INSTANCE = new FirebaseApp();

    public static FirebaseApp getInstance() {
        return INSTANCE;
    }

    public <T> T get(Class<T> component) {
        if (component == FirebaseCrashlytics.class) {
            return component.cast(FirebaseCrashlytics.getInstance());
        }
        return null;
    }
}
