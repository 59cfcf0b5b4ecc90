package com.brivitra.patientengagement.core.utilities

import android.content.Context
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.appcompat.R
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.LocalView
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.brivitra.patientengagement.core.extensions.setWindowInsetsListener
import com.brivitra.patientengagement.core.session.IPETheme
import com.brivitra.patientengagement.core.session.PEThemeProvider
import com.brivitra.patientengagement.core.utilities.color.ColorUtil

/**
 * A utility class that handles styling of [SystemBars] and edge-to-edge transitions.
 *
 * This class encapsulates the low-level [WindowInsetsCompat] logic to ensure content is not
 * obscured by the status or navigation bars, and that the background colors of these bars
 * match the application's theme.
 */
object SystemBarsUtils {

    /**
     * Determines whether edge-to-edge rendering is enabled. It is currently always disabled.
     */
    @JvmStatic
    fun isEdgeToEdgeSupported(): Boolean {
        // This constant false means every edge-to-edge branch below is skipped. That covers the
        // transparent status bar, the inset listeners and the padding modifiers.
        return false
    }

    private fun isApi30OrLater(): Boolean {
        // VERSION_CODES.R is API 30.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
    }

    /**
     * Sets the status bar icon appearance from [isTextColorDark].
     * Uses [WindowInsetsControllerCompat] to toggle between light and dark system icons.
     */
    private fun setDarkStatusBarIcons(window: Window, isTextColorDark: Boolean) {
        val decorView = window.decorView
        val windowInsetsController = WindowCompat.getInsetsController(window, decorView)
        // A value of true gives dark status bar icons, meant for light bar backgrounds. A value of
        // false gives light icons.
        windowInsetsController.isAppearanceLightStatusBars = isTextColorDark
    }

    /**
     * Applies a [colorBehindStatusBar] to the system bar bounds.
     * If edge-to-edge is supported, sets the status bar color to transparent.
     */
    private fun applyStatusBarColor(window: Window?, context: Context?, colorBehindStatusBar: Int) {
        // With no AppCompatActivity window, for example a composable hosted elsewhere, this does
        // nothing.
        if (window == null || context == null) {
            return
        }

        window.statusBarColor = if (isEdgeToEdgeSupported()) {
            Color.Transparent.toArgb()
        } else {
            colorBehindStatusBar
        }

        // The icon appearance follows the requested color even when the bar itself was made
        // transparent.
        val isTextColorDark = ColorUtil.isLightColor(context, colorBehindStatusBar)
        setDarkStatusBarIcons(window, isTextColorDark)

        if (isEdgeToEdgeSupported()) {
            val windowInsetsController = WindowInsetsControllerCompat(window, window.decorView)
            // In edge-to-edge mode the navigation bar icons are always set dark, whatever the
            // color.
            windowInsetsController.isAppearanceLightNavigationBars = true
        }
    }

    /**
     * Composable that applies a [color] to the system bars of the current window.
     */
    @Composable
    fun ApplyColorToSystemBars(color: Color) {
        val context = LocalContext.current
        val view = LocalView.current

        // Resolve the window from the composition context, falling back to the view's context
        var window = (context as? AppCompatActivity)?.window
        // This covers a composition context that wraps the activity rather than being it.
        if (window == null) {
            window = (view.context as? AppCompatActivity)?.window
        }

        // This is called directly in composition, so it runs again on every recomposition.
        applyStatusBarColor(window, context, color.toArgb())
    }

