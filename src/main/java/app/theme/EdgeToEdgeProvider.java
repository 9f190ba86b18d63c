package app.theme;

/**
 * A screen that owns a SystemBarsController; its fragments apply their bar configs through it.
 */
public interface EdgeToEdgeProvider {
    SystemBarsController getSystemBarsController();

    default SystemBarsController barsController() {
        return getSystemBarsController();
    }
}
