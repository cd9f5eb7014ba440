/*
 * Hides the pop-up's root ConstraintLayout when run; PopUpClickListener posts it 500 ms after
 * hiding the pop-up group.
 */
package br.com.selmero.frete.minimo.Controller.Activity

import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import br.com.selmero.frete.minimo.R

class ClosePopUpRunnable(private val listener: PopUpClickListener): Runnable {

    override fun run() {
        val rootViewPopUp = this.listener.activity.findViewById<ConstraintLayout>(R.id.rootViewPopUp)
        rootViewPopUp.visibility = View.GONE
    }

}
