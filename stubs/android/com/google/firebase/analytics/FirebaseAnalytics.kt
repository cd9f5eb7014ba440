// Stand-in for Firebase Analytics: a plain stand-in that writes each event to the log, since no
// Firebase server can be reached here. Only the members that the app calls. See README.md.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log

class FirebaseAnalytics private constructor() {

    /**
     * Any name is logged, while Firebase Analytics drops events whose names break its naming
     * rules.
     */
    fun logEvent(name: String, params: Bundle?) {
        Log.i("FirebaseAnalytics", "$name ${params?.keySet()?.sorted()?.associateWith { params.get(it) }}")
    }

    companion object {
        private val instance = FirebaseAnalytics()

        fun getInstance(context: Context) = instance
    }
}
