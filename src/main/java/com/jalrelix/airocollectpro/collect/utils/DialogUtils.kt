/*
 * Extension functions on FragmentActivity that build and show AlertDialogs and a ProgressDialog,
 * two of them with layouts assembled in code. Each call creates a new dialog, and any caller
 * callback runs only after the dialog has been dismissed. showProgressDialog and showActionDialog
 * store their dialog in DroneApplication's shared fields so other code can reach and dismiss it. A
 * later call overwrites the field, and nothing here dismisses the earlier dialog.
 */
package com.jalrelix.airocollectpro.collect.utils

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.ProgressDialog
import android.graphics.Color
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.jalrelix.airocollectpro.R
import com.jalrelix.airocollectpro.collect.DroneApplication

// Displays a confirmation dialog with custom message and actions
fun FragmentActivity.showConfirmDialog(
    message: String,
    onConfirm: () -> Unit,  // Callback for confirmation
    onCancel: () -> Unit    // Callback for cancellation
) {
    // Both buttons dismiss before calling back; the dialog stays cancelable, so Back closes it
    // without invoking onConfirm or onCancel.
    AlertDialog.Builder(this).apply {
        setMessage(message)
        setPositiveButton("Confirm") { dialog, _ ->
            dialog.dismiss()  // Dismiss the dialog
            onConfirm()       // Execute confirm action
        }
        setNegativeButton("Cancel") { dialog, _ ->
            dialog.dismiss()  // Dismiss the dialog
            onCancel()        // Execute cancel action
        }
    }.create().show()  // Create and show the dialog
}

// Shows a progress dialog with a custom message
fun FragmentActivity.showProgressDialog(msg: String) {
    // Overwrites the shared field before showing; with cancelable false the dialog only closes
    // when code dismisses it, so callers must reach it through DroneApplication.progressDialog.
    DroneApplication.progressDialog = ProgressDialog(this)
    DroneApplication.progressDialog!!.setMessage(msg)           // Set the progress message
    DroneApplication.progressDialog!!.setCancelable(false)      // Make the dialog non-cancelable
    DroneApplication.progressDialog!!.show()                    // Show the progress dialog
}

// Displays a warning dialog for WiFi with custom UI layout
@SuppressLint("SetTextI18n")
fun FragmentActivity.showWifiWarning() {
    // Builds a vertical layout: a centered title, then a row with the warning text on the left and
    // a Wi-Fi icon on the right.
    AlertDialog.Builder(this).apply {
        // Create the main container layout
        val layout = LinearLayout(this@showWifiWarning).apply {
            orientation = LinearLayout.VERTICAL
            // Padding and sizes in this function are raw pixels, not dp, so they look smaller on
            // denser screens.
            setPadding(50, 40, 50, 20)
        }

        // Title TextView setup
        val titleView = TextView(this@showWifiWarning).apply {
            text = "Turn Off Your Wi-Fi"
            gravity = android.view.Gravity.CENTER
            textSize = 20f
            setTextColor(Color.BLACK)
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        }
        layout.addView(titleView)

        // Warning text section
        val horizontalLayout = LinearLayout(this@showWifiWarning).apply {
            orientation = LinearLayout.HORIZONTAL
            setPadding(0, 20, 0, 30)
        }

        val contentTextView = TextView(this@showWifiWarning).apply {
            text = "Wi-Fi can interfere with the drone's connection.\n\n" +
                    "Please turn off Wi-Fi before starting the mission."
            textSize = 16f
            setTextColor(Color.BLACK)
            // Width 0 with weight 1 lets the text take all row width left after the 200-pixel icon
            // and its 20-pixel margin.
            layoutParams = LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1f
            )
        }
        horizontalLayout.addView(contentTextView)

        // Wi-Fi icon setup
        val wifiIcon = ImageView(this@showWifiWarning).apply {
            setImageResource(R.drawable.turn_off_wifi_icon)
            layoutParams = LinearLayout.LayoutParams(200, 200).apply {
                gravity = Gravity.END
                setMargins(20, 0, 0, 0)
            }
        }
        horizontalLayout.addView(wifiIcon)

        layout.addView(horizontalLayout)

        // Set up dialog with "Dismiss" button
        setView(layout)
        // The single button only dismisses; no callback is invoked.
        setPositiveButton("Dismiss") { dialog, _ -> dialog.dismiss() }
        create().show()
    }
}

