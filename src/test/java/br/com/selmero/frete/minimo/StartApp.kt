/*
 * The screen prints as a depth-first walk of the view tree that starts at the decor view and skips
 * every hidden branch. Tabs and spinners print their entries on one line each, and texts print
 * their content, or their hint when empty.
 */
package br.com.selmero.frete.minimo

import android.view.View
import android.view.ViewGroup
import android.widget.Spinner
import android.widget.TextView

import br.com.selmero.frete.minimo.Model.Cargas

import com.google.android.material.tabs.TabLayout

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The README's start command: launches the app under Robolectric, with the rates stand-in, and
 * prints what the screen that it reaches shows.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        val activity = App.launch()
        // The 500 ms idle lets delayed work run before the screen is printed.
        App.idle(500)
        println("== ${activity.javaClass.simpleName}")
        show(activity.window.decorView)
    }

    private fun show(view: View) {
        // A hidden view hides its whole subtree, so nothing under it is printed.
        if (view.visibility != View.VISIBLE) return
        // TabLayout and Spinner are checked before ViewGroup, so their children are not walked.
        when (view) {
            is TabLayout -> println("tabs: " + (0 until view.tabCount).joinToString(" | ") { view.getTabAt(it)!!.text.toString() })
            is Spinner -> println("spinner ${view.resources.getResourceEntryName(view.id)}: " + (0 until view.adapter.count).joinToString(" | ") {
                val item = view.adapter.getItem(it)
                // Cargas are shown by type; any other item is shown with toString.
                if (item is Cargas) item.type.toString() else item.toString()
            })
            is TextView -> if (view.text.isNotEmpty() || view.hint != null) println("${view.javaClass.simpleName}: ${view.text}" + if (view.text.isEmpty()) "[${view.hint}]" else "")
            is ViewGroup -> for (i in 0 until view.childCount) show(view.getChildAt(i))
        }
    }
}
