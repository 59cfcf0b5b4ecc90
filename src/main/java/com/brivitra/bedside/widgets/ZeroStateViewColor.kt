/*
 * Tints a ZeroStateView, using black when no color is given.
 */
package com.brivitra.bedside.widgets

import android.graphics.Color

fun setColorOrDefault(view: ZeroStateView, color: Int?) {
    view.setColor(color ?: Color.BLACK)
}
