/*
 * Shows one patient note in a popup: it creates text, audio or video notes, or shows an existing
 * note to view, edit or delete. The constructor treats the note as new when its NoteId is empty
 * and picks the buttons to match. Then onStart sets the text edit state, and onReady prepares
 * media by starting capture for a new note or decrypting an existing note's file into the cache
 * with progress. Accept, action and cancel clicks lead to create, update, edit mode or delete.
 * Each request runs in the background with an overlay id, and a nested listener reports the
 * outcome back. Edits are compared with the original view model, and the original is restored when
 * an edit is cancelled.
 */
package com.brivitra.bedside.content.popups;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import com.brivitra.bedside.AuditManager;
import com.brivitra.bedside.BedsideActivity;
import com.brivitra.bedside.R;
import com.brivitra.bedside.binding.ViewBinder;
import com.brivitra.bedside.content.ModalContentFragment;
import com.brivitra.bedside.content.PopupFragment;
import com.brivitra.bedside.content.panes.NotesPaneFragment;
import com.brivitra.bedside.data.audit.AuditEntry;
import com.brivitra.bedside.data.objects.BasicNameValuePair;
import com.brivitra.bedside.data.objects.BedsideCameraInfo;
import com.brivitra.bedside.data.objects.JsonNameValuePair;
import com.brivitra.bedside.data.objects.MediaCaptureFrameOptions;
import com.brivitra.bedside.data.objects.OverlayViewParams;
import com.brivitra.bedside.enums.AuditTypeEnum;
import com.brivitra.bedside.enums.MediaCaptureTypeEnum;
import com.brivitra.bedside.enums.NoteTypeEnum;
import com.brivitra.bedside.enums.UriTemplateEnum;
import com.brivitra.bedside.interfaces.listeners.DualActionListener;
import com.brivitra.bedside.interfaces.listeners.FileSaveListener;
import com.brivitra.bedside.interfaces.listeners.MediaCaptureListener;
import com.brivitra.bedside.interfaces.listeners.NoteActionListener;
import com.brivitra.bedside.uimodels.SimplePopupUIModel;
import com.brivitra.bedside.uimodels.notes.NoteUIModel;
import com.brivitra.bedside.utilities.AsyncTaskUtils;
import com.brivitra.bedside.utilities.CameraUtils;
import com.brivitra.bedside.utilities.ErrorUtils;
import com.brivitra.bedside.utilities.PopupUtils;
import com.brivitra.bedside.utilities.StringUtils;
import com.brivitra.bedside.utilities.ViewUtils;
import com.brivitra.bedside.utilities.file.FileManager;
import com.brivitra.bedside.utilities.media.MediaDescriptor;
import com.brivitra.bedside.utilities.web.AuthenticatedWebRequest;
import com.brivitra.bedside.utilities.web.HttpRequestTask;
import com.brivitra.bedside.utilities.web.ShieldedWebServiceListener;
import com.brivitra.bedside.utilities.web.WebServiceParamsList;
import com.brivitra.bedside.widgets.AudioMeter;
import com.brivitra.bedside.widgets.MediaCaptureView;
import com.brivitra.bedside.widgets.MediaView;
import com.brivitra.bedside.widgets.VoiceEditTextView;
import com.brivitra.patientengagement.core.utilities.DateUtil;

import java.io.File;
import java.util.Date;

/**
 * This fragment deals with creating notes of various types and displaying the properties of an
 * existing note created earlier. You can edit title, comments and delete an existing note
 * through this interface.
 */
@SuppressLint("ValidFragment")
public class NotePopupFragment extends PopupFragment<NoteUIModel> implements MediaCaptureListener
{
    /**
     * Maps the file callbacks onto the copy steps. A reported size starts the progress display,
     * progress updates the bar, a saved file means success and onSaveFailed counts as failure.
     */
    private class CopyFileToTemporaryDirectoryListener implements FileSaveListener
    {
        /**
         * Reached when the copy started in onReady ends well; onCopySucceeded then turns the
         * buttons back on and shows the media.
         */
        @Override
        public void onFileSaved(File file, Object extra)
        {
            onCopySucceeded();
        }

        /**
         * The message is not shown; onCopyFailed gives the user the generic prepare-error text
         * instead.
         */
        @Override
        public void onSaveFailed(String message, Object extra)
        {
            onCopyFailed();
        }

        /**
         * bytesSaved is passed on as it is; onCopyProgress narrows it to int against the maximum
         * taken from the reported size.
         */
        @Override
        public void onProgressUpdated(long bytesSaved, Object extra)
        {
            onCopyProgress(bytesSaved);
        }

        /**
         * The reported length becomes the progress bar maximum, and onCopyStarted also keeps the
         * screen on until the copy ends.
         */
        @Override
        public void onSizeReported(long length, Object extra)
        {
            onCopyStarted(length);
        }
    }

