package app.events

/**
 * The view model asks the tab for its editor state. code 1: a save found no editor state yet (the
 * editor is not ready); code 2: the state is wanted for an auto-save (answer with saveFile); code 0:
 * the state is wanted only to keep it (answer with cacheState).
 */
data class StatusEvent(val code: Int) : EditorEvent
