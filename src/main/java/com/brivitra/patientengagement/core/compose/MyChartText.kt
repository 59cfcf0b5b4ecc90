/*
 * Wraps Material Text in composables whose color, size and weight come from a FontRamp style
 * resolved through MyChartTextView. Both public functions delegate to one private core function.
 * It builds an AnnotatedString from a single source, and explicit color or size values override
 * the style's values.
 */
package com.brivitra.patientengagement.core.compose

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.layoutId

import com.brivitra.patientengagement.core.session.IPETheme
import com.brivitra.patientengagement.core.session.theme.styles.FontRamp
import com.brivitra.patientengagement.core.ui.MyChartTextView

/**
 * Passes plain text and the chosen style to the core function, so color and font size come from
 * the style.
 */
@Composable
fun MyChartText(
    text: String,
    modifier: Modifier = Modifier,
    style: FontRamp = FontRamp.Body,
    textAlign: TextAlign? = null,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE) {
    MyChartCoreText(
        modifier = modifier,
        text = text,
        style = style,
        textAlign = textAlign,
        overflow = overflow,
        maxLines = maxLines
    )
}

/**
 * Draws a single-line, ellipsized title in the theme's bar text color. The 18 dp size is converted
 * to sp through the current density, so its rendered size does not change with the font scale.
 */
@Composable
fun MyChartActivityTitleText(text: String, theme: IPETheme) {
    MyChartCoreText(
        modifier = Modifier
            .padding(start = 8.dp)
            .layoutId("MyChartActivityTitleText"),
        text = text,
        color = theme.getBrandedColor(IPETheme.BrandedColor.BAR_TEXT_COLOR),
        fontSize = with(LocalDensity.current) { 18.dp.toSp() },
        textAlign = TextAlign.Left,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1
    )
}

/**
 * Only the first non-null of text, stringId and segments is used, in that order. If all three are
 * null, the text is empty.
 */
@Composable
private fun MyChartCoreText(
    modifier: Modifier = Modifier,
    @StringRes stringId: Int? = null,
    text: String? = null,
    segments: List<MyChartTextSegment>? = null,
    color: Color? = null,
    fontSize: TextUnit? = null,
    style: FontRamp = FontRamp.Body,
    textAlign: TextAlign? = null,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE) {

    val string = AnnotatedString.Builder()
    text?.let {
        string.append(it)
    } ?: run {
        stringId?.let {
            string.append(
                stringResource(id = it)
            )
        } ?: run {
            // Calls applyStyle on each segment in list order, all with the same builder.
            segments?.let {
                it.forEach {
                    it.applyStyle(string)
                }
            }
        }
    }

    // A null color or font size falls back to the resolved style. The font weight always comes
    // from the style.
    androidx.compose.material.Text(
        text = string.toAnnotatedString(),
        modifier = modifier,
        color = color ?: Color(MyChartTextView.resolveStyle(style).getFontColor(false)),
        fontSize = fontSize ?: MyChartTextView.resolveStyle(style).getFontSize().sp,
        fontWeight = MyChartTextView.resolveStyle(style).getFontWeight().toCompose(),
        textAlign = textAlign,
        overflow = overflow,
        maxLines = maxLines
    )
}
