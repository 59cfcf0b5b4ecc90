/*
 * Represents one patient linked to the device and resolves the patient's names, photo, tokens and
 * service URL. Identity fields come from a constructor or from applyPatientInfo, and most details
 * are read through the optional PatientInfo, with null, -1 or a default returned while it is
 * absent. When the current LinkedUser matches this patient, photo, nickname and permission lookups
 * go to that user instead, so the same patient reads differently while its session is active.
 * getUrl and getToken feed the web service layer: the URL is built from an override or the home
 * host, and the ticket comes from the app's linked context list.
 */
package com.brivitra.bedside.data.provisioning;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.Settings;
import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.data.objects.ApplicationSettings;
import com.brivitra.bedside.enums.PatientTypeEnum;
import com.brivitra.bedside.interfaces.types.ImageSource;
import com.brivitra.bedside.uimodels.dining.DiningSettings;
import com.brivitra.bedside.utilities.DateUtils;
import com.brivitra.bedside.utilities.ImageUtils;
import com.brivitra.bedside.utilities.StringUtils;
import com.brivitra.bedside.utilities.media.ImageManager;
import com.brivitra.patientengagement.core.images.ImageLoadCallback;
import com.brivitra.patientengagement.core.session.Patient;
import com.brivitra.patientengagement.core.session.Versioned;
import com.brivitra.patientengagement.core.utilities.color.ColorUtil;
import com.brivitra.patientengagement.core.webservice.annotation.TokenType;
import com.brivitra.patientengagement.core.webservice.annotation.UrlType;

import java.util.Date;

public class LinkedPatient implements ImageSource, Patient, Versioned {

    /**
     * Patient id, returned by getId and compared by isSamePatient when no community identifier is
     * set.
     */
    private String identifier;
    /**
     * Preferred identity key: when non-blank, isSamePatient compares on it instead of identifier.
     */
    @KeepForBindingOrReflection
    private String _communityIdentifier;
    /**
     * A blank value makes getHomeUrl fall back to the organization's host URL.
     */
    @KeepForBindingOrReflection
    private String _homeUrl;

    private DiningSettings diningSettings;
    /**
     * Optional server detail, and most getters return null, -1 or a default while it is null.
     * getPhotoKey (for a patient other than the active one), setPhotoKey and setBedsideTvDisabled
     * read or write it with no check, so they need it loaded.
     */
    private PatientInfo patientInfo;

    private int colorSeed;
    private int listPosition;

    /**
     * Last known photo, set through setCachedBitmap and returned by getImageBitmap when the image
     * manager has nothing for the key. It is transient, so serialization leaves it out.
     */
    private transient Bitmap cachedBitmap;

    /**
     * True when the current session user represents this patient, as decided by
     * LinkedUser.matchesPatient. This check routes photo, nickname and permission calls to that
     * user.
     */
    private boolean isActiveSessionPatient() {
        return BedsideApplication.instance.getCurrentUser().matchesPatient(this);
    }

    public int getColorSeed() {
        return colorSeed;
    }

    public String getCommunityIdentifier() {
        return _communityIdentifier;
    }

    /**
     * Returns the value stored by setDarkerProxyColor, which is kept in listPosition.
     */
    public int getDarkerProxyColor() {
        return listPosition;
    }

    public int getDaysOld() {
        // -1 marks an unknown age when no PatientInfo is loaded.
        return patientInfo != null ? patientInfo.DaysOld : -1;
    }

    public DiningSettings getDiningSettings() {
        return diningSettings;
    }

    public String getDisplayName() {
        // Prefers FullName. When FullName is blank, the first and last names are joined with one
        // space.
        if (patientInfo != null) {
            return StringUtils.isBlank(patientInfo.FullName)
                    ? patientInfo.FirstName + " " + patientInfo.LastName
                    : patientInfo.FullName;
        } else {
            return null;
        }
    }

    public String getHomeUrl() {
        // A blank stored URL reads the organization's host, so an organization must be configured
        // in that case.
        if (StringUtils.isBlank(_homeUrl)) {
            return ApplicationSettings.getInstance().getOrganization().getHostUrl();
        } else {
            return _homeUrl;
        }
    }

    @SuppressLint("ResourceAsColor")
    public int getTintColor() {
        return ColorUtil.adjustColor(colorSeed, 0.1f, 1.0f);
    }

    public String getMrn() {
        return patientInfo != null ? patientInfo.PatientMRN : null;
    }

