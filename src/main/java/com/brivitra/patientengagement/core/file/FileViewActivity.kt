/*
 * Shows one file full screen, titled by its last path segment, with a close button and an optional
 * menu. Callers build the launch intent with createIntent. onCreate checks the login state, then
 * reads the uri and mime type extras, and finishes early if any check fails. Otherwise it hands
 * both values to FileView inside a Scaffold, and every user interaction is reported to the
 * application component.
 */
package com.brivitra.patientengagement.core.file

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.brivitra.patientengagement.core.component.ApplicationType
import com.brivitra.patientengagement.core.component.util.getApplicationComponent
import com.brivitra.patientengagement.core.compat.getIntentExtra
import com.brivitra.patientengagement.core.compose.bar.CoreTopBar
import com.brivitra.patientengagement.core.compose.bar.menu.CoreBarMenu
import com.brivitra.patientengagement.core.compose.button.icon.CoreCloseIconButton
import com.brivitra.patientengagement.core.general.CoreActivity
import com.brivitra.patientengagement.core.utilities.SystemBarsUtils
import com.brivitra.patientengagement.core.web.MimeType

internal class FileViewActivity : CoreActivity() {
    @Composable
    private fun ActivityContent(uri: Uri, mimeTypeRawValue: String) {
        Scaffold(
            modifier = with(SystemBarsUtils) {
                // The scaffold turns off top, bottom and left edge padding, while the content
                // modifier below turns off only bottom.
                Modifier.addEdgeToEdgePadding(applyTop = false, applyBottom = false, applyLeft = false)
            },
            topBar = {
                CoreTopBar(
                    title = uri.lastPathSegment?: "",
                    actions = {
                        CoreCloseIconButton(onClick = { finish() })
                        if (shouldShowMenu()) { CoreBarMenu() }
                    }
                )
            },
            content = {
                FileView(
                    modifier = with(SystemBarsUtils) {
                        Modifier.addEdgeToEdgePadding(applyBottom = false)
                    }
                        .padding(it),
                    fileUri = uri,
                    mimeType = MimeType.fromRawValue(mimeTypeRawValue)
                )
            }
        )
    }

    private fun isLoginRedirectNeeded(): Boolean {
        // Defaults to true, so an intent without this extra is treated as post-login and needs a
        // logged-in session.
        val isPostLogin = intent.getBooleanExtra(IS_POST_LOGIN, true)
        // With no application component the comparison is false, so only an explicit logged-out
        // state closes the screen.
        return isPostLogin && getApplicationComponent()?.isLoggedIn() == false
    }

    private fun shouldShowMenu(): Boolean {
        // Bedside never shows the menu, MyChart shows it only while logged in, and any other type
        // or a missing component shows it.
        return when (getApplicationComponent()?.getApplicationType()) {
            ApplicationType.Bedside -> false
            ApplicationType.MyChart -> getApplicationComponent()?.isLoggedIn() == true
            else -> true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isLoginRedirectNeeded()) {
            finish()
            return
        }
        // A missing uri or mime type extra leaves nothing to show, so the activity finishes
        // without setting content.
        val fileUri = intent.getIntentExtra(FILE_URI, Uri::class.java)
        if (fileUri == null) {
            finish()
            return
        }
        val mimeType = intent.getStringExtra(FILE_MIME_TYPE)
        if (mimeType == null) {
            finish()
            return
        }

        setContent {
            ActivityContent(fileUri, mimeType)
        }
    }

    override fun onUserInteraction() {
        super.onUserInteraction()
        getApplicationComponent()?.onUserActivity()
    }

    companion object {
        private const val FILE_URI = "FileViewActivity#FILE_URI"
        private const val FILE_MIME_TYPE = "FileViewActivity#FILE_MIME_TYPE"
        private const val IS_POST_LOGIN = "FileViewActivity#IS_POST_LOGIN"

        fun createIntent(context: Context, fileUri: Uri, mimeType: String, isPostLogin: Boolean = true) =
            Intent(context, FileViewActivity::class.java)
                .putExtra(FILE_URI, fileUri)
                .putExtra(FILE_MIME_TYPE, mimeType)
                .putExtra(IS_POST_LOGIN, isPostLogin)
    }
}
