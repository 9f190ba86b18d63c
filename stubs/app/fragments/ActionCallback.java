// Stand-in for Firebase Crashlytics internal ActionCallback: only the members that app.dispatch2.SuggestionResult2 calls.
package app.fragments;

import com.google.android.gms.tasks.OnSuccessListener;

public class ActionCallback implements OnSuccessListener<Object> {
    public ActionCallback(Object first, Object second, Object third, int kind) {
    }

    @Override
    public void onSuccess(Object result) {
    }
}
