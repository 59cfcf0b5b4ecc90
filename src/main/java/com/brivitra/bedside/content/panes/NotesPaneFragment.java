package com.brivitra.bedside.content.panes;

import android.view.View;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.R;
import com.brivitra.bedside.binding.ViewBinder;
import com.brivitra.bedside.content.ModalContentFragment;
import com.brivitra.bedside.content.PaneFragment;
import com.brivitra.bedside.content.popups.ClinicalNotePopupFragment;
import com.brivitra.bedside.content.popups.NotePopupFragment;
import com.brivitra.bedside.data.objects.BasicNameValuePair;
import com.brivitra.bedside.enums.InternetAccessTypeEnum;
import com.brivitra.bedside.enums.NoteTypeEnum;
import com.brivitra.bedside.enums.UriTemplateEnum;
import com.brivitra.bedside.interfaces.listeners.DataCallback;
import com.brivitra.bedside.interfaces.listeners.FileSaveListener;
import com.brivitra.bedside.interfaces.listeners.NoteActionListener;
import com.brivitra.bedside.uimodels.careteam.CareTeamMemberUIModel;
import com.brivitra.bedside.uimodels.careteam.CareTeamUIModel;
import com.brivitra.bedside.uimodels.notes.ClinicalNoteUIModel;
import com.brivitra.bedside.uimodels.notes.NoteUIModel;
import com.brivitra.bedside.uimodels.notes.NotesUIModel;
import com.brivitra.bedside.utilities.AsyncTaskUtils;
import com.brivitra.bedside.utilities.ErrorUtils;
import com.brivitra.bedside.utilities.ImageUtils;
import com.brivitra.bedside.utilities.StringUtils;
import com.brivitra.bedside.utilities.ViewUtils;
import com.brivitra.bedside.utilities.file.FileManager;
import com.brivitra.bedside.utilities.media.MediaManager;
import com.brivitra.bedside.utilities.web.AuthenticatedWebRequest;
import com.brivitra.bedside.utilities.web.BaseWebRequest;
import com.brivitra.bedside.utilities.web.HttpRequestTask;
import com.brivitra.bedside.utilities.web.ShieldedWebServiceListener;
import com.brivitra.bedside.utilities.web.WebServiceParamsList;

import java.io.File;
import java.util.ArrayList;

/**
 * A fragment representing the details of a patient's notes.
 */
public class NotesPaneFragment extends PaneFragment<NotesUIModel> implements NoteActionListener {
	/**
	 * This stays null until LoadCareTeamListener delivers the care team. It is refreshed on every
	 * onStart.
	 */
	private CareTeamUIModel careTeam;

	/**
	 * Handles events in the notes list when a note is clicked by opening up a popup
	 * @param view - the view representing the note that was clicked
	 * @param note - the clinical note representing that content for display
	 */
	public void onNoteClick(View view, ClinicalNoteUIModel note) {
		ModalContentFragment<ClinicalNoteUIModel> popup;
		// The author is looked up only when the care team has arrived and the note names an
		// author. A click before onStart's care team load finishes opens the popup without an
		// author.
		if(careTeam != null && note.getAuthor() != null) {
			CareTeamMemberUIModel author = careTeam.findProviderByModel(note.getAuthor());
			popup = new ClinicalNotePopupFragment(view, note,author);
		}
		else{
			popup = new ClinicalNotePopupFragment(view, note, null);
		}

		popup.show(getActivity());
	}

	/**
	 * Handles events in the notes list when a note is clicked, either by starting its pending
	 * download or by opening up a popup
	 * @param view - the view representing the note that was clicked
	 * @param viewModel - the note content for display
	 */
	public void onNoteClick(View view, NoteUIModel viewModel) {

		// A click during an active download is ignored, so a second download of the same media
		// never starts.
		if(viewModel.isDownloading()) {
			return;
		}

		// Loading marks a download deferred by prepareMedia. The flag is cleared before the
		// download starts, so a failed download can set it again through markNoteDownloading and
		// the user can retry with another click.
		if(viewModel.isLoading()) {
			viewModel.setLoading(false);
			MediaManager.downloadMediaNoContext(viewModel, new DownloadMediaFromRemoteStorageListener(this), viewModel);
			ViewBinder.bindView(view, viewModel, this, getBedsideActivity());
		} else {
			ModalContentFragment<NoteUIModel> popup;

			popup = new NotePopupFragment(view, viewModel, this);

			popup.show(getActivity());
		}
	}

