package com.brivitra.patientengagement.core.compat

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.content.res.Resources.Theme
import android.graphics.drawable.Drawable
import android.os.Bundle
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.IntentCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.BundleCompat

/**
 * Compat API's to help with backwards compatibility.
 */

/**
 * Get an integer color.
 *
 * @param id The desired color id.
 * @param theme The current theme
 *
 * @return A color int.
 */
@ColorInt
public fun Resources.getColor(@ColorRes id: Int, theme: Theme? = null): Int {
    // When theme is null, the color resolves without theme attributes. ResourcesCompat handles API
    // levels that ignore the theme.
    return ResourcesCompat.getColor(this, id, theme)
}

/**
 * Creates a [Drawable] with respect to the theme.
 *
 * @param resId The resource identifier of the drawable.
 *
 * @return The [Drawable] inflated from the designated resource.
 */
public fun Context.getDrawableCompat(@DrawableRes resId: Int): Drawable? {
    // Goes through AppCompatResources so vector and themed drawables resolve on older API levels
    // too.
    return AppCompatResources.getDrawable(this, resId)
}

/**
 * Creates a Drawable of type [T] with respect to the theme.
 *
 * @param resId The resource identifier of the drawable.
 * @param clazz The class of the type to convert it to.
 *
 * @return The [Drawable] inflated from the designated resource if the types match.
 */
public fun <T : Drawable> Context.getDrawableOfType(@DrawableRes resId: Int, clazz: Class<T>): T? {
    // Returns null both when the drawable can't be loaded and when it isn't a clazz, so callers
    // can't tell these apart.
    return getDrawableCompat(resId)?.let { drawable ->
        if(clazz.isInstance(drawable)) clazz.cast(drawable) else null
    }
}

/**
 * Get a parcelable value from a [Bundle].
 *
 * @param key The key associated with the item in the [Bundle].
 * @param clazz: The class of the type to convert the item to.
 *
 * @return The item if it exists and is the correct type in the [Bundle].
 */
public fun <T> Bundle.getBundleValue(key: String?, clazz: Class<T>): T? {
    // BundleCompat picks the right type-safe getter for each API level.
    return BundleCompat.getParcelable(this, key, clazz)
}

/**
 * Get a parcelable extra from a [Intent]
 *
 * @param name The desired extra name.
 * @param clazz The class of the type to convert extra to.
 *
 * @return The parceled data if it was set.
 */
public fun <T> Intent.getIntentExtra(name: String?, clazz: Class<T>): T? {
    // IntentCompat picks the right type-safe getter for each API level.
    return IntentCompat.getParcelableExtra(this, name, clazz)
}