    /**
     * Receives the create request sent by createNote, which asks for a String result, read here as
     * the new note id.
     */
    private class OnCreateNoteWebServiceListener extends ShieldedWebServiceListener
    {
        public OnCreateNoteWebServiceListener(Fragment view)
        {
            super(view);
        }

        /**
         * Any message counts as a failure: the overlay comes down and the message is only logged,
         * so unlike delete and update no toast is shown.
         */
        @Override
        public void onMessage(String message, Object extra)
        {
            NotePopupFragment.this.setOverlayEnabled(false);
            ErrorUtils.logError(getClass(), "onWebServiceError", message);
        }

        @Override
        public void onRequestStarting(Object post)
        {
            // NO ACTION
        }

        @Override
        public void onProgress(long current, long total, Object post)
        {
            // NO ACTION
        }

        /**
         * The casts hold only while createNote asks for String.class and gives the task a
         * NoteUIModel as its post object.
         */
        @Override
        public void onResult(Object result, Object post)
        {
            final String noteId = (String) result;
            final NoteUIModel model = (NoteUIModel) post;

            onCreateNoteSucceeded(model, noteId);
        }

        /**
         * Same casts as onResult, but this path skips the audit entry and hide; it only stores the
         * id and opens the note through onCreateNoteRecovered.
         */
        @Override
        public void onResultWithoutView(Object result, Object post)
        {
            final String noteId = (String) result;
            final NoteUIModel model = (NoteUIModel) post;

            onCreateNoteRecovered(model, noteId);
        }
    }

    /**
     * Receives the delete request sent by deleteNote; the Boolean result is not read, and reaching
     * onResult counts as success.
     */
    private class OnDeleteNoteWebServiceListener extends ShieldedWebServiceListener
    {
        public OnDeleteNoteWebServiceListener(Fragment view)
        {
            super(view);
        }

        /**
         * A failed delete takes the overlay down and shows the delete failure text; the note and
         * its local files stay as they were.
         */
        @Override
        public void onMessage(String message, Object extra)
        {
            NotePopupFragment.this.setOverlayEnabled(false);
            ViewUtils.showLongToast(NotePopupFragment.this,
                    StringUtils.formatResourceForUser(R.string.notes_failureToDelete));
        }

        @Override
        public void onRequestStarting(Object post)
        {
            // NO ACTION
        }

        @Override
        public void onProgress(long current, long total, Object post)
        {
            // NO ACTION
        }

        /**
         * Success removes the note's local files and closes the popup through
         * onDeleteNoteSucceeded.
         */
        @Override
        public void onResult(Object result, Object post)
        {
            onDeleteNoteSucceeded();
        }

        /**
         * Without a view only the dismiss listener is told; the local file deletion in
         * onDeleteNoteSucceeded does not run on this path.
         */
        @Override
        public void onResultWithoutView(Object result, Object post)
        {
            NotePopupFragment.this.notifyDismissListener();
        }
    }

    /**
     * Receives the update request sent by updateNote; only onResult acts, so a result that arrives
     * without a view changes nothing.
     */
    private class OnUpdateNoteWebServiceListener extends ShieldedWebServiceListener
    {
        public OnUpdateNoteWebServiceListener(Fragment view)
        {
            super(view);
        }

        /**
         * A failed update takes the overlay down and shows the edit failure text; the popup stays
         * in edit mode with the edited values in the view model.
         */
        @Override
        public void onMessage(String message, Object extra)
        {
            NotePopupFragment.this.setOverlayEnabled(false);
            ViewUtils.showLongToast(NotePopupFragment.this,
                    StringUtils.formatResourceForUser(R.string.notes_failureToEdit));
        }

        @Override
        public void onRequestStarting(Object post)
        {
            // NO ACTION
        }

        @Override
        public void onProgress(long current, long total, Object post)
        {
            // NO ACTION
        }

        /**
         * Success copies the edited fields onto the original model through onUpdateNoteSucceeded.
         */
        @Override
        public void onResult(Object result, Object post)
        {
            onUpdateNoteSucceeded();
        }

        @Override
        public void onResultWithoutView(Object result, Object post)
        {
            // NO ACTION
        }
    }

    /**
     * Overlay ids passed to getOverlayWithId and matched in getOverlayParams to choose the message
     * and error title for save, delete and update.
     */
    private static final int PROGRESS_ID = 1;
    private static final int DELETING_ID = 2;
    private static final int UPDATING_ID = 3;

    /**
     * Set only by startCapture and cleared by clearCaptureView, so every use checks it for null
     * first.
     */
    private MediaCaptureView captureView;
    /**
     * Written only by setEditMode; it decides whether accept saves an update or enters edit mode.
     */
    private boolean editMode;
    /**
     * editHolder and readonlyHolder are looked up once by findHolders and then kept.
     */
    private LinearLayout editHolder;
    private LinearLayout readonlyHolder;
    /**
     * progressHolder and progressBar are set only when a file copy reports its size.
     */
    private ViewGroup progressHolder;
    private ProgressBar progressBar;
    /**
     * Set once in the constructor from an empty NoteId and not changed afterwards, even after a
     * create succeeds.
     */
    private boolean newNote;
    /**
     * Found in initializeContent for text notes and in inflateMediaFields for media notes;
     * saveFromPopup reads both fields.
     */
    private VoiceEditTextView titleField;
    private VoiceEditTextView commentsField;
    /**
     * Makes onReady prepare media only once for each fragment instance.
     */
    private boolean mediaPrepared;
    private NoteActionListener listener;

