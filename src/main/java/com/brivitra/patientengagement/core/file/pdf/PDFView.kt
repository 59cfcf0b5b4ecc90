/*
 * Shows a PDF in Compose by inflating a layout that holds a PdfViewerFragment and handing that
 * fragment the URI. The update step finds the fragment, silences its snackbar, reloads the file
 * and saves it in remembered state. An orientation effect later reads that state to refresh the
 * view, so refreshing does nothing until the update step has run once.
 */
package com.brivitra.patientengagement.core.file.pdf

import android.net.Uri
import android.view.LayoutInflater
import androidx.compose.foundation.background
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.viewinterop.AndroidView
import com.brivitra.patientengagement.core.databinding.WpPdfFragmentContainerViewBinding
import com.brivitra.patientengagement.pdfviewer.PdfViewerFragment

@Composable
fun PDFView(pdfUri: Uri){
    val orientation = LocalConfiguration.current
    val fragment = remember { mutableStateOf<PdfViewerFragment?>(null) }

    // The effect restarts when the configuration changes, and the flow emits the current
    // orientation as soon as collection begins. Each restart therefore refreshes the stored
    // fragment, if one is stored.
    LaunchedEffect(orientation) {
        snapshotFlow { orientation.orientation }.collect {
            getFragment(fragment)?.refreshView()
        }
    }

    AndroidView(
            factory = { WpPdfFragmentContainerViewBinding.inflate(LayoutInflater.from(it), null, false).root },
            modifier = Modifier.background(Color.White),
            update = { bindFragment(pdfUri, fragment, WpPdfFragmentContainerViewBinding.bind(it)) }
    )
}

private fun readFragment(state: MutableState<PdfViewerFragment?>): PdfViewerFragment? {
    return state.value
}

private fun writeFragment(state: MutableState<PdfViewerFragment?>, content: PdfViewerFragment){
    state.value = content
}

/**
 * Runs in the AndroidView update block, so every run reloads the given URI and stores the same
 * fragment instance again.
 */
private fun bindFragment(uri: Uri, state: MutableState<PdfViewerFragment?>, binding: WpPdfFragmentContainerViewBinding) {
    val fragment = binding.fragmentContainer.getFragment<PdfViewerFragment>()
    fragment.disableSnackbar()
    fragment.reloadPdfFile(uri)
    writeFragment(state, fragment)
}

fun getFragment(state: MutableState<PdfViewerFragment?>): PdfViewerFragment?{
    return readFragment(state)
}
