/*
 * Edits a linked user's photo, nickname and bedside TV setting plus two application-wide settings,
 * and saves whichever ones differ from their stored values. The constructor seeds the edited
 * values from the user, from ApplicationSettings and, when the user has a linked context, from its
 * admission and patient. applyChanges checks each part on its own. The photo, nickname and TV
 * saves each run a background web request bracketed by markPending and notifyFinished under a
 * fixed key, while the display and lock settings are written directly. A photo save keeps the
 * previous bitmap and key so a failure can restore them.
 */
package com.brivitra.bedside.data.settings;

import android.graphics.Bitmap;

import com.brivitra.bedside.AuditManager;
import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.R;
import com.brivitra.bedside.Settings;
import com.brivitra.bedside.data.audit.AuditEntry;
import com.brivitra.bedside.data.objects.ApplicationSettings;
import com.brivitra.bedside.data.objects.BasicNameValuePair;
import com.brivitra.bedside.data.provisioning.LinkedContext;
import com.brivitra.bedside.data.provisioning.LinkedContextList;
import com.brivitra.bedside.data.provisioning.LinkedUser;
import com.brivitra.bedside.enums.AuditTypeEnum;
import com.brivitra.bedside.enums.BedsideFeatureEnum;
import com.brivitra.bedside.enums.UriTemplateEnum;
import com.brivitra.bedside.interfaces.listeners.DataCallback;
import com.brivitra.bedside.utilities.AsyncTaskUtils;
import com.brivitra.bedside.utilities.ImageUtils;
import com.brivitra.bedside.utilities.SettingsUtils;
import com.brivitra.bedside.utilities.StringUtils;
import com.brivitra.bedside.utilities.ThemeUtils;
import com.brivitra.bedside.utilities.media.ImageManager;
import com.brivitra.bedside.utilities.media.MediaManager;
import com.brivitra.bedside.utilities.web.AuthenticatedWebRequest;
import com.brivitra.bedside.utilities.web.HttpRequestTask;
import com.brivitra.bedside.utilities.web.WebServiceParamsList;

/**
 * Personalization for the signed-in user rather than a linked patient. Change detection compares
 * edited fields with the user, its linked patient and ApplicationSettings.
 */
public class UserPersonalization extends Personalization
{
    private final LinkedUser user;

    /**
     * Edited bitmap; null means either no photo or a photo the user cleared, which photoRemoved
     * tells apart.
     */
    private Bitmap photo;
    /**
     * Snapshot taken when a photo save starts and cleared on both success and failure.
     */
    private Bitmap previousPhoto;
    private String previousPhotoKey;

    private boolean photoRemoved;
    private boolean dirty;
    private boolean nicknameExists;
    private String nickname;
    /**
     * Edited copies of the tutorial and screenshot settings, compared with ApplicationSettings to
     * detect a change.
     */
    private boolean cachedDisplaySetting;
    private boolean cachedLockSetting;
    /**
     * Set only in the constructor and only when a linked context exists; otherwise they stay
     * false.
     */
    private boolean tvCapable;
    private boolean hasTvSettingsFeature;
    private boolean tvEnabled;

    public UserPersonalization(LinkedUser user)
    {
        this.user = user;
        this.photo = user.getUserPhoto();

        if (user.getName() != null)
        {
            this.nicknameExists = true;

            // An empty stored name falls back to the display name, which makes nickname differ
            // from the stored "" so isNicknameChanged reports true when the user can set a
            // nickname. A null name leaves nickname null.
            if (StringUtils.equalsNullSafe(user.getName(), ""))
            {
                this.nickname = user.getDisplayName();
            }
            else
            {
                this.nickname = user.getName();
            }
        }
        else
        {
            this.nicknameExists = false;
        }

        this.cachedDisplaySetting = ApplicationSettings.getInstance().isTutorialEnabled();
        this.cachedLockSetting = ApplicationSettings.getInstance().isAllowScreenshots();

        if (hasContext())
        {
            LinkedContext context = getLinkedContext();

            this.tvCapable = context.getAdmission().hasBedsideTV();
            this.hasTvSettingsFeature = context.getAdmission().getAvailableFeatures().contains(BedsideFeatureEnum.TVSETTINGS);
            // tvEnabled holds the inverse of the patient's disabled flag.
            this.tvEnabled = !context.getPatient().getIsBedsideTVDisabled();
        }

        initDirtyState();
    }

