// Stand-in for Unity Ads internal Store: only the members that TaskDispatcher calls.
package com.unity3d.services.store.core.api;

public final class Store {
    public static void a(int id, String result) {
    }
}
