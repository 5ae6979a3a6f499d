/*
 * Dialog that lists release notes from the update_prefs SharedPreferences as bullets under a
 * version title, followed by a GOT IT button that dismisses it. onCreate reads the release_notes
 * and latest_version keys, turns each non-blank line into a bullet and adds the rows to the
 * layout's features container. Nothing here writes those keys.
 */
package com.jalrelix.airocollectpro.collect.utils

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.jalrelix.airocollectpro.R
import com.google.android.material.card.MaterialCardView

class WhatsNewDialog(context: Context) : Dialog(context) {
    private val prefsName = "update_prefs"
    private val releaseNotesKey = "release_notes"
    private val latestVersionKey = "latest_version"
    /**
     * Scales by screen density and truncates, e.g. 16 at density 2.0 gives 32 and at 1.33 gives
     * 21.
     */
    private fun Int.dpToPx(): Int {
        return (this * context.resources.displayMetrics.density).toInt()
    }

    @SuppressLint("SetTextI18n", "MissingInflatedId")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before setContentView, since window features cannot be requested after content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)  // Remove title bar
        setContentView(R.layout.dialog_new_features)
        window?.apply {
            setBackgroundDrawableResource(android.R.color.transparent) // Transparent background
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        }

        val featuresContainer = findViewById<LinearLayout>(R.id.featuresContainer)
        val title = findViewById<TextView>(R.id.version_title)
        val cardView = findViewById<MaterialCardView>(R.id.cardView)
        val prefs: SharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
        // Absent keys fall back to defaults: with no notes stored the list shows a single bullet,
        // NONE, and the title uses the built-in default version.
        val releaseNotes = prefs.getString(releaseNotesKey, "NONE")
        val latestVersion = prefs.getString(latestVersionKey, "1.8.1")
        title.text = "What's new in v$latestVersion"
        title.setTextColor(ContextCompat.getColor(context, R.color.primaryDarkColor))
        // Example: the lines - Fix A, an empty line and -Add B are each trimmed and lose one
        // leading dash. This gives Fix A, an empty string that the filter drops, and Add B; only
        // one dash is removed, so --x becomes -x.
        val newFeatures = releaseNotes?.split("\n")
            ?.map { it.trim().removePrefix("-").trim() } // 去除 '-' 并清理空格
            ?.filter { it.isNotEmpty() } // 过滤掉空字符串

        newFeatures?.forEach { featureText ->
            val featureView = TextView(context).apply {
                text = "• $featureText"
                textSize = 16f
                setTextColor(ContextCompat.getColor(context, R.color.textPrimary))
                setPadding(
                    context.resources.getDimensionPixelSize(R.dimen.note_padding_horizontal),
                    context.resources.getDimensionPixelSize(R.dimen.note_padding_vertical),
                    context.resources.getDimensionPixelSize(R.dimen.note_padding_horizontal),
                    context.resources.getDimensionPixelSize(R.dimen.note_padding_vertical)
                )
            }
            featuresContainer.addView(featureView)
        }

        // 添加 "GOT IT" 按钮
        val button = TextView(context).apply {
            text = "GOT IT"
            textSize = 16f
            setTextColor(ContextCompat.getColor(context, R.color.primaryColor))
            gravity = Gravity.CENTER
            setBackgroundResource(R.drawable.bg_rounded_button) // 设置自定义背景
            setPadding(0, 16.dpToPx(), 0, 16.dpToPx())
            setOnClickListener {
                dismiss()
            }
        }
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            topMargin = 16.dpToPx() // 设置顶部外边距
        }
        featuresContainer.addView(button, layoutParams)

    }

}
