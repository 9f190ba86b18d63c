/*
 * Holds one SignalBuilder, set once in the constructor, as signal.
 */
package app.ads.proto;

public final class SignalWrapper {
    public final SignalBuilder signal;

    public SignalWrapper(SignalBuilder signalBuilder) {
        this.signal = signalBuilder;
    }
}
