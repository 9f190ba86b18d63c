package com.google.ads.mediation.admob;

/** STAND-IN for Google Mobile Ads' own network adapter: only named, as the key of request extras. */
public final class AdMobAdapter {
}
