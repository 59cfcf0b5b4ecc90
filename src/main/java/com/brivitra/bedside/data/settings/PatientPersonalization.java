/*
 * Edits a linked patient's nickname, photo, proxy relationship and bedside TV setting as a
 * bindable draft, then sends only the changed parts to the server. The constructor copies the
 * patient's current values, setters change the draft and raise property-change notifications, and
 * each is*Changed method compares draft against patient. applyChanges starts one asynchronous
 * request per changed part; each marks a named change pending and ends with notifyFinished under
 * the same name, so the listener gets onFinished once the pending set empties. The photo path
 * takes two steps, media upload then sending the new key, and keeps savedBitmap and
 * previousPhotoKey so a failure can restore the earlier photo.
 */
package com.brivitra.bedside.data.settings;

import android.graphics.Bitmap;

import com.brivitra.bedside.AuditManager;
import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.R;
import com.brivitra.bedside.data.audit.AuditEntry;
import com.brivitra.bedside.data.objects.BasicNameValuePair;
import com.brivitra.bedside.data.provisioning.LinkedContext;
import com.brivitra.bedside.data.provisioning.LinkedPatient;
import com.brivitra.bedside.enums.AuditTypeEnum;
import com.brivitra.bedside.enums.BedsideFeatureEnum;
import com.brivitra.bedside.enums.UriTemplateEnum;
import com.brivitra.bedside.interfaces.listeners.DataCallback;
import com.brivitra.bedside.uimodels.provisioning.ProxyRelationshipUIModel;
import com.brivitra.bedside.uimodels.provisioning.ProxyRelationshipsUIModel;
import com.brivitra.bedside.utilities.AsyncTaskUtils;
import com.brivitra.bedside.utilities.ImageUtils;
import com.brivitra.bedside.utilities.StringUtils;
import com.brivitra.bedside.utilities.media.ImageManager;
import com.brivitra.bedside.utilities.media.MediaManager;
import com.brivitra.bedside.utilities.web.AuthenticatedWebRequest;
import com.brivitra.bedside.utilities.web.BaseWebRequest;
import com.brivitra.bedside.utilities.web.HttpRequestTask;
import com.brivitra.bedside.utilities.web.WebServiceParamsList;

/** Represents the model of changes to be made to patient personalization.
 */
public class PatientPersonalization extends Personalization
{
    /**
     * The patient and admission this draft edits; fixed at construction and attached to every
     * request.
     */
    private final LinkedContext context;
    /**
     * True when the patient had any nickname, even an empty one, at construction.
     */
    private boolean hasNickname;
    /**
     * Draft nickname: null when the patient had none, the patient's name when the stored nickname
     * was empty.
     */
    private String nickname;
    /**
     * Draft photo; starts as the very object the patient holds, which isPhotoChanged compares by
     * reference.
     */
    private Bitmap photoBitmap;
    /**
     * Set when the user asks to remove the photo; setPhotoBitmap keeps it in step with a null
     * bitmap.
     */
    private boolean photoRemoved;
    /**
     * Selected relationship; null means nothing will be sent.
     */
    private ProxyRelationshipUIModel proxyRelationship;
    /**
     * Choices offered for binding; saving does not read it.
     */
    private ProxyRelationshipsUIModel proxyRelationships;
    /**
     * Draft TV state stored as enabled, while the patient stores the inverse, a disabled flag.
     */
    private boolean tvEnabled;
    /**
     * Captured once from the admission; later admission changes are not seen.
     */
    private boolean allowsPersonalization;
    /**
     * Whether the admission offers the TV settings feature, also captured once.
     */
    private boolean tvSettingsAvailable;

    /**
     * The patient's bitmap before a photo save, kept so a failed save can put it back.
     */
    private Bitmap savedBitmap;
    /**
     * The patient's photo key before a photo save; applyPhotoKey evicts its cache entry,
     * onPhotoSaved restores it.
     */
    private String previousPhotoKey;