    /**
     * Creates a new popup that's either an existing note or a new note. The note type is
     * required in case you're creating a new one.
     *
     * @param origin View the dialog is popping up from
     * @param type Type of note that's being created.
     * @param noteActionListener Listener to handle notifications about updates
     */
    public NotePopupFragment(View origin, NoteTypeEnum type, NoteActionListener noteActionListener)
    {
        // Builds a fresh model of the given type; the other constructor then decides from its
        // NoteId whether the note is new.
        this(origin, new NoteUIModel(type), noteActionListener);
    }

    /**
     * Creates a note popup around a live note.
     *
     * @param origin View the dialog is popping up from
     * @param note Note being displayed or edited.
     * @param noteActionListener Listener to handle notifications about updates
     */
    public NotePopupFragment(View origin, NoteUIModel note, NoteActionListener noteActionListener)
    {
        super(origin, note);
        // Newness is fixed before the buttons are chosen: a null or empty NoteId gives only Save,
        // while any other id gives Edit and Delete.
        setNew(StringUtils.isNullOrEmpty(note.NoteId));
        PopupUtils.ButtonDescriptorSet descriptors = new PopupUtils.ButtonDescriptorSet();
        if (isNewNote())
        {
            descriptors.addButton(PopupUtils.ButtonTypeEnum.AFFIRMATIVE, R.string.button_save, 0);
        }
        else {
            descriptors.addButton(PopupUtils.ButtonTypeEnum.AFFIRMATIVE, R.string.button_edit, 0);
            descriptors.addButton(PopupUtils.ButtonTypeEnum.ACTION, R.string.button_delete, 0);
        }
        // For existing notes, updateButtons later swaps the affirmative and negative labels; the
        // Delete action button set here stays.
        setButtonDescriptors(descriptors);
        this.listener = noteActionListener;
    }

    @Override
    public void onCaptureReady()
    {
        // NO ACTION
    }

    @Override
    public void onFrameCaptured(byte[] frame, MediaCaptureFrameOptions options)
    {
        // NO ACTION
    }

    /**
     * Stores the captured file in the model and shows it in the media view.
     */
    @Override
    public void onFrameSaved(String filePath, long duration)
    {
        (this.<NoteUIModel>getViewModel()).setFileAndLength(filePath, duration);
        // The capture view is hidden and released before the saved file is played, and it opens in
        // edit mode so a title and comments can be typed.
        captureView.setVisibility(View.INVISIBLE);
        captureView.releaseAll();
        showMedia((this.<NoteUIModel>getViewModel()).NoteType, filePath, true);
    }

    /**
     * Looks up the title and comment fields of a text note.
     */
    @Override
    protected void initializeContent()
    {
        // Media notes find these fields later in inflateMediaFields, once their field layout is
        // inflated; image notes get neither.
        final NoteTypeEnum type = (this.<NoteUIModel>getViewModel()).NoteType;
        if (type == NoteTypeEnum.TEXT)
        {
            titleField = getContentView().findViewById(R.id.noteTitle);
            commentsField = getContentView().findViewById(R.id.noteComments);
        }
    }

    /**
     * Closes the popup.
     */
    @Override
    public void onPermissionsDenied()
    {
        hide();
    }

    /**
     * See OnPopupAcceptClick() in the base class
     *
     * Saves a new note, sends the changes of an edited note or switches an existing note into
     * edit mode.
     */
    @Override
    public void OnPopupAcceptClick(View source)
    {
        ViewUtils.hideKeyboard(getView());
        // The order of checks matters: a new note always saves, even while in edit mode, and only
        // an existing note moves between Edit and Save.
        if (isNewNote())
        {
            saveFromPopup();
        }
        else if (isEditing())
        {
            updateNote();
        }
        else
        {
            enterEditMode();
            // No request is sent on this path, so the overlay is turned off right away.
            setOverlayEnabled(false);
        }
    }

    /**
     * See OnPopupActionClick() in the base class
     *
     * Asks the user to confirm deleting the note.
     */
    @Override
    public void OnPopupActionClick(View source)
    {
        // Deletion always goes through a confirmation dialog; nothing is sent until its secondary
        // choice.
        requestDelete();
    }

