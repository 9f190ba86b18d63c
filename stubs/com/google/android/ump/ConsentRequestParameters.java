package com.google.android.ump;

/** STAND-IN for the User Messaging Platform: the parameters of a consent info update (none are needed here). */
public final class ConsentRequestParameters {
    private ConsentRequestParameters() {
    }

    public static final class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