    /**
     * Applies [WindowInsetsCompat] to a [View] as padding if edge-to-edge is supported.
     */
    @JvmStatic
    fun applyInsetsPadding(view: View, applyLeft: Boolean = true, applyTop: Boolean = true, applyRight: Boolean = true, applyBottom: Boolean = true, useMergeInsets: Boolean = false) {
        if (!isEdgeToEdgeSupported()) {
            return
        }
        // The padding is set from the inset values and not added to them. Repeated dispatches
        // therefore give the same result, but the view's original padding on the applied sides is
        // lost. For example, a top inset of 63 px sets paddingTop to 63 regardless of what it was.
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            val resolvedInsets = selectInsets(insets, useMergeInsets)

            v.setPadding(
                if (applyLeft) resolvedInsets.left else v.paddingLeft,
                if (applyTop) resolvedInsets.top else v.paddingTop,
                if (applyRight) resolvedInsets.right else v.paddingRight,
                if (applyBottom) resolvedInsets.bottom else v.paddingBottom
            )
            // The insets are returned unconsumed, so child views still receive them.
            insets
        }
    }

    /**
     * Extracts the appropriate [Insets] into a consistent format for padding.
     *
     * @param useMergeInsets If true on API 30+, merges status bar and navigation bar insets.
     */
    private fun selectInsets(customWindowInsets: WindowInsetsCompat, useMergeInsets: Boolean): Insets {
        // A combined type mask yields the per-side maximum. For example, a status bar top of 63
        // and a navigation bar bottom of 126 give (0, 63, 0, 126). Below API 30 only navigation
        // bar insets are used, so there is no status bar top.
        val resolvedInsets = when {
            isApi30OrLater() -> {
                if (useMergeInsets) {
                    customWindowInsets.getInsets(WindowInsetsCompat.Type.statusBars() or WindowInsetsCompat.Type.navigationBars())
                } else {
                    customWindowInsets.getInsets(WindowInsetsCompat.Type.statusBars())
                }
            }
            else -> customWindowInsets.getInsets(WindowInsetsCompat.Type.navigationBars())
        }
        return resolvedInsets
    }

    /**
     * A Composable modifier that adds [windowInsetsPadding] to the modifier.
     * Provides separate handling for API 30+ and earlier versions.
     */
    @Composable
    fun Modifier.addEdgeToEdgePadding(compat: WindowInsetsCompat? = null,
                                      applyLeft: Boolean = true,
                                      applyTop: Boolean = true,
                                      applyRight: Boolean = true,
                                      applyBottom: Boolean = true): Modifier {
        if (!isEdgeToEdgeSupported()) {
            return this
        }
        // A null result means no side was requested, and the modifier is returned unchanged.
        val resolvedWindowInsets = getWindowInsetValues(compat, applyLeft, applyTop, applyRight, applyBottom) ?: return this

        return this.windowInsetsPadding(resolvedWindowInsets)
    }

    @Composable
    private fun getWindowInsetValues(compat: WindowInsetsCompat? = null,
                                     applyLeft: Boolean = true,
                                     applyTop: Boolean = true,
                                     applyRight: Boolean = true,
                                     applyBottom: Boolean = true): WindowInsets? {
        val resolvedWindowInsets = when {
            isApi30OrLater() -> {
                if (compat != null) {
                    // Compose WindowInsets built from Ints are in pixels. Sides that are not
                    // applied are zeroed rather than dropped.
                    val padding = compat.getInsets(WindowInsetsCompat.Type.statusBars())
                    WindowInsets(
                        left = if (applyLeft) padding.left else 0,
                        top = if (applyTop) padding.top else 0,
                        right = if (applyRight) padding.right else 0,
                        bottom = if (applyBottom) padding.bottom else 0
                    )
                } else {
                    // getEdgeSides returns null only when all four flags are false.
                    var sides = getEdgeSides(applyLeft, applyTop, applyRight, applyBottom) ?: return null
                    // safeDrawing also includes display cutout and IME insets, not only the system
                    // bars.
                    WindowInsets.safeDrawing.only(sides)
                }
            }

            // Below API 30, combine IME and navigation bar insets, taking the larger value on each side
            else -> {
                if (compat != null) {
                    // The combined mask takes the larger of the IME and navigation bar inset on
                    // each side.
                    val padding = compat.getInsets(WindowInsetsCompat.Type.ime() or WindowInsetsCompat.Type.navigationBars())
                    WindowInsets(
                        left = if (applyLeft) padding.left else 0,
                        top = if (applyTop) padding.top else 0,
                        right = if (applyRight) padding.right else 0,
                        bottom = if (applyBottom) padding.bottom else 0
                    )
                } else {
                    val ime = WindowInsets.ime
                    val navBars = WindowInsets.navigationBars
                    // Density and layout direction are needed to read the Compose insets as pixel
                    // values.
                    val density = LocalDensity.current
                    val layoutDirection = LocalLayoutDirection.current

                    // The values are read once per composition. For example, an IME bottom of 800
                    // and a navigation bar bottom of 126 give a bottom of 800.
                    WindowInsets(
                        left = if (applyLeft) maxOf(ime.getLeft(density, layoutDirection), navBars.getLeft(density, layoutDirection)) else 0,
                        top = if (applyTop) maxOf(ime.getTop(density), navBars.getTop(density)) else 0,
                        right = if (applyRight) maxOf(ime.getRight(density, layoutDirection), navBars.getRight(density, layoutDirection)) else 0,
                        bottom = if (applyBottom) maxOf(ime.getBottom(density), navBars.getBottom(density)) else 0
                    )
                }
            }
        }
        return resolvedWindowInsets
    }

    /**
     * Callers pass applyLeft and applyRight as Start and End. In right-to-left layouts these
     * therefore select the right and left edges respectively.
     */
    private fun getEdgeSides(applyStart: Boolean,
                             applyTop: Boolean,
                             applyEnd: Boolean,
                             applyBottom: Boolean): WindowInsetsSides? {
        var isRightApplied = false
        var isTopApplied = false
        var isBottomApplied = false
        // The first requested side, in the order Start, End, Top, Bottom, becomes the base. The
        // flags record which side that was, so the additions below do not add it twice. For
        // example, End and Top requested gives End, then End + Top.
        var sides = when {
            applyStart -> {
                WindowInsetsSides.Start
            }

            applyEnd -> {
                isRightApplied = true
                WindowInsetsSides.End
            }

            applyTop -> {
                isTopApplied = true
                WindowInsetsSides.Top
            }

            applyBottom -> {
                isBottomApplied = true
                WindowInsetsSides.Bottom
            }

            else -> {
                null
            }
        }

        // Null here means no side was requested.
        if (sides == null) {
            return sides
        }

        if (applyEnd && !isRightApplied) {
            sides = sides + WindowInsetsSides.End
        }

        if (applyTop && !isTopApplied) {
            sides = sides + WindowInsetsSides.Top
        }

        if (applyBottom && !isBottomApplied) {
            sides = sides + WindowInsetsSides.Bottom
        }
        return sides
    }

    /**
     * Applies [WindowInsetsCompat] on all sides as padding to the given [view].
     */
    @JvmStatic
    fun applySystemInsetsPadding(view: View, useMergeInsets: Boolean) {
        // All four sides are applied, because their defaults are left in place.
        applyInsetsPadding(view, useMergeInsets = useMergeInsets)
    }

    /**
     * Updates the system bar colors of [activity]'s window to match the status bar tint from the [theme].
     * If [theme] is null, the current [PEThemeProvider] theme will be used for branding.
     */
    @JvmStatic
    fun applyStatusBarTheme(activity: AppCompatActivity, theme: IPETheme? = null) {
        // If no theme is passed and none can be found, the window is left untouched.
        val currentTheme = theme ?: PEThemeProvider.findTheme() ?: return
        val statusBarColor = currentTheme.resolveColor(activity, IPETheme.BrandedColor.STATUS_BAR_TINT_COLOR)
        applyStatusBarColor(activity.window, activity, statusBarColor)
    }

    /**
     * Sets up an edge-to-edge layout for the receiving Activity.
     *
     * @receiver The Activity.
     * @param pseudoStatusBarBackground The view representing the pseudo status bar.
     * @param pseudoActionBarBackground The view representing the pseudo action bar.
     * @param rootLayout               The root layout view.
     * @param mainLayoutView           The main layout view.
     * @param contentView              The content view.
     */
    @JvmStatic
    fun AppCompatActivity.setupEdgeToEdgeLayout(
        pseudoStatusBarBackground: View,
        pseudoActionBarBackground: View,
        rootLayout: View,
        mainLayoutView: View?,
        contentView: View
    ) {
        setupEdgeToEdgeLayoutWithTheme(
            pseudoStatusBarBackground,
            pseudoActionBarBackground,
            rootLayout,
            mainLayoutView,
            contentView
        )
    }

    /**
     * Sets up an edge-to-edge layout for the receiving Activity using a custom [overrideTheme].
     *
     * @receiver The Activity to set up the layout for.
     * @param pseudoStatusBarBackground The view representing the pseudo status bar.
     * @param pseudoActionBarBackground The view representing the pseudo action bar.
     * @param rootLayout               The root layout view.
     * @param mainLayoutView           The main layout view.
     * @param contentView              The content view.
     * @param overrideTheme            The theme to apply to the layout. If null, [PEThemeProvider.findTheme] will be used.
     */
    @JvmStatic
    fun AppCompatActivity.setupEdgeToEdgeLayoutWithTheme(
        pseudoStatusBarBackground: View,
        pseudoActionBarBackground: View,
        rootLayout: View,
        mainLayoutView: View?,
        contentView: View,
        overrideTheme: IPETheme? = null
    ) {
        val currentTheme = overrideTheme ?: PEThemeProvider.findTheme() ?: return

        // Set background color first
        rootLayout.setBackgroundColor(currentTheme.resolveColor(this, IPETheme.BrandedColor.BACKGROUND_COLOR))

        if (isEdgeToEdgeSupported()) {
            // Style main layout
            contentView.setWindowInsetsListener { v, insets ->
                val systemBarsInsets = insets.getInsets(
                    WindowInsetsCompat.Type.statusBars() or
                            WindowInsetsCompat.Type.navigationBars()
                )
                if (mainLayoutView != null) {
                    // When present, mainLayoutView also takes the top inset as its own top
                    // padding, in addition to contentView's full padding.
                    mainLayoutView.setPadding(0, systemBarsInsets.top, 0, 0)
                    v.setPadding(
                        systemBarsInsets.left,
                        systemBarsInsets.top,
                        systemBarsInsets.right,
                        systemBarsInsets.bottom
                    )
                } else {
                    v.setPadding(
                        systemBarsInsets.left,
                        systemBarsInsets.top,
                        systemBarsInsets.right,
                        systemBarsInsets.bottom
                    )
                }
                // Consuming here stops the insets from reaching contentView's children.
                WindowInsetsCompat.CONSUMED
            }

            // Style pseudo status bar
            applyPseudoStatusBar(this, pseudoStatusBarBackground, currentTheme)

            // Style pseudo action bar
            val actionBarColor = currentTheme.resolveColor(this, IPETheme.BrandedColor.BAR_TINT_COLOR)
            applyActionBarInsets(this, pseudoActionBarBackground, actionBarColor)
        }
    }

    /**
     * Applies a [WindowInsetsCompat.Type.statusBars] to keep the action bar's position with styling.
     */
    private fun applyActionBarInsets(activity: AppCompatActivity, pseudoActionBarBackground: View?, actionBarColor: Int) {
        // Each lookup returns early, leaving the action bar untouched, when the AppCompat action
        // bar views are absent.
        val actionBar = activity.findViewById<View>(R.id.action_bar) ?: return
        val actionBarContainer = activity.findViewById<View>(R.id.action_bar_container) ?: return
        val actionBarParent = actionBarContainer.parent as? ViewGroup ?: return

        // Pass insets through the action bar container's parent unchanged
        actionBarParent.setWindowInsetsListener { _, insets -> insets }

        actionBarContainer.setWindowInsetsListener { v, insets ->
            val statusBarInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars())
            // Only the top is padded, by the status bar height. The container therefore extends
            // behind the status bar while its content sits below it.
            v.setPadding(
                0,
                statusBarInsets.top,
                0,
                0
            )
            // The insets are left unconsumed so the action bar inside the container still receives
            // them.
            insets
        }

        // Pads the action bar horizontally by the system bar insets and consumes them
        actionBar.setWindowInsetsListener { v, insets ->
            val systemBarsInsets = insets.getInsets(
                WindowInsetsCompat.Type.statusBars() or
                        WindowInsetsCompat.Type.navigationBars()
            )
            v.setPadding(
                systemBarsInsets.left,
                0,
                systemBarsInsets.right,
                0
            )
            // The insets are consumed after horizontal padding, so nothing below the action bar
            // sees them.
            WindowInsetsCompat.CONSUMED
        }
    }

    /**
     * Applies [WindowInsetsCompat] to [pseudoStatusBarBackground] by setting its height to match the inset height.
     */
    private fun applyPseudoStatusBar(activity: AppCompatActivity, pseudoStatusBarBackground: View, theme: IPETheme) {
        val statusBarColor = theme.resolveColor(activity, IPETheme.BrandedColor.STATUS_BAR_TINT_COLOR)
        pseudoStatusBarBackground.setBackgroundColor(statusBarColor)
        pseudoStatusBarBackground.setWindowInsetsListener { v, insets ->
            val statusBarInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars())
            // The height in pixels equals the status bar's top inset, so it becomes 0 when there
            // is no status bar.
            v.layoutParams.height = statusBarInsets.top
            WindowInsetsCompat.CONSUMED
        }
    }
}