    //region Accessible Fields
    public LinkedUser getUser()
    {
        return user;
    }

    /**
     * Looked up on every call, so it follows the application's current context list. It returns
     * null when that list is null or has no context for this user.
     */
    private LinkedContext getLinkedContext()
    {
        LinkedContextList contextList = BedsideApplication.instance.getContextList();
        return contextList == null ? null : contextList.findByUser(user);
    }

    public Bitmap getPhoto()
    {
        return photo;
    }

    public int getPatientIconRes()
    {
        // Falls back to the generic patient icon when the user has no linked context.
        LinkedContext context = getLinkedContext();

        if (context != null)
        {
            return ThemeUtils.getPatientIconResource(context.getPatient());
        }

        return R.drawable.patient_generic;
    }

    public int getDefaultIconRes()
    {
        // Without a linked context, the last proxy colour is used instead of the context's accent
        // colour.
        LinkedContext context = getLinkedContext();

        if (context != null)
        {
            return context.getAccentColor();
        }

        return ThemeUtils.getLastProxyColor();
    }

    public boolean isDirty()
    {
        return dirty;
    }

    public boolean isTvEnabled()
    {
        return tvEnabled;
    }

    public boolean hasNickname()
    {
        return nicknameExists;
    }

    public boolean hasContext()
    {
        return getLinkedContext() != null;
    }

    public boolean isPhotoRemoved()
    {
        return photoRemoved;
    }

    public boolean isLockSettingEnabled()
    {
        return cachedLockSetting;
    }

    public boolean isDisplaySettingEnabled()
    {
        return cachedDisplaySetting;
    }

    public boolean isTvSettingsAvailable()
    {
        // Requires a context and a TV-capable admission, and TVSETTINGS must be among the
        // available features.
        return hasContext() && tvCapable && hasTvSettingsFeature;
    }

    public boolean isBedsideSettingsEnabled()
    {
        return Settings.isInternalBuild();
    }
    //endregion

    //region Property Accessor Methods
    @Override
    public void setPhotoBitmap(Bitmap photo)
    {
        this.photo = photo;

        // Clearing the photo marks it removed only when the user has a real stored photo key.
        // Clearing a placeholder photo leaves photoRemoved unchanged, and any non-null bitmap
        // unmarks it.
        if (photo == null)
        {
            if (!ImageUtils.isNullOrPlaceholderPhoto(getUser().getPhotoKey()))
            {
                this.setPhotoRemoved(true);
            }
        }
        else
        {
            this.setPhotoRemoved(false);
        }

        notifyPropertyChanged(31);
    }

    public void setPhotoRemoved(boolean removed)
    {
        // Notifies only on a real change, unlike setDirty and setNickname, which always notify.
        if (removed != photoRemoved)
        {
            this.photoRemoved = removed;
            notifyPropertyChanged(32);
        }
    }

    public void setDirty(boolean dirty)
    {
        this.dirty = dirty;
        notifyPropertyChanged(4);
    }

    public void setTvEnabled(boolean tvEnabled)
    {
        this.tvEnabled = tvEnabled;
        notifyPropertyChanged(19);
    }

    public void setNickname(String nickname)
    {
        this.nickname = nickname;
        notifyPropertyChanged(28);
    }

    public void setLockSetting(boolean enabled)
    {
        if (enabled != this.cachedLockSetting)
        {
            this.cachedLockSetting = enabled;
            notifyPropertyChanged(1);
        }
    }

    public void setDisplaySetting(boolean enabled)
    {
        if (enabled != this.cachedDisplaySetting)
        {
            this.cachedDisplaySetting = enabled;
            notifyPropertyChanged(43);
        }
    }
    //endregion

