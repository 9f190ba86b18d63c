/*
 * A FileError wrapping an exception; equals and hashCode delegate to it, so unless the exception's
 * class overrides equals, two failures match only when they wrap the same exception object.
 */
package app.io;

public final class UnknownFailure implements FileError {
    public final Exception exception;

    public UnknownFailure(Exception exception) {
        this.exception = exception;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof UnknownFailure) {
            return this.exception.equals(((UnknownFailure) obj).exception);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.exception.hashCode();
    }

    @Override
    public final String toString() {
        return "Unknown(t=" + this.exception + ")";
    }
}
