package com.tallalia.girlfriendphotoeditor.utils

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri

object Utilities {

    /** In the store app where there is one, else on the web. */
    fun showOnPlayStore(context: Context, packageName: String) {
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        } catch (e: ActivityNotFoundException) {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
        }
    }

    fun showIconAlert(context: Context, icon: Drawable?, title: String, positiveText: String, negativeText: String,
                      message: String, onPositive: () -> Unit, onNegative: () -> Unit) {
        AlertDialog.Builder(context).setIcon(icon).setTitle(title).setMessage(message)
            .setPositiveButton(positiveText) { _, _ -> onPositive() }
            .setNegativeButton(negativeText) { _, _ -> onNegative() }
            .show()
    }
}