    public Bitmap getPhotoBitmap() {
        // For the active patient this returns the session user's photo, which also refreshes that
        // user's cached bitmap. Any other patient uses getImageBitmap.
        return isActiveSessionPatient()
                ? BedsideApplication.instance.getCurrentUser().getUserPhoto()
                : getImageBitmap();
    }

    public PatientTypeEnum getPatientType() {
        // Defaults to STANDARD when no PatientInfo is loaded.
        return patientInfo != null ? patientInfo.PatientType : PatientTypeEnum.STANDARD;
    }

    public String getProxyRelationship() {
        return patientInfo != null ? patientInfo.ProxyRelationship : null;
    }

    public String getShortName() {
        // Tries getName first (nickname, else ShortName), then ShortName, then FirstName. Returns
        // null when no PatientInfo is loaded.
        if (patientInfo != null) {
            if (!StringUtils.isBlank(getName())) {
                return getName();
            } else {
                return StringUtils.isBlank(patientInfo.ShortName)
                        ? patientInfo.FirstName
                        : patientInfo.ShortName;
            }
        } else {
            return null;
        }
    }

    public String getCurrentUci() {
        return patientInfo != null ? patientInfo.CurrentUCI : null;
    }

    public String getWebUserCid() {
        return patientInfo != null ? patientInfo.WebUserCId : null;
    }

    public String getWebUserId() {
        return patientInfo != null ? patientInfo.WebUserId : null;
    }

    public boolean needsPlaceholderPhoto() {
        if (isActiveSessionPatient()) {
            BedsideApplication.instance.getCurrentUser().hasPhoto();
        }
        // Returns true when a photo bitmap is available or the photo key is a real,
        // non-placeholder key. It returns false only when there is no bitmap and the key is null
        // or a placeholder.
        boolean hasPhoto = getPhotoBitmap() != null;
        boolean needsPlaceholderPhoto = ImageUtils.isNullOrPlaceholderPhoto(getPhotoKey());
        return hasPhoto || !needsPlaceholderPhoto;
    }

    public boolean isSamePatient(LinkedPatient other) {
        // Compares community identifiers when this patient has one, otherwise plain ids. other
        // must be non-null.
        if (!StringUtils.isBlank(_communityIdentifier)) {
            return StringUtils.equalsNullSafe(_communityIdentifier, other.getCommunityIdentifier());
        } else {
            return StringUtils.equalsNullSafe(getId(), other.getId());
        }
    }

    public boolean isProxyRelationshipPending() {
        // An inaccessible organization (this is the active patient, or no proxy relations are
        // configured) gives false. A non-blank relationship gives false. A null relationship is
        // pending only if the session user has no proxy relationship. A blank but non-null one is
        // pending.
        if (!isOrganizationAccessible()) {
            return false;
        }

        String proxyRelationship = getProxyRelationship();
        if (!StringUtils.isBlank(proxyRelationship)) {
            return false;
        } else {
            if (proxyRelationship == null) {
                return !BedsideApplication.instance.getCurrentUser().hasProxyRelationship();
            } else {
                return true;
            }
        }
    }

    public boolean hasNicknameSetting() {
        // True when a CanSetNickname value is present at all, whatever that value is.
        return patientInfo != null && patientInfo.CanSetNickname != null;
    }

    public void setColorSeed(int colorSeed) {
        this.colorSeed = colorSeed;
    }

    public void setDarkerProxyColor(int darkerProxyColor) {
        this.listPosition = darkerProxyColor;
    }

    public void setDiningSettings(DiningSettings diningSettings) {
        this.diningSettings = diningSettings;
    }

    @Override
    public String getId() {
        return identifier;
    }

    public void applyPatientInfo(PatientInfo info) {
        // Replaces the three identity fields from info, which must be non-null. The
        // LinkedPatient(PatientInfo) constructor relies on this method.
        patientInfo = info;
        identifier = info.Identifier;
        _communityIdentifier = info.CommunityIdentifier;
        _homeUrl = info.HomeUrl;
    }

    @Override
    public String getToken(TokenType type) {
        // Only MyChart tokens are served. The result is the ticket of the linked context found for
        // this patient. It is null when there is no context list, no matching context or a blank
        // ticket; other types also get null.
        if (type == TokenType.MyChart) {
            LinkedContextList contextList = BedsideApplication.instance.getContextList();
            if(contextList == null) {
                return null;
            }
            LinkedContext context = contextList.findByPatient(this);
            return context != null && !StringUtils.isBlank(context.getTicket())
                    ? context.getTicket()
                    : null;
        }

        return null;
    }

