/*
 * Enumerates two kinds of application: MyChart and Bedside.
 */
package com.brivitra.patientengagement.core.component

enum class ApplicationType {
    MyChart,

    Bedside
}
