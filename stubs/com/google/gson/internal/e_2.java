package com.google.gson.internal;

/**
 * STAND-IN for two small parts of the User Messaging Platform (consent) that the shrinker merged
 * under this name: kind 4 is the consent request's parameters (none are set), kind 14 the consent
 * form's load-failure listener. The consent stand-in reads neither: no consent is required here.
 */
public final class e_2 {
    public final int kind;

    public e_2(int kind) {
        this.kind = kind;
    }
}