	/**
	 * No-op
	 */
	@Override
	protected void onInitContent() {

	}

	/**
	 * No-op
	 */
	@Override
	public void onLoadContent() {

	}

	/**
	 * No-op
	 */
	@Override
	public void onPaneClosing() {

	}

	/**
	 * Loads the notes data
	 */
	@Override
	protected void refreshContent() {
		NotesUIModel.loadNotes(this, getOverlay());
	}

	/**
	 * No-op
	 */
	@Override
	protected void onUnloadContent() {

	}

	/**
	 * Removes a note from the list and releases its media usage
	 * @param oldNote - the note to remove
	 */
	@Override
	public void onNoteEdit(NoteUIModel oldNote) {
		NotesUIModel model = getViewModel();

		if(model != null) {
			// The note is removed and its usage released together, so AudioUsage and VideoUsage
			// stay in step with the list that getRemainingUsage checks.
			model.Notes.remove(oldNote);
			model.releaseUsage(oldNote.NoteType, oldNote.MediaLength);

			refreshNotes(model);
		}
	}

	/**
	 * Stores a note's media (and a video's thumbnail) and adds the note to the top of the list
	 * @param note - the note to add
	 */
	@Override
	public void onNoteDelete(NoteUIModel note) {

		// The thumbnail and the media are both keyed by the note's description, which acts as the
		// file name throughout.
		if (note.NoteType == NoteTypeEnum.VIDEO) {
            FileManager.saveBitmap(ImageUtils.getVideoThumbnail(note.getDescription()), note.getDescription());
		}

		FileManager.copyFile(note.getDescription(), note.getDescription(), null, null);

		NotesUIModel model = getViewModel();

		if(model != null) {
			// Index 0 puts the added note at the top of the list.
			model.Notes.add(0, note);
			// Usage is added alongside the note, so remaining limits shrink by its MediaLength.
			model.addUsage(note.NoteType, note.MediaLength);

			refreshNotes(model);
		}
	}

	/**
	 * Replaces the notes that have the same id as the given note
	 * @param oldNote - the note with the new content
	 */
	@Override
	public void onNoteShare(NoteUIModel oldNote) {
		NotesUIModel model = getViewModel();

		if(model != null) {
			// Every note with a matching id is replaced, not just the first. With no match the
			// list is unchanged, but it is still saved and reloaded.
			for (int i = 0; i < model.Notes.size(); i++) {
				if (StringUtils.equalsNullSafe(model.Notes.get(i).NoteId, oldNote.NoteId)) {
					model.Notes.set(i, oldNote);
				}
			}

			refreshNotes(model);
		}
	}

	/**
	 * Adds the note the same way as {@link #onNoteDelete(NoteUIModel)}
	 * @param oldNote - the note to add
	 */
	@Override
	public void onNoteOpen(NoteUIModel oldNote) {
		// This shares onNoteDelete's path, so it also stores media, adds the note at the top and
		// counts its usage.
		onNoteDelete(oldNote);
	}

	/**
	 * Bind the provided view model to the view's layout, dropping media notes whose media can't be prepared
	 *
	 * @param viewModel a notes view model
	 */
	@Override
	protected void bindViewModel(NotesUIModel viewModel) {
		// Notes are collected and removed after the loop, because removing from Notes inside the
		// for-each would throw ConcurrentModificationException.
		ArrayList<NoteUIModel> notesToDelete = new ArrayList<>();
		if (viewModel != null && viewModel.Notes != null){
			for (NoteUIModel note : viewModel.Notes){
				// Text notes carry no media, so they are never checked or dropped here.
				if (note.NoteType != NoteTypeEnum.TEXT){
					if (!prepareMedia(note)){
						notesToDelete.add(note);
					}
				}
			}
		}
		// The list can only be non-empty when viewModel and its Notes are non-null, so removeAll
		// never runs on null.
		if (notesToDelete.size() > 0){
			viewModel.Notes.removeAll(notesToDelete);
		}

		// Binding happens after pruning, so dropped notes never reach the view.
		ViewBinder.bindView(getContentView(), viewModel, this, getBedsideActivity());

		showContent();
	}

