// Stand-in for Firebase encoders internal EncodingError: only the members that app.dispatch2.SuggestionResult2 calls.
package app.encoding;

public class EncodingError extends RuntimeException {
}