    public void setCachedBitmap(Bitmap cachedBitmap) {
        this.cachedBitmap = cachedBitmap;
    }

    public int getDefaultColor(Context context) {
        return Color.BLACK;
    }

    public void setProxyRelationship(String proxyRelationship) {
        // Ignored when no PatientInfo is loaded.
        if (patientInfo != null) {
            patientInfo.ProxyRelationship = proxyRelationship;
        }
    }

    @Override
    public int getVersion() {
        return 0;
    }

    /**
     * Settings.hostOverrideUrl overrides the patient's home URL. The REST path is appended as is,
     * with no slash handling between host and path.
     */
    @Override
    public String getUrl(UrlType type) {
        // Only the Interconnect URL type is served. A blank override together with a blank home
        // host gives null. For example, host H becomes
        // H/WCF/Epic.MyChartMobile/MyChartMobile.svc/rest.
        if (type == UrlType.Interconnect) {
            String serviceHost = Settings.hostOverrideUrl;
            if (StringUtils.isBlank(serviceHost)) {
                serviceHost = getHomeUrl();
            }
            if (StringUtils.isBlank(serviceHost)) {
                return null;
            } else {
                return serviceHost + "/WCF/Epic.MyChartMobile/MyChartMobile.svc/rest";
            }
        }
        return null;
    }

    @Override
    public Bitmap loadImage(Context context, boolean newVersionIsAvailable, ImageLoadCallback callback) {
        // Ignores the context, the version flag and the callback, and returns whatever
        // getImageBitmap has right now.
        return getImageBitmap();
    }

    @Override
    public Bitmap getImageBitmap() {
        // The session user's bitmap wins for the active patient. For anyone else, the image
        // manager is asked only about real keys, so null or placeholder keys go straight to
        // cachedBitmap.
        if (isActiveSessionPatient()) {
            LinkedUser user = BedsideApplication.instance.getCurrentUser();
            return user.getImageBitmap();
        } else {
            String key = this.getPhotoKey();

            // check if the image manager has the photo for this key
            if (!ImageUtils.isNullOrPlaceholderPhoto(key)) {
                Bitmap bmp = ImageManager.getBitmap(key);
                if (bmp != null) {
                    return bmp;
                }
            }

            // fallback is the last retrieved bitmap
            return cachedBitmap;
        }
    }

    @KeepForBindingOrReflection
    public boolean getIsBedsideTVDisabled() {
        // False when no PatientInfo is loaded.
        if (patientInfo != null) {
            return patientInfo.IsBedsideTVDisabled;
        }
        return false;
    }

    public void setBedsideTvDisabled(boolean bedsideTvDisabled) {
        // Requires a loaded PatientInfo.
        patientInfo.IsBedsideTVDisabled = bedsideTvDisabled;
    }

    /**
     * The stored nickname, or null when none is set; for the active patient it is the user's.
     */
    public String getNickname() {
        if (isActiveSessionPatient()) {
            return BedsideApplication.instance.getCurrentUser().getName();
        }
        return patientInfo != null ? patientInfo.Nickname : null;
    }

    public void setNickname(String nickname) {
        // For the active patient, both the session user and PatientInfo are updated, so
        // getNickname agrees whichever path it takes.
        if (isActiveSessionPatient()) {
            BedsideApplication.instance.getCurrentUser().setNickname(nickname);
        }
        if (patientInfo != null) {
            patientInfo.Nickname = nickname;
        }
    }

    public String getPhotoKey() {
        // For the active patient, the session user's key is used.
        if (isActiveSessionPatient()) {
            return BedsideApplication.instance.getCurrentUser().getPhotoKey();
        }

        // A stored "-" is treated the same as a blank key: both yield null.
        if (StringUtils.isBlank(patientInfo.PhotoKey)) {
            return null;
        } else if (StringUtils.equalsNullSafe(patientInfo.PhotoKey, "-")) {
            return null;
        } else {
            return patientInfo.PhotoKey;
        }
    }

    @Override
    public String getName() {
        // The nickname comes from the session user for the active patient, else from PatientInfo.
        // A blank value falls back to ShortName, and null becomes an empty string.
        String nickname = isActiveSessionPatient()
                ? BedsideApplication.instance.getCurrentUser().getName()
                : patientInfo != null ? patientInfo.Nickname : "";
        if (StringUtils.isBlank(nickname)) {
            nickname = patientInfo.ShortName;
        }
        return nickname != null ? nickname : "";
    }