	//<editor-fold desc="Layout">

	/**
	 * Gets the resource ID of the notes pane layout
	 *
	 * @return the resource ID of the notes pane layout
	 */
	@Override
	public int getContentId() {
		return R.layout.notes_pane_fragment;
	}

	/**
	 * Handles user clicks to create audio notes by launching the notes popup for the desired type
	 * @param view - the view that was clicked
	 */
	public void onCreateAudioNoteClick(View view) {
		showNotePopup(NoteTypeEnum.AUDIO, view);
	}

	/**
	 * Handles user clicks to create text notes by launching the notes popup for the desired type
	 * @param view - the view that was clicked
	 */
	public void onCreateTextNoteClick(View view) {
		showNotePopup(NoteTypeEnum.TEXT, view);
	}

	/**
	 * Handles user clicks to create video notes by launching the notes popup for the desired type
	 * @param view - the view that was clicked
	 */
	public void onCreateVideoNoteClick(View view) {
		showNotePopup(NoteTypeEnum.VIDEO, view);
	}

	/**
	 * Starts loading the care team when the fragment starts.
	 */
	@Override
	public void onStart(){
		// The care team request starts with every onStart, and its result arrives through
		// LoadCareTeamListener.
		super.onStart();
		//loads careteam to allow for displaying the correct name and icon based on the author (if the author is a member of the care team)
		CareTeamUIModel.refreshAll(true, new LoadCareTeamListener());

	}

	/**
	 * Gets the message to display if there's an error loading the content
	 *
	 * @return the message to display when there's a problem with loading content
	 */
	@Override
	public CharSequence getErrorMessage() {
		return StringUtils.formatResourceForUser(R.string.notes_content_loading_error_message);
	}

	/**
	 * Gets the message to display while the content is still loading
	 *
	 * @return the message to display while content is loading
	 */
	@Override
	public CharSequence getLoadingMessage() {
		return StringUtils.formatResourceForUser(R.string.notes_content_loading_message);
	}

	public void setCareTeam(CareTeamUIModel careTeam) {
		this.careTeam = careTeam;
	}

    /**
     * Saves the notes and reloads the content
     * @param model - the notes model that has been updated
     */
	protected void refreshNotes(NotesUIModel model) {
		// The notes are saved before refreshContent triggers loadNotes again.
		NotesUIModel.saveNotes(model);
		refreshContent();
	}
	//</editor-fold>

	//<editor-fold desc="Utilities">

    /**
     * Shows the popup for the requested type
     * @param type - the type of notes to show the popup for
     * @param view - the view that launched the popup
     */
	private void showNotePopup(NoteTypeEnum type, View view) {
		NotePopupFragment popupFragment = new NotePopupFragment(view, type, this);

		popupFragment.show(getActivity());
	}

    /**
     * Gets the view to show: the content layout when there are clinical notes, else the
     * no-open-notes tutorial, or 0 while no model is loaded.
     */
    @Override
    public int getTutorialId(){
        NotesUIModel viewModel = getViewModel();
        if (viewModel != null){
            // Only ClinicalNotes decides the tutorial. Media and text notes in Notes do not affect
            // it.
            if (viewModel.ClinicalNotes == null || viewModel.ClinicalNotes.isEmpty()) {
                return R.id.notes_pane_no_open_notes_tutorial;
            }
            return getContentId();
        }
        // 0 is returned while no model is loaded, which selects neither the content nor the
        // tutorial.
        return 0;
    }

