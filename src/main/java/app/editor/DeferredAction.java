/*
 * Runnable that runs a SettingsFragment action later. Index 0 runs the fragment's back handling.
 * Any other index hides the storage panel, but only while it is showing, so a late run after the
 * panel closed does nothing.
 */
package app.editor;

public final class DeferredAction implements Runnable {
    public final int actionIndex;
    public final SettingsFragment owner;

    public DeferredAction(SettingsFragment owner, int actionIndex) {
        this.actionIndex = actionIndex;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (this.actionIndex) {
            case 0:
                owner.handleBack();
                return;
            default:
                if (owner.storageLocationShowing) {
                    owner.hideStoragePanel();
                    return;
                }
                return;
        }
    }
}
