/*
 * Confirms the user-type pop-up. It saves activity.typeUser through Global, hides groupPopUp at
 * once, hides the root view 500 ms later through ClosePopUpRunnable, and stores true under
 * "firstOpen" in Hawk. animateConcat runs this path only when close is true.
 */
package br.com.selmero.frete.minimo.Controller.Activity

import android.os.Handler
import android.view.View

import androidx.constraintlayout.widget.Group

import br.com.selmero.frete.minimo.R
import br.com.solbelia.Utils.Global

import com.orhanobut.hawk.Hawk

class PopUpClickListener(val activity: HomeActivity) : View.OnClickListener {

    override fun onClick(v: View?) {

        Global.saveTypeUserFirebase(this.activity.typeUser)

        val groupPopUp = this.activity.findViewById<Group>(R.id.groupPopUp)
        groupPopUp.visibility = View.GONE

        // The no-argument Handler binds to the calling thread's Looper, so this click must run on
        // a thread with a Looper.
        Handler().postDelayed(ClosePopUpRunnable(this), 500)

        Hawk.put("firstOpen", true)

    }

}

/**
 * Closes the type-of-user pop-up through PopUpClickListener, which also saves the chosen type.
 */
fun HomeActivity.animateConcat(view: View, close: Boolean) {
    if (close) {
        PopUpClickListener(this).onClick(view)
    }
}
