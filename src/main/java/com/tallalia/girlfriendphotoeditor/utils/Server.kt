/*
 * Holds one process-wide Volley request queue behind a lazily built singleton that callers fill
 * through addToRequestQueue.
 */
package com.tallalia.girlfriendphotoeditor.utils

import android.content.Context
import com.android.volley.Request
import com.android.volley.toolbox.Volley

class Server private constructor(context: Context) {

    private val requestQueue = Volley.newRequestQueue(context.applicationContext)

    fun <T> addToRequestQueue(request: Request<T>) {
        requestQueue.add(request)
    }

    companion object {
        @Volatile
        private var instance: Server? = null

        fun getInstance(context: Context) =
            instance ?: synchronized(this) { instance ?: Server(context).also { instance = it } }
    }
}
