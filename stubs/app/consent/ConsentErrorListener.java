// Stand-in for the User Messaging Platform's form error listener: only the member that MultiModeWebViewClient calls.
package app.consent;

public interface ConsentErrorListener {
    void onError(Object error);
}
