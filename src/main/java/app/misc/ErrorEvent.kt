package app.misc

/** An action failed; message is shown to the user. */
class ErrorEvent(@JvmField val message: String?) : ViewModelEvent()
