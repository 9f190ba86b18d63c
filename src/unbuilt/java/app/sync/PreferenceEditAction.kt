/*
 * Sets a non-null value under the key or removes the key when the value is null, then hands the
 * whole preferences to store.updatePreferences.
 */
package app.sync

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences

internal suspend fun editPreferences(
    preferences: MutablePreferences,
    value: Any?,
    key: Preferences.Key<Any>,
    store: PreferenceStore
) {
    if (value != null) {
        preferences[key] = value
    } else {
        preferences.remove(key)
    }

    store.updatePreferences(preferences)
}
