package app.sync

import kotlinx.coroutines.flow.first

internal suspend fun snapshotPreferences(store: PreferenceStore) {
    // first() reads only the current stored value and then stops collecting.
    val data = store.dataStore.data.first()

    // Frozen copy of the stored preferences
    val snapshot = data.toPreferences()

    store.updatePreferences(snapshot)
}