    /**
     * Prepares media for upload and download.
     *
     * @param viewModel The media model to upload or download.
     * @return false if the note is invalid and should be removed
     */
	private boolean prepareMedia(NoteUIModel viewModel) {
		// The checks run in order: type, then file name, then storage state. Any false return
		// drops the note in bindViewModel.
		if (viewModel.NoteType == null) {
			ErrorUtils.logError(getClass(), "onContentViewModelReady", "FileType was invalid: Note type "  + viewModel.NoteId + "requires a filetype.");
			return false;
		}

		if(StringUtils.isBlank(viewModel.getDescription())) {
			ErrorUtils.logError(getClass(), "onContentViewModelReady", "FileName was invalid: Note type "  + viewModel.NoteType + "requires a filename.");
			return false;
		}

		// A note already marked as downloading gets this fragment's listener queued with a null
		// context. With that context, onProgress and onMessage skip their note handling, so no
		// progress bar updates and no re-marking on failure come from this listener.
		if(viewModel.isDownloading()) {
			MediaManager.clearDownloadListeners(viewModel);
			MediaManager.queueListener(viewModel, new DownloadMediaFromRemoteStorageListener(this), null);
		}


		// Label holds the remote key, which is sent as "remoteKey" in requestRemoteKeyUpdate. A
		// file on disk with a blank label has no remote copy yet, so it is uploaded. If there is
		// no cached copy, one is decrypted first, and its listener uploads once the file is
		// saved.
		if (FileManager.hasPermanentFile(viewModel.getDescription())) {
			if(StringUtils.isBlank(viewModel.getLabel())) {
				if(!FileManager.hasCachedFile(viewModel.getDescription())) {
					FileManager.decryptFile(viewModel.getDescription(), viewModel.getDescription(), new CopyFileToTemporaryDirectoryListener(), viewModel);
				} else {
					MediaManager.uploadMedia(viewModel, new UploadMediaToRemoteStorageListener(this), null);
				}
			}
		} else {
			// The note is neither on disk nor remote, so there is nothing to show and the note is
			// dropped.
			if(StringUtils.isBlank(viewModel.getLabel())) {
				ErrorUtils.logError(getClass(), "onContentViewModelReady", "RemoteKey was invalid: Note type "  + viewModel.NoteType + " requires a valid remote key if not on disk.");
				return false;
			}

			// Downloads start on their own only over Wifi. Otherwise the note is flagged as
			// loading, and a later click in onNoteClick starts the download.
			if(BedsideApplication.instance.getInternetAccessType() == InternetAccessTypeEnum.Wifi) {
				MediaManager.downloadMediaNoContext(viewModel, new DownloadMediaFromRemoteStorageListener(this), viewModel);
			} else {
				viewModel.setLoading(true);
			}
		}
		return true;
	}

    /**
     * Listener for copying a file to the temporary directory; uploads the note's media once copied
     */
	private class CopyFileToTemporaryDirectoryListener implements FileSaveListener {
		@Override
		public void onFileSaved(File outputFile, Object additionalContext) {
			// additionalContext is the note passed to decryptFile in prepareMedia.
			uploadCopiedMedia(NotesPaneFragment.this, (NoteUIModel) additionalContext);
		}

		@Override
		public void onProgressUpdated(long bytesProcessed, Object additionalContext) {

		}

		@Override
		public void onSizeReported(long totalSize, Object additionalContext) {

		}

		@Override
		public void onSaveFailed(String inputPath, Object additionalContext) {
			ViewUtils.showLongToast(NotesPaneFragment.this, StringUtils.formatResourceForUser(R.string.notes_prepareError));
		}
	}

    /**
     * uploads copied media
     * @param pane - the instance of notespanefragment that the media was copied to
     * @param viewModel - the notes model to be uploaded
     */
	private static void uploadCopiedMedia(NotesPaneFragment pane, NoteUIModel viewModel) {
		pane.uploadMedia(viewModel);
	}

    /**
     * Listener for downloading media from remote storage
     */
	private static class DownloadMediaFromRemoteStorageListener extends ShieldedWebServiceListener {
		private NotesPaneFragment fragment;

