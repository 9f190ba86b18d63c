package insets

import android.view.View
import app.misc.InsetType

fun View.applyInsets(
    insetType: InsetType,
    applyLeft: Boolean,
    applyTop: Boolean,
    applyRight: Boolean,
    applyBottom: Boolean,
    consumeInsets: Boolean,
    propagateDown: Boolean,
    alwaysApply: Boolean
) = WindowInsetsHelper.applyInsets(this, insetType, applyLeft, applyTop, applyRight, applyBottom, consumeInsets, propagateDown, alwaysApply)