    public String getPhotoFileName() {
        // The active patient shares the session user's photo file; every other patient uses one
        // fixed file name.
        return isActiveSessionPatient()
                ? BedsideApplication.instance.getCurrentUser().getPhotoFileName()
                : "bedsidesubjectphoto.jpg";
    }

    @Override
    public boolean isSupported(String securityPoint) {
        // Permission checks go to the current session user, not to this patient's data.
        return BedsideApplication.instance.getCurrentUser().isSupported(securityPoint);
    }

    public boolean canSetNickname() {
        if (isActiveSessionPatient()) {
            return BedsideApplication.instance.getCurrentUser().canSetNickname();
        } else {
            // A patient that is not the active one needs an explicit true CanSetNickname. A null
            // value or a missing PatientInfo means false.
            return patientInfo != null && patientInfo.CanSetNickname != null
                    ? patientInfo.CanSetNickname
                    : false;
        }
    }

    @KeepForBindingOrReflection
    public boolean supportsDisplayOfPatientPhoto() {
        // True when needsPlaceholderPhoto holds or the current user has a CanSetPhoto value.
        return this.needsPlaceholderPhoto() ||
                !BedsideApplication.instance.getCurrentUser().isPhotoSettingUnset();
    }

    public void setPhotoKey(String photoKey) {
        // Like setNickname, this writes to both the session user and PatientInfo for the active
        // patient. PatientInfo must be loaded in every case.
        if (isActiveSessionPatient()) {
            BedsideApplication.instance.getCurrentUser().setPhotoKey(photoKey);
        }
        patientInfo.PhotoKey = photoKey;
    }

    public boolean canSetPhoto() {
        if (isActiveSessionPatient()) {
            return BedsideApplication.instance.getCurrentUser().canSetPhoto();
        } else if (this.patientInfo != null) {
            return this.patientInfo.CanSetPhoto;
        }
        return false;
    }

    public boolean isOrganizationAccessible() {
        // The active patient is never treated as accessible here. Other patients need an
        // organization with proxy relations configured, and isProxyRelationshipPending depends on
        // this result.
        if (isActiveSessionPatient()) {
            return false;
        }
        LinkedOrganization org = ApplicationSettings.getInstance().getOrganization();
        return org != null && org.hasProxyRelationsConfigured();
    }

    void copyToLinkInfo(CreateLinkInfo linkInfo) {
        // Writes the same three identity fields that the CreateLinkInfo constructor reads, so a
        // patient can round-trip through a CreateLinkInfo. A null target is ignored.
        if (linkInfo == null) {
            return;
        }
        linkInfo.PatientCommunityIdentifier = _communityIdentifier;
        linkInfo.PatientIdentifier = identifier;
        linkInfo.PatientHomeUrl = _homeUrl;
    }

    public Date getBirthDate() {
        return patientInfo != null
                ? DateUtils.dateFromDaysAndSeconds(patientInfo.BirthDate)
                : null;
    }

    public String getCurrentCsn() {
        return patientInfo != null
                ? patientInfo.CurrentCSN
                : null;
    }

    public LinkedPatient() {
    }

    public LinkedPatient(CreateLinkInfo linkInfo) {
        // linkInfo must be non-null. PatientInfo stays unset until applyPatientInfo is called.
        this(linkInfo.PatientIdentifier, linkInfo.PatientCommunityIdentifier, linkInfo.PatientHomeUrl);
    }

    public LinkedPatient(PatientInfo patientInfo) {
        applyPatientInfo(patientInfo);
    }

    public LinkedPatient(String identifier, String communityIdentifier, String homeUrl) {
        this.identifier = identifier;
        _communityIdentifier = communityIdentifier;
        _homeUrl = homeUrl;
    }

    /**
     * The ImageSource label is the photo key and the description is the photo file name, so label
     * writes go through setPhotoKey.
     */
    @Override
    public String getLabel() {
        return getPhotoKey();
    }

    @Override
    public void setLabel(String value) {
        setPhotoKey(value);
    }

    @Override
    public String getDescription() {
        return getPhotoFileName();
    }

    /**
     * Linked identities crop their photo from the top-left corner.
     */
    @Override
    public int getPhotoCropOffset(Context context) {
        return 0;
    }
}