    //region Properties

    public String getNickname()
    {
        return nickname;
    }

    @Override
    public boolean hasChanges()
    {
        return isPhotoChanged() || isNicknameChanged() || isDisplaySettingChanged()
             || isTvSettingChanged() || isLockSettingChanged();
    }

    //region Change Checking
    public boolean isPhotoChanged()
    {
        // A user who cannot set a photo never reports a photo change.
        if (!user.canSetPhoto())
        {
            return false;
        }

        boolean hasExistingUserImage = !ImageUtils.isNullOrPlaceholderPhoto(getUser().getPhotoKey());

        // A stored photo that has been removed counts as a change.
        if (hasExistingUserImage && photoRemoved)
        {
            return true;
        }

        // Compares bitmap references, not pixels. Picking a new bitmap counts as a change, but
        // handing back the user's own Bitmap object does not. A null photo that is not marked
        // removed is no change.
        return photo != null && photo != user.getUserPhoto();
    }

    public boolean isNicknameChanged()
    {
        if (!user.canSetNickname())
        {
            return false;
        }

        // Null-safe comparison with the stored name, so a null nickname against a null name is
        // unchanged.
        return !StringUtils.equalsNullSafe(nickname, user.getName());
    }

    @Override
    public boolean isValid()
    {
        // When the user can set a nickname, a whitespace-only value such as "  " fails because its
        // trimmed length is 0, and 21 characters fail the length limit. Users who cannot set a
        // nickname are always valid.
        if (getUser().canSetNickname())
        {
            if (getNickname() == null)
            {
                //Allow nicknames to be "null"
                return true;
            }

            //We need a nickname between 1 and 20 characters in length
            return getNickname().length() <= 20 && getNickname().trim().length() > 0;
        }

        return true;
    }

    public boolean isTvSettingChanged()
    {
        // Equality here means the two disagree: a stored disabled=false (TV on) with
        // tvEnabled=false is a change. hasContext is checked first, so getLinkedContext is not
        // dereferenced when it returns null.
        return hasContext() && tvEnabled == getLinkedContext().getPatient().getIsBedsideTVDisabled();
    }

    public boolean isDisplaySettingChanged()
    {
        return cachedDisplaySetting != ApplicationSettings.getInstance().isTutorialEnabled();
    }

    public boolean isLockSettingChanged()
    {
        return cachedLockSetting != ApplicationSettings.getInstance().isAllowScreenshots();
    }
    //endregion

    @Override
    public boolean isPhotoEditable()
    {
        // A removed photo is not editable, even when the user still has a stored photo.
        if (photoRemoved)
        {
            return false;
        }

        //If we have a photo, return true
        if (photo != null)
        {
            return true;
        }

        return user.hasPhoto();
    }
    //endregion

    //region Apply Changes Methods

    @Override
    protected void applyChanges()
    {
        // Each part is checked and saved on its own, so several saves with different pending keys
        // can be running together. The display and lock settings are written immediately, with no
        // pending key.
        if (isPhotoChanged())
        {
            savePhoto();
        }

        if (isNicknameChanged())
        {
            saveNickname();
        }

        if (isDisplaySettingChanged())
        {
            saveDisplaySetting();
        }

        if (isTvSettingChanged())
        {
            saveTvEnabled();
        }

        if (isLockSettingChanged())
        {
            saveLockSetting();
        }
    }

    //region Upload Photo Methods

