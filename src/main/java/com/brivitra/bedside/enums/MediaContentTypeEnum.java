/*
 * Media content kinds, each with an integer id and a title string; the ids are sparse and include
 * negatives for TEXT (-1) and HTML (-2).
 */
package com.brivitra.bedside.enums;

public enum MediaContentTypeEnum
{
    AUDIO (5, "Audio"){},
    AUDIO_STREAM (6, "AudioStream"){},
    FDI_AUDIO (20, "FDIAudio") {},
    FDI_VIDEO (25, "FDIVideo") {},
    FDI_READ (30, "FDIRead") {},
    GOOGLE_PLAY (13, "GooglePlay") {},
    HTML (-2, "HTML"){},
    PDF (8, "PDF"){},
    TEXT (-1, "Text"){},
    VIDEO (3, "Video"){},
    VIDEO_STREAM (4, "VideoStream"){},
    WEB_LINK (1, "Webpage"){};

    public Integer id;
    public String title;
    MediaContentTypeEnum(Integer id, String title)
    {
        this.id = id;
        this.title = title;
    }

    /**
     * Matches on id only, never on title; getById(20) gives FDI_AUDIO and getById(2) gives null.
     */
    public static MediaContentTypeEnum getById(int id)
    {
        for (MediaContentTypeEnum mcte : values())
        {
            if (mcte.id == id)
                return mcte;
        }
        return null;
    }
}
