/*
 * Checks one DownloadManager download by id each time it runs and reposts itself on the given
 * handler every 1000 ms until the download succeeds, fails or can no longer be found. On success
 * it dismisses the progress dialog and passes the file's uri to ApiClient.startInstall if the app
 * may request package installs, or to showInstallPermissionDialog otherwise. Every failure ends in
 * ApiClient.showErrorDialog.
 */
package com.jalrelix.airocollectpro.collect

import android.app.DownloadManager
import android.content.Context
import android.os.Handler
import com.afollestad.materialdialogs.MaterialDialog

class DownloadPoller(
    private val downloadId: Long,
    private val manager: DownloadManager,
    private val dialog: MaterialDialog,
    private val context: Context,
    private val handler: Handler
) : Runnable {
    override fun run() {
        val query = DownloadManager.Query().setFilterById(downloadId)
        val cursor = manager.query(query)

        if (cursor != null && cursor.moveToFirst()) {
            // getColumnIndex returns -1 when the column is absent; that case is treated like a
            // download still in progress and is polled again.
            val statusIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)
            if (statusIndex >= 0) {
                val status = cursor.getInt(statusIndex)
                // Pending, running and paused statuses match no branch and fall through to the
                // repost, so the progress dialog stays open.
                when (status) {
                    DownloadManager.STATUS_SUCCESSFUL -> {
                        dialog.dismiss()
                        // Any exception while resolving or launching the install is shown as an
                        // error dialog instead of escaping the handler callback on the main
                        // thread.
                        try {
                            val uri = manager.getUriForDownloadedFile(downloadId)
                            if (uri != null) {
                                if (context.packageManager.canRequestPackageInstalls()) {
                                    ApiClient.startInstall(context, uri)
                                } else {
                                    ApiClient.showInstallPermissionDialog(context, uri)
                                }
                            } else {
                                ApiClient.showErrorDialog(context, "Downloaded file not found")
                            }
                        } catch (e: Exception) {
                            ApiClient.showErrorDialog(context, "Installation failed: ${e.localizedMessage}")
                        }
                        cursor.close()
                        return
                    }
                    DownloadManager.STATUS_FAILED -> {
                        dialog.dismiss()
                        ApiClient.showErrorDialog(context, "Download failed")
                        cursor.close()
                        return
                    }
                }
            }
            // The cursor is closed before each repost, so that a cursor does not stay open for
            // every second of polling.
            cursor.close()
        } else {
            // The download is gone (cancelled or removed): polling stops.
            cursor?.close()
            dialog.dismiss()
            ApiClient.showErrorDialog(context, "Download failed")
            return
        }
        handler.postDelayed(this, 1000)
    }

}