		public DownloadMediaFromRemoteStorageListener(NotesPaneFragment fragment) {
			super(fragment);

			this.fragment = fragment;
		}

		@Override
		public void onMessage(String message, Object context) {
			ErrorUtils.showErrorOrDefault(fragment, StringUtils.formatResourceForUser(R.string.notes_downloadError));

			// The context is the note given as the third argument to downloadMediaNoContext. It is
			// null for listeners queued in prepareMedia, and then the failure toast is still
			// shown.
			if(context instanceof NoteUIModel) {
				onDownloadFailed(fragment, (NoteUIModel) context);
			}
		}

		@Override
		public void onProgress(long progress, long maximumProgress, Object context) {
			if(context instanceof NoteUIModel) {
				onDownloadProgress(fragment, progress, maximumProgress, (NoteUIModel) context);
			}
		}

		@Override
		public void onRequestStarting(Object context) {

		}

		@Override
		public void onResultWithoutView(Object data, Object context) {

		}

		@Override
		public void onResult(Object data, Object context) {
			// The result data itself is the downloaded note. The context is not used here.
			NoteUIModel viewModel = (NoteUIModel) data;
			handleDownloadedMedia(fragment, viewModel);
		}
	}

    /**
     * Marks the note as waiting for a download again after a failed download
     * @param fragment - the instance of notepanefragment that requested the download
     * @param viewModel - the model to be downloaded
     */
	private static void onDownloadFailed(NotesPaneFragment fragment, NoteUIModel viewModel) {
		fragment.markNoteDownloading(viewModel);
	}

    /**
     * updates progress bar with progress
     * @param fragment - the instance of notepanefragment that requested the download
     * @param progress - the current progress of the download
     * @param maximumProgress - the progress value representing 100% completion
     * @param viewModel - the model to display the progress for
     */
	private static void onDownloadProgress(NotesPaneFragment fragment, long progress, long maximumProgress, NoteUIModel viewModel) {
		fragment.updateDownloadProgress(progress, maximumProgress, viewModel);
	}

    /**
     * Listener for uploading media to remote storage
     */
	private class UploadMediaToRemoteStorageListener extends ShieldedWebServiceListener {
		public UploadMediaToRemoteStorageListener(Fragment fragment) {
			super(fragment);
		}

		@Override
		public void onMessage(String message, Object context) {
			ErrorUtils.showErrorOrDefault(NotesPaneFragment.this, StringUtils.formatResourceForUser(R.string.notes_uploadError));
		}

		@Override
		public void onProgress(long progress, long maximumProgress, Object context) {

		}

		@Override
		public void onRequestStarting(Object context) {

		}

		@Override
		public void onResultWithoutView(Object data, Object context) {
			// Results that arrive without a view still lead to requestRemoteKeyUpdate, so the
			// server learns the key even when the pane is gone.
			onResult(data, context);
		}

		@Override
		public void onResult(Object data, Object context) {
			NoteUIModel viewModel = (NoteUIModel) data;
			onUploadCompleted(NotesPaneFragment.this, viewModel);
		}

	}

    /**
     * Requests the remote key update after a finished upload.
     * @param fragment - the instance of notepanefragment that completed the upload
     * @param viewModel - the note view model that has successfully uploaded
     */
	private static void onUploadCompleted(NotesPaneFragment fragment, NoteUIModel viewModel) {
		fragment.requestRemoteKeyUpdate(viewModel);
	}

    /**
     * Handles finishing a download from the remote storage
     * @param fragment - the instance of notepanefragment that completed the download
     * @param viewModel - the note view model that has successfully downloaded
     */
	private static void handleDownloadedMedia(NotesPaneFragment fragment, NoteUIModel viewModel) {
		fragment.onMediaDownloaded(viewModel);
	}

