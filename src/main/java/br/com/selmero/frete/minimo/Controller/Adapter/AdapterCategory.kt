/*
 * Shows category strings as spinner rows in the shared single-text-field layout, with each row's
 * text being the string at that position unchanged. The list is read live on every call and must
 * be non-null before the adapter is queried.
 */
package br.com.selmero.frete.minimo.Controller.Adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import br.com.selmero.frete.minimo.R

import java.util.ArrayList

class AdapterCategory(var activity: Activity, var categories: ArrayList<String>?)
    : BaseAdapter() {

    override fun getCount(): Int {
        return categories!!.size
    }

    override fun getItem(position: Int): Any {
        return categories!![position]
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val inflater = activity.layoutInflater
        val rowView = inflater.inflate(R.layout.line_spinner, null)

        val tvCarga = rowView.findViewById(R.id.tvCarga) as TextView

        tvCarga.setText(categories!![position])
        return rowView
    }
}
