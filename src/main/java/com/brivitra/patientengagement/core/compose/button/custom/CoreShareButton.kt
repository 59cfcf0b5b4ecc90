/*
 * Renders a pill-shaped button with a transparent background that shows the rounded share icon
 * followed by a localized share label, and passes clicks straight to the caller. It builds on
 * CoreViewButton for the background and reads the current theme so the icon is tinted with the
 * branded link color, matching the Link font style of the text.
 */
package com.brivitra.patientengagement.core.compose.button.custom

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Share
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.brivitra.patientengagement.core.R
import com.brivitra.patientengagement.core.compose.MyChartText
import com.brivitra.patientengagement.core.session.IPETheme
import com.brivitra.patientengagement.core.session.PEThemeProvider
import com.brivitra.patientengagement.core.session.theme.styles.FontRamp

/**
 * Displays a share icon and localized string
 *
 * @param onClick onClick callback
 */
@Composable
internal fun CoreShareButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val currentTheme = PEThemeProvider.currentTheme

    // A 50 percent corner radius is half the button's height, so both ends become fully round.
    CoreViewButton(
        onClick = onClick,
        modifier,
        shape = RoundedCornerShape(percent = 50)
    ) {
        // The description is null because the share label next to it already names the action for
        // accessibility, and the end padding keeps the icon off the text.
        Icon(
            imageVector = Icons.Rounded.Share,
            contentDescription = null,
            modifier = Modifier.padding(end = 4.dp),
            tint = currentTheme.getBrandedColor(IPETheme.BrandedColor.LINK_COLOR)
        )
        MyChartText(
            text = stringResource(id = R.string.wp_file_view_share),
            style = FontRamp.Link
        )
    }
}
