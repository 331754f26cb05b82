/*
 * Checks and requests the storage-write and camera runtime permissions for one activity through
 * two shared private helpers. A request only opens the system prompt. The answer comes back later
 * in the activity's permission-result callback, with request code 1 for storage or 2 for camera.
 */
package com.tallalia.girlfriendphotoeditor

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

class MarshMallowPermission(private val activity: Activity) {

    fun checkPermissionForExternalStorage() = isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)

    fun checkPermissionForCamera() = isGranted(Manifest.permission.CAMERA)

    fun requestPermissionForExternalStorage() = request(Manifest.permission.WRITE_EXTERNAL_STORAGE, 1)

    fun requestPermissionForCamera() = request(Manifest.permission.CAMERA, 2)

    private fun isGranted(permission: String) =
        ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED

    private fun request(permission: String, requestCode: Int) =
        ActivityCompat.requestPermissions(activity, arrayOf(permission), requestCode)
}
