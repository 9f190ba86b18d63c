// Stand-in for the consent SDK internal ConsentManager: only the members that TaskDispatcher calls.
package app.installation;

public class ConsentManager {
    public void setConsent(String key, boolean value) {
    }
}
