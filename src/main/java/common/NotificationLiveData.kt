package common

import app.notification.Notification
import app.observable.ObservableValue

/** The notices an editor tab shows (NotificationCenter.notices). */
class NotificationLiveData : ObservableValue<List<Notification>>()
