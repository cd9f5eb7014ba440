// Stand-in for Firebase Remote Config: a plain stand-in, since no Firebase server can be reached
// here. It holds the app's defaults (none: no update is required); only setDefaultsAsync, which the
// app never calls, changes them. See README.md.
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseRemoteConfig private constructor() {

    private val values = HashMap<String, Any>()

    fun setDefaultsAsync(defaults: Map<String, Any>): Task<Void> {
        values.clear()
        values.putAll(defaults)
        return Tasks.forResult(null)
    }

    /**
     * Only "true", in any case, is true here, where Firebase also accepts "1", "yes" and "on".
     */
    fun getBoolean(key: String) = values[key]?.toString()?.toBoolean() ?: false

    fun getString(key: String) = values[key]?.toString() ?: ""

    companion object {
        private val instance = FirebaseRemoteConfig()

        fun getInstance() = instance
    }
}
