package com.brivitra.bedside.utilities;

/**
 * Chosen by substring match in DeepLinkUtils.getFeatureForLink. UNKNOWN is the fallback.
 */
enum DeepLinkFeature {
    BEDSIDE_AVS,
    CONTINUING_CARE,
    FDI,
    OPEN_URL,
    QUESTIONNAIRE,
    TV_VIDEO_VISIT_INFO,
    UNKNOWN, // display user-friendly popup saying the deep link is not supported at this time
}