    /**
     * Reads the patient and admission once; the draft keeps these values until a setter changes
     * them.
     */
    public PatientPersonalization(LinkedContext context)
    {
        this.context = context;
        this.photoBitmap = context.getPatient().getPhotoBitmap();

        if (getContext().getPatient().getNickname() != null)
        {
            hasNickname = true;

            // Example: a stored nickname of "" gives a draft equal to the patient name, so
            // isNicknameChanged then reports a change even before the user edits anything.
            if (StringUtils.equalsNullSafe(getContext().getPatient().getNickname(), ""))
            {
                this.nickname = getContext().getPatientName();
            }
            else
            {
                this.nickname = getContext().getPatient().getNickname();
            }
        }
        else
        {
            // With no stored nickname the draft stays null, which isValid accepts.
            this.hasNickname = false;
        }

        allowsPersonalization = context.getAdmission().isOpenAndCurrentlyAdmitted();
        tvSettingsAvailable = context.getAdmission().getAvailableFeatures().contains(BedsideFeatureEnum.TVSETTINGS);
        // Inverted because the patient keeps a disabled flag.
        tvEnabled = !context.getPatient().getIsBedsideTVDisabled();
    }

    /** Restores the photo to the way it was before any attempt to apply it. */
    private void onPhotoSaved(String result, boolean deleting)
    {
        // If there was no message, show the error matching the attempted operation
        if (StringUtils.isBlank(result)) {
            if (deleting) {
                result = StringUtils.formatResourceForUser(R.string.profile_photoRemoveErrorText);
            }
            else {
                result = StringUtils.formatResourceForUser(R.string.linking_genericPictureSaveError);
            }
        }

        // Remove the new bitmap
        ImageManager.removeBitmap(getContext().getPatient().getPhotoKey());
        // Puts back the bitmap and key captured in savePhoto; for a removal this undoes the cached
        // bitmap that savePhoto set to null.
        getContext().getPatient().setCachedBitmap(savedBitmap);
        getContext().getPatient().setPhotoKey(previousPhotoKey);

        // Restore the old bitmap in the list
        if (!ImageUtils.isNullOrPlaceholderPhoto(previousPhotoKey))
        {
            // Null or placeholder keys are never cached, the same rule applyPhotoKey uses.
            ImageManager.putBitmap(previousPhotoKey, savedBitmap);
        }

        // Clear the old references
        savedBitmap = null;
        previousPhotoKey = null;

        // Finally, report completion
        notifyFinished("SavePatientPhoto", result);
    }

    /** Applies a new photo key and removes any existing photos from the cache. */
    private void applyPhotoKey(String photoKey)
    {
        // Remove any previous images that might exist in the cache
        if (!ImageUtils.isNullOrPlaceholderPhoto(previousPhotoKey))
        {
            // During a new-photo save this entry holds the new bitmap under the old key, put there
            // by savePhoto, so it is dropped before the new key is set.
            ImageManager.removeBitmap(previousPhotoKey);
        }

        // Set the field
        getContext().getPatient().setPhotoKey(photoKey);

        // Add any new images that do exist to the cache
        if (!ImageUtils.isNullOrPlaceholderPhoto(photoKey))
        {
            // Caches the patient's image under the key the server accepted.
            ImageManager.putBitmap(photoKey, getContext().getPatient().getImageBitmap());
        }

        // Clear the old references
        savedBitmap = null;
        previousPhotoKey = null;

        // Report completion
        this.notifyFinished("SavePatientPhoto", null);
    }

