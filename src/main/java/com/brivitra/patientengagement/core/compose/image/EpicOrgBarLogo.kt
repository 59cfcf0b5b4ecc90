package com.brivitra.patientengagement.core.compose.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import com.brivitra.patientengagement.core.compose.placeholderBitmap
import com.brivitra.patientengagement.core.images.ImageKey
import com.brivitra.patientengagement.core.images.ImageLoadCallback
import com.brivitra.patientengagement.core.session.ContextProvider
import com.brivitra.patientengagement.core.session.IPEOrganization
import com.brivitra.patientengagement.core.session.IPETheme
import com.brivitra.patientengagement.core.session.PEThemeProvider
import com.brivitra.patientengagement.core.utilities.BitmapUtil
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * A composable image that loads and displays the organization logo adjusted for the current theme.
 *
 * @param modifier Modifier to be applied to the image
 */
@Composable
fun EpicOrgBarLogo(modifier: Modifier = Modifier) {
    val context: Context = LocalContext.current
    // Read during composition so the effect below works with the theme that was current when it
    // started.
    val currentTheme = PEThemeProvider.currentTheme
    // The themed placeholder logo is only shown in Compose preview mode.
    val inPreviewMode = LocalInspectionMode.current
    val placeholderBitmap = placeholderBitmap
    // Starts empty, so nothing is drawn until the effect supplies a bitmap.
    var bitmap by remember { mutableStateOf<Bitmap?>(null) }
    // Keyed on Unit, so it runs once while this composable stays in composition and a later theme
    // change does not reload the logo.
    LaunchedEffect(Unit) {
        // No organization context or no organization leads to the placeholder branch.
        ContextProvider.getInstance().getOrganizationContext()?.getOrganization()?.let {
            it.loadOrgLogo(context)?.let { loadedBitmap ->
                bitmap = BitmapUtil.addLogoToBar(loadedBitmap, currentTheme, context)
            } ?: // Show placeholder logo if load fails
            setThemedBitmap(inPreviewMode, placeholderBitmap, currentTheme, context) { bitmap = it }
        } ?: // Show placeholder logo if org context isn't available
        setThemedBitmap(inPreviewMode, placeholderBitmap, currentTheme, context) { bitmap = it }
    }
    // A null bitmap draws nothing.
    bitmap?.let { Image(bitmap = it.asImageBitmap(), contentDescription = null, modifier = modifier) }
}

/**
 * Updates only in preview mode and only when a placeholder exists, so outside preview a failed
 * load leaves nothing drawn.
 */
private fun setThemedBitmap(isPreviewMode: Boolean, decodedLogo: Bitmap?, theme: IPETheme, context: Context,
                    updateBitmap: (Bitmap?) -> Unit) {
    if (isPreviewMode) {
        decodedLogo?.let { updateBitmap(BitmapUtil.addLogoToBar(decodedLogo, theme, context)) }
    }
}

/**
 * Whichever callback fires first supplies the result; onLoadFailed gives null, which callers
 * treat as a failed load.
 */
suspend fun IPEOrganization.loadOrgLogo(context: Context, useDarkLogo: Boolean = false): Bitmap? =
    suspendCoroutine { cont ->
        showLogo(context, object : ImageLoadCallback {
            override fun onLoadFailed(source: ImageKey) { cont.resume(null) }

            override fun onLoadComplete(image: BitmapDrawable, source: ImageKey?) {
                cont.resume(image.bitmap)
            }
        }, useDarkLogo)
    }
