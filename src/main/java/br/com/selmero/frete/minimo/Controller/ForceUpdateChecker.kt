/*
 * Callers chain with(context), onUpdateNeeded and check. The builder only gathers the listener,
 * and each check builds a fresh checker that reads the values FirebaseRemoteConfig already holds,
 * without fetching new ones. With no listener the check still runs but tells no one.
 */
package br.com.selmero.frete.minimo.Controller

import android.content.Context

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/**
 * Asks the remote configuration whether this version must be updated. When an update is required
 * and the configured version is not the installed one, the listener gets the store URL.
 */
class ForceUpdateChecker(private val context: Context, private val onUpdateNeededListener: OnUpdateNeededListener?) {

    interface OnUpdateNeededListener {
        fun onUpdateNeeded(updateUrl: String)
    }

    fun check() {
        val remoteConfig = FirebaseRemoteConfig.getInstance()

        // A missing key reads as false, so an unset flag ends the check before any version is
        // compared.
        if (remoteConfig.getBoolean(KEY_UPDATE_REQUIRED)) {
            val currentVersion = remoteConfig.getString(KEY_CURRENT_VERSION)
            // versionName is read from the installed package; flags 0 asks for no extra package
            // data.
            val appVersion = context.packageManager.getPackageInfo(context.packageName, 0).versionName

            // Any difference counts, not only an older install: with 2.0 configured and 1.0
            // installed the listener is called, and it would also be called for 1.0.0 or a newer
            // build.
            if (currentVersion != appVersion) {
                onUpdateNeededListener?.onUpdateNeeded(remoteConfig.getString(KEY_UPDATE_URL))
            }
        }
    }

    class Builder(private val context: Context) {

        private var onUpdateNeededListener: OnUpdateNeededListener? = null

        fun onUpdateNeeded(onUpdateNeededListener: OnUpdateNeededListener): Builder {
            this.onUpdateNeededListener = onUpdateNeededListener
            return this
        }

        fun check() {
            ForceUpdateChecker(context, onUpdateNeededListener).check()
        }
    }

    companion object {
        /**
         * These names must match the parameter keys in the remote configuration; ForceUpdateTest
         * sets its defaults under them.
         */
        const val KEY_UPDATE_REQUIRED = "force_update_required"
        const val KEY_CURRENT_VERSION = "force_update_current_version"
        const val KEY_UPDATE_URL = "force_update_store_url"

        fun with(context: Context) = Builder(context)
    }
}