// Creates a dialog with a custom action button
fun FragmentActivity.showActionDialog(message: String, actionText: String, onConfirm: () -> Unit) {
    // Only the button runs onConfirm; closing the dialog with Back runs nothing.
    val dialog = AlertDialog.Builder(this).apply {
        setMessage(message)
        setPositiveButton(actionText) { dialog, _ ->
            dialog.dismiss()
            onConfirm()  // Execute confirm action
        }
    }.create()

    dialog.show()
    // Stored after show() so other code can dismiss it later; the field holds only the most recent
    // dialog.
    DroneApplication.alertDialog = dialog  // Keep a reference to the shown dialog
}

// Shows a flight warning dialog with safety instructions
@SuppressLint("SetTextI18n")
fun FragmentActivity.showFlightWarning(
    title: String,
    action: String,
    onConfirm: () -> Unit
) {
    // Layout: a title, a row of instructions beside a remote-controller image, a battery note and
    // a red responsibility notice, with the caller's action as the only button.
    AlertDialog.Builder(this).apply {
        // Create main layout
        val layout = LinearLayout(this@showFlightWarning).apply {
            orientation = LinearLayout.VERTICAL
        }

        // Title section
        val titleView = TextView(this@showFlightWarning).apply {
            text = title
            gravity = android.view.Gravity.CENTER
            textSize = 20f
            setTextColor(Color.BLACK)
            // Fixed heights here (80 for the title, 250 for the text row) are pixels and do not
            // grow with the content.
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                80
            )
        }
        layout.addView(titleView)

        // Warning text and instructions section
        val horizontalLayout = LinearLayout(this@showFlightWarning).apply {
            orientation = LinearLayout.HORIZONTAL
        }

        val contentTextView = TextView(this@showFlightWarning).apply {
            text = "Unwanted behaviour?\n" +
                    " - Potential collision\n" +
                    " - Unwanted height change\n" +
                    " - Wrong landing location\n \nTake manual control! "
            textSize = 16f
            setTextColor(Color.BLACK)
            // Width 0 with weight 1 gives the text whatever row width the 300-pixel image leaves.
            layoutParams = LinearLayout.LayoutParams(
                0,
                250,
                1f
            )
        }
        horizontalLayout.addView(contentTextView)
        horizontalLayout.addView(
            ImageView(this@showFlightWarning).apply {
                setImageResource(R.drawable.rc_switch_ins_small)
                layoutParams = LinearLayout.LayoutParams(300, 250).apply {
                    gravity = Gravity.RIGHT
                }
            }
        )
        layout.addView(horizontalLayout)

        // Additional information section
        layout.addView(
            TextView(this@showFlightWarning).apply {
                text = "Battery low? Change battery and resume to continue"
                textSize = 16f
                setTextColor(Color.BLACK)
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
            }
        )
        layout.addView(
            TextView(this@showFlightWarning).apply {
                text = "\nBy continuing, you acknowledge that you, " +
                        "as the pilot, remain responsible for the safety " +
                        "and operation of the flight. "
                textSize = 16f
                setTextColor(Color.RED)
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
            }
        )

        // Set layout padding and dialog properties
        layout.setPadding(75, 10, 75, 10)
        setView(layout)
        // Only this button calls onConfirm, after dismissing; Back closes the dialog without it.
        setPositiveButton(action) { dialog, _ ->
            dialog.dismiss()
            onConfirm()
        }
        create().show()
    }
}
