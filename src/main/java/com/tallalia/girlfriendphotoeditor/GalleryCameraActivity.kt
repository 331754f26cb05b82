/*
 * Shows the image whose URI StartActivity stored in its shared imageToUploadUri, so that value
 * must be set before this activity starts.
 */
package com.tallalia.girlfriendphotoeditor

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import kotlinx.android.synthetic.main.activity_gallery_camera.*

class GalleryCameraActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gallery_camera)
        ivImage.setImageURI(StartActivity.imageToUploadUri)
    }
}
