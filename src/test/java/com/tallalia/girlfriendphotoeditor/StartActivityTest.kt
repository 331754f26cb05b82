/*
 * Robolectric tests launch StartActivity through the app's launcher intent and check its buttons,
 * its permission requests, the hand-off of a picked or captured image to GalleryCameraActivity,
 * the more-apps grid filled from AppServer, the tile tap and long-press dialog, and the exit
 * confirmation. Every test goes through launch, which can start AppServer, sets up the activity
 * and stops the server in finally. waitUntil polls a condition while advancing the main looper, so
 * background work can finish and posted callbacks can run. StartExample reuses launch to draw the
 * screen into target/start.png.
 */
package com.tallalia.girlfriendphotoeditor

import android.Manifest.permission.*
import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.content.DialogInterface.*
import android.content.Intent
import android.graphics.*
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.*
import android.os.Looper.getMainLooper
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import com.squareup.picasso.PicassoProvider
import java.io.File
import java.time.Duration
import kotlinx.android.synthetic.main.activity_gallery_camera.*
import kotlinx.android.synthetic.main.activity_start.*
import kotlinx.android.synthetic.main.row_app_item.view.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog
import stubs.AppServer

/**
 * Holds only the child views the RecyclerView has laid out so far, in layout order, not every
 * adapter item.
 */
val StartActivity.tiles get() = (0 until rvMoreApps.childCount).map(rvMoreApps::getChildAt)

/**
 * Checks done up to 200 times, sleeping 50 ms of real time and then advancing the main looper by
 * 250 ms between checks, so it fails after about 10 s real and 50 s looper time.
 */
fun waitUntil(done: () -> Boolean) {
    repeat(200) {
        if (done()) return
        Thread.sleep(50)
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(250))
    }
    fail("timed out")
}

