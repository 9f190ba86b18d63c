package app.tabs

/**
 * The editor tabs' state files in the app's file store: one folder a tab, under tabs/tab_state/.
 */
class TabStateStorageHandler(@JvmField val fileManager: TabFileManager) {
    companion object {
        @JvmStatic
        fun directoryFor(sessionId: String): String = "tabs/tab_state/$sessionId"
    }
}
