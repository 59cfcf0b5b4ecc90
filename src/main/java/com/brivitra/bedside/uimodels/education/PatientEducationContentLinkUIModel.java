/*
 * Describes one patient education link and turns it into a MediaDescriptor, choosing media and
 * source types from the link type. The source is the resource's display URL, or its raw data when
 * that is blank. The descriptor built on the first call is cached, so later changes to the link
 * fields do not alter it. Whether the link can be documented depends on the current admission.
 */
package com.brivitra.bedside.uimodels.education;

import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.enums.MediaContentTypeEnum;
import com.brivitra.bedside.uimodels.ContentResourceUIModel;
import com.brivitra.bedside.utilities.StringUtils;
import com.brivitra.bedside.utilities.media.ApplicationDescriptor;
import com.brivitra.bedside.utilities.media.MediaDescriptor;

@SuppressWarnings({"WeakerAccess", "unused"})
@KeepForBindingOrReflection
public class PatientEducationContentLinkUIModel {
    public MediaContentTypeEnum LinkType;
    public String LinkName;
    public ContentResourceUIModel EducationResource;

    // Cached result of ToMediaDescriptor()
    private MediaDescriptor mediaDescriptor = null;

    private boolean isPatientAdmitted()
    {
        // Reads the application-wide current admission on every call, so this answer follows
        // admission changes even though the descriptor is cached.
        return BedsideApplication.instance.getCurrentAdmission().isOpenAndCurrentlyAdmitted();
    }

    @KeepForBindingOrReflection
    public MediaDescriptor ToMediaDescriptor() {
        if(mediaDescriptor != null) {
            return mediaDescriptor;
        }

        MediaDescriptor.SourceType sourceType;
        MediaDescriptor.MediaType mediaType;

        // TEXT and HTML links pass this value as SourceType.STRING, so for them it is the content
        // itself rather than a location.
        String source = EducationResource.getDisplayUrl();
        if( StringUtils.isBlank( source ) ) {
            source = EducationResource.getData();
        }

        // A missing link type is treated as text and written back to LinkType.
        if( LinkType == null ) {
            LinkType = MediaContentTypeEnum.TEXT;
        }
        switch( LinkType ) {
            // Plain VIDEO, AUDIO and PDF links use REMOTE_FILEPATH, while web links and the stream
            // variants use WEBSITE_URL; for example, VIDEO_STREAM yields MediaType.VIDEO with
            // SourceType.WEBSITE_URL.
            case WEB_LINK:
                mediaType = MediaDescriptor.MediaType.WEB;
                sourceType = MediaDescriptor.SourceType.WEBSITE_URL;
                mediaDescriptor =  new MediaDescriptor(mediaType, sourceType, source, LinkName );
                break;
            case VIDEO:
                mediaType = MediaDescriptor.MediaType.VIDEO;
                sourceType = MediaDescriptor.SourceType.REMOTE_FILEPATH;
                mediaDescriptor =  new MediaDescriptor(mediaType, sourceType, source, LinkName );
                break;
            case VIDEO_STREAM:
                mediaType = MediaDescriptor.MediaType.VIDEO;
                sourceType = MediaDescriptor.SourceType.WEBSITE_URL;
                mediaDescriptor =  new MediaDescriptor(mediaType, sourceType, source, LinkName );
                break;
            case AUDIO:
                mediaType = MediaDescriptor.MediaType.AUDIO;
                sourceType = MediaDescriptor.SourceType.REMOTE_FILEPATH;
                mediaDescriptor =  new MediaDescriptor(mediaType, sourceType, source, LinkName );
                break;
            case AUDIO_STREAM:
                mediaType = MediaDescriptor.MediaType.AUDIO;
                sourceType = MediaDescriptor.SourceType.WEBSITE_URL;
                mediaDescriptor =  new MediaDescriptor(mediaType, sourceType, source, LinkName );
                break;
            case PDF:
                mediaType = MediaDescriptor.MediaType.PDF;
                sourceType = MediaDescriptor.SourceType.REMOTE_FILEPATH;
                mediaDescriptor =  new MediaDescriptor(mediaType, sourceType, source, LinkName );
                break;
            case TEXT:
                mediaType = MediaDescriptor.MediaType.TEXT;
                sourceType = MediaDescriptor.SourceType.STRING;
                mediaDescriptor =  new MediaDescriptor(mediaType, sourceType, source, LinkName );
                break;
            // HTML shares the web media type with web links but passes its source as a string.
            case HTML:
                mediaType = MediaDescriptor.MediaType.WEB;
                sourceType = MediaDescriptor.SourceType.STRING;
                mediaDescriptor =  new MediaDescriptor(mediaType, sourceType, source, LinkName );
                break;
            case GOOGLE_PLAY:
                mediaType = MediaDescriptor.MediaType.GOOGLE_PLAY;
                sourceType = MediaDescriptor.SourceType.WEBSITE_URL;
                // Only this case builds an ApplicationDescriptor, a MediaDescriptor subtype, from
                // the source.
                mediaDescriptor = new ApplicationDescriptor(mediaType, sourceType, source, LinkName );
                break;
            // All three FDI link types map to the same web descriptor, which also carries the
            // resource's FDI id and document id.
            case FDI_AUDIO:
            case FDI_VIDEO:
            case FDI_READ:
                mediaType = MediaDescriptor.MediaType.WEB;
                sourceType = MediaDescriptor.SourceType.FDI;
                mediaDescriptor =  new MediaDescriptor(mediaType, sourceType, source, EducationResource.ResourceFdiId, EducationResource.ResourceFdiDocumentId, LinkName );
                break;
            // Any other link type is opened as a website URL.
            default:
                mediaType = MediaDescriptor.MediaType.WEB;
                sourceType = MediaDescriptor.SourceType.WEBSITE_URL;
                mediaDescriptor =  new MediaDescriptor(mediaType, sourceType, source, LinkName );
                break;
        }

        return mediaDescriptor;
    }

    @KeepForBindingOrReflection
    public boolean getCanDocumentElement() // for data binding
    {
        // Documenting is allowed only while the current admission is open and the patient is
        // admitted.
        return isPatientAdmitted();
    }
}
