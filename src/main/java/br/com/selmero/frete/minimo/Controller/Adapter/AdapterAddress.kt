/*
 * Feeds Places autocomplete predictions into a list or dropdown, one row per prediction, with the
 * main text on the first line and the rest of the address on the second. The prediction list is
 * read live on every call and must be non-null whenever the adapter is queried.
 */
package br.com.selmero.frete.minimo.Controller.Adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import br.com.selmero.frete.minimo.R

import com.google.android.libraries.places.api.model.AutocompletePrediction

class AdapterAddress(var activity: Activity, var autoComplete: List<AutocompletePrediction>?)
    : BaseAdapter() {

    override fun getCount(): Int {
        return autoComplete!!.size
    }

    override fun getItem(position: Int): Any {
        return autoComplete!![position]
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val inflater = activity.layoutInflater
        val rowView = inflater.inflate(R.layout.line_address, null)

        val tvAddress = rowView.findViewById(R.id.tvAddress) as TextView
        val tvAddress2 = rowView.findViewById(R.id.tvAddress2) as TextView

        // Passing null as the style returns the text without highlight spans on the matched part,
        // so toString yields plain text.
        tvAddress.setText(autoComplete!![position].getPrimaryText(null).toString())
        tvAddress2.setText(autoComplete!![position].getSecondaryText(null).toString())
        return rowView

    }
}
