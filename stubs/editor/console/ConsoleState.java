// Stand-in for ConsoleState, a name no file holds (only MultiCallback.isActive names it, and nothing makes MultiCallback with one): only the members that MultiCallback calls.
package editor.console;

public class ConsoleState {
    public boolean running;
    public boolean pending;
}
