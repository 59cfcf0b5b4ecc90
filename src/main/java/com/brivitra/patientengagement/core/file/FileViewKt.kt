/*
 * Shows a file inside the app: PDFs are rendered, and every other MIME type gets a zero-state
 * screen. In the MyChart application type, the user can also share the file after a warning
 * dialog. Sharing copies the file, which needs a file-scheme Uri, into a per-view UUID folder in
 * the shared cache and exposes the copy through FileProvider. It then opens a system chooser that
 * also offers a save-as-document target, and when that returns RESULT_OK with a destination Uri,
 * the original bytes are written there. The copy result stays in Compose state so repeat shares
 * reuse it, and the folder is deleted when FileView leaves the composition.
 */
package com.brivitra.patientengagement.core.file

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.OpenableColumns
import android.widget.Toast
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.core.content.FileProvider
import androidx.core.net.toFile
import com.brivitra.patientengagement.core.R
import com.brivitra.patientengagement.core.component.ApplicationType
import com.brivitra.patientengagement.core.component.util.getApplicationComponent
import com.brivitra.patientengagement.core.compose.MyChartText
import com.brivitra.patientengagement.core.compose.alert.ShareWarningAlert
import com.brivitra.patientengagement.core.compose.button.CoreButton
import com.brivitra.patientengagement.core.compose.button.custom.CoreShareButton
import com.brivitra.patientengagement.core.file.pdf.PDFView
import com.brivitra.patientengagement.core.session.IPETheme
import com.brivitra.patientengagement.core.session.PEThemeProvider
import com.brivitra.patientengagement.core.session.theme.styles.FontRamp
import com.brivitra.patientengagement.core.ui.buttons.CoreButton
import com.brivitra.patientengagement.core.utilities.file.FileUtil
import com.brivitra.patientengagement.core.web.MimeType
import java.io.File
import java.nio.file.Files
import java.util.UUID

/**
 * Views a file within the app. In MyChart, a share button is shown that opens a "warning" dialog before the file
 * is shared to an external application.
 *
 * The currently supported [MimeType]s for viewing are:
 * - [MimeType.PDF]
 *
 * @param modifier Modifier for the layout/behavior of the File View.
 * @param fileUri The [Uri] for the [File] to view in the application.
 * @param mimeType The [MimeType] of the [File] contained by [fileUri].
 */
@Composable
fun FileView(
    modifier: Modifier = Modifier,
    fileUri: Uri,
    mimeType: MimeType,
) {
    val theme = PEThemeProvider.currentTheme
    val context = LocalContext.current
    // The lazy wrapper defers computing the UUID path until a share or disposal reads it; remember
    // keeps one path per FileView, so every share from this view copies into the same folder.
    val fileCacheDirectory = remember { lazy { createUniqueCacheDirectory(context) } }
    // Null until the first share attempt, then holds either the copy's content Uri or the copy
    // failure, which shareFile checks to decide whether to copy again.
    val shareResult = remember { mutableStateOf<Result<Uri>?>(null) }
    val showZeroState = remember { mutableStateOf(true) }
    val showShareWarning = remember { mutableStateOf(false) }
    // Results from the chooser, including its save-document initial intent, arrive here; anything
    // is written only on RESULT_OK with a returned Uri.
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult(),
        onResult = { result -> handleShareResult(context, fileUri, result) },
    )

    // Keyed on Unit, so the effect is set up once and onDispose runs only when FileView leaves the
    // composition. Reading the lazy value there computes the path even if nothing was shared, and
    // then the UUID folder was never created.
    DisposableEffect(Unit) {
        onDispose {
            // Remove the shared cache directory when the composable leaves the composition
            fileCacheDirectory.value.deleteRecursively()
        }
    }

    Box(
        modifier = modifier
            .fillMaxSize()
            .background(theme.getBrandedColor(IPETheme.BrandedColor.BACKGROUND_COLOR))
            .padding(8.dp),
    ) {
        // The View will match FileView's MimeType enum class
        when (mimeType) {
            // PDFView gets the original Uri; only sharing works on the cache copy.
            MimeType.PDF -> {
                PDFView(pdfUri = fileUri)
            }

            else -> {
                // The zero-state link sets the same flag as the share button, regardless of
                // application type, so the share warning can still open for unsupported files.
                ZeroStateFileView(
                    modifier = Modifier.align(Alignment.Center),
                    onErrorClick = { showShareWarning.value = true },
                )
                showZeroState.value = false
            }
        }

        val applicationComponent = getApplicationComponent()
        // If getApplicationComponent returns null the comparison is false and no share button is
        // shown.
        if (applicationComponent?.getApplicationType() == ApplicationType.MyChart) {
            CoreShareButton(
                onClick = { showShareWarning.value = true },
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(8.dp),
            )
        }

        // The alert is composed only while showShareWarning is true and is handed that state
        // itself; allowing the share passes this view's launcher and cached copy state to
        // shareFile.
        if (showShareWarning.value) {
            ShareWarningAlert(
                isPresentedState = showShareWarning,
                theme = theme,
                onAllowShare = {
                    shareFile(
                        context = context,
                        fileUri = fileUri,
                        boxScope = this,
                        launcher = launcher,
                        shareResult = shareResult,
                        fileCacheDirectory = fileCacheDirectory,
                    )
                },
            )
        }
    }
}

