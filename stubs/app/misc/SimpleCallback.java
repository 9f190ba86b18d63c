// Stand-in for Firebase Crashlytics internal SimpleCallback: only the members that app.dispatch2.SuggestionResult2 calls.
package app.misc;

import com.google.android.gms.tasks.OnFailureListener;

public class SimpleCallback implements OnFailureListener {
    public SimpleCallback(int kind) {
    }

    @Override
    public void onFailure(Exception e) {
    }
}