    /** Sets the patient's nickname */
    private void saveNickname()
    {
        // Marked before the request, so the listener gets onStarted and onFinished waits for this
        // name.
        markPending("SavePatientNickname");
        // Request the remote upload
        WebServiceParamsList params = new WebServiceParamsList();
        // The draft nickname is the only parameter.
        params.add(new BasicNameValuePair("nickname", getNickname()));
        UriTemplateEnum templateType = UriTemplateEnum.User_UpdateNicknameForPatient;
        AuthenticatedWebRequest request = new AuthenticatedWebRequest(templateType, params, null);
        request.setLinkedContext(getContext());

        // Finally, do the request
        HttpRequestTask task = new HttpRequestTask(getNickname(), new DataCallback[] {
                new DataCallback() {
                    @Override
                    public void onLoadProgress(long start, long end, Object context) {

                    }

                    @Override
                    public void onRequestStarted(Object context) {

                    }

                    @Override
                    public void onDataLoaded(Object result, Object context) {
                        // The nickname that was sent is stored, not the value returned by the
                        // server.
                        PatientPersonalization.this.getContext().getPatient().setNickname((String)context);
                        PatientPersonalization.this.notifyFinished("SavePatientNickname", null);
                    }

                    @Override
                    public void onError(String errorMessageString, Object context) {
                        // A blank server message becomes a generic nickname error, because
                        // notifyFinished only calls onError for non-blank text.
                        if (StringUtils.isBlank(errorMessageString))
                        {
                            errorMessageString = StringUtils
                                    .formatResourceForUser(R.string.linking_genericNicknameSaveError);
                        }

                        PatientPersonalization.this.notifyFinished("SavePatientNickname", errorMessageString);
                    }
                }
        });

        // Runs in the background and the callbacks fire later, so applyChanges returns before any
        // save completes.
        AsyncTaskUtils.executeInBackground(task, new BaseWebRequest[] { request });
    }

    /** If applicable, saves the photo after uploading it. */
    private void savePhoto()
    {
        // Captured before anything changes, so onPhotoSaved can roll back to them.
        savedBitmap = getContext().getPatient().getPhotoBitmap();
        previousPhotoKey = getContext().getPatient().getPhotoKey();

        if (isPhotoRemoved())
        {
            // If we want to remove it, we always assume we need to reset it
            markPending("SavePatientPhoto");
            // Hides the photo at once; onPhotoSaved restores savedBitmap if the server call fails.
            getContext().getPatient().setCachedBitmap(null);
            // Removal skips the media upload and sends "-" as the key directly.
            uploadPhoto("-");
        }
        else if (getPhotoBitmap() != null)
        {
            markPending("SavePatientPhoto");
            // Store the bitmap to the cache and temporarily use it
            LinkedPatient patient = getContext().getPatient();
            // Shows the new bitmap right away and caches it under the old key until the server
            // returns a new one.
            patient.setCachedBitmap(getPhotoBitmap());
            ImageManager.putBitmap(patient.getPhotoKey(), getPhotoBitmap());

            // Start uploading the new photo
            MediaManager.uploadMedia(patient, new DataCallback() {
                @Override
                public void onLoadProgress(long start, long end, Object context) {

                }

                @Override
                public void onRequestStarted(Object context) {

                }

                @Override
                public void onDataLoaded(Object result, Object context) {
                    // Only a LinkedPatient result proceeds. Any other result leaves
                    // "SavePatientPhoto" pending.
                    if (result instanceof LinkedPatient)
                    {
                        // Second step: the key of the uploaded media is sent as the remote key,
                        // and success then reaches applyPhotoKey.
                        PatientPersonalization.this.uploadPhoto(((LinkedPatient)result).getPhotoKey());
                    }
                }

                @Override
                public void onError(String errorMessageString, Object context) {
                    // The upload only runs for a new photo, so deleting is false and the save
                    // error text is the fallback.
                    PatientPersonalization.this.onPhotoSaved(errorMessageString, false);
                }
            }, null);
        }
    }

    /** Tells the server about the new photo key. */
    private void uploadPhoto(String remoteKey)
    {
        // Derived from the key, so a null or placeholder key reports failures with the removal
        // message.
        final boolean deleting = ImageUtils.isNullOrPlaceholderPhoto(remoteKey);
        WebServiceParamsList params = new WebServiceParamsList();
        params.add(new BasicNameValuePair("remoteKey", remoteKey));
        UriTemplateEnum templateType = UriTemplateEnum.User_UpdatePhotoForPatient;
        AuthenticatedWebRequest request =
                new AuthenticatedWebRequest(templateType, params, null);
        request.setLinkedContext(context);
        // The key is passed as the task context and comes back in onDataLoaded.
        HttpRequestTask task = new HttpRequestTask(remoteKey, new DataCallback[] {
                new DataCallback() {
                    @Override
                    public void onLoadProgress(long start, long end, Object context) {

                    }

                    @Override
                    public void onRequestStarted(Object context) {

                    }

                    @Override
                    public void onDataLoaded(Object result, Object context) {
                        // The key that was sent becomes the patient's photo key.
                        PatientPersonalization.this.applyPhotoKey((String)context);
                    }

                    @Override
                    public void onError(String errorMessageString, Object context) {
                        // Both failure paths of a photo save end in onPhotoSaved, which restores
                        // the earlier photo and clears the pending name.
                        PatientPersonalization.this.onPhotoSaved(errorMessageString, deleting);
                    }
                }
        });

        AsyncTaskUtils.executeInBackground(task, new BaseWebRequest[] { request });
    }

