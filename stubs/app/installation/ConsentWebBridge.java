// Stand-in for the User Messaging Platform's consent web bridge: only the members that MultiModeWebViewClient calls.
package app.installation;

public class ConsentWebBridge {
    public Object consentState;

    public void handleConsentUrl(String url) {
    }
}
