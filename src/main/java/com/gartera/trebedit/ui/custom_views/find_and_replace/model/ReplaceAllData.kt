/*
 * Immutable value pairing two texts with a list of integer positions.
 */
package com.gartera.trebedit.ui.custom_views.find_and_replace.model

import kotlinx.serialization.Serializable

/**
 * Lets kotlinx.serialization encode and decode instances.
 */
@Serializable
data class ReplaceAllData(val beforeTxt: String, val afterTxt: String, val positions: List<Int>)
