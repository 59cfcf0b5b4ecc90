/*
 * Draws a two-row top bar under a status-bar-height strip filled with the theme's status bar tint.
 * The first row shows a title with a person photo, or a logo once scrolled, beside the caller's
 * actions. The second row appears, fades in and slides down as scrolling progresses. The scroll
 * state comes from either the isScrolled flag or scrollFraction, and isScrolled == true overrides
 * the fraction. When the theme or identity is not passed in, it is resolved from the current theme
 * provider or the application component.
 */
package com.brivitra.patientengagement.core.compose.bar

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.core.view.WindowInsetsCompat
import com.brivitra.patientengagement.core.compose.image.EpicOrgBarLogo
import com.brivitra.patientengagement.core.compose.image.PersonPhoto
import com.brivitra.patientengagement.core.compose.MyChartActivityTitleText
import com.brivitra.patientengagement.core.component.util.ComponentAccessors
import com.brivitra.patientengagement.core.session.IPETheme
import com.brivitra.patientengagement.core.session.PEThemeProvider
import com.brivitra.patientengagement.core.session.Identity
import com.brivitra.patientengagement.core.utilities.SystemBarsUtils

/**
 * Composes the status strip and both bar rows inside one Box. A null isScrolled or scrollFraction
 * counts as not scrolled or as 0f.
 */
@Composable
fun CoreTopBar(
    modifier: Modifier = Modifier,
    title: String? = null,
    isScrolled: Boolean? = null,
    scrollFraction: Float? = null,
    actions: @Composable RowScope.() -> Unit,
    identity: Identity? = null,
    theme: IPETheme? = null,
    windowInsets: WindowInsetsCompat? = null
) {
    // Shadows the parameter so that every later call gets a non-null theme, falling back to the
    // provider's current theme.
    val theme = theme ?: PEThemeProvider.currentTheme
    val systemBarColor = theme.getBrandedColor(IPETheme.BrandedColor.STATUS_BAR_TINT_COLOR)
    // Tints the system bars with the same color that fills the status strip below, and does this
    // on every recomposition.
    SystemBarsUtils.ApplyColorToSystemBars(systemBarColor)

    Box {
        // Status bar height from the given insets, otherwise from the composition's insets
        val density = LocalDensity.current
        // The inset's top value is in pixels and is converted to dp with the current density. The
        // composition's status bar padding is used only when windowInsets is null or has no status
        // bar insets.
        val statusBarHeight = windowInsets?.getInsets(WindowInsetsCompat.Type.statusBars())
            ?.let { with(density) { it.top.toDp() } }
            ?: WindowInsets.statusBars.asPaddingValues().calculateTopPadding()
        Spacer(modifier = modifier.background(systemBarColor).fillMaxWidth().height(statusBarHeight))

        Box(
            modifier = with(SystemBarsUtils) { modifier.addEdgeToEdgePadding(windowInsets, false, true, false, false) }
                .background(Color.Transparent)
        ) {
            // The logo replaces the title once the bar counts as scrolled or the fraction passes
            // 0.3. For example, 0.5 shows the logo and 0.2 keeps the title.
            CoreTopBarRow1(
                title = title,
                showLogo = isScrolled == true || (scrollFraction ?: 0f) > 0.3f,
                actions = actions,
                identity = identity,
                theme = theme,
                windowInsets = windowInsets
            )

            // Leaves the second row out of the composition entirely when nothing is scrolled, so
            // at fraction 0f or null it takes no layout space.
            if (isScrolled == true || (scrollFraction ?: 0f) > 0.0f) {
                Layout(
                    content = {
                        CoreTopBarRow2(
                            title = title,
                            alpha = if (isScrolled == true) 1f else scrollFraction ?: 0f,
                            identity = identity,
                            theme = theme,
                            windowInsets = windowInsets
                        )
                    },
                    measurePolicy = remember(isScrolled, scrollFraction) {
                        // Slides the second row down by its own height times the scroll fraction
                        MeasurePolicy { measurables, constraints ->
                            val placeable = measurables[0].measure(constraints)
                            // Reports the row's own height but places it lower by height times
                            // fraction. For a 56 px row at fraction 0.5 the offset is 28 px, and
                            // when isScrolled is true the offset is the full 56 px.
                            layout(constraints.maxWidth, placeable.height) {
                                placeable.place(
                                    IntOffset(
                                        0,
                                        (placeable.height * (if (isScrolled == true) 1f else scrollFraction ?: 0f)).toInt()
                                    )
                                )
                            }
                        }
                    }
                )
            }
        }
    }
}

