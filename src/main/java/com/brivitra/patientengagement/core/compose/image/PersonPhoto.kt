package com.brivitra.patientengagement.core.compose.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.brivitra.patientengagement.core.compose.placeholderBitmap
import com.brivitra.patientengagement.core.component.util.getApplicationComponent
import com.brivitra.patientengagement.core.component.util.getMyChartRefComponent
import com.brivitra.patientengagement.core.images.ImageKey
import com.brivitra.patientengagement.core.images.ImageLoadCallback
import com.brivitra.patientengagement.core.session.Identity
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * A composable image that loads and displays an [Identity] profile photo.
 * By default, the current patient will be used if available.
 * Otherwise, the user's info will be used.
 *
 * @param modifier Modifier to be applied to the photo
 * @param size Size to be applied to both height and width of the photo
 * @param person Optional Identity for displaying a different user's profile photo
 */
@Composable
fun PersonPhoto(modifier: Modifier = Modifier,
                       size: Dp = 30.dp,
                       person: Identity? = getApplicationComponent()?.getPatientContext()?.getPatient()
                                            ?: getApplicationComponent()?.getUserContext()?.getUser()) {
    val context: Context = LocalContext.current
    val placeholderProfilePhoto = placeholderBitmap
    // Starts with the placeholder, so it stays visible until a load succeeds.
    var bitmap by remember { mutableStateOf(placeholderProfilePhoto) }
    // Truncates to whole pixels, e.g. 30.dp at density 2.625 is 78.75 px, which becomes 78.
    val pixelSize = with (LocalDensity.current) { size.toPx().toInt() }
    // Keyed on person, so the photo reloads when a different identity is passed.
    LaunchedEffect(person) {
        // A null person keeps the placeholder.
        person?.let {
            // Keep the placeholder image if loading fails
            loadPersonPhoto(it, context, pixelSize)?.let { loadedBitmap -> bitmap = loadedBitmap }
        }
    }
    // The size is applied after the caller's modifier, so height and width are always set to size.
    bitmap?.let { Image(bitmap = it.asImageBitmap(), contentDescription = null, modifier = modifier.size(size)) }
}

suspend fun loadPersonPhoto(person: Identity, context: Context, pixelSize: Int): Bitmap? =
    suspendCoroutine { cont ->
        person.loadImage(context, true, object : ImageLoadCallback {
            // A null result makes the caller keep its current image.
            override fun onLoadFailed(source: ImageKey) { cont.resume(null) }

            override fun onLoadComplete(image: BitmapDrawable, source: ImageKey?) {
                val cropOffset = person.getPhotoCropOffset(context)
                // Crops to a pixelSize-by-pixelSize square; uses the uncropped bitmap when there
                // is no component or the crop returns null.
                cont.resume(getMyChartRefComponent()?.cropBitmap(context, image.bitmap, cropOffset, cropOffset, pixelSize, pixelSize) ?:
                        image.bitmap)
            }
        })
    }
