package app.premium

/**
 * What a premium feature slide shows over its image: nothing, the ad-free badge, or the "more
 * features" closing slide.
 */
enum class FeatureTag {
    None,
    AdFreeExperience,
    MoreFeaturesAvailable
}
