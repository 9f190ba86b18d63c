package editorui;

import app.events.EditorEvent;

/**
 * The tab's file is being read again (EditorFragment.onResume, after the file came back); the
 * view model passes it on to the tab's file events.
 */
public final class ReloadEvent implements EditorEvent {

    public static final ReloadEvent INSTANCE = new ReloadEvent();

    private ReloadEvent() {
    }

    @Override
    public String toString() {
        return "ReloadEvent";
    }
}
