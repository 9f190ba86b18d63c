package app.editor2

/**
 * What the editor's more menu holds as its item callbacks (the editor's SearchMenuHandler, which
 * it reads the activity from).
 */
interface SearchCallback
