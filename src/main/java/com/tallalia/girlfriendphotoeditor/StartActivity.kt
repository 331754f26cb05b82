/*
 * Start screen that lets the user pick a photo from the gallery or take one with the camera, then
 * opens GalleryCameraActivity for the chosen image. Button clicks check runtime permissions on API
 * 23+ and either request them or launch a pick or capture intent. onActivityResult matches the
 * request code, records the image Uri in the companion field, starts the editor and shows a
 * StartApp ad. Meanwhile onCreate seeds the app grid with a placeholder and fetches an app list
 * over Volley, replacing the placeholder with the results or just removing it on failure.
 */
package com.tallalia.girlfriendphotoeditor

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.StrictMode
import android.provider.MediaStore
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.tallalia.girlfriendphotoeditor.adapter.AppIconAdapter
import com.tallalia.girlfriendphotoeditor.models.AppIcon
import com.tallalia.girlfriendphotoeditor.utils.Server
import com.tallalia.girlfriendphotoeditor.utils.Utilities
import com.startapp.android.publish.adsCommon.StartAppAd
import com.startapp.android.publish.adsCommon.StartAppSDK
import java.io.File
import kotlinx.android.synthetic.main.activity_start.*
import org.json.JSONObject

class StartActivity : AppCompatActivity()
{
    private var marshmallowPermission = MarshMallowPermission(this@StartActivity)
    internal var share: LinearLayout?=null
    internal var rate: LinearLayout?=null
    internal var gallery: LinearLayout?=null
    internal var camera: LinearLayout?=null
    /**
     * Backing list of the grid adapter; it is mutated in place, so every change must be followed
     * by notifyDataSetChanged.
     */
    private val appIcons = ArrayList<AppIcon>()
    // Placeholder entry shown while the app list is loading
    private val refreshingIcon = AppIcon("")


    companion object
    {
        // Written by openCamera before capture and by the gallery result; the intent that starts
        // GalleryCameraActivity carries no extras, so the image Uri travels only through this
        // field.
        var imageToUploadUri: Uri? = null
        // Request codes let onActivityResult tell a camera result from a gallery result.
        private var cameraRequestCode = 3
        private var galleryRequestCode = 4
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_start)
        StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true)
        // When storage permission is missing, the click only requests it; nothing here opens the
        // gallery after the grant, so the user taps again.
        findViewById<View>(R.id.btnStart).setOnClickListener {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!marshmallowPermission.checkPermissionForExternalStorage()) {
                    marshmallowPermission.requestPermissionForExternalStorage()
                } else {
                    openGallery()
                }
            } else {
                openGallery()
            }

        }
        // Camera and storage permissions are checked one per tap, so a user lacking both taps up
        // to three times before the camera opens.
        findViewById<View>(R.id.btnStartCamera).setOnClickListener {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!marshmallowPermission.checkPermissionForCamera()) {
                    marshmallowPermission.requestPermissionForCamera()
                } else {
                    if (!marshmallowPermission.checkPermissionForExternalStorage()) {
                        marshmallowPermission.requestPermissionForExternalStorage()
                    } else {
                        openCamera()
                    }
                }
            } else {
                openCamera()
            }

        }

        rvMoreApps.layoutManager = GridLayoutManager(this@StartActivity, 3)
        // Entries with an empty playStorePath are ignored on click.
        rvMoreApps.adapter = AppIconAdapter(appIcons) {
            if (it.playStorePath.length > 0) {
                Utilities.showOnPlayStore(this@StartActivity, it.playStorePath)
            }
        }

        // Added before the request so the grid shows the placeholder until either listener removes
        // it.
        appIcons.add(refreshingIcon)
        setMoreAppData()

    }

    private fun setMoreAppData() {
        val urlRequest = "https://app.example/NewApps.php?pn=" + packageName

        // Each element of the "detail" array becomes an AppIcon with -1 as its fourth argument. A
        // parse error ends the loop but keeps earlier entries: if the third item lacks "app_name",
        // the first two stay shown.
        val jsonObjectRequest = JsonObjectRequest(
            Request.Method.GET,
            urlRequest,
            null,
            Response.Listener<JSONObject> { response ->
                appIcons.remove(refreshingIcon)
                try {
                    val apps = response.getJSONArray("detail")
                    for (i in 0 until apps.length()) {
                        val item = apps.getJSONObject(i)
                        appIcons.add(
                            AppIcon(
                                item.getString("app_package"),
                                item.getString("app_name"),
                                item.getString("app_desc"),
                                -1,
                                item.getString("app_icon")
                            )
                        )
                    }
                } catch (ignored: Exception) {
                }

                rvMoreApps.adapter?.notifyDataSetChanged()
            },
            Response.ErrorListener {
                // On a network error only the placeholder is removed, leaving the grid empty.
                appIcons.remove(refreshingIcon)
                rvMoreApps.adapter?.notifyDataSetChanged()
            })

        // Send your request to request queue
        Server.getInstance(this@StartActivity).addToRequestQueue(jsonObjectRequest)
    }


    private fun openGallery() {
        val galleryIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        galleryIntent.setDataAndType(galleryIntent.data, "image/*")
        startActivityForResult(galleryIntent, galleryRequestCode)
    }

    private fun openCamera() {
        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Fixed name in the external storage root, so each capture overwrites the previous photo.
        val file = File(Environment.getExternalStorageDirectory(), "POST_IMAGE.jpg")
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file))
        // Stored before launch because the result reads the image location from this field, not
        // from the returned intent.
        imageToUploadUri = Uri.fromFile(file)
        startActivityForResult(cameraIntent, cameraRequestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The camera branch guards against a null Uri; the gallery branch assumes the result
        // intent and its data are present.
        if (requestCode == cameraRequestCode && resultCode == Activity.RESULT_OK) {

            if (imageToUploadUri != null)
            {
                contentResolver.notifyChange(imageToUploadUri!!, null)
                startActivity(Intent(this@StartActivity, GalleryCameraActivity::class.java))
                StartAppAd.showAd(this)
            }
        }
        if (requestCode == galleryRequestCode && resultCode == Activity.RESULT_OK) {
            imageToUploadUri = data!!.data
            contentResolver.notifyChange(imageToUploadUri!!, null)
            startActivity(Intent(this@StartActivity, GalleryCameraActivity::class.java))
            StartAppAd.showAd(this)
        }
    }

    override fun onBackPressed() {
        // The neutral button's empty handler only dismisses the dialog; only "Yes" finishes the
        // activity.
        AlertDialog.Builder(this).setTitle("EXIT").setMessage("Are you sure you want to close this app?")
            .setPositiveButton("Yes") { dialogInterface, i ->
                finish()

            }
            .setNeutralButton("NO") { dialogInterface, i -> }
            .show()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
