package app.appopen

/** Runs when the app-open ad flow is over: the ad was dismissed, or none was shown. */
fun interface FileOpenCallback {
    fun onComplete()
}
