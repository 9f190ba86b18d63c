/*
 * Decodes the editor's file via fileReader, always as UTF-8 text.
 */
package app.editor4

import kotlin.text.Charsets

internal suspend fun EditorViewModel.decodeFileJob(): Any? {
    return fileReader.decodeFile(
        file = editorFile,
        encoding = Charsets.UTF_8
    )
}
