package app.session

/**
 * The editing session an EditorViewModel may hold for its open document (none is started yet).
 */
class EditorSession
