/*
 * Inflates a layout sized by this group's params without attaching it to the group.
 */
package com.tallalia.girlfriendphotoeditor.utils

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

fun ViewGroup.inflate(layoutRes: Int): View = LayoutInflater.from(context).inflate(layoutRes, this, false)
