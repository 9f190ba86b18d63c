/*
 * Holds emulator width and height, with helpers returning each as decimal text.
 */
package com.gartera.trebedit.device_emulator.ui

data class EmulatorDimension(
    val width: Int,
    val height: Int,
){
    fun getWidthString() = width.toString()
    fun getHeightString() = height.toString()
}
