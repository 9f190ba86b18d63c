// Stand-in for Google Mobile Ads internal H8: only the members that EditorTabStore calls.
package com.google.android.gms.internal.ads;

public class H8 {
}
