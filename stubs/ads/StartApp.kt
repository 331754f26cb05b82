// Stand-in for the StartApp ad SDK, which no registry serves: the members the app calls, showing no ad.
package com.startapp.android.publish.adsCommon

import android.content.Context

object StartAppSDK {
    fun init(context: Context, appId: String, returnAds: Boolean) {}
}

object StartAppAd {
    fun showAd(context: Context) {}
}
