package actions;

/**
 * A step to run when something the browser waited for is ready, e.g. the local server having
 * started (BrowserActivity.startLocalServer).
 */
public interface ShowcaseAction {
    void execute();
}
