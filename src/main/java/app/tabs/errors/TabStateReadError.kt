package app.tabs.errors

import app.files.FileError

/** A tab's stored state could not be read. */
class TabStateReadError(val error: FileError)
