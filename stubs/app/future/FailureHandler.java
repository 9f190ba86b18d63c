// Stand-in for Guava futures internal FailureHandler: only the members that ServiceAdapter calls.
package app.future;

public interface FailureHandler {
    Object fail(FutureFailure error);
}
