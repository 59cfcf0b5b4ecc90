/*
 * Describes one media item for display and loading, and normalizes its path at construction. For
 * remote and website sources the constructor reads and strips the idle-timer query flag. It
 * reclassifies anything not served over http or https as WEB_BLOB, and builds a lowercase host
 * list for website URLs when allowed hosts are given. The Labeled methods expose the normalized
 * path as both label and description, which makes it the download and cache key in MediaManager.
 * The display label comes back from getTitle and getDisplayLabel.
 */
package com.brivitra.bedside.utilities.media;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.brivitra.bedside.R;
import com.brivitra.bedside.SessionManager;
import com.brivitra.bedside.Settings;
import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.interfaces.types.Labeled;
import com.brivitra.bedside.utilities.DataUtils;
import com.brivitra.bedside.utilities.ImageUtils;
import com.brivitra.bedside.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.WebUtil;

import java.util.ArrayList;

public class MediaDescriptor implements Labeled {

    private final String     label;
    private final MediaType  mediaType;
    private final String     summary;
    private final String     caption;
    /**
     * Set to false first, and true only when the path's query carries the idle-timer parameter
     * with the value 1.
     */
    private Boolean          flagged;
    private String           path;
    private SourceType       sourceType;
    /**
     * Stays null unless the item is a WEBSITE_URL over http or https and a non-empty allowed-hosts
     * list was passed.
     */
    private ArrayList<String> hosts = null;

    public MediaDescriptor(MediaType mediaType, SourceType sourceType, String path) {
       this(mediaType, sourceType, path, null, null);
    }

    public MediaDescriptor(MediaType mediaType, SourceType sourceType, String path, String label) { this(mediaType, sourceType, path, label, null); }

    public MediaDescriptor(MediaType mediaType, SourceType sourceType, String path, String label, ArrayList<String> allowedHosts) {
        this(mediaType, sourceType, path, label, null, null, allowedHosts);
    }

    /**
     * Argument order here is summary, caption, label, and it is reordered when forwarded, so
     * callers pass the label last here but second in the seven-argument form.
     */
    public MediaDescriptor(MediaType mediaType, SourceType sourceType, String path, String summary, String caption, String label) {
        this(mediaType, sourceType, path, label, summary, caption, null);
    }

    public MediaDescriptor(MediaType mediaType, SourceType sourceType, String path, String label, String summary, String caption, ArrayList<String> allowedHosts) {
        this.label = label;
        this.mediaType = mediaType;
        // In demo builds the host is swapped before anything else, so this.path can differ from
        // the argument. The Uri below parses the swapped path.
        this.path = Settings.isDemoBuild() ? DataUtils.replaceDemoHost(path) : path;
        this.sourceType = sourceType;
        this.summary = summary;
        this.caption = caption;
        this.flagged = false;

        if (sourceType == SourceType.REMOTE_FILEPATH || sourceType == SourceType.WEBSITE_URL) {
            Uri uri = Uri.parse(this.path);
            String scheme = uri.getScheme();
            // Opaque URIs do not support getQueryParameter, so the flag check runs only on
            // hierarchical ones.
            if (uri.isHierarchical()) {
                String flag = uri.getQueryParameter(SessionManager.pauseIdleTimerTag);
                if (flag != null) {
                    // Any other value, such as 0 or true, leaves the flag false, but the parameter
                    // is still removed from the path.
                    this.flagged = StringUtils.equalsNullSafe(flag, "1");
                    this.path = WebUtil.removeQueryParameter(this.path, SessionManager.pauseIdleTimerTag);
                }
            }

            // A path with no scheme, such as a bare relative file name, also falls into the blob
            // branch.
            if (scheme != null && (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"))) {
                if(sourceType == SourceType.WEBSITE_URL && allowedHosts != null && !allowedHosts.isEmpty()) {
                    hosts = new ArrayList<>();
                    for(String host : allowedHosts) {
                        hosts.add(host.toLowerCase());
                    }

                    String mediaPath = uri.getHost().toLowerCase();
                    if(!hosts.contains(mediaPath)) {
                        hosts.add(mediaPath);
                    }
                }
            } else {
                // anything that is not http(s) is loaded as a blob
                this.sourceType = SourceType.WEB_BLOB;
            }
        }

    }

    /**
     * Provides the allowed web-based hosts assigned to the media item.
     * @return list of allowed hosts, null as needed.
     */
    public ArrayList<String> getHosts() {
        return this.hosts;
    }

    /**
     * Provides the summary associated with the media item.
     * @return the summary associated with the item
     */
    @SuppressWarnings("unused")
    public String getSummary() {
        return summary;
    }

    /**
     * Optional caption for the media item
     * @return the caption for the item, null as needed
     */
    public String getCaption() { return caption; }

    @SuppressWarnings("unused")
    public String getDisplayLabel() {
        return label;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public Boolean getFlagged() {
        return flagged;
    }

    public enum SourceType {
        ENDPOINT_URL,
        LOCAL_FILEPATH,
        REMOTE_FILEPATH,
        STRING,
        WEB_BLOB,
        WEBSITE_URL,
        FDI
    }

    // Supported known media types
    public enum MediaType {
        AUDIO (1),
        GOOGLE_PLAY (2),
        PDF (3),
        TEXT (4),
        VIDEO (5),
        WEB (6),
        JSON (7);

        private int _id;

        MediaType(int id) {
            _id = id;
        }

        public int getId() { return _id; }

        /**
         * Linear scan over the ids 1 to 7; any other id, such as 0, returns null.
         */
        public static MediaType getById(int id) {
            for(MediaType mediaType : values()) {
                if(mediaType._id == id) {
                    return mediaType;
                }
            }
            return null;
        }
    }

    public String getValue() {
        // Only STRING items carry their content in path, and every other source yields an empty
        // string; the constructor never reclassifies a STRING item.
        if (sourceType == SourceType.STRING) {
            return this.path;
        }
        return "";
    }

    @KeepForBindingOrReflection
    public Drawable getIcon() {
        Drawable icon = null;
        // TEXT, GOOGLE_PLAY and JSON have no case here, so they return a null icon.
        switch (mediaType) {
            case AUDIO:
                icon = ImageUtils.getDrawable(R.drawable.icon_audio_link);
                break;
            case VIDEO:
                icon = ImageUtils.getDrawable(R.drawable.icon_video_link);
                break;
            case WEB:
                icon = ImageUtils.getDrawable(R.drawable.icon_web_link);
                break;
            case PDF:
                icon = ImageUtils.getDrawable(R.drawable.icon_pdf_link);
                break;

        }
        return icon;
    }

    @Override
    public String getLabel() {
        return path;
    }

    @Override
    public void setLabel(String val) {
        // no-op
    }

    @KeepForBindingOrReflection
    public String getTitle() {
        return label;
    }

    public SourceType getSourceType() {
        return sourceType;
    }

    /**
     * Parsed on each call from the path as stored, after the demo-host swap and the flag removal.
     */
    public Uri getUri() { return Uri.parse(path); }

    @Override
    public String getDescription() { return path; }
}
