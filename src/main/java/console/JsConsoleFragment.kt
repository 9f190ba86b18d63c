package console

/** The editor's JavaScript console under the name EditorFragment uses. */
typealias JsConsoleFragment = editor.console.ConsoleDialog