/**
 * Only a path is built here; copyToShareDirectory creates the folder with mkdirs on the first
 * share.
 */
private fun createUniqueCacheDirectory(context: Context): File {
    // Create a new cache directory for each FileView, since the directory is removed when the Composable leaves
    // the composition.
    return FileUtil.getOrCreateDirectory(context, FileUtil.FileType.MYCHART_INTERNAL_CACHE_SHARED)
        .resolve(UUID.randomUUID().toString())
}

/**
 * copyContentToUri repeats the RESULT_OK check and also returns quietly when the chosen target
 * sends back no data or Uri.
 */
private fun handleShareResult(
    context: Context,
    fileUri: Uri,
    result: ActivityResult,
) {
    if (result.resultCode == Activity.RESULT_OK) {
        copyContentToUri(context = context, result = result, fileUri = fileUri)
    }
}

@Composable
private fun ZeroStateFileView(
    modifier: Modifier = Modifier,
    onErrorClick: () -> Unit,
) {
    BoxWithConstraints(
        modifier = modifier.padding(16.dp),
        contentAlignment = Alignment.Center,
    ) {
        val density = LocalDensity.current
        // Set base circle radius to 20% of view's smallest side length
        val circleRadius = if (constraints.maxWidth < constraints.maxHeight) {
            // Constraints are in pixels, so the value is converted to dp. Example: 1000 by 1500 px
            // at density 2.5 gives 200 px, which is 80 dp.
            with(density) { (constraints.maxWidth * .20).toInt().toDp() }
        } else {
            with(density) { (constraints.maxHeight * .20).toInt().toDp() }
        }
        // In the 80 dp example the outer Box is 120 dp and the image 80 dp (200 px); the circle
        // radius is 0.75 of 200 px, so 150 px, a 300 px diameter that exactly fills the 120 dp box
        // and extends past the image.
        val circleSizeMultiplier = 1.5f

        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Box(
                modifier = Modifier.size(circleRadius * circleSizeMultiplier),
                contentAlignment = Alignment.Center,
            ) {
                Image(
                    modifier = Modifier
                        .size(circleRadius)
                        .drawBehind {
                            // size is the image's own drawing size, so the circle is centered on
                            // the image and painted behind the painter.
                            drawCircle(
                                color = Color.LightGray,
                                radius = size.minDimension * .75f,
                            )
                        },
                    painter = painterResource(R.drawable.folder_with_heart),
                    contentDescription = null,
                )
            }
            MyChartText(
                text = stringResource(R.string.wp_file_view_file_cannot_be_displayed_title),
                modifier = Modifier.padding(top = 8.dp),
                style = FontRamp.H4,
                textAlign = TextAlign.Center,
            )
            // The placeholder is filled with the application name, which is empty when
            // getApplicationComponent returns null.
            MyChartText(
                text = stringResource(
                    R.string.wp_file_view_file_cannot_be_displayed_detailed,
                    getAppName(),
                ),
                modifier = Modifier.padding(top = 8.dp),
                textAlign = TextAlign.Center,
            )
            CoreButton(
                onClick = onErrorClick,
                text = stringResource(R.string.wp_file_view_file_cannot_be_displayed_link),
                modifier = Modifier.padding(top = 8.dp),
                type = CoreButton.ButtonType.LINK,
            )
        }
    }
}

fun getFileName(context: Context, contentUri: Uri): String {
    // use closes the cursor; a null cursor, a missing DISPLAY_NAME column or a null name all fall
    // back to the Uri's last path segment, or an empty string. Example: a Uri ending in
    // /report.pdf with no DISPLAY_NAME yields "report.pdf".
    return context.contentResolver.query(contentUri, null, null, null, null)?.use { cursor ->
        cursor.moveToFirst()

        val index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)

        if (index < 0) {
            null
        } else {
            cursor.getString(index)
        }
    } ?: contentUri.lastPathSegment.orEmpty()
}