    private void savePhoto()
    {
        // The snapshot is taken before anything changes, so savePhotoResult can put back the
        // bitmap and key held at this point.
        previousPhoto = getUser().getUserPhoto();
        previousPhotoKey = getUser().getPhotoKey();

        if (isPhotoRemoved())
        {
            // The removal path clears the user's bitmap locally before the server confirms.
            markPending("SaveUserPhoto");

            getUser().setUserBitmap(null);

            // "-" is sent as the remote key when the photo is removed
            uploadPhotoKey("-");
        }
        else
        {
            markPending("SaveUserPhoto");

            // Cache the bitmap locally
            getUser().setUserBitmap(photo);
            ImageManager.putBitmap(getUser().getPhotoKey(), getPhoto());

            // On success the photo key of the returned LinkedUser is sent to the server through
            // uploadPhotoKey. An upload error rolls back as a non-removal failure.
            MediaManager.uploadMedia(user, new DataCallback()
            {
                @Override
                public void onLoadProgress(long progress, long total, Object callback)
                {

                }

                @Override
                public void onRequestStarted(Object callback)
                {

                }

                @Override
                public void onDataLoaded(Object result, Object callback)
                {
                    if (result instanceof LinkedUser)
                    {
                        LinkedUser linkedUser = (LinkedUser)result;
                        uploadPhotoKey(linkedUser.getPhotoKey());
                    }
                }

                @Override
                public void onError(String error, Object callback)
                {
                    savePhotoResult(error, false);
                }
            }, null);
        }
    }

    private void uploadPhotoKey(String key)
    {
        WebServiceParamsList params = new WebServiceParamsList();
        params.add(new BasicNameValuePair("remoteKey", key));

        // The legacy endpoint is used when the user's photo setting is unset.
        UriTemplateEnum endpoint = user.isPhotoSettingUnset() ?
                                                UriTemplateEnum.User_UpdatePhotoForUserLegacy :
                                                UriTemplateEnum.User_UpdatePhotoForUser;

        AuthenticatedWebRequest request = new AuthenticatedWebRequest(endpoint, params, null);

        // Derived from the key so a failure picks the removal message for "-" or a placeholder key
        // and the generic save message otherwise.
        boolean isRemoving = ImageUtils.isNullOrPlaceholderPhoto(key);

        HttpRequestTask httpTask = new HttpRequestTask(key, new DataCallback()
        {
            @Override
            public void onLoadProgress(long progress, long total, Object callback)
            {

            }

            @Override
            public void onRequestStarted(Object callback)
            {

            }

            @Override
            public void onDataLoaded(Object data, Object context)
            {
                // The second argument is cast to String and stored as the user's photo key.
                saveUploadedPhoto((String)context);
            }

            @Override
            public void onError(String error, Object callback)
            {
                savePhotoResult(error, isRemoving);
            }
        });

        AsyncTaskUtils.executeInBackground(httpTask, request);
    }

    private void saveUploadedPhoto(String remoteKey)
    {
        // The cached bitmap under the old key is dropped only when that key names a real photo.
        if (!ImageUtils.isNullOrPlaceholderPhoto(previousPhotoKey))
        {
            ImageManager.removeBitmap(previousPhotoKey);
        }

        getUser().setPhotoKey(remoteKey);

        // A removal key is not cached, so only a real uploaded photo is stored under its new
        // remote key.
        if (!ImageUtils.isNullOrPlaceholderPhoto(remoteKey))
        {
            ImageManager.putBitmap(remoteKey, user.getImageBitmap());
        }

        previousPhoto = null;
        previousPhotoKey = null;

        notifyFinished("SaveUserPhoto", null);
    }

    private void savePhotoResult(String error, boolean isRemoving)
    {
        if (StringUtils.isNullOrEmpty(error))
        {
            error = isRemoving ? StringUtils.formatResourceForUser(R.string.profile_photoRemoveErrorText) :
                                 StringUtils.formatResourceForUser(R.string.linking_genericPictureSaveError);
        }

        // Rollback: the bitmap cached under the current key is dropped, then the bitmap and key
        // snapshotted in savePhoto are restored.
        ImageManager.removeBitmap(user.getPhotoKey());
        user.setUserBitmap(previousPhoto);
        user.setPhotoKey(previousPhotoKey);

        previousPhoto = null;
        previousPhotoKey = null;

        notifyFinished("SaveUserPhoto", error);
    }

    //endregion

    //region Save Nickname Methods

