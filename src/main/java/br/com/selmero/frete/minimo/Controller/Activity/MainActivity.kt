/*
 * A stored Firebase session is reused when there is one; otherwise an anonymous account is
 * created. Both paths end in openHome, which fills User.instance before HomeActivity is started,
 * so the shared user is ready for the next screen.
 */
package br.com.selmero.frete.minimo.Controller.Activity

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import br.com.selmero.frete.minimo.Model.User

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser

/**
 * The launcher: signs the user in, keeps the user in User.instance and opens HomeActivity.
 */
class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val auth = FirebaseAuth.getInstance()
        val currentUser = auth.currentUser
        if (currentUser != null) {
            openHome(currentUser)
        } else {
            // The listener is tied to this activity, so it is dropped if the activity stops first.
            // A failed sign-in starts nothing and leaves this screen open.
            auth.signInAnonymously().addOnSuccessListener(this) { openHome(it.user) }
        }
    }

    private fun openHome(firebaseUser: FirebaseUser) {
        val user = User.instance
        user.uid = firebaseUser.uid
        user.name = firebaseUser.displayName
        user.email = firebaseUser.email
        user.created = firebaseUser.metadata.creationTimestamp
        user.lastSignIn = firebaseUser.metadata.lastSignInTimestamp

        startActivity(Intent(this, HomeActivity::class.java))
        // Finishing takes the launcher off the back stack, so Back in HomeActivity closes the app
        // instead of coming back here.
        finish()
    }
}
