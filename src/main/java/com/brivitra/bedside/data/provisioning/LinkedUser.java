/*
 * Holds one user linked to the device: identity, authentication tickets and the server UserInfo
 * that most getters read. A user starts from a UserDescriptor or an id. It gains UserInfo through
 * applyUserInfo, for example from LinkedUserList.matchUserInfos, and gains full tickets through
 * storeTicket or putTicket, keyed by host. Many getters read userInfo directly, so applyUserInfo
 * with non-null info must come first. Photo lookups ask the image manager before falling back to
 * the cached bitmap.
 */
package com.brivitra.bedside.data.provisioning;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;

import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.Settings;
import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.data.objects.ApplicationSettings;
import com.brivitra.bedside.enums.BedsideFeatureEnum;
import com.brivitra.bedside.enums.LockStatusEnum;
import com.brivitra.bedside.interfaces.types.ImageSource;
import com.brivitra.bedside.utilities.ImageUtils;
import com.brivitra.bedside.utilities.StringUtils;
import com.brivitra.bedside.utilities.media.ImageManager;
import com.brivitra.patientengagement.core.images.ImageLoadCallback;
import com.brivitra.patientengagement.core.session.Patient;
import com.brivitra.patientengagement.core.session.User;
import com.brivitra.patientengagement.core.utilities.LocaleUtil;
import com.brivitra.patientengagement.core.webservice.annotation.TokenType;
import com.brivitra.patientengagement.core.webservice.annotation.UrlType;

