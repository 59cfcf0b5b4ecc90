/*
 * Gathers the operations other components call on the MyChart reference component, from connection
 * state, links and launching to audit logging, permissions, images and file transfer. Each file
 * method takes a FragmentActivity, an ActivityResultLauncher and a ResponseHandler. Such a
 * launcher comes from registerForActivityResult, so the caller must have registered it on its
 * activity or fragment before calling.
 */
package com.brivitra.patientengagement.core.component;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.FragmentActivity;

import com.brivitra.patientengagement.core.permissions.PermissionCallback;
import com.brivitra.patientengagement.core.session.DisplayLabels;
import com.brivitra.patientengagement.core.utilities.AuditUtil;
import com.brivitra.patientengagement.core.utilities.file.ResponseHandler;
import com.brivitra.patientengagement.core.webservice.SuccessCallback;

import java.util.List;

public interface IMyChartRefAPI extends IComponentAPI {
    boolean isConnected();

    String getLinkUrl(String linkName, boolean includeOrganizationAndTheme);
    /**
     * ContinuingCareWebViewFragmentManager.onRetry calls this before refreshing the feature badge.
     */
    void launchMyChart(Context context);

    void recordEvent(String eventCode, String eventArgs, boolean clearAllPreviousEvents);

    void resetState();
    void logAudit(AuditUtil.LogType logType, AuditUtil.CommandActionType actionType, String auditMessage, boolean linkingStateBeforeRefresh);
    boolean hasAccess();
    void fetchDisplayLabels(Context appContext, SuccessCallback<List<DisplayLabels>> successCallback);
    boolean requestPermissions(Context fragmentActivity, String[] perms, PermissionCallback permissionSuccessCallback);

    /**
     * The four ints describe the region of imageBitmap to keep, and the cropped result is returned
     * as a new Bitmap reference.
     */
    Bitmap cropBitmap(Context context, Bitmap imageBitmap,
                      int x, int y, int width, int height);

    Intent createIntent(Context fragmentActivity);
    void setOptIn(String origin, boolean isOptedIn);

    /**
     * Unlike downloadFile and shareFile, this takes a document type and a content type instead of
     * a file name and extension, and its launcher is the document picker rather than a save
     * launcher.
     */
    void uploadFile(FragmentActivity fragmentActivity, ActivityResultLauncher<Intent> documentPickerLauncher, String documentType, String contentType, byte[] fileContent, boolean forceUpload, ResponseHandler responseHandler);

    /**
     * Saves the file's bytes on the device under the given name and extension.
     */
    void downloadFile(FragmentActivity fragmentActivity, ActivityResultLauncher<Intent> saveFileLauncher, String fileName, String fileExtension, byte[] fileContent, boolean forceDownload, ResponseHandler responseHandler);

    /**
     * Offers the file's bytes to other apps or a chosen destination.
     */
    void shareFile(FragmentActivity fragmentActivity, ActivityResultLauncher<Intent> saveFileLauncher, String fileName, String fileExtension, byte[] fileContent, boolean forceShare, ResponseHandler responseHandler);
}
