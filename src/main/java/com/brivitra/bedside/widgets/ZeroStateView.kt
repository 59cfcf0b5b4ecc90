/*
 * Builds an empty-state banner by inflating a layout into this ConstraintLayout, showing one of
 * three drawables picked at random for each instance, and filling its text from the bannerText XML
 * attribute. setColor can then tint the icon and the text together.
 */
package com.brivitra.bedside.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.brivitra.bedside.R

class ZeroStateView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {
    private val iconView: ImageView
    private val textView: TextView

    private val iconResources = intArrayOf(
        R.drawable.icon_submarine,
        R.drawable.icon_kite,
        R.drawable.icon_hot_air_balloon
    )
    private var selectedIconIndex = -1

    init {
        // Inflation has to come first, because requireViewById throws if randomIcon or
        // zeroStateText is not yet in the hierarchy.
        View.inflate(context, R.layout.zero_state_banner, this)

        // The field initializer runs before init, so the index is always -1 here and every new
        // view draws a fresh index from 0 to 2.
        if(selectedIconIndex == -1){
            selectedIconIndex = iconResources.indices.random()
        }

        iconView = requireViewById(R.id.randomIcon)
        iconView.setImageResource(iconResources[selectedIconIndex])

        textView = requireViewById(R.id.zeroStateText)

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ZeroStateView)
        // When bannerText is unset, getString returns null and the banner shows no text.
        textView.text = typedArray.getString(R.styleable.ZeroStateView_bannerText)
        typedArray.recycle()
    }

    fun setColor(color: Int) {
        iconView.setColorFilter(color)
        textView.setTextColor(color)
    }
}
