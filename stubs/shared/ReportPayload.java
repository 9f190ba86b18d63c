// Stand-in for Firebase Crashlytics internal ReportPayload: only the members that SwitchAdapter calls.
package shared;

public class ReportPayload {
}
