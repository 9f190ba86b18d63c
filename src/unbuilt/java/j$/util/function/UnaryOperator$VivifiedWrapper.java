/*
 * Presents a java.util.function.UnaryOperator as this package's UnaryOperator by forwarding its
 * methods to the held delegate.
 */
package j$.util.function;

public final class UnaryOperator$VivifiedWrapper implements UnaryOperator {
    public final java.util.function.UnaryOperator delegate;

    private UnaryOperator$VivifiedWrapper(java.util.function.UnaryOperator unaryOperator) {
        this.delegate = unaryOperator;
    }

    public static UnaryOperator convert(java.util.function.UnaryOperator unaryOperator) {
        if (unaryOperator == null) {
            return null;
        }
        // An existing UnaryOperator$Wrapper is unwrapped to its delegate instead of being wrapped
        // again, so round trips don't nest wrappers.
        if (unaryOperator instanceof UnaryOperator$Wrapper) {
            return ((UnaryOperator$Wrapper) unaryOperator).delegate;
        }
        return new UnaryOperator$VivifiedWrapper(unaryOperator);
    }

    public final Function andThen(Function function) {
        // The argument is adapted to the platform Function before composing, and the result is
        // converted back.
        return Function$VivifiedWrapper.convert(this.delegate.andThen(Function$Adapter.adapt(function)));
    }

    public final Object apply(Object obj) {
        return this.delegate.apply(obj);
    }

    public final Function compose(Function function) {
        return Function$VivifiedWrapper.convert(this.delegate.compose(Function$Adapter.adapt(function)));
    }

    public final boolean equals(Object obj) {
        // Another wrapper is compared by its delegate, which keeps equals consistent with the
        // delegate-based hashCode.
        return this.delegate.equals((obj instanceof UnaryOperator$VivifiedWrapper ? ((UnaryOperator$VivifiedWrapper) obj).delegate : obj));
    }

    public final int hashCode() {
        return this.delegate.hashCode();
    }
}
