/*
 * Lists the text styling flags a MyChartTextSegment can apply.
 */
package com.brivitra.patientengagement.core.compose

enum class MyChartTextSegmentAttribute {
    UNDERLINE,
    BOLD
}