    /**
     * See OnPopupCancelClick() in the base class
     *
     * This cancels the creation of a new note or just the changes to an existing note.
     */
    @Override
    public void OnPopupCancelClick(View source)
    {
        ViewUtils.hideKeyboard(getView());
        if (isNewNote())
        {
            // captureView is set only after startCapture has run, which onReady does for a new
            // media note without a file.
            if (captureView != null)
            {
                captureView.cancelCapture(true);
            }
            // The file held for the new note is released before the base class carries out the
            // cancel.
            FileManager.releaseFile(getViewModel().getDescription());
            super.OnPopupCancelClick(source);
        }
        else if (isEditing())
        {
            // Rebinding the original model throws away the field edits. The original holds the
            // pre-edit values because only onUpdateNoteSucceeded copies changes onto it.
            this.setViewModelAndBind(this.<NoteUIModel>getOriginalViewModel());
            setEditMode(false);
            setOverlayEnabled(false);
        }
        else {
            // A read-only existing note just closes.
            super.OnPopupCancelClick(source);
        }
    }

    /**
     * Binds the content view with the model.
     *
     * @param model Model of type NoteUIModel.
     */
    @Override
    protected void bindViewModel(NoteUIModel model)
    {
        ViewBinder.bindView(getContentView(), model, this, getBedsideActivity());
    }

    /**
     * Returns the ID of the layout to use with this dialog depending on the note type being used.
     *
     * @return ID of an XML layout describing the fields for this type of note.
     */
    @Override
    public int getContentId()
    {
        final NoteUIModel model = getViewModel();
        // Audio and video share the media layout, whose fields are inflated later. Image notes and
        // any other type return 0, which is not a valid layout resource id.
        switch (model.NoteType)
        {
            case AUDIO:
            case VIDEO:
                return R.layout.notes_popup_medianote;

            case TEXT:
                return R.layout.notes_popup_textnote;

            case IMAGE:
            default:
                return 0;
        }
    }

    /**
     * Clears all references in the object to its controls.
     */
    @Override
    protected void clearContent()
    {
        // The capture is released before the field references are dropped, so nothing keeps
        // recording once the content view is gone.
        clearCaptureView();

        commentsField = null;
        titleField = null;
    }

    /**
     * Pauses capturing, hides the capture and audio meter views, releases the media view and
     * shows the action bar again.
     */
    @Override
    public void onPopupClosing()
    {
        // Capture is only paused here; releasing it is left to clearContent or onFrameSaved.
        if (captureView != null)
        {
            captureView.pauseCapture();
        }

        // Each view is looked up by id and may be missing, because text and media notes use
        // different layouts.
        View captureHolder = getContentView().findViewById(R.id.captureHolder);
        if (captureHolder != null)
        {
            captureHolder.setVisibility(View.INVISIBLE);
            captureHolder.invalidate();
        }

        MediaView view = getContentView().findViewById(R.id.MediaView);
        if (view != null)
        {
            view.releaseComponents();
        }

        AudioMeter meter = getContentView().findViewById(R.id.audioNoteAudioMeter);
        if (meter != null)
        {
            meter.setVisibility(View.GONE);
        }

        meter = getContentView().findViewById(R.id.videoNoteAudioMeter);
        if (meter != null)
        {
            meter.setVisibility(View.GONE);
        }

        // getActivity returns null once the fragment is detached, so the action bar is restored
        // only while it is still attached.
        final BedsideActivity activity = (BedsideActivity) getActivity();
        if (activity != null)
        {
            activity.showActionBar();
        }
    }

    /**
     * Prepares the media of an audio or video note once: a new note starts capturing or shows
     * the file it already has, an existing note copies its file to the cache if needed and
     * shows it.
     */
    @Override
    public void onReady()
    {
        // A later call returns here, so capture is not restarted and the file is not copied twice.
        if (mediaPrepared) return;

        final NoteUIModel model = getViewModel();
        if (model.NoteType == NoteTypeEnum.AUDIO || model.NoteType == NoteTypeEnum.VIDEO)
        {
            if (isNewNote())
            {
                // A new note that already has a description has a captured file, so it is shown in
                // edit mode rather than captured again.
                if (StringUtils.isNullOrEmpty(model.getDescription()))
                {
                    startCapture(model.NoteType);
                }
                else {
                    showMedia(model.NoteType, model.getDescription(), true);
                }
            }
            else {
                // The file is retained here; onDetach releases it for an existing note once a
                // cached copy exists.
                FileManager.retainFile(model.getDescription());
                if (!FileManager.hasCachedFile(model.getDescription()))
                {
                    // The description serves as both source and destination. The listener drives
                    // onCopyStarted, onCopyProgress and then onCopySucceeded or onCopyFailed, and
                    // the model is passed as the extra.
                    FileManager.decryptFile(model.getDescription(), model.getDescription(),
                            new CopyFileToTemporaryDirectoryListener(), model);
                }
                else {
                    // An existing note with a cached copy opens its media read-only right away.
                    showMedia(model.NoteType, model.getDescription(), false);
                }
            }
            // Set for any audio or video note even while the copy is still running, so a later
            // onReady never starts a second copy.
            mediaPrepared = true;
        }
    }

