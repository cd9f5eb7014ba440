/*
 * Shows cargo entries as spinner rows in the same single-text-field layout as the axle and
 * category adapters, displaying only each entry's type. getItem returns the whole Cargas object,
 * so a selection handler can still reach its id and axle list.
 */
package br.com.selmero.frete.minimo.Controller.Adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import br.com.selmero.frete.minimo.Model.Cargas
import br.com.selmero.frete.minimo.R

import java.util.ArrayList

class AdapterCargas(var activity: Activity, var cargas: ArrayList<Cargas>?)
    : BaseAdapter() {

    override fun getCount(): Int {
        return cargas!!.size
    }

    override fun getItem(position: Int): Any {
        return cargas!![position]
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val inflater = activity.layoutInflater
        val rowView = inflater.inflate(R.layout.line_spinner, null)

        val tvCarga = rowView.findViewById(R.id.tvCarga) as TextView

        // A null type shows as the text "null", because toString on a nullable value does not
        // throw.
        tvCarga.setText(cargas!![position].type.toString())
        return rowView

    }
}