    /**
     * Gets the limit message for the specified type
     * @param type - the type of media to get the limit message for
     * @param remainingUsage - the amount to display as remaining
     * @return string - the limit message, or null for types without a limit
     */
	private static String getMediaLimitMessage(NoteTypeEnum type, int remainingUsage) {
		// TEXT returns null. Zero remaining uses the "past" string. Other counts use the plural
		// resource, so 1 and 5 can read differently.
		String message = null;

		if(type == NoteTypeEnum.AUDIO) {
			if(remainingUsage == 0) {
				message = StringUtils.formatResourceForUser(R.string.notes_audioLimitIsPast);
			} else {
				message = StringUtils.formatQuantity(R.plurals.notes_audioLimitIsNear, remainingUsage, String.valueOf(remainingUsage));
			}
		} else if(type == NoteTypeEnum.VIDEO) {
			if(remainingUsage == 0) {
				message = StringUtils.formatResourceForUser(R.string.notes_videoLimitIsPast);
			} else {
				message = StringUtils.formatQuantity(R.plurals.notes_videoLimitIsNear, remainingUsage, String.valueOf(remainingUsage));
			}
		}

		return message;
	}

	private class LoadCareTeamListener implements DataCallback {

		@Override
		public void onError(String message, Object context) {

		}

		@Override
		public void onLoadProgress(long bytesRead, long totalBytes, Object context) {

		}

		@Override
		public void onDataLoaded(Object data, Object context) {
			CareTeamUIModel careTeamModel = (CareTeamUIModel) data;
			setCareTeam(careTeamModel);
		}

		@Override
		public void onRequestStarted(Object context) {

		}
	}

    /**
     * Finds the progress bar in a note's view
     * @param notePosition - not used
     * @param viewModel - the note whose progress bar to find
     * @return progress bar, or null if the note's view isn't shown
     */
	private ProgressBar findProgressBar(long notePosition, NoteUIModel viewModel) {
		ProgressBar progressBar;

		View noteView = findNoteView(viewModel);

		if(noteView == null) {
			progressBar = null;
		} else {
			progressBar = noteView.findViewById(R.id.progressBar);
		}

		return progressBar;
	}
    /**
     * Finds a View
     * @param viewModel - target to find
     * @return view
     */
	private View findNoteView(NoteUIModel viewModel) {
		View noteView = null;

		if(getContentView() != null) {
			// Note views are tagged with NoteId. The result is null if the content view is gone or
			// no view has the tag.
			noteView = getContentView().findViewWithTag(viewModel.NoteId);
		}

		return noteView;
	}

    /**
     * finds remaining usage
     * @param note - target to find usage for
     * @return remaining usage
     */
	private float getRemainingUsage(NoteUIModel note) {
		NotesUIModel viewModel = getViewModel();
		float remainingUsage;

		if(viewModel == null) {
			// -1 is returned when there is no model or the type has no limit. Math.ceil keeps it
			// at -1, which fails the "> 0" check in requestRemoteKeyUpdate, so no toast is shown.
			remainingUsage = -1;
		} else {
			switch(note.NoteType) {
				case AUDIO:
					// This is the limit minus usage. For example, a limit of 60 with usage of 57.5
					// leaves 2.5, which requestRemoteKeyUpdate rounds up to 3.
					remainingUsage = BedsideApplication.instance.getCurrentUser().getAudioLimit() - viewModel.AudioUsage;
					break;
				case VIDEO:
					remainingUsage = BedsideApplication.instance.getCurrentUser().getVideoLimit() - viewModel.VideoUsage;
					break;
				default:
					remainingUsage = -1;
			}
		}

		return remainingUsage;
	}

    /**
     * Uploads the note's media to remote storage.
     * @param viewModel The media model to upload.
     */
	private void uploadMedia(NoteUIModel viewModel) {
		MediaManager.uploadMedia(viewModel, new UploadMediaToRemoteStorageListener(this), null);
	}

