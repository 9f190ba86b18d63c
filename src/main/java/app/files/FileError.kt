package app.files

/** The error of a failed read in the app's file store (LocalDataSource.readTask). */
typealias FileError = Exception
