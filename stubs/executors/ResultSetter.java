// Stand-in for Guava/AndroidX futures internal ResultSetter: only the members that TaskDispatcher calls.
package executors;

public class ResultSetter {
    public boolean set(Object value) {
        return false;
    }

    public boolean setException(Throwable error) {
        return false;
    }
}
