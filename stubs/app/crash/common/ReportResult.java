// Stand-in for Firebase Crashlytics internal ReportResult: only the members that app.dispatch2.SuggestionResult2 calls.
package app.crash.common;

import java.io.File;

public class ReportResult {
    public File reportFile;
}
