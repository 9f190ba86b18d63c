// Stand-in for Guava futures internal FutureFailure: only the members that ServiceAdapter calls.
package app.future;

public class FutureFailure extends RuntimeException {
}
