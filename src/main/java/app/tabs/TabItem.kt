package app.tabs

import app.misc.ImageRes
import app.misc.UiText

/**
 * What a tab header shows: its label and its icon.
 */
data class TabItem(val label: UiText, val icon: ImageRes)