    /**
     * See onPause() in the base class
     *
     * Ensures that anything using the capture view to get camera frames gets paused when the view is hidden.
     */
    @Override
    public void onPause()
    {
        // Pausing before the base class runs stops camera frames while the fragment is not
        // visible.
        if (captureView != null)
        {
            captureView.pauseCapture();
        }
        super.onPause();
    }

    /**
     * See onResume() in the base class
     *
     * Restarts capturing when the view is restored, unless isClosing() reports otherwise.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        // The isClosing check stops a resume during closing from restarting the capture that
        // onPopupClosing has paused.
        if (captureView != null && !isClosing())
        {
            captureView.restartCapture();
        }
    }

    /**
     * See onStart() in the base class
     *
     * Text notes show their edit state right away; media notes keep their buttons disabled
     * until the media is prepared.
     */
    @Override
    public void onStart()
    {
        super.onStart();

        final NoteUIModel model = this.<NoteUIModel>getViewModel();
        // A text note opens editable only when it is new; an existing text note starts read-only
        // with Edit and Close.
        if (model.NoteType == NoteTypeEnum.TEXT)
        {
            setEditMode(isNewNote());
        }
        else if (!mediaPrepared)
        {
            // Media notes keep both buttons off until showMedia or onCopySucceeded turns them on.
            setAffirmativeEnabled(false);
            setActionEnabled(false);
        }
    }

    /**
     * See onDetach() in the base class
     *
     * Releases the cached file of an existing note.
     */
    @Override
    public void onDetach()
    {
        final NoteUIModel model = getViewModel();
        // Only an existing note retained its file in onReady; a new note's file is released on
        // cancel instead.
        if (!isNewNote() && FileManager.hasCachedFile(model.getDescription()))
        {
            FileManager.releaseFile(model.getDescription());
        }
        super.onDetach();
    }

    /**
     * See getOverlayParams() in the base class
     *
     * Returns the overlay texts for saving, deleting and updating a note.
     */
    @Override
    public OverlayViewParams getOverlayParams(Integer id, Bundle args)
    {
        OverlayViewParams params = new OverlayViewParams();
        // For all three note ids errors appear inside this dialog, and any other id falls back to
        // the base class parameters.
        params.setErrorInDialog(true, this);

        switch (id)
        {
            case DELETING_ID:
                params.setMessage(R.string.notes_deleting);
                params.setTitle(R.string.notes_failureToDelete);
                break;
            case PROGRESS_ID:
                params.setMessage(R.string.notes_saving);
                params.setTitle(R.string.notes_savingError);
                break;
            case UPDATING_ID:
                params.setMessage(R.string.notes_updating);
                params.setTitle(R.string.notes_failureToEdit);
                break;
            default:
                params = super.getOverlayParams(id, args);
                break;
        }
        return params;
    }

    /**
     * The primary choice of the confirm popup only takes the overlay down, while the secondary
     * choice calls deleteNote, so no delete request is sent without the user's consent.
     */
    private void confirmDeletion()
    {
        ModalContentFragment<SimplePopupUIModel> formerPopup = new ConfirmPopupFragment(
                R.string.notes_confirmDeletionTitle, R.string.notes_confirmDeletionText,
                new DualActionListener()
                {
                    @Override
                    public void onPrimary()
                    {
                        NotePopupFragment.this.setOverlayEnabled(false);
                    }

                    @Override
                    public void onSecondary()
                    {
                        deleteNote();
                    }
                });
        formerPopup.setKeepFocus(false);
        formerPopup.setAnimated(true);
        formerPopup.show(getActivity());
    }

    /**
     * Shown when saveFromPopup finds no content. The secondary choice saves the empty note anyway
     * through createNote, and the primary choice only takes the overlay down.
     */
    private void confirmEmptyNote()
    {
        ModalContentFragment<SimplePopupUIModel> formerPopup = new ConfirmPopupFragment(
                R.string.notes_confirmEmptyNoteTitle, R.string.notes_confirmEmptyNoteText,
                new DualActionListener()
                {
                    @Override
                    public void onPrimary()
                    {
                        NotePopupFragment.this.setOverlayEnabled(false);
                    }

                    @Override
                    public void onSecondary()
                    {
                        createNote();
                    }
                });
        formerPopup.setKeepFocus(false);
        formerPopup.setAnimated(true);
        formerPopup.show(getActivity());
    }

    /**
     * Used when the create result arrives without a view: the id is stored on the posted model,
     * which is then opened as a note.
     */
    private void onCreateNoteRecovered(NoteUIModel model, String noteId)
    {
        model.NoteId = noteId;

        // Without a listener the notes pane still receives the new note
        if (listener != null)
        {
            listener.onNoteOpen(model);
        }
        else {
            new NotesPaneFragment().onNoteOpen(model);
        }
    }

