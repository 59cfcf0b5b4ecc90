package com.brivitra.bedside.content.screens;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brivitra.bedside.AuditManager;
import com.brivitra.bedside.R;
import com.brivitra.bedside.binding.ViewBinder;
import com.brivitra.bedside.binding.views.BindableAutoPaginatingListView;
import com.brivitra.bedside.binding.views.BindableToggleButtonView;
import com.brivitra.bedside.content.ScreenFragment;
import com.brivitra.bedside.data.audit.AuditEntry;
import com.brivitra.bedside.data.objects.BasicNameValuePair;
import com.brivitra.bedside.data.objects.JsonNameValuePair;
import com.brivitra.bedside.enums.AuditTypeEnum;
import com.brivitra.bedside.enums.LearnerStatusEnum;
import com.brivitra.bedside.enums.PatientEducationElementTypeEnum;
import com.brivitra.bedside.enums.UriTemplateEnum;
import com.brivitra.bedside.interfaces.listeners.DataCallback;
import com.brivitra.bedside.interfaces.listeners.IndexListener;
import com.brivitra.bedside.interfaces.listeners.OnClickListener;
import com.brivitra.bedside.interfaces.listeners.TapListener;
import com.brivitra.bedside.uimodels.education.PatientEducationElementUIModel;
import com.brivitra.bedside.uimodels.education.PatientEducationStatusUIModel;
import com.brivitra.bedside.utilities.AsyncTaskUtils;
import com.brivitra.bedside.utilities.ErrorUtils;
import com.brivitra.bedside.utilities.ViewUtils;
import com.brivitra.bedside.utilities.animations.PageFlipGLSurfaceView;
import com.brivitra.bedside.utilities.web.AuthenticatedWebRequest;
import com.brivitra.bedside.utilities.web.BaseWebRequest;
import com.brivitra.bedside.utilities.web.HttpRequestTask;
import com.brivitra.bedside.utilities.web.ShieldedWebServiceListener;
import com.brivitra.bedside.utilities.web.WebServiceParamsList;
import com.brivitra.bedside.widgets.RelativeGestureLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class EducationBookViewScreenFragment extends ScreenFragment<PatientEducationElementUIModel> {

    private BindableAutoPaginatingListView    viewFlipper;
    private TextView                          textPageNumber;
    private FrameLayout                       viewPageContainer;
    private RelativeGestureLayout             viewGestureLayout;
    private View                              viewPageTurnHeader;
    private View                              viewPageTurnFooter;
    private PageFlipGLSurfaceView             viewBackPageFlip;
    private PageFlipGLSurfaceView             viewForwardPageFlip;
    private TapListener                       destroyListener;
    private int                               softInputModeBackup;
    /**
     * Computed once, when the class is loaded.
     */
    private static final int                  minFlingVelocity                      = ViewUtils.dpToPx(2500);

    private Map<String, String>               lastStatus                            = new HashMap<String, String>();
    private Map<String, String>               newStatuses                           = new HashMap<String, String>();

    // Flush pending statuses to the server automatically once this many
    // status changes have accumulated.
    static final int                          AUTO_SAVE_MUTATION_THRESHOLD          = 50;
    /**
     * A deferred save fires after six seconds with no further status change.
     */
    private static final int                  AUTO_SAVE_REVERT_NOTIFICATION_DELAY_MS = 6000;

    private class EducationGestureDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
        {
            // Rejects flings that are more vertical than horizontal, or slower than
            // minFlingVelocity.
            if ((Math.abs(velocityX) < Math.abs(velocityY)) ||
                (Math.abs(velocityX) < minFlingVelocity)) {
                // only horizontal swipes
                return false;
            }
            // A negative velocityX means the finger moved left, which turns to the next page. The
            // view is passed as null because those handlers do not read it.
            if (velocityX < 0) {
                // move to the next page from the right
                onPageRightClicked(null);
                return true;
            }
            else if (velocityX > 0) {
                // move to the previous page from the left
                onPageLeftClicked(null);
                return true;
            }

            return false;
        }
    }

    // Deferred auto-save handler. When a status change is recorded, this
    // message is scheduled AUTO_SAVE_REVERT_NOTIFICATION_DELAY_MS ms in the
    // future (replacing any previously-scheduled message). If no further
    // changes happen in that window, the save fires. If a new change arrives
    // before the save fires, the message is rescheduled instead and the save is deferred.
    private static final int AUTO_SAVE_MSG_FIRE = 0;
    private Handler saveHandler;

    /**
     * The Handler is created on first use with the calling thread's Looper. The callers are click
     * handlers, so the save runs on the UI thread. Any message reaching this callback triggers a
     * save.
     */
    private void scheduleAutoSave() {
        if (saveHandler == null) {
            saveHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // Fire the save after the quiescence window has elapsed
                    flushFromHandler(EducationBookViewScreenFragment.this);
                    return true;
                }
            });
        }
        else if (saveHandler.hasMessages(AUTO_SAVE_MSG_FIRE)) {
            saveHandler.removeMessages(AUTO_SAVE_MSG_FIRE);
        }

        saveHandler.sendEmptyMessageDelayed(AUTO_SAVE_MSG_FIRE, AUTO_SAVE_REVERT_NOTIFICATION_DELAY_MS);
    }

    /**
     * Called when navigating to a new page to flip it
     *
     * @param page Number of the page to turn to
     */
    private void pageFlipTo(int page) {
        // Each flipper child shows a two-page spread, so a zero-based page index maps to child
        // page / 2. For example, pages 0 and 1 map to child 0, and page 5 maps to child 2.
        viewFlipper.setDisplayedChild(page / 2);
    }

    /**
     * Updates the displayed page number based on current page
     */
    private void updatePageNumber() {
        int currentPageView = viewFlipper.getDisplayedChild();

        // Shows the one-based number of the right-hand page of the spread, so child 0 shows "2"
        // and child 2 shows "6". This matches pageFlipTo, where child c holds zero-based pages 2c
        // and 2c+1.
        textPageNumber.setText(Integer.toString((currentPageView * 2) + 2));
    }

    /**
     * Update complete status at the title level
     *
     * @param titleElement Title to update completed status on
     */
    private void updateTitleComplete(PatientEducationElementUIModel titleElement) {
        if (titleElement != null) {
            boolean allComplete = true;
            for (PatientEducationElementUIModel section : titleElement.Children) {
                // Because & does not short-circuit, isComplete() runs on every section. An empty
                // Children list leaves the title complete.
                allComplete = allComplete & section.isComplete();
            }
            titleElement.IsTitleComplete = allComplete;

            // Every ancestor is recomputed, up to the root where Parent is null.
            updateTitleComplete(titleElement.Parent);
        }
    }


    /**
     * Recursively walk down the viewModel hierarchy and add status.
     * The ViewModel is cached and only the in-memory structure is updated as we go;
     * the request to the server is made separately.
     *
     * @param viewModelElement ViewModel element to update
     * @param newStatus        New status to add
     */
    private void addStatusRecursive(PatientEducationElementUIModel viewModelElement, PatientEducationStatusUIModel newStatus) {
        if (viewModelElement.StatusList == null) {
            viewModelElement.StatusList = new ArrayList<PatientEducationStatusUIModel>();
        }

        // The same status instance is appended to this element and every descendant. Entries are
        // added, never replaced, so each list keeps every recorded status.
        viewModelElement.StatusList.add(newStatus);

        // The walk descends only when HasChildren is set and Children is non-null.
        if (viewModelElement.HasChildren && viewModelElement.Children != null) {
            for (PatientEducationElementUIModel child : viewModelElement.Children) {
                addStatusRecursive(child, newStatus);
            }
        }
    }

    /**
     * Handler entry point for the deferred auto-save. Flushes any pending
     * status changes to the server.
     */
    static void flushFromHandler(EducationBookViewScreenFragment host) {
        host.saveStatuses();
    }

    /**
     * Handler entry point for page-change updates. Refreshes the
     * page number indicator.
     */
    static void updatePageNumberFromFlip(EducationBookViewScreenFragment host) {
        host.updatePageNumber();
    }

    static int getMinFlingVelocity() {
        return minFlingVelocity;
    }

    @Override
    public int getContentId() {
        return R.layout.education_detail_book;
    }

    @Override
    protected void releaseViews() {
        // The listener is cleared before the views are nulled, so a late flip cannot call
        // updatePageNumber with textPageNumber null.
        viewFlipper.setOnPageFlippedListener(null);
        viewFlipper = null;
        textPageNumber = null;
        viewGestureLayout = null;
        viewPageTurnHeader = null;
        viewPageTurnFooter = null;
        viewForwardPageFlip = null;
        viewBackPageFlip = null;
        viewPageContainer = null;
    }

    @Override
    protected void loadScreenContent() {
        viewFlipper = getContentView().findViewById(R.id.PageViewFlipper);
        // Keeps the page label in step with every change to the displayed child, including swipes
        // and arrow clicks.
        viewFlipper.setOnPageFlippedListener(new IndexListener() {
            @Override
            public void onIndexSelected(int index) {
                updatePageNumberFromFlip(EducationBookViewScreenFragment.this);
            }
        });
        viewFlipper.setSeekBarThumbLayout(R.layout.education_thumb_item);

        textPageNumber = getContentView().findViewById(R.id.textPageNumber);

        viewGestureLayout = getContentView().findViewById(R.id.gestureFrame);
        viewGestureLayout.setOnGestureListener(new EducationGestureDetector());
    }

    /**
     * Applies the status for the clicked toggle and refreshes the view.
     * Unchecking a toggle returns the element to Read.
     *
     * @param v                Clicked toggle
     * @param viewModel        ViewModel element bound to the toggle
     * @param checkedReaction  Status associated with the checked toggle (Done or Question)
     */
    private void applyStatusClick(View v, PatientEducationElementUIModel viewModel, LearnerStatusEnum checkedReaction) {
        // Defer status upload until user finishes
        scheduleAutoSave();

        // The cast requires v to be a BindableToggleButtonView. Unchecked maps to READ whichever
        // reaction the toggle stands for.
        BindableToggleButtonView cb = (BindableToggleButtonView) v;
        LearnerStatusEnum targetStatus = cb.isChecked() ? checkedReaction : LearnerStatusEnum.READ;
        recordStatus(viewModel, targetStatus);
        // Rebinds the toggle's parent against the updated model so the row reflects the new
        // status.
        ViewBinder.bindView((View) v.getParent(), viewModel, this, getBedsideActivity());
    }

    public void onQuestionClicked(View v, PatientEducationElementUIModel viewModel) {
        applyStatusClick(v, viewModel, LearnerStatusEnum.QUESTION);
    }
    public void onCompletedClicked(View v, PatientEducationElementUIModel viewModel) {
        applyStatusClick(v, viewModel, LearnerStatusEnum.DONE);
    }

    /**
     * Queues a status change for the server and updates the local view model and cache
     *
     * @param viewModel        Model element to apply status to
     * @param recordedState    State to record
     */
    private void recordStatus(PatientEducationElementUIModel viewModel, LearnerStatusEnum recordedState) {
        String key = viewModel.ElementKey;
        // Only keys captured by recordInitialStatus are queued for upload; other elements still
        // get the view model update below but send nothing. Example: baseline READ, Done queues
        // DONE, then unchecking returns READ and drops the entry.
        if (lastStatus.containsKey(key)) {
            String oldStatus = lastStatus.get(key);
            String newStatus = recordedState.id.toString();
            if (!oldStatus.equals(newStatus)) {
                newStatuses.put(key, newStatus);
            }
            else {
                // The element is back to its original status. There should be nothing to send upstream.
                newStatuses.remove(key);
            }
        }

        // newStatuses grows by at most one key per call and saveStatuses empties it, so an
        // equality test catches the threshold. At 50 pending keys the queue is sent at once
        // instead of waiting for the timer.
        if (newStatuses.size() == AUTO_SAVE_MUTATION_THRESHOLD) {
            saveStatuses();
        }

        // Update view model
        PatientEducationStatusUIModel newStatus = new PatientEducationStatusUIModel();
        newStatus.IsStatusForCurrentUser = true;
        newStatus.Status = recordedState;
        newStatus.EnteredAt = new Date();
        addStatusRecursive(viewModel, newStatus);
        updateTitleComplete(viewModel.Parent);
    }

    /**
     * Flips to the page of the clicked table of contents entry
     *
     * @param v           View that is calling
     * @param viewModel   ViewModel element that was clicked
     */
    public void onEducationElementTocClicked(View v, PatientEducationElementUIModel viewModel) {
        // getPageNumber() counts from 1, and the -1 turns it into the zero-based index pageFlipTo
        // expects. For example, page 6 becomes index 5, which is child 2.
        pageFlipTo(viewModel.getPageNumber() -1);
    }

    /**
     * Processes clicks on the right arrow to move the page forward
     *
     * @param v         The clicked view
     */
    public void onPageRightClicked(View v) {
        viewFlipper.setDisplayedChild(viewFlipper.getDisplayedChild() + 1);
    }

    /**
     * Processes clicks on the left arrow to move the page backward
     *
     * @param v        The clicked view
     */
    public void onPageLeftClicked(View v) {
        viewFlipper.setDisplayedChild(viewFlipper.getDisplayedChild() - 1);
    }

    /**
     * Closes the viewer
     *
     * @param v           View that is calling
     */
    public void onCloseBookClick(View v) {
        hide();
    }

    @Override
    public void onPause() {
        // Pending statuses are flushed on every pause, not only when the book is closed.
        flushOnPause();

        super.onPause();
    }

    /**
     * Cancel any pending deferred-save timer and push the current queue
     * out to the server immediately.
     */
    private void flushOnPause() {
        // The pending timer is cancelled first, because the flush below sends everything queued
        // and the timer would have nothing left to do.
        if (saveHandler != null && saveHandler.hasMessages(AUTO_SAVE_MSG_FIRE)) {
            saveHandler.removeMessages(AUTO_SAVE_MSG_FIRE);
        }

        // Mark documentable points that are still unread as read
        markVisiblePointsRead(getViewModel());

        // Save any remaining status changes
        saveStatuses();
    }

    /**
     * Pushes any local changes back to the server and to the cached viewmodel.
     */
    private void saveStatuses() {
        // An empty queue sends no request and logs no audit entries. A timer that fires after a
        // threshold flush ends here unless more changes arrived.
        if (newStatuses.isEmpty()) {
            return;
        }

        WebServiceParamsList params = new WebServiceParamsList();
        // keys and statuses are filled in the same loop, so index i of each list belongs to the
        // same element. The two JSON parameters rely on that pairing.
        ArrayList<String> keys = new ArrayList<String>();
        ArrayList<String> statuses = new ArrayList<String>();
        UpdateStatusWebServiceListener statusListener = new UpdateStatusWebServiceListener(this);
        for (Map.Entry<String, String> entry : newStatuses.entrySet()) {
            String key = entry.getKey();
            String status = entry.getValue();
            keys.add(key);
            statuses.add(status);

            // Write the committed status into the comparison map
            // before the HTTP call resolves.
            statusListener.previousStatuses.put(key, lastStatus.get(key));
            lastStatus.put(key, status);
        }
        params.add(new JsonNameValuePair("educationElementKey", keys));
        params.add(new JsonNameValuePair("status", statuses));

        // log keys for audit, no statuses
        for (String key : keys) {
            // Any "^" in a key is written as "/" in the audit entry, so "a^b" is logged as "a/b".
            // One entry is logged per key before the request is sent, whatever its outcome.
            String nonRestKey = key.replace("^", "/");
            AuditEntry auditEntry = new AuditEntry(AuditTypeEnum.UpdateEducationStatusKey);
            auditEntry.Mnemonics = new BasicNameValuePair[]{new BasicNameValuePair(AuditEntry.MNEMONIC_EDU_ID, nonRestKey)};
            AuditManager.logEntry(auditEntry);
        }

        AuthenticatedWebRequest webRequest = new AuthenticatedWebRequest(UriTemplateEnum.Education_UpdateEducationStatusKey, params, PatientEducationStatusUIModel.class, true);
        DataCallback[] listeners = {statusListener};
        AsyncTaskUtils.executeInBackground(new HttpRequestTask(null, listeners), new BaseWebRequest[]{webRequest});

        // This queue is sent in a single bulk call, so the change count resets
        newStatuses.clear();
    }

    private class UpdateStatusWebServiceListener extends ShieldedWebServiceListener {
        private final Map<String, String> previousStatuses = new HashMap<String, String>();

        public UpdateStatusWebServiceListener(Fragment fragment) {
            super(fragment);
        }

        @Override
        public void onRequestStarting(Object tag) { }

        @Override
        public void onResultWithoutView(Object data, Object tag) { }

        /**
         * Only this callback acts. By now the queue is already cleared; lastStatus is set back
         * to the values it held before the send.
         */
        @Override
        public void onMessage(String message, Object data) {
            lastStatus.putAll(previousStatuses);
            // the status upload has failed. Alert the user.
            ErrorUtils.showErrorOrDefault(EducationBookViewScreenFragment.this, EducationBookViewScreenFragment.this.getString(R.string.education_savingError));
        }

        @Override
        public void onProgress(long progress, long maxProgress, Object tag) { }

        @Override
        public void onResult(Object data, Object tag) { }
    }

    /**
     * Set callback to call when this fragment is destroyed
     *
     * @param destroyListener Call to execute whenever this fragment is destroyed
     */
    public void setDestroyListener(TapListener destroyListener) {
        this.destroyListener = destroyListener;
    }

    /**
     * Catch onDestroy events so that the caller can fetch updated data
     */
    @Override
    public void onDestroy() {
        // The callback runs before super.onDestroy. Only the most recently set listener is kept.
        if (destroyListener != null) {
            destroyListener.onDestroyed();
        }

        super.onDestroy();
    }

    /**
     * Get notified of activity start to bind to the help button
     */
    @Override
    public void onStart() {
        super.onStart();

        // The window's current mode is saved here and restored in onStop, so the two calls must
        // stay paired.
        softInputModeBackup = getActivity().getWindow().getAttributes().softInputMode;
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // associate the tutorial with the help button
        if (tutorialController != null) {
            updateTutorial(false);
        }
        // The help button is looked up in the activity's layout, not this fragment's view. It must
        // exist there, or findViewById returns null.
        getActivity().findViewById(R.id.bookHelpButton)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updateTutorial(true);
                    }
                });
    }

    @Override
    public void onStop() {
        getActivity().getWindow().setSoftInputMode(softInputModeBackup);

        super.onStop();
    }

    /**
     * Track a list ViewModel
     *
     * @param section Section to track
     */
    public void initElements(PatientEducationElementUIModel section) {
        // This must run before any recordStatus call, because elements missing from the baseline
        // are never queued for upload.
        setViewModel(section);
        recordInitialStatus(section);
    }

    /**
     * Capture the set of status update target keys and their current committed values
     *
     * @param element Element to track
     */
    private void recordInitialStatus(PatientEducationElementUIModel element) {
        // track key and current status
        LearnerStatusEnum tentativeStatus = element.getLastStatus();
        // Precedence is complete, then questions, then the last recorded status. getLastStatus()
        // must be non-null when neither applies, since its id is read below.
        if (element.isComplete()) {
            tentativeStatus = LearnerStatusEnum.DONE;
        }
        else if (element.hasQuestions()) {
            tentativeStatus = LearnerStatusEnum.QUESTION;
        }
        // If a key appears twice, the element visited later overwrites the earlier value.
        lastStatus.put(element.ElementKey, tentativeStatus.id.toString());

        // traverse descendants
        if (element.Children != null) {
            for (PatientEducationElementUIModel child : element.Children) {
                recordInitialStatus(child);
            }
        }
    }

    /**
     * Mark documentable points that are still unread as read
     */
    private void markVisiblePointsRead(PatientEducationElementUIModel viewModel) {
        if (viewModel == null) {
            return;
        }

        // This visits every element reachable from the root, whatever page is on screen. A POINT
        // ends the descent, so children of a POINT are never visited.
        if (viewModel.getType() == PatientEducationElementTypeEnum.POINT) {
            if (viewModel.isDocumentable() && viewModel.getLastStatus() == LearnerStatusEnum.UNREAD) {
                // These READ changes are not timer-scheduled; the saveStatuses call in
                // flushOnPause sends them.
                recordStatus(viewModel, LearnerStatusEnum.READ);
            }
        }
        else if (viewModel.Children != null) {
            for (PatientEducationElementUIModel child : viewModel.Children) {
                markVisiblePointsRead(child);
            }
        }
    }

    /**
     * Flip a page in the reverse direction
     *
     * @param v     Calling view
     */
    public void onStartPageFlipBack(View v) {
        // When textures are already loaded, no snapshots are taken; only the flipper moves and the
        // flip view is shown.
        if (viewBackPageFlip.getRenderer().hasTextures) {
            // Already ready, show the flip view
            viewBackPageFlip.setVisibility(View.VISIBLE);
            viewFlipper.setDisplayedChild(viewFlipper.getDisplayedChild() - 1);
        }
        else {
            // First, load front and back bitmaps and start the process that moves us to the
            // correct page underneath
            Bitmap snapshot = captureSnapshot();
            // Each page is half the container. For a container 1200 pixels wide, each half is 600
            // wide, with the left half at x 0 and the right at x 600.
            int width = viewPageContainer.getWidth() / 2;
            int height = viewPageContainer.getHeight();
            // Static is the right half and drag the left half, both taken from the spread shown
            // before the flip.
            Bitmap staticBitmap = Bitmap.createBitmap(snapshot, width, 0, width, height);
            Bitmap dragBitmap = Bitmap.createBitmap(snapshot, 0, 0, width, height);

            // We'll be underneath the current page, eventually
            viewFlipper.setDisplayedChild(viewFlipper.getDisplayedChild() - 1);

            // This snapshot is taken after the flipper has moved, so it shows the destination
            // spread. The two captures must stay on either side of that setDisplayedChild call.
            Bitmap targetBitmap = Bitmap.createBitmap(captureSnapshot(), width, 0, width, height);
            viewBackPageFlip.getRenderer()
                    .setPageTextures(staticBitmap, targetBitmap,
                                                                         dragBitmap);
            viewBackPageFlip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Flip a page in the forward direction
     *
     * @param v     Calling view
     */
    public void onStartPageFlipForward(View v) {
        if (viewForwardPageFlip.getRenderer().hasTextures) {
            // Already ready, show the flip view
            viewForwardPageFlip.setVisibility(View.VISIBLE);
            viewFlipper.setDisplayedChild(viewFlipper.getDisplayedChild() + 1);
        }
        else {
            // First, load front and back bitmaps and start the process that moves us to the
            // correct page underneath
            Bitmap snapshot = captureSnapshot();
            int flipWidth = viewPageContainer.getWidth() / 2;
            int height = viewPageContainer.getHeight();
            Bitmap staticBitmap = Bitmap.createBitmap(snapshot, flipWidth, 0, flipWidth, height);
            Bitmap dragBitmap = Bitmap.createBitmap(snapshot, 0, 0, flipWidth, height);

            // We'll be underneath the current page, eventually
            viewFlipper.setDisplayedChild(viewFlipper.getDisplayedChild() + 1);
            // The target is the left half of the destination spread, captured after the flipper
            // moved.
            Bitmap targetBitmap = Bitmap.createBitmap(captureSnapshot(), 0, 0, flipWidth, height);
            viewForwardPageFlip.getRenderer()
                    .setPageTextures(dragBitmap, staticBitmap,
                                                                       targetBitmap);
            viewForwardPageFlip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Render the current contents of the interior view
     *
     * @return Rendered view
     */
    private Bitmap captureSnapshot() {
        // Each call allocates a full-size ARGB_8888 bitmap at 4 bytes per pixel, so 1200×800 is
        // about 3.8 MB; the flip paths call it twice. createBitmap throws if the container reports
        // zero width or height.
        Bitmap snapshot = Bitmap.createBitmap(
                viewPageContainer.getWidth(), viewPageContainer.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(snapshot);
        viewPageContainer.draw(canvas);
        return snapshot;
    }
}
