package callback

import app.notification.Notification

/** Told of each editor notification after its view has been removed from the notices bar. */
typealias EntryCallback = (Notification) -> Unit
