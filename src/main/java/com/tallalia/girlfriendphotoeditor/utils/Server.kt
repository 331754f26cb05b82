package com.tallalia.girlfriendphotoeditor.utils

import android.content.Context
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley

/** The app's one Volley request queue. */
class Server private constructor(context: Context) {

    private val requestQueue: RequestQueue = Volley.newRequestQueue(context.applicationContext)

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
