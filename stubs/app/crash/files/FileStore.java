// Stand-in for Firebase Crashlytics internal FileStore: only the members that app.dispatch2.SuggestionResult2 calls.
package app.crash.files;

public class FileStore {
    public Object processName;
    public Object filesDir;
    public Object rootDir;
    public Object sessionsDir;
    public Object reportsDir;
    public Object priorityReportsDir;
    public Object nativeReportsDir;

    public FileStore(int kind) {
    }

    public static void prepareDirectory(Object dir) {
    }

    public static Object create(Object context, Object identity, Object fileStore, Object appData, Object logStore,
                                Object metadata, Object trimmer, Object settings, Object startupInfo,
                                Object sessionSubscriber, Object workers) {
        return null;
    }
}
