package app.misc

import android.app.Application

/**
 * Holds the application so that view model helpers reach a Context that outlives every screen.
 */
class AppContextHolder(val app: Application)
