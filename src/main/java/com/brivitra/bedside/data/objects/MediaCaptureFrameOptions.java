/*
 * Holds a capture frame's width, height and padding, where the padding applies to each side, so
 * the padded sizes add it twice. fitInside and scaleToFit each build a new instance with the
 * aspect ratio kept and leave this one unchanged. Results are truncated to whole pixels by the int
 * casts.
 */
package com.brivitra.bedside.data.objects;

/**
 * A representation of the media capture frame options.
 *
 */
public class MediaCaptureFrameOptions
{
    private int width;

    public int getHeight()
    {
        return this.height;
    }

    public int getHeightWithPadding()
    {
        return this.height + (this.padding * 2);
    }

    private int height;

    public int getPadding()
    {
        return this.padding;
    }

    private int padding;

    public int getWidth()
    {
        return this.width;
    }

    public int getWidthWithPadding()
    {
        return this.width + (this.padding * 2);
    }

    public MediaCaptureFrameOptions(int width, int height, int padding)
    {
        this.width = width;
        this.height = height;
        this.padding = padding;
    }

    /**
     * Keeps the padding fixed and scales only the content into the space left after padding. For
     * example, 100x50 with padding 10 fitted inside 220x200 gives room 200x180 and multipliers 2.0
     * and 3.6; the smaller one wins, so the result is 200x100.
     */
    public MediaCaptureFrameOptions fitInside(int width, int height)
    {
        MediaCaptureFrameOptions result = new MediaCaptureFrameOptions(this.width, this.height, this.padding);

        int paddedWidth = width - (this.padding * 2);
        int paddedHeight = height - (this.padding * 2);

        float heightMultiplier = (float)paddedHeight / this.height;
        float widthMultiplier = (float)paddedWidth / this.width;

        float scale = Math.min(widthMultiplier, heightMultiplier);

        result.height = (int)((float)result.height * scale);
        result.width = (int)((float)result.width * scale);

        return result;
    }

    /**
     * Unlike fitInside, this scales the padding along with the content, measured against the
     * padded size. For example, 100x50 with padding 10 is 120x70 padded; into 240x210 the
     * multipliers are 2.0 and 3.0, so the result is 200x100 with padding 20.
     */
    public MediaCaptureFrameOptions scaleToFit(int width, int height)
    {
        MediaCaptureFrameOptions result = new MediaCaptureFrameOptions(this.width, this.height, this.padding);

        float widthMultiplier = (float)width / this.getWidthWithPadding();
        float heightMultiplier = (float)height / this.getHeightWithPadding();

        float scale = Math.min(widthMultiplier, heightMultiplier);

        result.padding = (int)((float)result.padding * scale);
        result.height = (int)((float)result.height * scale);
        result.width = (int)((float)result.width * scale);

        return result;
    }
}
