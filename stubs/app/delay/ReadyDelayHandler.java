// Stand-in for ReadyDelayHandler, a name no file holds (only DelayedActionTimer's kind 3 names it, and nothing makes that kind): only the members that DelayedActionTimer calls.
package app.delay;

public class ReadyDelayHandler {
    public Object readyTarget;
}