    /**
     * Stores the returned id, logs a CreatePatientNote audit entry here rather than sending it
     * with the request as update and delete do, tells the listener and closes the popup.
     */
    private void onCreateNoteSucceeded(NoteUIModel model, String noteId)
    {
        model.NoteId = noteId;

        final AuditEntry auditEntry = new AuditEntry(AuditTypeEnum.CreatePatientNote);
        // The new id goes under the same DCS id mnemonic that update and delete use.
        auditEntry.Mnemonics = new BasicNameValuePair[] {
                new BasicNameValuePair(AuditEntry.MNEMONIC_DCS_ID, model.NoteId),
            };
        AuditManager.logEntry(auditEntry);
        listener.onNoteDelete(model);

        hide();
    }

    private void requestDelete()
    {
        confirmDeletion();
    }

    private void enterEditMode()
    {
        setEditMode(true);
    }

    /**
     * Works from the original model so the file names are those of the stored note. Both the
     * permanent and the cached copy are removed before the popup closes.
     */
    private void onDeleteNoteSucceeded()
    {
        final NoteUIModel model = getOriginalViewModel();

        FileManager.deletePermanentFile(model.getDescription());
        FileManager.deleteCachedFile(model.getDescription());

        listener.onNoteEdit(model);
        hide();
    }

    /**
     * Sends only when applyFieldChanges finds a difference from the original; with no changes the
     * popup closes without a request or an audit entry.
     */
    private void updateNote()
    {
        final NoteUIModel model = getViewModel();
        // applyFieldChanges writes the new title and comments straight into the bound view model,
        // so that model is what gets sent.
        final boolean changesMade = applyFieldChanges(model);
        if (changesMade)
        {
            final AuditEntry auditEntry = new AuditEntry(AuditTypeEnum.UpdatePatientNote);
            auditEntry.Mnemonics = new BasicNameValuePair[] {
                    new BasicNameValuePair(AuditEntry.MNEMONIC_DCS_ID, model.NoteId),
                };

            OnUpdateNoteWebServiceListener callback = new OnUpdateNoteWebServiceListener(
                    NotePopupFragment.this);

            // The whole model goes as JSON under the note key, and the audit entry is handed to
            // the request instead of being logged here.
            WebServiceParamsList params = new WebServiceParamsList(
                    new JsonNameValuePair("note", model));
            // The UPDATING_ID overlay covers the popup until the update listener reacts.
            HttpRequestTask task = new HttpRequestTask(model, callback,
                    getOverlayWithId(UPDATING_ID));
            AsyncTaskUtils.executeInBackground(task, new AuthenticatedWebRequest(
                    UriTemplateEnum.Notes_UpdatePatientNote, params, Boolean.class, auditEntry));
        }
        else {
            hide();
        }
    }

    /**
     * Copies the field values onto the original model so the listener gets the stored state. This
     * must run before setEditMode(false), because applyFieldChanges copies comments only while
     * editing.
     */
    private void onUpdateNoteSucceeded()
    {
        final NoteUIModel model = this.<NoteUIModel>getOriginalViewModel();
        applyFieldChanges(model);
        setEditMode(false);

        listener.onNoteShare(model);
        hide();
    }

    /**
     * When the model has a label, a separate media delete is started with it as remoteKey and no
     * callback, so its outcome is not awaited. The note delete then starts right away with its own
     * overlay and audit entry.
     */
    private void deleteNote()
    {
        final NoteUIModel model = getViewModel();

        if (!StringUtils.isNullOrEmpty(model.getLabel()))
        {
            HttpRequestTask imageTask = new HttpRequestTask(model);
            AuthenticatedWebRequest imageRequest = new AuthenticatedWebRequest(
                    UriTemplateEnum.Media_DeletePatientMedia, new WebServiceParamsList(
                    new BasicNameValuePair("remoteKey", model.getLabel())), Boolean.class);
            AsyncTaskUtils.executeInBackground(imageTask, imageRequest);
        }

        final AuditEntry auditEntry = new AuditEntry(AuditTypeEnum.DeletePatientNote);
        auditEntry.Mnemonics = new BasicNameValuePair[] {
                new BasicNameValuePair(AuditEntry.MNEMONIC_DCS_ID, model.NoteId),
            };

        OnDeleteNoteWebServiceListener callback = new OnDeleteNoteWebServiceListener(this);

        WebServiceParamsList params = new WebServiceParamsList(
                new BasicNameValuePair("noteId", model.NoteId));
        HttpRequestTask task = new HttpRequestTask(model, callback,
                getOverlayWithId(DELETING_ID));
        AsyncTaskUtils.executeInBackground(task, new AuthenticatedWebRequest(
                UriTemplateEnum.Notes_DeletePatientNote, params, Boolean.class, auditEntry));
    }

