// Stand-in for Material internal BottomSheetBehavior members j and I(): only the members that ActionHandler calls.
package com.google.android.material.bottomsheet

var BottomSheetBehavior<*>.j: Int
    get() = 0
    set(value) {}

fun BottomSheetBehavior<*>.I() {
}
