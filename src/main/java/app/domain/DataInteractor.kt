package app.domain

import app.repository.DataRepository
import crashlytics.CrashlyticsServiceImpl

/** Reads and writes the editor's saved state, reporting failures. TrebEditApp.appSettings. */
class DataInteractor(val repository: DataRepository, val crashReporter: CrashlyticsServiceImpl)
