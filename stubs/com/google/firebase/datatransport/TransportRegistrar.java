// Stand-in for Firebase internal TransportRegistrar: only the members that SwitchAdapter calls.
package com.google.firebase.datatransport;

import components.ComponentLookup;

public class TransportRegistrar {
    public static Object a(ComponentLookup lookup) {
        return null;
    }

    public static Object b(ComponentLookup lookup) {
        return null;
    }

    public static Object c(ComponentLookup lookup) {
        return null;
    }
}
