/*
 * Reports a file save's total size, progress, saved file or failure message, each with the
 * caller's tag object.
 */
package com.brivitra.bedside.interfaces.listeners;

import java.io.File;

public interface FileSaveListener {

	public void onSaveFailed(String errorMessage, Object tag);
	public void onFileSaved(File file, Object tag);
	public void onProgressUpdated(long progress, Object tag);
	public void onSizeReported(long totalSize, Object tag);
	
}