import java.io.Serializable;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LinkedUser implements Serializable, ImageSource, User {

    private String identifier;
    @KeepForBindingOrReflection
    private String _communityIdentifier;
    @KeepForBindingOrReflection
    private String _homeUrl;
    /**
     * Ticket carried in from, and back out to, UserDescriptor. getToken returns it when no full
     * ticket exists for the default host.
     */
    @KeepForBindingOrReflection
    private String _partialAuthenticationTicket;
    /**
     * Full tickets keyed by host URL. The map is transient, so it is null after deserialization.
     * That is why every access checks for null and putTicket creates the map on first use.
     */
    @KeepForBindingOrReflection
    private transient Map<String, String> _fullAuthenticationTickets;

    private UserInfo userInfo;

    /**
     * Photo cache filled by getUserPhoto or setUserBitmap. It is transient, like selectedForLogin,
     * so neither field survives serialization.
     */
    private transient Bitmap userBitmap;
    private transient boolean selectedForLogin;

    /**
     * Set by LinkedUserList.matchUserInfos once UserInfo has been applied.
     */
    private boolean matched;
    /**
     * Counter changed only by setFailedAttempts and resetFailedAttempts, and serialized with the
     * user.
     */
    private int failedAttempts;
    /**
     * Boxed so that null can mean not yet generated; see getRandomId.
     */
    private Long randomId;

    public boolean isActiveSessionUser() {
        // True when the app's current patient has this user's PatientIdentifier, so it needs
        // userInfo.
        return BedsideApplication.instance.getCurrentPatient() != null
                && StringUtils.equalsNullSafe(getPatientIdentifier(), BedsideApplication.instance.getCurrentPatient().getId());
    }

    private boolean isCurrentLoginUser() {
        // Checks, in order: a LoggedInFullName exists, this is the app's current user (same
        // instance), no context is pending, and the app is logged in. Any failed check gives
        // false.
        if (StringUtils.isBlank(userInfo.LoggedInFullName)) {
            return false;
        }
        if (BedsideApplication.instance.getCurrentUser() != this) {
            return false;
        }
        if (BedsideApplication.instance.isContextPending()) {
            return false;
        }
        return BedsideApplication.instance.isLoggedIn();
    }

    public void clearAuthenticationTickets() {
        if (_fullAuthenticationTickets != null) {
            _fullAuthenticationTickets.clear();
        }
    }

    /**
     * Ends this user's pending sign-in: the full tickets are dropped and the user is no longer selected.
     */
    public void deactivate() {
        clearAuthenticationTickets();
        selectedForLogin = false;
    }

    UserDescriptor toDescriptor() {
        // Mirrors the UserDescriptor constructor for the identity and ticket fields.
        // HomeIdentifier is added only when UserInfo is present.
        UserDescriptor result = new UserDescriptor();

        result.HomeUrl = _homeUrl;
        result.CommunityIdentifier = _communityIdentifier;
        result.Identifier = identifier;
        result.Ticket = _partialAuthenticationTicket;
        if (userInfo != null) {
            result.HomeIdentifier = userInfo.HomeIdentifier;
        }

        return result;
    }

    public Boolean getDisablePinRequirement() {
        return (Boolean)ObjectDefaults.firstNonNull(userInfo.DisablePINRequirement, false);
    }

    public boolean isPhotoSettingUnset() {
        // True when CanSetPhoto is null. canSetPhoto and
        // LinkedPatient.supportsDisplayOfPatientPhoto both branch on this.
        return userInfo.CanSetPhoto == null;
    }

    public Integer getAudioLimit() {
        return userInfo.AudioLimit;
    }

    public String getCommunityIdentifier() {
        return _communityIdentifier;
    }

    public String getDefaultEmail() {
        return userInfo.DefaultEmail;
    }

    public String getUserKey() {
        // The id alone, or the id and community identifier joined by a caret. For example, id 123
        // with community ABC gives 123^ABC.
        return StringUtils.isBlank(this.getCommunityIdentifier())
                ? getId() : getId() + "^" + this.getCommunityIdentifier();
    }

    public long getRandomId() {
        // Generated once and stored. The field is not transient, so the value survives
        // serialization. A float in [0, 1) scaled by Long.MAX_VALUE gives a non-negative value;
        // 0.5 gives about 4.6e18.
        if (randomId == null) {
            SecureRandom random = new SecureRandom();
            randomId = (long) (random.nextFloat() * Long.MAX_VALUE);
        }

        return randomId;
    }

    /**
     * The host is hostOverrideUrl, otherwise the organization's host URL. storeTicket never stores
     * under a blank host.
     */
    String getDefaultTicket() {
        String host = Settings.hostOverrideUrl;
        if (StringUtils.isBlank(host)) {
            LinkedOrganization organization = ApplicationSettings.getInstance().getOrganization();
            if (organization != null) {
                host = organization.getHostUrl();
            }
        }

        return getTicket(host);
    }

    public String getTicket(String homeUrl) {
        // Null when no map exists yet or no ticket is stored under homeUrl.
        return _fullAuthenticationTickets != null ? _fullAuthenticationTickets.get(homeUrl) : null;
    }

    public String getHashKey() {
        return userInfo.HashKey;
    }

    public String getHomeIdentifier() {
        return userInfo != null ? userInfo.HomeIdentifier : null;
    }

    public String getHomeUrl() {
        // Needs a configured organization when _homeUrl is blank.
        if (StringUtils.isBlank(_homeUrl)) {
            return ApplicationSettings.getInstance().getOrganization().getHostUrl();
        } else {
            return _homeUrl;
        }
    }

    public LockStatusEnum getLockStatus() {
        return userInfo.LockStatus;
    }

    public String getLoginId() {
        return userInfo.LoginID;
    }

    public String getPartialAuthenticationTicket() {
        return _partialAuthenticationTicket;
    }

    public String getPatientIdentifier() {
        return userInfo.PatientIdentifier;
    }

    public int getFailedAttempts() {
        return failedAttempts;
    }

    public String getDisplayName() {
        // Tries the nickname first, then ShortName, then FirstName.
        boolean hasAppName = !StringUtils.isBlank(getName());
        if (hasAppName) {
            return getName();
        } else {
            boolean hasShortName = StringUtils.isBlank(userInfo.ShortName);
            if (hasShortName) {
                return userInfo.FirstName;
            } else {
                return userInfo.ShortName;
            }
        }
    }

    public Integer getVideoLimit() {
        return userInfo.VideoLimit;
    }

    public boolean isLockActivated() {
        return getLockStatus() == LockStatusEnum.ACTIVATED;
    }

    public boolean hasMyChart() {
        return userInfo.HasMyChart;
    }

    public boolean hasProxyRelationship() {
        return userInfo.HasProxyRelationship;
    }

    public boolean hasAnyOf(String... securityPoints) {
        // Delegates to UserInfo, passing all the points at once.
        return userInfo.hasSecurityPoints(securityPoints);
    }

    public boolean isMatched() {
        return matched;
    }

    @Override
    public String getId() {
        return identifier;
    }

    @Override
    public String getToken(TokenType type) {
        // Only MyChart tokens are served. When a default-host ticket exists, a non-blank
        // linked-context ticket is preferred over it; without one, the partial ticket is used.
        // Other token types get an empty string.
        if (type == TokenType.MyChart) {
            if (hasDefaultTicket()) {
                LinkedContext context = BedsideApplication.instance.getLinkedContext();
                return context != null && !StringUtils.isBlank(context.getTicket())
                        ? context.getTicket() : getDefaultTicket();
            } else {
                return getPartialAuthenticationTicket();
            }
        }
        return "";
    }

    public boolean hasDefaultTicket() {
        // Passing null lets hasTicketFor resolve the host from the override or the organization.
        return hasTicketFor(null);
    }

    public int getDefaultColor(Context context) {
        return Color.BLACK;
    }

    /**
     * A non-blank hostOverrideUrl always overrides the host argument. A blank argument falls back
     * to the organization host. If no host resolves, the result is false.
     */
    public boolean hasTicketFor(String host) {
        // Example with a blank override and a null host: if an organization exists, the host
        // becomes its host URL. If none exists, the host stays blank and the result is false.
        String environmentHost = Settings.hostOverrideUrl;
        if (StringUtils.isBlank(environmentHost)) {
            if (StringUtils.isBlank(host)) {
                LinkedOrganization organization = ApplicationSettings.getInstance().getOrganization();
                if (organization != null) {
                    host = organization.getHostUrl();
                } else {
                    host = environmentHost;
                }
            }
        } else {
            host = environmentHost;
        }

        return !StringUtils.isBlank(host)
                ? !StringUtils.isBlank(getTicket(host)) : false;
    }

    @KeepForBindingOrReflection
    public boolean canAccessProfile() {
        return true;
    }

    /**
     * Compares the organization's id with HomeIdentifier. If either is missing, the user
     * is not treated as different.
     */
    public boolean isHomeOrgDifferent() {
        LinkedOrganization organization = ApplicationSettings.getInstance().getOrganization();
        if (organization == null) {
            return false;
        }
        String orgId = organization.getId();
        if (StringUtils.isBlank(orgId)) {
            return false;
        }
        String homeId = getHomeIdentifier();
        if (StringUtils.isBlank(homeId)) {
            return false;
        }
        return !StringUtils.equalsNullSafe(orgId, homeId);
    }

    @Override
    public String getUrl(UrlType urlType) {
        return null;
    }

    public void setRequiresLockReset() {
        // No effect without UserInfo. Once set, getColorFilter grays the photo.
        if (userInfo != null) {
            userInfo.RequiresLockReset = true;
        }
    }

    @Override
    public Bitmap loadImage(Context context, boolean newVersionIsAvailable, ImageLoadCallback callback) {
        return getImageBitmap();
    }

    public boolean matchesPatient(LinkedPatient patient) {
        // With a community identifier, this user is matched against the patient's WebUserCid;
        // otherwise PatientIdentifier is compared with the patient id. LinkedPatient's
        // active-patient check relies on this.
        if (!StringUtils.isBlank(_communityIdentifier)) {
            return StringUtils.equalsNullSafe(_communityIdentifier, patient.getWebUserCid());
        } else {
            return StringUtils.equalsNullSafe(getPatientIdentifier(), patient.getId());
        }
    }

    @Override
    public String getRole() {
        return null;
    }

    public boolean hasSharedContext() {
        // True as soon as any linked context's patient has a pending proxy relationship. False
        // when there is no context list.
        if (BedsideApplication.instance.getContextList() == null) {
            return false;
        }

        for (LinkedContext linkedContext : BedsideApplication.instance.getContextList()) {
            if (linkedContext.getPatient().isProxyRelationshipPending()) {
                return true;
            }
        }
        return false;
    }

    @KeepForBindingOrReflection
    public ColorMatrixColorFilter getColorFilter() {
        // A grayscale filter while a lock reset is required, otherwise null.
        return requiresLockReset() ? ImageUtils.createGrayscaleFilter() : null;
    }

    @KeepForBindingOrReflection
    public String getFullName() {
        // The current login user shows the logged-in full name. Others show FullName, or the first
        // and last names joined by a space.
        boolean isCurrent = isCurrentLoginUser();
        if (isCurrent) {
            return userInfo.LoggedInFullName;
        } else {
            return StringUtils.isBlank(userInfo.FullName) ?
                    userInfo.FirstName + " " + userInfo.LastName
                    : userInfo.FullName;
        }
    }

    @Override
    public Bitmap getImageBitmap() {
        // Placeholder or null keys skip the image manager and go straight to the cached
        // userBitmap.
        String key = this.getPhotoKey();

        // check if the image manager has the photo for this key
        if (!ImageUtils.isNullOrPlaceholderPhoto(key)) {
            Bitmap bmp = ImageManager.getBitmap(key);
            if (bmp != null) {
                return bmp;
            }
        }

        // fallback is the last retrieved bitmap
        return userBitmap;
    }

    @KeepForBindingOrReflection
    public Bitmap getUserPhoto() {
        // Stores the lookup result in userBitmap, so a bitmap found by key replaces the cache. A
        // failed lookup leaves the cache unchanged, because getImageBitmap already falls back to
        // it.
        userBitmap = getImageBitmap();
        return userBitmap;
    }

    @Override
    public String getSessionId() {
        // Returns the same current locale tag as getLocale.
        return LocaleUtil.getCurrentLocale().getTag();
    }

    @Override
    public String getDeviceId() {
        // The device id is the client token from the application settings.
        return ApplicationSettings.getInstance().getClientToken();
    }

    @Override
    public String getLocale() {
        return LocaleUtil.getCurrentLocale().getTag();
    }

    public boolean needsToSignProxyTerms() {
        return userInfo.NeedsToSignProxyTnC;
    }

    @KeepForBindingOrReflection
    public boolean hasPhoto() {
        // Also refreshes the cached bitmap as a side effect of getUserPhoto.
        return getUserPhoto() != null;
    }

    public String getPhotoKey() {
        if (StringUtils.isBlank(userInfo.PhotoKey)) {
            return null;
        } else if (StringUtils.equalsNullSafe(userInfo.PhotoKey, "-")) {
            return null;
        } else {
            return userInfo.PhotoKey;
        }
    }

    public boolean needsToSignTerms() {
        return userInfo.NeedsToSignTnC;
    }

    @KeepForBindingOrReflection
    public boolean isSelectedForLogin() {
        return selectedForLogin;
    }

    @Override
    public Patient getPatient() {
        // Only the active session user has a patient; otherwise this returns null.
        return isActiveSessionUser() ? BedsideApplication.instance.getCurrentPatient() : null;
    }

    public boolean isPlaceholderPhotoNeeded() {
        // Only when photos may be set: the raw PhotoKey must be blank (a "-" key is not blank) and
        // no bitmap may be found.
        boolean canSetPlaceholder = canSetPhoto();
        if (!canSetPlaceholder) {
            return false;
        }

        return StringUtils.isBlank(userInfo.PhotoKey) && getUserPhoto() == null;
    }

    public boolean needsAnyTermsSign() {
        return userInfo.NeedsToSignTnC || userInfo.NeedsToSignProxyTnC;
    }

    @Override
    public String getName() {
        // May be null. getDisplayName falls back to other names when it is blank.
        return userInfo.Nickname;
    }

    public void resetFailedAttempts() {
        failedAttempts = 0;
    }

    public void setAvailableFeatures(ArrayList<BedsideFeatureEnum> availableFeatures) {
        userInfo.AvailableFeatures = availableFeatures;
    }

    public void setFailedAttempts(int failedAttempts) {
        this.failedAttempts = failedAttempts;
    }

    public void storeTicket(String ticket) {
        // Resolves the host the same way getDefaultTicket does, so a stored ticket is exactly what
        // getDefaultTicket and hasDefaultTicket later find.
        String host = Settings.hostOverrideUrl;
        if (StringUtils.isBlank(host)) {
            LinkedOrganization organization = ApplicationSettings.getInstance().getOrganization();
            if (organization != null) {
                host = organization.getHostUrl();
            }
        }

        if (!StringUtils.isBlank(host)) {
            putTicket(host, ticket);
        }
    }

    public String getPhotoFileName() {
        return "bedsidephoto.jpg";
    }

    public void putTicket(String host, String ticket) {
        // Overwrites any ticket already stored for host, and creates the map on first use.
        if (_fullAuthenticationTickets == null) {
            _fullAuthenticationTickets = new HashMap<>();
        }
        _fullAuthenticationTickets.put(host, ticket);
    }

    @Override
    public void setToken(String token, TokenType tokenType) {
    }

    @Override
    public boolean isProxy() {
        return false;
    }

    public void setHasProxyRelationship(boolean hasProxyRelationship) {
        userInfo.HasProxyRelationship = hasProxyRelationship;
    }

    @Override
    public boolean isSupported(String securityPoint) {
        // Security points are upper-cased before the lookup, so isSupported("abc") checks ABC.
        return this.hasAnyOf(securityPoint.toUpperCase());
    }

    public void setHashKey(String hashKey) {
        userInfo.HashKey = hashKey;
    }

    public void setMatched(boolean matched) {
        this.matched = matched;
    }

    @KeepForBindingOrReflection
    public boolean requiresLockReset() {
        // False when no UserInfo is loaded.
        return userInfo != null ? userInfo.RequiresLockReset : false;
    }

    public void setLockStatus(LockStatusEnum lockStatus) {
        userInfo.LockStatus = lockStatus;
    }

    public void setPhotoKey(String photoKey) {
        userInfo.PhotoKey = photoKey;
    }

    public void setHasMyChart(boolean hasMyChart) {
        userInfo.HasMyChart = hasMyChart;
    }

    public void setNickname(String nickname) {
        userInfo.Nickname = nickname;
    }

    public boolean canSetNickname() {
        // This user's own CanSetNickname is consulted only when the app's patient has a
        // CanSetNickname value.
        if (BedsideApplication.instance.getPatient().hasNicknameSetting()) {
            return userInfo.CanSetNickname;
        } else {
            return false;
        }
    }

    public boolean canSetPhoto() {
        // A missing CanSetPhoto allows photos only when the home organization is not different;
        // otherwise only an explicit true allows them.
        boolean photoSettingUnset = isPhotoSettingUnset();
        if (photoSettingUnset) {
            return !isHomeOrgDifferent();
        }
        Boolean canSetPhoto = userInfo.CanSetPhoto;
        return canSetPhoto != null && canSetPhoto ? true : false;
    }

    public void setSelectedForLogin(boolean value) {
        selectedForLogin = value;
    }

    public void clearTermsSignRequirements() {
        // Clears both of the flags that needsAnyTermsSign checks.
        userInfo.NeedsToSignTnC = false;
        userInfo.NeedsToSignProxyTnC = false;
    }

    public boolean hasFeature(BedsideFeatureEnum feature) {
        // A null feature list means no restriction, so every feature counts as available.
        if (userInfo.AvailableFeatures != null) {
            return userInfo.AvailableFeatures.contains(feature);
        } else {
            return true;
        }
    }

    public void applyUserInfo(UserInfo info) {
        // A null info clears UserInfo but keeps the existing identity fields.
        userInfo = info;
        if (info != null) {
            identifier = info.Identifier;
            _communityIdentifier = info.CommunityIdentifier;
            _homeUrl = info.HomeUrl;
        }
    }

    public void setUserBitmap(Bitmap userBitmap){
        this.userBitmap = userBitmap;
    }

    public LinkedUser(UserDescriptor descriptor) {
        // Restores what toDescriptor writes; HomeIdentifier lives in UserInfo instead.
        identifier = descriptor.Identifier;
        _communityIdentifier = descriptor.CommunityIdentifier;
        _homeUrl = descriptor.HomeUrl;
        _partialAuthenticationTicket = descriptor.Ticket;
    }

    public LinkedUser(String identifier) {
        // Only the id is set, so UserInfo must be applied before most getters work.
        this.identifier = identifier;
    }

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
