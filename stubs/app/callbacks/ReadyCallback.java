package app.callbacks;

/** STAND-IN for the User Messaging Platform's consent-update success listener, under the name the app uses. */
public interface ReadyCallback {
    void onReady();
}
