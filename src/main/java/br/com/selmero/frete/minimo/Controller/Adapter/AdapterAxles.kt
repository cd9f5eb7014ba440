/*
 * Shows axle counts as spinner rows in the shared single-text-field row layout, each number
 * rendered as its decimal text, so 3 appears as "3". The list must be non-null whenever the size
 * or a row is requested, or the non-null assertions throw.
 */
package br.com.selmero.frete.minimo.Controller.Adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import br.com.selmero.frete.minimo.R

import java.util.ArrayList

class AdapterAxles(var activity: Activity, var axles: ArrayList<Int>?)
    : BaseAdapter() {

    override fun getCount(): Int {
        return axles!!.size
    }

    override fun getItem(position: Int): Any {
        return axles!![position]
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val inflater = activity.layoutInflater
        val rowView = inflater.inflate(R.layout.line_spinner, null)

        val tvCarga = rowView.findViewById(R.id.tvCarga) as TextView

        tvCarga.setText(axles!![position].toString())
        return rowView

    }
}