fun copyContentToUri(
    context: Context,
    result: ActivityResult,
    fileUri: Uri,
) {
    // Each early return leaves the destination untouched and reports nothing: a non-OK result, an
    // Intent without data, or a stream the resolver cannot open.
    if (result.resultCode != Activity.RESULT_OK) return

    val data = result.data ?: return
    val fileSaveUri = data.data ?: return
    val fileInputStream = context.contentResolver.openInputStream(fileUri) ?: return

    // Both streams are closed by use, and returning when the output stream is null still closes
    // the input. The bytes come from fileUri, the original file, not the share copy.
    fileInputStream.use { clippedFile ->
        val fileOutputStream = context.contentResolver.openOutputStream(fileSaveUri) ?: return

        fileOutputStream.use { file ->
            clippedFile.copyTo(file)
        }
    }
}

fun copyToShareDirectory(
    context: Context,
    shareDirectory: File,
    fileUri: Uri,
): Result<Uri> = runCatching {
    // runCatching turns any exception below into a failed Result, such as a non-file Uri rejected
    // by toFile or an existing destination rejected by Files.copy. mkdirs creates the UUID folder
    // and any missing parents.
    shareDirectory.mkdirs()

    // The copy keeps the source's last path segment as its name, so .../report.pdf becomes <UUID
    // folder>/report.pdf.
    val destination = shareDirectory.resolve(fileUri.lastPathSegment.toString())

    Files.copy(fileUri.toFile().toPath(), destination.toPath())

    // The four-argument form sets the copy's name as the display name, which getFileName later
    // reads back as DISPLAY_NAME for the save-as title.
    FileProvider.getUriForFile(
        context,
        FileUtil.getFileProviderAuthority(context),
        destination,
        destination.name,
    )
}

/**
 * Offered from the chooser as an initial intent; the document picker returns the Uri the user
 * picked in the result's data, which copyContentToUri writes to.
 */
fun createSaveFileIntent(
    context: Context,
    contentUri: Uri,
    fileName: String,
): Intent = Intent(Intent.ACTION_CREATE_DOCUMENT).apply {
    addCategory(Intent.CATEGORY_OPENABLE)
    putExtra(Intent.EXTRA_TITLE, fileName)
    type = MimeType.resolveMimeType(context, contentUri)
}

fun launchShareIntent(
    context: Context,
    launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    contentUri: Uri,
) {
    // The read grant lets the receiving app open the FileProvider Uri without any other access to
    // this app's files.
    val intent = Intent(Intent.ACTION_SEND).apply {
        putExtra(Intent.EXTRA_STREAM, contentUri)
        flags += Intent.FLAG_GRANT_READ_URI_PERMISSION
        type = MimeType.resolveMimeType(context, contentUri)
    }
    val chooser = Intent.createChooser(intent, null)

    chooser.addChooserInitialIntents(context, contentUri)

    // Launching through the Compose launcher routes the chooser's result back to handleShareResult
    // in FileView.
    launcher.launch(chooser)
}

private fun getAppName(): String {
    val applicationComponent = getApplicationComponent()

    return applicationComponent?.getName()
        ?: ""
}

/**
 * Adds one extra chooser entry next to the apps that accept ACTION_SEND: a save-as-document intent
 * titled with the shared file's display name.
 */
fun Intent.addChooserInitialIntents(context: Context, contentUri: Uri) {
    val fileName = getFileName(context, contentUri)

    putExtra(
        Intent.EXTRA_INITIAL_INTENTS,
        arrayOf(
            createSaveFileIntent(
                context = context,
                contentUri = contentUri,
                fileName = fileName,
            ),
        ),
    )
}

private fun shareFile(
    context: Context,
    fileUri: Uri,
    boxScope: BoxScope,
    launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    shareResult: MutableState<Result<Uri>?>,
    fileCacheDirectory: Lazy<File>,
) {
    with(shareResult) {
        // Copies only on the first share or after a failed one. Example: a failed first copy shows
        // the toast, the next tap copies again, and once it succeeds later taps share the same Uri
        // without copying.
        if (value == null || value?.isFailure == true) {
            value = copyToShareDirectory(
                context = context,
                shareDirectory = fileCacheDirectory.value,
                fileUri = fileUri,
            )
        }

        // This let is the with block's value: Unit after launching, or null when the copy failed,
        // which selects the toast branch below.
        value?.getOrNull()?.let { shareUri ->
            launchShareIntent(context, launcher, shareUri)
        }
    } ?: run {
        // Shown only when the stored copy result is a failure, so no chooser opens.
        Toast.makeText(
            context,
            context.getString(R.string.wp_file_view_share_error),
            Toast.LENGTH_SHORT
        ).show()
    }
}
