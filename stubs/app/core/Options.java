// Stand-in for Google Mobile Ads internal Options: only the members that EditorTabStore calls.
package app.core;

public class Options {
}