/**
 * Lays out three weighted slots in a 1:2:1 ratio, with the title or logo in the middle half of the
 * width and the actions in the last quarter.
 */
@Composable
private fun CoreTopBarRow1(
    modifier: Modifier = Modifier,
    title: String?,
    showLogo: Boolean,
    actions: @Composable RowScope.() -> Unit,
    identity: Identity?,
    theme: IPETheme,
    windowInsets: WindowInsetsCompat? = null
) {
    // Zero start and end content padding leaves horizontal insets to the edge-to-edge padding
    // applied on the inner Row.
    TopAppBar(
        modifier = modifier,
        backgroundColor = theme.getBrandedColor(IPETheme.BrandedColor.BAR_TINT_COLOR),
        contentPadding = PaddingValues(
            start = 0.dp,
            end = 0.dp
        )
    ) {
        Row(modifier = with(SystemBarsUtils) { Modifier.addEdgeToEdgePadding(windowInsets, true, false, true, false) }) {
            // This empty weight-1 spacer mirrors the actions slot so that the middle slot stays
            // centered, whatever the actions contain.
            Spacer(modifier = Modifier.weight(1f))

            if (showLogo) {
                EpicOrgBarLogo(modifier = Modifier.padding(6.dp).align(Alignment.CenterVertically).weight(2f))
            } else {
                Box(modifier = Modifier.align(Alignment.CenterVertically).weight(2f)) {
                    TitleWithUserPhoto(
                        modifier = Modifier.align(Alignment.Center),
                        title = title,
                        identity = identity,
                        theme = theme
                    )
                }
            }

            // Actions are packed against the end edge and centered vertically within the full bar
            // height.
            Row(
                modifier = Modifier.fillMaxHeight().align(Alignment.CenterVertically).weight(1f),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically
            ) {
                actions()
            }
        }
    }
}

/**
 * Draws a plain copy of the bar with the title and photo, no logo and no actions. Its whole
 * content is scaled by alpha, so it fades in as scrollFraction rises from 0 to 1.
 */
@Composable
private fun CoreTopBarRow2(
    modifier: Modifier = Modifier,
    title: String?,
    alpha: Float,
    identity: Identity?,
    theme: IPETheme,
    windowInsets: WindowInsetsCompat? = null
) {
    // Zero elevation keeps this row from casting a shadow over the content beneath it.
    TopAppBar(
        modifier = modifier.alpha(alpha),
        backgroundColor = theme.getBrandedColor(IPETheme.BrandedColor.BAR_TINT_COLOR),
        elevation = 0.dp,
    ) {
        Row(modifier = with(SystemBarsUtils) { Modifier.addEdgeToEdgePadding(windowInsets, true, false, true, false) }) {
            Box(modifier = modifier.fillMaxSize()) {
                TitleWithUserPhoto(
                    modifier = modifier.align(Alignment.Center),
                    title = title,
                    identity = identity,
                    theme = theme
                )
            }
        }
    }
}

/**
 * Shows a 30 dp photo followed by the title text, centered vertically within the bar's height.
 */
@Composable
private fun TitleWithUserPhoto(
    modifier: Modifier = Modifier,
    title: String?,
    identity: Identity?,
    theme: IPETheme
) {
    // Tries the passed identity first, then the patient context's patient, then the user context's
    // user. The result is null if the application component or these contexts are absent.
    val identity = identity
        ?: ComponentAccessors.getApplicationComponent()?.patientContext?.patient
        ?: ComponentAccessors.getApplicationComponent()?.userContext?.user

    Row(
        modifier = modifier.fillMaxHeight(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        PersonPhoto(
            modifier = Modifier.size(30.dp),
            person = identity
        )
        // A null title falls back to the resolved identity's name, and to an empty string when
        // there is no identity either.
        val displayTitle = title ?: identity?.name ?: ""
        MyChartActivityTitleText(displayTitle, theme)
    }
}
