// Stand-in for a library internal ResultEntry: only the members that DispatchTask calls.
package app.results;

public class ResultEntry {
}
