// Stand-in for Google DataTransport internal PriorityMapping: only the members that MultiTypeCallback calls.
package app.priority;

public class PriorityMapping {
    public static int toInt(Object priority) {
        return 0;
    }
}
