// Stand-in for Firebase Crashlytics internal CrashlyticsRegistrar: only the members that app.dispatch2.SuggestionResult2 calls.
package com.google.firebase.crashlytics;

public class CrashlyticsRegistrar {
    public Object a;
    public Object b;
    public Object c;
}