/** Launches StartActivity as the launcher does; with [server], once the stand-in's tiles show. */
fun launch(server: Boolean = false, test: (StartActivity) -> Unit) {
    // Stays null without a server, so the ?. in finally skips stop.
    val stub = if (server) AppServer.start() else null
    try {
        // Picasso.get() takes its context from PicassoProvider, so the provider is set up before
        // the activity loads any icons.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // Checks that the manifest makes StartActivity the launcher entry.
        assertEquals(StartActivity::class.java.name, intent.component!!.className)
        val activity = Robolectric.buildActivity(StartActivity::class.java, intent).setup().get()
        if (server) waitUntil {
            // Waits for exactly two tiles whose icons have both been decoded as 100×100 bitmaps.
            activity.tiles.size == 2 && activity.tiles.all { (it.ivAppIcon.drawable as? BitmapDrawable)?.bitmap?.run { width == 100 && height == 100 } == true }
        }
        test(activity)
    } finally {
        stub?.stop(0)
    }
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartActivityTest {

    /**
     * The first tap must request exactly this one permission. Answering the request intent must
     * start nothing else. Granting afterwards lets the next tap go ahead.
     */
    private fun tapRequests(activity: StartActivity, button: View, permission: String) {
        button.performClick()
        val shadow = shadowOf(activity)
        assertEquals(listOf(permission), shadow.lastRequestedPermission.requestedPermissions.toList())
        shadow.receiveResult(shadow.nextStartedActivity, RESULT_OK, null)
        assertNull(shadow.nextStartedActivity)
        shadowOf(activity.application).grantPermissions(permission)
    }

    private fun answerOpensImage(activity: StartActivity, request: Intent, file: File, data: Intent?) {
        // The image is written before the result arrives, so the activity has a real file to
        // decode.
        File("stubs/server/icons/red.png").copyTo(file, true)
        shadowOf(activity).receiveResult(request, RESULT_OK, data)
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(GalleryCameraActivity::class.java.name, next.component!!.className)
        // Setting up the started activity must leave a drawable in ivImage.
        assertNotNull(Robolectric.buildActivity(GalleryCameraActivity::class.java, next).setup().get().ivImage.drawable)
    }

    private fun assertOpensStore(activity: StartActivity, packageName: String) = assertTrue(
        Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")).filterEquals(shadowOf(activity).nextStartedActivity))

    private fun click(button: Int) {
        getLatestAlertDialog().getButton(button).performClick()
        // Idling runs any work the button's handler posted.
        shadowOf(getMainLooper()).idle()
    }

    @Test
    fun startShowsButtonsAndThreeColumnGrid() = launch {
        assertTrue(it.btnStart.isShown && it.btnStartCamera.isShown)
        assertEquals(3, (it.rvMoreApps.layoutManager as GridLayoutManager).spanCount)
    }

    @Test
    fun galleryAsksForStorageThenOpensThePickedImage() = launch {
        tapRequests(it, it.btnStart, WRITE_EXTERNAL_STORAGE)
        it.btnStart.performClick()
        val pick = shadowOf(it).nextStartedActivity
        assertTrue(Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*").filterEquals(pick))
        val file = File(it.cacheDir, "picked.png")
        answerOpensImage(it, pick, file, Intent().setData(Uri.fromFile(file)))
        // The activity keeps the chosen URI in a static field.
        assertEquals(Uri.fromFile(file), StartActivity.imageToUploadUri)
    }

    @Test
    fun cameraAsksForCameraThenStorageThenOpensTheCapture() = launch {
        tapRequests(it, it.btnStartCamera, CAMERA)
        // Each tap asks for one missing permission: CAMERA first, then storage.
        tapRequests(it, it.btnStartCamera, WRITE_EXTERNAL_STORAGE)
        it.btnStartCamera.performClick()
        val capture = shadowOf(it).nextStartedActivity
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.action)
        val file = File(Environment.getExternalStorageDirectory(), "POST_IMAGE.jpg")
        // The capture must write into POST_IMAGE.jpg at the external storage root.
        assertEquals(Uri.fromFile(file), capture.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT))
        shadowOf(it).receiveResult(capture, RESULT_CANCELED, null)
        // A cancelled capture must not start the editor.
        assertNull(shadowOf(it).nextStartedActivity)
        // Null result data means the activity must open the image from its own EXTRA_OUTPUT file.
        answerOpensImage(it, capture, file, null)
    }

    @Test
    fun moreAppsShowsTheServersAppsUpToAMalformedOne() = launch(server = true) {
        // Without this app's own entry: pn was sent.
        assertEquals(listOf("Red", "Green"), it.tiles.map { tile -> tile.tvAppName.text.toString() })
    }

    @Test
    fun moreAppsIsEmptyWhenTheServerFails() = launch {
        // Without a server, the adapter must exist and end up with zero items.
        waitUntil { it.rvMoreApps.adapter!!.itemCount == 0 }
    }

    @Test
    fun tapOnTileOpensItsStorePage() = launch(server = true) {
        // The second tile must lead to the green app's store page.
        it.tiles[1].performClick()
        assertOpensStore(it, "com.example.green")
    }

    @Test
    fun longPressOnTileShowsItsDetailsAndDownloadOpensTheStore() = launch(server = true) {
        it.tiles[0].performLongClick()
        val dialog = getLatestAlertDialog()
        assertEquals("Red: A red app.", "${shadowOf(dialog).title}: ${shadowOf(dialog).message}")
        // The dialog must reuse the tile's own drawable instance, not a reloaded copy.
        assertSame(it.tiles[0].ivAppIcon.drawable, dialog.findViewById<ImageView>(android.R.id.icon).drawable)
        assertEquals("Download Now, Cancel", "${dialog.getButton(BUTTON_POSITIVE).text}, ${dialog.getButton(BUTTON_NEGATIVE).text}")
        click(BUTTON_POSITIVE)
        assertOpensStore(it, "com.example.red")
    }

    @Test
    fun backAsksBeforeClosing() = launch {
        it.onBackPressed()
        assertEquals("EXIT", shadowOf(getLatestAlertDialog()).title)
        // The neutral button must leave the activity running, and only the positive button
        // finishes it.
        click(BUTTON_NEUTRAL)
        assertFalse(it.isFinishing)
        it.onBackPressed()
        click(BUTTON_POSITIVE)
        assertTrue(it.isFinishing)
    }
}

/** The start: `mvn test -Dtest=StartExample` writes the start screen to a PNG. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartExample {

    @Test
    fun start() = launch(server = true) {
        // Let Picasso's fade-in end before drawing.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(250))
        val screen = it.window.decorView
        // The bitmap matches the decor view's laid-out size.
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        // The path is relative to the working directory. PNG is lossless, so the quality value 100
        // has no effect.
        File("target/start.png").outputStream().use { out -> bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) }
    }
}