    /**
     * Logs the audit entry before the request is sent, so it is recorded whether or not the save
     * succeeds.
     */
    private void saveTvEnabled()
    {
        markPending("SavePatientTVEnabled");
        // Example: tvEnabled false logs SetTVDisabled.
        AuditEntry entry = new AuditEntry(tvEnabled
                ? AuditTypeEnum.SetTVEnabled
                : AuditTypeEnum.SetTVDisabled);

        AuditManager.logEntry(entry);

        // Upload the data to the server
        WebServiceParamsList params = new WebServiceParamsList();
        // Sent as the text "true" or "false".
        params.add(new BasicNameValuePair("tvEnabled", String.valueOf(tvEnabled)));
        UriTemplateEnum templateType = UriTemplateEnum.User_SetTVEnabled;
        AuthenticatedWebRequest request = new AuthenticatedWebRequest(templateType, params, null);

        request.setLinkedContext(context);
        // The draft value becomes the task context and returns to the callbacks typed as Boolean.
        HttpRequestTask task =
                new HttpRequestTask(tvEnabled, new DataCallback[] {
                        new DataCallback<Object, Boolean>() {
                    @Override
                    public void onLoadProgress(long l, long l1, Boolean aBoolean) {

                    }

                    @Override
                    public void onRequestStarted(Boolean context) {

                    }

                    @Override
                    public void onDataLoaded(Object d, Boolean tvEnabled) {
                        // The parameter here shadows the field and holds the value that was sent;
                        // the patient stores its inverse.
                        PatientPersonalization.this.context.getPatient().setBedsideTvDisabled(!tvEnabled);
                        PatientPersonalization.this.notifyFinished("SavePatientTVEnabled", null);
                    }

                    @Override
                    public void onError(String errorMessageString, Boolean context) {
                        // A blank message becomes a generic TV error, so the listener's onError
                        // still runs.
                        if (StringUtils.isBlank(errorMessageString))
                        {
                            errorMessageString = StringUtils
                                    .formatResourceForUser(R.string.linking_genericTVEnableSaveError);
                        }
                        PatientPersonalization.this.notifyFinished("SavePatientTVEnabled", errorMessageString);
                    }
                }
        });

        // Finally, perform the request
        AsyncTaskUtils.executeInBackground(task, new BaseWebRequest[] { request });
    }

