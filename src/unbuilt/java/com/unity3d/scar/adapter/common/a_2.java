/*
 * Ad error in the "GMA" domain that passes its type, message and arguments to h_2.
 */
package com.unity3d.scar.adapter.common;

public final class a_2 extends h_2 {

    /**
     * Builds the not-loaded error for a placement; the argument array carries data.a, data.b and
     * the message.
     */
    public static a_2 a(M6.c_2 data) {
        String msg = q0.a_2.k("Cannot show ad that is not loaded for placement ", data.a);
        return new a_2(b_2.AD_NOT_LOADED_ERROR,
                msg,
                new Object[]{data.a, data.b, msg});
    }

    @Override
    public String getDomain() {
        return "GMA";
    }

    public a_2(Enum type, String message, Object[] args) {
        super(type, message, args);
    }
}
