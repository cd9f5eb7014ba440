// Stand-in for Firebase Authentication: a plain stand-in, since a sign-in service is not rebuilt
// here. Its only sign-in is anonymous, with a new uid each time. Only the members that the app
// calls. See README.md.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

import java.util.UUID

class FirebaseAuth private constructor() {

    var currentUser: FirebaseUser? = null
        private set

    /**
     * Always makes a new user, even when one is signed in, where Firebase returns the anonymous
     * user already signed in.
     */
    fun signInAnonymously(): Task<AuthResult> {
        val now = System.currentTimeMillis()
        val user = FirebaseUser(UUID.randomUUID().toString().replace("-", ""), null, null, FirebaseUserMetadata(now, now))
        currentUser = user
        return Tasks.forResult(AuthResult(user))
    }

    fun signOut() {
        currentUser = null
    }

    companion object {
        private val instance = FirebaseAuth()

        fun getInstance() = instance
    }
}

class AuthResult(val user: FirebaseUser)

class FirebaseUser(val uid: String, val displayName: String?, val email: String?, val metadata: FirebaseUserMetadata)

class FirebaseUserMetadata(val creationTimestamp: Long, val lastSignInTimestamp: Long)