    private void saveProxyRelationship()
    {
        // With no selection nothing is marked pending, so the listener hears nothing from this
        // part.
        if (proxyRelationship == null)
        {
            return;
        }

        markPending("SaveProxyRelationship");
        // Set the proxy relationship on the server
        WebServiceParamsList params = new WebServiceParamsList();
        params.add(new BasicNameValuePair("proxyRelationshipId",
            proxyRelationship.Id));
        UriTemplateEnum templateType = UriTemplateEnum.User_SetProxyRelationshipForUser;
        AuthenticatedWebRequest request = new AuthenticatedWebRequest(templateType, params, Boolean.class);
        request.setLinkedContext(context);

        // The relationship Id is passed as the task context and comes back in onDataLoaded.
        HttpRequestTask task = new HttpRequestTask(proxyRelationship.Id, new DataCallback[] {
                new DataCallback() {
                    @Override
                    public void onLoadProgress(long start, long end, Object context) {

                    }

                    @Override
                    public void onRequestStarted(Object context) {

                    }

                    @Override
                    public void onDataLoaded(Object result, Object context) {
                        // Only a String context completes the change. Any other context leaves
                        // "SaveProxyRelationship" pending.
                        if (context instanceof String)
                        {
                            String relationshipId = (String)context;
                            PatientPersonalization.this.getContext().getPatient().setProxyRelationship(relationshipId);

                            // Compared by reference: only when the edited patient is the
                            // application's patient object is a lock reset required of the current
                            // user.
                            if (BedsideApplication.instance.getPatient()
                                    == PatientPersonalization.this.getContext().getPatient()) {
                                BedsideApplication.instance.getCurrentUser().setRequiresLockReset();
                            }
                            PatientPersonalization.this.notifyFinished("SaveProxyRelationship", null);
                        }
                    }

                    @Override
                    public void onError(String errorMessageString, Object context) {
                        // The message passes through unchanged; a blank one skips onError in
                        // notifyFinished but still clears the pending name.
                        PatientPersonalization.this.notifyFinished("SaveProxyRelationship", errorMessageString);
                    }
                }
        });

        AsyncTaskUtils.executeInBackground(task, new BaseWebRequest[] { request });
    }

    public LinkedContext getContext() { return this.context; }
    /**
     * Both flags are fixed at construction, so the answer stays the same for this draft's
     * lifetime.
     */
    public boolean canEditPersonalization()
    {
        // Editing (the card's bedside TV switch) is allowed only when personalization is allowed
        // and the admission offers the TV settings feature.
        return allowsPersonalization && tvSettingsAvailable;
    }

    public boolean getTvEnabled() { return this.tvEnabled; }

    public String getNickname() { return this.nickname; }
    public Bitmap getPhotoBitmap() { return this.photoBitmap; }
    public ProxyRelationshipUIModel getProxyRelationship() { return this.proxyRelationship; }
    public ProxyRelationshipsUIModel getProxyRelationships() { return this.proxyRelationships; }
    public boolean isHasNickname() {return this.hasNickname; }
    public boolean isNicknameChanged()
    {
        // If we aren't even supposed to be able to set the nickname, this is fine
        if (!this.getContext().getPatient().canSetNickname())
        {
            return false;
        }

        // Example: draft "Sam" against a stored null counts as changed; two nulls do not.
        return !StringUtils.equalsNullSafe(nickname, this.context.getPatient().getNickname());
    }
    /**
     * Compares bitmaps by reference, so any new bitmap object counts as changed.
     */
    public boolean isPhotoChanged()
    {
        // If we can't set the photo, don't even check
        if (!this.getContext().getPatient().canSetPhoto())
        {
            return false;
        }

        // The photo was removed and we need to reset it
        if (photoRemoved && this.context.getPatient().needsPlaceholderPhoto())
        {
            return true;
        }

        // The photo has been changed
        return this.photoBitmap != null && this.photoBitmap != this.context.getPatient().getPhotoBitmap();
    }
    /**
     * True only with organization access and a selected relationship whose Id differs from the
     * stored one.
     */
    public boolean isProxyRelationshipChanged() {

        // If we aren't even supposed to be able to set the proxy relationship, this is fine
        if (!this.getContext().getPatient().isOrganizationAccessible())
        {
            return false;
        }

        if (this.getProxyRelationship() != null)
        {
            return !StringUtils
                    .equalsNullSafe(this.getProxyRelationship().Id, this.getContext().getPatient().getProxyRelationship());
        }
        else
        {
            return false;
        }
    }
    /**
     * The draft stores enabled and the patient stores disabled, so equal values mean they
     * disagree. Example: draft true with stored disabled true is a change.
     */
    public boolean isTvEnabledChanged() { return this.tvEnabled == this.getContext().getPatient().getIsBedsideTVDisabled(); }

    /**
     * Returns true when a non-blank relationship Id exists, taken from the selection if one is
     * made, otherwise from the patient.
     */
    public boolean isProxyRelationshipCleared()
    {
        if (this.getProxyRelationship() != null)
        {
            return !StringUtils.isBlank(this.getProxyRelationship().Id);
        }
        else
        {
            return !StringUtils.isBlank(this.getContext().getPatient().getProxyRelationship());
        }
    }

