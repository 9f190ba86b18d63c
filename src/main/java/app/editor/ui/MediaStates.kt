package app.editor.ui

import app.misc.UiText

/**
 * How the media tab previews its file (MediaViewModel.updatePreviewState): in the image view, in
 * the web view for a read-only image, or not at all.
 */
sealed class PreviewState {
    object NoPreview : PreviewState()
    object PreviewImage : PreviewState()
    object ImageFallbackToWebview : PreviewState()
}

/**
 * The media's width x height text once it is read (MediaViewModel.loadDimensions).
 */
sealed class DimensionsState {
    object Unavailable : DimensionsState()
    data class Available(val text: UiText) : DimensionsState()
}

/**
 * Posted to MediaViewModel.updateLock when the file was read again; the tab reloads its web view.
 */
object FileRefreshedEvent
