/*
 * Pairs a feature's display text with an optional image for the grid.
 */
package app.premium

import app.misc.ImageRes
import app.misc.UiTextRes

data class FeatureGridItem(val uiText: UiTextRes, val uiImage: ImageRes?)
