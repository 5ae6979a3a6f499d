/*
 * Launches the system package installer for an APK URI. If this app may not yet request installs,
 * it instead stores the URI on MApplication and opens the per-app unknown-sources settings.
 * Failures are only logged.
 */
package com.jalrelix.airocollectpro.collect.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.util.Log
import com.jalrelix.airocollectpro.collect.MApplication

object SilentInstaller {
    private const val TAG = "SilentInstaller"

    // Remembers the APK and asks the user to allow installs from this app. NEW_TASK allows starting
    // from a non-Activity context.
    private fun openUnknownSourcesSettings(context: Context, uri: Uri) {
        (context.applicationContext as? MApplication)?.uri = uri
        val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES).apply {
            data = Uri.parse("package:${context.packageName}")
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    @SuppressLint("ObsoleteSdkInt")
    fun installApk(context: Context, apkUri: Uri) {
        try {
            // Without install permission the method returns after opening settings; nothing here
            // resumes the install when the user comes back.
            if (!context.packageManager.canRequestPackageInstalls()) {
                openUnknownSourcesSettings(context, apkUri)
                return
            }

            val installIntent = Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(apkUri, "application/vnd.android.package-archive")
                // Lets the installer read a content URI it would otherwise have no access to.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

            // A null result means no app handles the APK type; this is logged rather than thrown.
            if (installIntent.resolveActivity(context.packageManager) != null) {
                context.startActivity(installIntent)
            } else {
                Log.e(TAG, "No activity found to handle install intent")
            }
        } catch (e: Exception) {
            Log.e(TAG, "Installation failed", e)
        }
    }
}
