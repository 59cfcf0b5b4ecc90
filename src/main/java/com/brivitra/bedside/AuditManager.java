/*
 * Gathers audit entries into per-user batches and posts them to an audit web service, keeping
 * failed or unsent entries for later. Entries reach addEntry through logEntry or auditMenuItem and
 * wait in pendingBatches until the send timer fires. sendPendingBatches then sends each pending
 * batch with any queued entries for the same key placed in front. A failed request re-queues its
 * batch in queuedBatches, which the journal timer sends later. On pause, pending and queued
 * batches are written to a journal, and on resume they are read back into queuedBatches. Whenever
 * code holds both map locks, it takes the pendingBatches lock first.
 */
package com.brivitra.bedside;

import com.brivitra.bedside.data.audit.AuditBatch;
import com.brivitra.bedside.data.audit.AuditEntry;
import com.brivitra.bedside.data.audit.AuditJournal;
import com.brivitra.bedside.data.objects.ApplicationSettings;
import com.brivitra.bedside.data.objects.BasicNameValuePair;
import com.brivitra.bedside.data.objects.JsonNameValuePair;
import com.brivitra.bedside.enums.AuditTypeEnum;
import com.brivitra.bedside.enums.BedsideFeatureEnum;
import com.brivitra.bedside.enums.TimerPriorityEnum;
import com.brivitra.bedside.enums.UriTemplateEnum;
import com.brivitra.bedside.interfaces.listeners.IntValueListener;
import com.brivitra.bedside.interfaces.listeners.DataCallback;
import com.brivitra.bedside.uimodels.menu.MenuItemUIModel;
import com.brivitra.bedside.utilities.AsyncTaskUtils;
import com.brivitra.bedside.utilities.ErrorUtils;
import com.brivitra.bedside.utilities.StringUtils;
import com.brivitra.bedside.utilities.TimerUtils;
import com.brivitra.bedside.utilities.web.AuthenticatedWebRequest;
import com.brivitra.bedside.utilities.web.BaseWebRequest;
import com.brivitra.bedside.utilities.web.HttpRequestTask;
import com.brivitra.bedside.utilities.web.WebServiceParamsList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AuditManager {
    /**
     * The prefixes and separator build the entry detail text: activity "A1" launching app "com.x"
     * gives "E2N:A1^com.x".
     */
    private static String fdiPrefix = "FDI:";
    private static String e2nPrefix = "E2N:";
    private static String separator = "^";
    /**
     * Id of the scheduled send timer; 0 while none is scheduled.
     */
    private int sendTimerId;
    /**
     * Id of the scheduled journal timer; 0 while none is scheduled, reset only after the queued
     * batches are sent.
     */
    private int journalTimerId;
    /**
     * New entries, keyed by getCommunityOrIdentifier() and guarded by synchronizing on this map.
     */
    private HashMap<String, AuditBatch> pendingBatches = new HashMap<>();
    /**
     * Batches that failed to send or came back from the journal, using the same keys and guarded
     * by synchronizing on this map.
     */
    private HashMap<String, AuditBatch> queuedBatches = new HashMap<>();

    /**
     * Single eager instance; the public static methods all delegate to it.
     */
    private static AuditManager instance = new AuditManager();

    private AuditManager() {

    }

    public static void logEntry(AuditEntry entry) {
        // Entries without an ActionType are dropped without logging.
        if (entry != null && entry.ActionType != null) {
            String type = entry.ActionType.name();
            ErrorUtils.logDebug(AuditManager.class, "Auditing " + type);
            instance.addEntry(entry);
        }
    }

    public static void auditMenuItem(MenuItemUIModel menuItem) {
        // Only menu items with an ActivityID and one of the three custom features produce an
        // entry; all others are ignored.
        if (menuItem != null && !StringUtils.isBlank(menuItem.ActivityID)) {
            AuditEntry entry = null;
            if (menuItem.Feature == BedsideFeatureEnum.CUSTOMAPP || menuItem.Feature == BedsideFeatureEnum.CUSTOMMEDIA || menuItem.Feature == BedsideFeatureEnum.CUSTOMINTEGRATION) {
                if (menuItem.Feature == BedsideFeatureEnum.CUSTOMAPP) {
                    AuditTypeEnum auditType = AuditTypeEnum.LaunchApplication;
                    String appId = menuItem.AppDef.Component;
                    // Falls back to the data URI when the app has no component name.
                    if (StringUtils.isBlank(appId)) appId = menuItem.AppDef.DataURI;
                    entry = new AuditEntry(auditType, e2nPrefix + menuItem.ActivityID + separator + appId);
                } else if (menuItem.Feature == BedsideFeatureEnum.CUSTOMINTEGRATION) {
                    AuditTypeEnum auditType = AuditTypeEnum.GetFDILink;
                    // Here the FDI record id comes first and the activity second, the reverse of
                    // the other two detail formats.
                    entry = new AuditEntry(auditType, fdiPrefix + menuItem.IntegrationDef.getFdiRecordId() + separator + e2nPrefix + menuItem.ActivityID);
                } else {
                    AuditTypeEnum auditType = AuditTypeEnum.ShowMediaWebContent;
                    entry = new AuditEntry(auditType, e2nPrefix + menuItem.ActivityID + separator + menuItem.MediaDef.URL);
                }

                logEntry(entry);
            }
        }
    }

    /**
     * Entries are grouped by getCommunityOrIdentifier() and those with a blank key are dropped. A
     * batch takes its user IDs and home URL from the first entry for its key; later entries with that
     * key join it unchanged.
     */
    private void addEntry(AuditEntry entry) {
        if (entry != null) {
            String key = entry.getCommunityOrIdentifier();
            String userID = entry.getIdentifier();
            String userCID = entry.getCommunityIdentifier();
            String homeUrl = entry.getHomeUrl();
            if (!StringUtils.isBlank(key)) {
                synchronized (pendingBatches) {
                    if (!pendingBatches.containsKey(key)) {
                        pendingBatches.put(key, new AuditBatch(userID, userCID, homeUrl));
                    }

                    AuditBatch batch = pendingBatches.get(key);
                    batch.add(entry);
                    startSendTimer();
                }
            }
        }
    }

    private void queueBatch(AuditBatch batch) {
        // If a batch is already queued under this key, the entries are appended to it and this
        // batch's own user IDs and home URL are not kept.
        String key = batch.getCommunityOrIdentifier();
        synchronized (queuedBatches) {
            if (queuedBatches.containsKey(key)) {
                queuedBatches.get(key).addAll(batch);
            } else {
                queuedBatches.put(key, batch);
            }
        }

        // Called outside the lock; the timer is only scheduled if none is pending, so repeated
        // failures share one timer.
        startJournalTimer();
    }

    /**
     * Scheduled timers keep running; when they fire they find empty maps and send nothing.
     */
    public static void clearBatches() {
        instance.pendingBatches.clear();
        instance.queuedBatches.clear();
    }

    public static void sendPending() {
        instance.sendPendingBatches();
    }

    //send the pending batches and save them with the queued batches as a journal to reload later
    public static void flushOnPause() {
        instance.saveToJournal();
    }

    //look for any journaled entries and re-add them to the queued batches
    public static void restoreFromJournal() {
        instance.loadJournal();
    }

    private void loadJournal() {
        // A null journal means nothing was saved, and nothing is queued.
        AuditJournal journal = ApplicationSettings.getInstance().popAuditJournal();
        if (journal != null) {
            for (int i = 0; i < journal.size(); i++) {
                ArrayList<AuditEntry> list = journal.get(i);
                if (list != null && list.size() > 0) {
                    AuditEntry first = list.get(0);
                    // Rebuilds the batch identity from its first entry, the same way addEntry
                    // takes it from the entry that opened the batch.
                    AuditBatch batch = new AuditBatch(first.getIdentifier(), first.getCommunityIdentifier(), first.getHomeUrl());
                    batch.addAll(list);
                    // Restored entries go out when the journal timer fires, or earlier if a
                    // pending batch with the same key is sent first.
                    queueBatch(batch);
                }
            }
        }
    }

    private void sendBatch(AuditBatch entries) {
        if (entries != null && entries.size() > 0) {
            String bsUserID = entries.getIdentifier();
            String bsUserCID = entries.getCommunityIdentifier();
            // A batch without a user ID is logged and not cleared, but its caller still drops it
            // from its map.
            if (StringUtils.isBlank(bsUserID)) {
                ErrorUtils.logError(getClass(), "sendAuditBatch", "Initialized Audit-Batch has no User ID");
            } else {
                String patientMRN = null;
                // The MRN comes from the open patient when there is one, otherwise from the
                // patient stored in settings.
                if (BedsideApplication.instance.getCurrentPatient() != null) {
                    patientMRN = BedsideApplication.instance.getCurrentPatient().getMrn();
                } else {
                    patientMRN = ApplicationSettings.getInstance().getPatient().getMrn();
                }

                WebServiceParamsList webParams = new WebServiceParamsList();
                webParams.add(new BasicNameValuePair("webUserId", bsUserID));
                webParams.add(new BasicNameValuePair("webUserCId", bsUserCID));
                webParams.add(new BasicNameValuePair("patientId", patientMRN));
                webParams.add(new JsonNameValuePair("auditList", entries));

                AuthenticatedWebRequest webService = new AuthenticatedWebRequest(UriTemplateEnum.Audit_StoreAuditEntries, entries.getHomeUrl(), webParams, null);
                webService.setAuthToken(BedsideApplication.instance.getUserTicket());

                // The new batch becomes the request context, so on error the listener gets it back
                // and re-queues it.
                AuditBatch auditBatch = new AuditBatch(entries);
                DataCallback listener = new StoreAuditEntriesWebServiceListener();

                AsyncTaskUtils.executeInBackground(new HttpRequestTask(auditBatch, listener), new BaseWebRequest[] {webService});
                // Cleared after the request is handed to the background task; the request holds
                // its own batch built above.
                entries.clear();
            }
        }
    }

    private void sendPendingBatches() {
        // The lock order is pending, then queued, as in saveToJournal.
        synchronized (pendingBatches) {
            if (pendingBatches.size() > 0) {
                synchronized (queuedBatches) {
                    for (Map.Entry<String, AuditBatch> entry : pendingBatches.entrySet()) {
                        String key = entry.getKey();
                        AuditBatch value = entry.getValue();
                        if (queuedBatches.containsKey(key)) {
                            // Queued entries for the same user are put ahead of the new ones, so
                            // older entries are sent first. Queued batches whose key has no
                            // pending batch stay queued.
                            value.addAll(0, queuedBatches.remove(key));
                        }
                        sendBatch(value);
                    }
                }

                // sendBatch empties each batch but leaves its key, so the map is cleared
                // afterwards.
                pendingBatches.clear();
            }
        }
    }

    private void sendQueuedBatches() {
        synchronized (queuedBatches) {
            if (queuedBatches.size() > 0) {
                for (AuditBatch batch : queuedBatches.values()) {
                    sendBatch(batch);
                }

                // Failures from these sends come back through the listener asynchronously and are
                // queued again after this clear.
                queuedBatches.clear();
            }
        }
    }

    /**
     * An id of 0 means no timer is scheduled. It is reset before the send so the next entry
     * schedules a new timer.
     */
    private synchronized void startSendTimer() {
        if (sendTimerId == 0) {
            sendTimerId = TimerUtils.scheduleTimer(new IntValueListener() {
                @Override
                public void onTimerFired(int value) {
                    sendTimerId = 0;
                    sendPendingBatches();
                }
            }, 120000L, TimerPriorityEnum.Normal);
        }
    }

    private synchronized void startJournalTimer() {
        // Unlike the send timer, the id is reset only after sending; sendBatch does not wait for
        // the requests to finish.
        if (journalTimerId == 0) {
            journalTimerId = TimerUtils.scheduleTimer(new IntValueListener() {
                @Override
                public void onTimerFired(int value) {
                    sendQueuedBatches();
                    journalTimerId = 0;
                }
            }, 120000L, TimerPriorityEnum.Normal);
        }
    }

    private void saveToJournal() {
        AuditJournal journal = new AuditJournal();
        // Holds both locks so no entry can move between the maps while the journal is built.
        synchronized (pendingBatches) {
            synchronized (queuedBatches) {
                if (pendingBatches.size() > 0) {
                    for (Map.Entry<String, AuditBatch> entry : pendingBatches.entrySet()) {
                        String key = entry.getKey();
                        AuditBatch value = entry.getValue();
                        if (queuedBatches.containsKey(key)) {
                            // As in sendPendingBatches, queued entries for the key are merged in
                            // front before the batch is journaled and sent.
                            value.addAll(0, queuedBatches.remove(key));
                        }
                        journal.add(value);
                        sendBatch(value);
                    }
                }
                // Queued batches whose key has no pending batch are journaled but not sent here.
                journal.addAll(queuedBatches.values());
            }
        }

        //store the journal so it can be reloaded later
        ApplicationSettings.getInstance().saveAuditJournal(journal);

        //clear both request queues after saving
        pendingBatches.clear();
        // Both maps are cleared after the journal is saved; the saved entries come back through
        // restoreFromJournal.
        queuedBatches.clear();
    }

    //re-queues batches that could not be sent
    private class StoreAuditEntriesWebServiceListener implements DataCallback {
        @Override
        public void onDataLoaded(Object ignored, Object context) {
        }

        @Override
        public void onRequestStarted(Object context) {
        }

        @Override
        public void onError(String message, Object context) {
            // Only errors are retried; loaded, start and progress callbacks leave the batch to be
            // discarded.
            AuditBatch batch = (AuditBatch)context;
            // The context is the AuditBatch given to HttpRequestTask in sendBatch; a null context
            // is skipped.
            if (batch != null) {
                //re-queue up entries we failed to send for later delivery
                queueBatch(batch);
            }
        }

        @Override
        public void onLoadProgress(long progress, long total, Object context) {
        }
    }
}
