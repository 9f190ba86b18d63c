package app.startup

/** The ad networks that are started before their ads load. */
enum class AdNetwork {
    GOOGLE_MOBILE_ADS
}
