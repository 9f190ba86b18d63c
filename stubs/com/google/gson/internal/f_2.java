// Stand-in for Gson internal f_2 (a holder): only the members that TypedDelegate and EditorTabStore calls.
package com.google.gson.internal;

public class f_2 {
    public Object d;
}
