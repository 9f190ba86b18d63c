package app.ads3

/** The ad places, each with its own ad unit (AdEligibility.getAdUnitId). */
enum class AdType {
    APP_OPEN_AD,
    BANNER,
    INTERSTITIAL_GET_SOURCE_CODE,
    REWARDED_DAILY_PREMIUM,
    REWARDED_EDITOR_AD
}
