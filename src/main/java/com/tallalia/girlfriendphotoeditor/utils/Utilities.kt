/*
 * Helpers that open an app's store page or show a two-button dialog with an icon.
 */
package com.tallalia.girlfriendphotoeditor.utils

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri

object Utilities {

    fun showOnPlayStore(context: Context, packageName: String) {
        val open = { store: String -> context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(store + "details?id=" + packageName))) }
        // The market scheme needs an installed store app. Without one, startActivity throws
        // ActivityNotFoundException, and the same details?id= path is opened on the Play web
        // address instead.
        try {
            open("market://")
        } catch (e: ActivityNotFoundException) {
            open("https://play.google.com/store/apps/")
        }
    }

    fun showIconAlert(context: Context, icon: Drawable?, title: String, positiveText: String, negativeText: String,
                      message: String, onPositive: () -> Unit, onNegative: () -> Unit) {
        // Each button runs its callback as the dialog closes, and a null icon shows no icon.
        AlertDialog.Builder(context).setIcon(icon).setTitle(title).setMessage(message)
            .setPositiveButton(positiveText) { _, _ -> onPositive() }
            .setNegativeButton(negativeText) { _, _ -> onNegative() }
            .show()
    }
}