    /**
     * Applies the field values to the bound model, posts that model as JSON, and gives the task a
     * copy of it as the object the create listener receives.
     */
    private void createNote()
    {
        final NoteUIModel postedModel = getViewModel();
        applyFieldChanges(postedModel);

        // The copy is made after applyFieldChanges, so it carries the final title, comments and
        // creation date.
        final NoteUIModel redundantModel = new NoteUIModel(postedModel);

        WebServiceParamsList params = new WebServiceParamsList();
        params.add(new JsonNameValuePair("note", postedModel));
        AuthenticatedWebRequest request = new AuthenticatedWebRequest(
                UriTemplateEnum.Notes_CreatePatientNote, params, String.class, true);
        HttpRequestTask task = new HttpRequestTask(redundantModel,
                new OnCreateNoteWebServiceListener(this), getOverlayWithId(PROGRESS_ID));
        AsyncTaskUtils.executeInBackground(task, request);
    }

    private void saveFromPopup()
    {
        // Both typed fields are copied in and rebound before the content check, so the empty-note
        // check and createNote see what was typed.
        final NoteUIModel model = getViewModel();
        model.DisplayName = titleField.getText();
        model.Comments = commentsField.getText();
        setViewModelAndBind(model);

        // An empty note can still be saved, but only after the user confirms it.
        if (model.hasContent())
        {
            createNote();
        }
        else {
            confirmEmptyNote();
        }
    }

    private void showMedia(NoteTypeEnum noteType, String filePath, boolean inEditMode)
    {
        // Both buttons are turned on even for text and image types, which return before any view
        // work.
        setAffirmativeEnabled(true);
        setActionEnabled(true);

        MediaDescriptor.MediaType mediaType;
        switch (noteType)
        {
            case VIDEO:
                mediaType = MediaDescriptor.MediaType.VIDEO;
                break;
            case AUDIO:
                mediaType = MediaDescriptor.MediaType.AUDIO;
                break;
            case TEXT:
            case IMAGE:
            default:
                return;
        }

        // For audio and video the media view plays the cached copy of filePath.
        final MediaView view = getView().findViewById(R.id.MediaView);
        view.setMediaDescriptor(new MediaDescriptor(mediaType,
                MediaDescriptor.SourceType.LOCAL_FILEPATH, FileManager.getCachedPath(filePath)));
        view.setVisibility(View.VISIBLE);

        // The field layout is rebuilt before setEditMode so the title and comment references point
        // at the newly inflated fields.
        inflateMediaFields();
        setEditMode(inEditMode);
    }

    private void clearCaptureView()
    {
        // The null check lets startCapture and clearContent call this with or without a live
        // capture.
        if (captureView != null)
        {
            captureView.releaseAll();
            captureView = null;
        }
    }

    private void inflateMediaFields()
    {
        // Empties fieldHolder, inflates a new field layout into it and binds it to the current
        // model. The new layout is inflated with attachToRoot false, so addView is the only place
        // it joins the holder.
        final LayoutInflater inflater = ViewUtils.getLayoutInflater(getActivity());
        final FrameLayout holder = getContentView().findViewById(R.id.fieldHolder);
        final FrameLayout content = (FrameLayout) inflater.inflate(R.layout
                .notes_popup_medianote_fields, holder, false);
        holder.removeAllViews();
        holder.addView(content);

        ViewBinder.bind(content, getViewModel(), getBedsideActivity());

        final MediaView view = getContentView().findViewById(R.id.MediaView);
        // The references are replaced on each inflate, and voice input from both fields is
        // reported to the media view.
        titleField = holder.findViewById(R.id.noteTitle);
        titleField.setVoiceRecognitionListener(view);
        commentsField = holder.findViewById(R.id.noteComments);
        commentsField.setVoiceRecognitionListener(view);
    }

    private void onCopyProgress(long progress)
    {
        if (progressBar != null)
        {
            // Progress that arrives before onCopyStarted has found the bar is ignored.
            progressBar.setProgress((int) progress);
        }
    }

    private void onCopyStarted(long size)
    {
        // The screen stays on while the copy runs; onCopyFailed or onCopySucceeded clears the
        // flag.
        getBedsideActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        progressHolder = getContentView().findViewById(R.id.progress);
        progressBar = progressHolder.findViewById(R.id.progressBar);
        if (progressHolder != null && progressBar != null)
        {
            progressHolder.setVisibility(View.VISIBLE);
            // The byte count is narrowed to int, the same units onCopyProgress uses.
            progressBar.setMax((int) size);
        }
    }

    /**
     * Clears the keep-screen-on flag and the overlay, then tells the user; the buttons stay off,
     * as onStart left them.
     */
    private void onCopyFailed()
    {
        getBedsideActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setOverlayEnabled(false);
        ViewUtils.showLongToast(NotePopupFragment.this,
                StringUtils.formatResourceForUser(R.string.notes_prepareError));
    }