    public boolean isPhotoRemoved() { return this.photoRemoved; }

    /**
     * Sets the listener and saves only the proxy relationship, bypassing applyChanges.
     */
    protected void saveProxyRelationship(Listener listener)
    {
        this.listener = listener;
        saveProxyRelationship();
    }

    /**
     * Notifies bindings every time, even when the value is unchanged.
     */
    public void setTvEnabled(boolean tvEnabled) {
        this.tvEnabled = tvEnabled;
        notifyPropertyChanged(19);
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
        notifyPropertyChanged(28);
    }

    /**
     * Notifies only on a real change.
     */
    public void setPhotoRemoved(boolean photoRemoved) {
        if (photoRemoved != this.photoRemoved)
        {
            this.photoRemoved = photoRemoved;
            notifyPropertyChanged(32);
        }
    }

    /**
     * Compared by reference, so a distinct but equal model still replaces the current one and
     * notifies.
     */
    public void setProxyRelationship(ProxyRelationshipUIModel proxyRelationship) {
        if (proxyRelationship != this.proxyRelationship)
        {
            this.proxyRelationship = proxyRelationship;
            notifyPropertyChanged(37);
        }
    }
    public void setProxyRelationships(ProxyRelationshipsUIModel proxyRelationships) {
        this.proxyRelationships = proxyRelationships;
        notifyPropertyChanged(39);
    }

    /**
     * Each changed part starts its own request, and all of them share the pending set, so
     * onFinished follows the last one to finish. With nothing changed, the listener is never
     * called.
     */
    @Override
    protected void applyChanges() {
        if (isPhotoChanged())
        {
            savePhoto();
        }

        if (isNicknameChanged())
        {
            saveNickname();
        }

        if (isProxyRelationshipChanged())
         {
            saveProxyRelationship();
        }

        if (isTvEnabledChanged())
        {
            saveTvEnabled();
        }
    }

    /**
     * Short-circuits on the first part found changed.
     */
    @Override
    public boolean hasChanges() {
        return isPhotoChanged()
                || isNicknameChanged()
                || isProxyRelationshipChanged()
                || isTvEnabledChanged();
    }

    /**
     * A pending removal turns photo editing off, a draft photo turns it on, and otherwise the
     * patient's need for a placeholder decides.
     */
    @Override
    public boolean isPhotoEditable() {
        if (this.photoRemoved)
        {
            return false;
        }
        else if (this.photoBitmap != null)
        {
            return true;
        }
        else
        {
            return this.context.getPatient().needsPlaceholderPhoto();
        }
    }

    /**
     * Nickname bounds: at most 20 characters and not blank after trimming. Example: "  " has
     * length 2 but trims to 0 and is invalid; 21 characters is too long.
     */
    @Override
    public boolean isValid() {
        // If the user can't set a nickname, the model is always valid
        if (!this.context.getPatient().canSetNickname())
        {
            return true;
        }

        // If they haven't provided a nickname, the default is valid
        if (nickname == null)
        {
            return true;
        }

        // Finally, ensure the nickname is within bounds
        return getNickname().length() <= 20 && getNickname().trim().length() > 0;
    }

    @Override
    public void setPhotoBitmap(Bitmap photoBitmap) {
        this.photoBitmap = photoBitmap;

        // If the photo is null, we must have removed it -- otherwise, we want it
        // It doesn't make any sense to have a null photo AND have photoRemoved be false
        if (photoBitmap == null)
        {
            // Most of the time the user is trying to remove it, but only assume this if there's a photo
            if (!ImageUtils.isNullOrPlaceholderPhoto(this.getContext().getPatient().getPhotoKey()))
            {
                // A null bitmap when the patient has no real photo leaves photoRemoved as it was,
                // so clearing a placeholder is not treated as a removal.
                this.setPhotoRemoved(true);
            }
        }
        else
        {
            // A new bitmap cancels any pending removal.
            this.setPhotoRemoved(false);
        }

        // Notifies even when the same bitmap is set again.
        notifyPropertyChanged(31);
    }
}
