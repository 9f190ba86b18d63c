/*
 * Describes one slide of the premium feature slider: its description text, its feature image and
 * the tag shown over it.
 */
package app.premium

import app.misc.ImageRes
import app.misc.UiText
import app.misc.UiTextRes

data class PremiumFeatureSliderItem(val description: UiText,
                                    val featureImage: ImageRes,
                                    val overlayContent: FeatureTag){
    /**
     * Convenience form for slides with no overlay; uses FeatureTag.None.
     */
    constructor(description: UiTextRes,
                featureImage: ImageRes): this(description, featureImage, FeatureTag.None)
}