    private void onCopySucceeded()
    {
        // Turns the buttons back on, hides the progress and shows the media read-only; the
        // keep-screen-on flag is cleared only when a model is present.
        setAffirmativeEnabled(true);
        setActionEnabled(true);

        if (progressHolder != null)
        {
            progressHolder.setVisibility(View.GONE);
        }

        final NoteUIModel model = getViewModel();
        if (model != null)
        {
            showMedia(model.NoteType, model.FileName, false);
            getBedsideActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    private void updateButtons()
    {
        // Only existing notes reach this: editing shows Save and Cancel edit, viewing shows Edit
        // and Close, and the Delete action button stays in both cases.
        if (isEditing())
        {
            setAffirmativeButton(new PopupUtils.ButtonDescriptor(
                    PopupUtils.ButtonTypeEnum.AFFIRMATIVE, R.string.button_save, 0));
            setNegativeButton(new PopupUtils.ButtonDescriptor(
                    PopupUtils.ButtonTypeEnum.NEGATIVE, R.string.button_canceledit, 0));
        }
        else {
            setAffirmativeButton(new PopupUtils.ButtonDescriptor(
                    PopupUtils.ButtonTypeEnum.AFFIRMATIVE, R.string.button_edit, 0));
            setNegativeButton(new PopupUtils.ButtonDescriptor(
                    PopupUtils.ButtonTypeEnum.NEGATIVE, R.string.button_close, 0));
        }
    }

    private boolean applyFieldChanges(NoteUIModel model)
    {
        // Writes the title into model, and the comments while editing, and returns whether either
        // differs from the original view model. Both fields are found again in the current view
        // rather than through the stored references.
        final NoteUIModel original = getOriginalViewModel();
        boolean updated = false;

        // The creation date is set the first time, so the default title and the saved note use the
        // same date.
        if (model.CreationDate == null) model.CreationDate = new Date();

        final VoiceEditTextView titleField = getView().findViewById(
                R.id.noteTitle);
        String title = titleField.getText();
        // A blank title is replaced with the default title text formatted with the creation date,
        // so a note never gets an empty name. The result counts as a change when it differs from
        // the original name.
        if (StringUtils.isNullOrEmpty(title))
        {
            title = StringUtils.formatResourceForUser(R.string.notes_defaultNoteTitle,
                    DateUtil.outputDateWithFormat(model.CreationDate,
                        DateUtil.DateFormatStyle.SHORT_MONTH_DATE_YEAR_HOURS_MINUTES));
        }
        if (!StringUtils.equalsNullSafe(title, original.DisplayName))
        {
            model.DisplayName = title;
            updated = true;
        }

        final VoiceEditTextView commentsField = getView().findViewById(
                R.id.noteComments);
        String comments = commentsField.getText();
        // Comments count only in edit mode; outside it the model's comments are left as they are.
        if (isEditing() && !StringUtils.equalsNullSafe(comments, original.Comments))
        {
            model.Comments = comments;
            updated = true;
        }

        return updated;
    }

    /**
     * Chooses the capture type and camera from the note type: audio uses no camera, and text or
     * any other type returns before anything is released.
     */
    private void startCapture(NoteTypeEnum noteType)
    {
        MediaCaptureTypeEnum type;
        BedsideCameraInfo camera = null;

        switch (noteType)
        {
            case VIDEO:
                type = MediaCaptureTypeEnum.VIDEO;
                camera = CameraUtils.findCameraInfo(0);
                break;
            case IMAGE:
                type = MediaCaptureTypeEnum.IMAGE;
                camera = CameraUtils.findCameraInfo(1);
                break;
            case AUDIO:
                type = MediaCaptureTypeEnum.AUDIO;
                break;
            default:
                return;
        }

        // The earlier capture is released and the holder emptied first, so only one capture view
        // exists at a time.
        clearCaptureView();
        FrameLayout holder = getContentView().findViewById(R.id.captureHolder);
        holder.removeAllViews();
        // This fragment is the capture listener, so onFrameSaved receives the saved file path and
        // duration.
        captureView = new MediaCaptureView(getActivity(), holder, this);
        captureView.start(type, camera);
    }

    private boolean isNewNote()
    {
        return newNote;
    }

    private void setNew(boolean value)
    {
        this.newNote = value;
    }

    private boolean isEditing()
    {
        return editMode;
    }

    private void findHolders()
    {
        // Each holder is looked up only while it is still null.
        if (editHolder == null)
        {
            editHolder = getContentView().findViewById(R.id.editHolder);
        }
        if (readonlyHolder == null)
        {
            readonlyHolder = getContentView().findViewById(R.id.readonlyHolder);
        }

        // The comments scroll is set up again on every call so the parent does not take its touch
        // events.
        final ScrollView commentsScroll = getContentView().findViewById(
                R.id.commentsScroll);
        ViewUtils.preventParentTouchIntercept(commentsScroll);
    }

    private void setEditMode(boolean value)
    {
        // Both holders must exist in the current content view; exactly one of them is shown.
        findHolders();

        editHolder.setVisibility(value ? View.VISIBLE : View.GONE);
        readonlyHolder.setVisibility(!value ? View.VISIBLE : View.GONE);
        // editMode is set before updateButtons, which reads it through isEditing, so this order
        // must stay.
        editMode = value;
        if (!isNewNote())
        {
            updateButtons();
        }

        scheduleInitialFocus();
    }
}
