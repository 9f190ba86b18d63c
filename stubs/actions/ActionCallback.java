// Stand-in for the User Messaging Platform's consent-form load-failure listener under the merged name actions.ActionCallback (the consent stand-in reads none): only the members that ActionRunner calls.
package actions;

public final class ActionCallback {
    public ActionCallback(int kind) {
    }
}