    /**
     * Saves the notes, stores the downloaded media and rebinds the note's view
     * @param viewModel - the downloaded note
     */
	private void onMediaDownloaded(NoteUIModel viewModel) {
		NotesUIModel notesUIModel = getViewModel();

		// The whole model is saved, not just this note.
		NotesUIModel.saveNotes(notesUIModel);

		if (viewModel.NoteType == NoteTypeEnum.VIDEO) {
            // The thumbnail is saved before the cached file for the same description is deleted.
            FileManager.saveBitmap(ImageUtils.getVideoThumbnail(viewModel.getDescription()), viewModel.getDescription());
		}

		FileManager.deleteCachedFile(viewModel.getDescription());


		if(getContentView() != null) {
			View noteView = getContentView().findViewWithTag(viewModel.NoteId);
            ViewBinder.bindView(noteView, viewModel, this, getBedsideActivity());
		}
	}

    /**
     * Marks the note as waiting for a download and rebinds its view
     * @param viewModel - the note to mark
     */
	private void markNoteDownloading(final NoteUIModel viewModel) {
		viewModel.setLoading(true);

        final View noteView = findNoteView(viewModel);

		if(noteView != null) {
			// View.post runs the rebind on the view's UI thread, so this method can be called from
			// any thread.
			noteView.post(new Runnable() {
				@Override
				public void run() {
					ViewBinder.bindView(noteView, viewModel, NotesPaneFragment.this, getBedsideActivity());
				}
			});


		}
	}

    /**
     * Updates progress bar
     * @param progress - current progress
     * @param max - progress bar maximum
     * @param viewModel - the note being downloaded
     */
	private void updateDownloadProgress(final long progress, final long max, final NoteUIModel viewModel) {
		final ProgressBar progressBar = findProgressBar(max, viewModel);

		if(progressBar != null) {
			// View.post runs the progress update on the bar's UI thread, because download progress
			// may be reported off that thread.
			progressBar.post(new Runnable() {
				@Override
				public void run() {
					progressBar.setMax((int) max);
					progressBar.setProgress((int) progress);
				}
			});

		}
	}

    /**
     * Saves the notes, sends the note's remote storage key to the server and warns when the media limit is near
     * @param viewModel - the uploaded note
     */
	private void requestRemoteKeyUpdate(NoteUIModel viewModel) {
		NotesUIModel notesUIModel = getViewModel();

		NotesUIModel.saveNotes(notesUIModel);

		WebServiceParamsList wsParams = new WebServiceParamsList();
		String noteId = viewModel.NoteId;
		wsParams.add(new BasicNameValuePair("noteId", noteId));
		wsParams.add(new BasicNameValuePair("remoteKey", viewModel.getLabel()));
		AuthenticatedWebRequest wsRequest = new AuthenticatedWebRequest(UriTemplateEnum.Notes_UpdateRemoteKey, wsParams, null);
		// The listener ignores results and only shows an error message, so a failed key update
		// does not undo the upload.
		AsyncTaskUtils.executeInBackground(new HttpRequestTask(viewModel.FileName, new DataCallback[]{new UpdateRemoteKeyWebServiceListener(this)}), new BaseWebRequest[]{wsRequest});

		int remainingUsage = (int) Math.ceil(getRemainingUsage(viewModel));

		// The warning is shown only while 1 to 5 units remain. A value of 0 or less shows nothing.
		if(remainingUsage > 0 && remainingUsage <= 5) {
			ViewUtils.showLongToast(this, getMediaLimitMessage(viewModel.NoteType, remainingUsage));
		}
	}

    /**
     * Listener for updating remote storage
     */
	private class UpdateRemoteKeyWebServiceListener extends ShieldedWebServiceListener {

		public UpdateRemoteKeyWebServiceListener(Fragment fragment) {
			super(fragment);
		}

		@Override
		public void onMessage(String message, Object context) {
			ErrorUtils.showErrorOrDefault(NotesPaneFragment.this, StringUtils.formatResourceForUser(R.string.notes_updateKeyError));
		}

		@Override
		public void onProgress(long progress, long maximumProgress, Object context) {

		}

		@Override
		public void onRequestStarting(Object context) {

		}

		@Override
		public void onResultWithoutView(Object data, Object context) {

		}

		@Override
		public void onResult(Object data, Object context) {
		}
	}
	//</editor-fold>
}
