package app.repository

import app.data.LocalDataSource

/** The editor's saved state, kept in the app's file store. TrebEditApp.editorPreferences. */
class DataRepository(val fileStore: LocalDataSource)
