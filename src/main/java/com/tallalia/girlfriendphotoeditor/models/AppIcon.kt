/*
 * Describes one listed app: its store path, name, description, and either a drawable resource or a
 * remote icon URL.
 */
package com.tallalia.girlfriendphotoeditor.models

import androidx.annotation.DrawableRes

data class AppIcon @JvmOverloads constructor(var playStorePath: String,
                   var appName: String = "",
                   var appDesc: String = "",
                   @DrawableRes var icon: Int = -1,
                   var iconUrl: String? = null)