    private void saveNickname()
    {
        markPending("SaveUserNickname");

        WebServiceParamsList params = new WebServiceParamsList();
        params.add(new BasicNameValuePair("nickname", getNickname()));

        AuthenticatedWebRequest request = new AuthenticatedWebRequest(UriTemplateEnum.User_UpdateNicknameForUser, params, null);

        // The nickname is captured when the request is built, so later edits do not change what is
        // stored on success.
        String expectedNickname = getNickname();

        HttpRequestTask httpTask = new HttpRequestTask(expectedNickname, new DataCallback()
        {
            @Override
            public void onLoadProgress(long progress, long total, Object callback)
            {

            }

            @Override
            public void onRequestStarted(Object callback)
            {

            }

            @Override
            public void onDataLoaded(Object returnedNickname, Object expectedNickname)
            {
                // The user's nickname is set to the captured value; the first argument is ignored.
                getUser().setNickname((String)expectedNickname);
                notifyFinished("SaveUserNickname", null);
            }

            @Override
            public void onError(String error, Object callback)
            {
                error = StringUtils.isNullOrEmpty(error) ? StringUtils.formatResourceForUser(R.string.linking_genericNicknameSaveError) : error;
                notifyFinished("SaveUserNickname", error);
            }
        });

        AsyncTaskUtils.executeInBackground(httpTask, request);
    }

    //endregion

    //region Save TV Modal Methods

    private void saveTvEnabled()
    {
        markPending("SaveUserTVEnabled");

        AuditTypeEnum auditType = tvEnabled ? AuditTypeEnum.SetTVEnabled :
                                              AuditTypeEnum.SetTVDisabled;

        // The audit entry is logged before the request runs, whatever its outcome.
        AuditManager.logEntry(new AuditEntry(auditType));

        WebServiceParamsList params = new WebServiceParamsList();
        params.add(new BasicNameValuePair("tvEnabled", String.valueOf(tvEnabled)));

        AuthenticatedWebRequest request = new AuthenticatedWebRequest(UriTemplateEnum.User_SetTVEnabled, params, null);
        request.setLinkedContext(getLinkedContext());

        Boolean expectedTvEnabled = tvEnabled;

        HttpRequestTask httpTask = new HttpRequestTask(expectedTvEnabled, new DataCallback<Object, Boolean>()
        {
            @Override
            public void onLoadProgress(long progress, long total, Boolean callback)
            {

            }

            @Override
            public void onRequestStarted(Boolean callback)
            {

            }

            @Override
            public void onDataLoaded(Object obj, Boolean tvEnabled)
            {
                // Stores the inverse of the value that was sent, so isTvSettingChanged reports
                // false after a successful save.
                getLinkedContext().getPatient().setBedsideTvDisabled(!tvEnabled);
                notifyFinished("SaveUserTVEnabled", null);
            }

            @Override
            public void onError(String error, Boolean callback)
            {
                error = StringUtils.isNullOrEmpty(error) ? StringUtils.formatResourceForUser(R.string.linking_genericTVEnableSaveError) : error;
                notifyFinished("SaveUserTVEnabled", error);
            }
        });

        AsyncTaskUtils.executeInBackground(httpTask, request);
    }

    //endregion

    //region Save Lock Setting Methods

    private void saveLockSetting()
    {
        // Written straight to ApplicationSettings, with no pending key and no request.
        ApplicationSettings.getInstance().setAllowScreenshots(cachedLockSetting);
    }

    //endregion

    //region Save Tutorial Settings Methods

    private void saveDisplaySetting()
    {
        ApplicationSettings.getInstance().setTutorialEnabled(this.cachedDisplaySetting);
    }

    //endregion

    //endregion

    //region State Management

    public void initDirtyState()
    {
        // Dirty when the user's lock is activated while settings are not enabled for this user and
        // the organization; the constructor calls this last.
        boolean isSettingsEnabled = SettingsUtils.isSettingsEnabled(user, ApplicationSettings.getInstance().getOrganization());
        setDirty(user.isLockActivated() && !isSettingsEnabled);
    }

    //endregion
}
