package app.project

import android.content.Context

/**
 * Resolves the paths of an editor tab's file for its view model (EditorViewModel keeps one).
 */
class PathResolver(val context: Context)
