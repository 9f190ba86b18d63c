package app.io

/**
 * Why writing a file's text failed: the file is gone, cannot be written, access was refused, or
 * another exception ([UnknownFailure]).
 */
interface FileError

object FileMissing : FileError

object NotWritable : FileError

object AccessDenied : FileError
