/*
 * Computes a minimum freight price from a distance, a cargo type and an axle count, and shows the
 * result in a bottom sheet. onCreate wires every listener, and the listeners store the user's
 * choices in the activity's fields: kmInt, carga, eixos, and the two places with their
 * coordinates. The calculate button reads those fields and hands them to Requests. setKMReturnAPI
 * and setReturnValueAPI receive computed values and update the screen, and the selected tab
 * chooses between two rule sets. A calculation counter and a first-launch flag kept in Hawk decide
 * when promotional and user-type pop-ups appear.
 */
package br.com.selmero.frete.minimo.Controller.Activity

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.CompoundButton
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import br.com.selmero.frete.minimo.Controller.Adapter.AdapterAxles
import br.com.selmero.frete.minimo.Controller.Adapter.AdapterCargas
import br.com.selmero.frete.minimo.Controller.Adapter.AdapterCategory
import br.com.selmero.frete.minimo.Controller.ForceUpdateChecker
import br.com.selmero.frete.minimo.Model.Cargas
import br.com.selmero.frete.minimo.R
import br.com.solbelia.Utils.Global
import br.com.solbelia.Utils.Requests

import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.Place
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.tabs.TabLayout
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.FirebaseAuth
import com.orhanobut.hawk.Hawk

import kotlinx.android.synthetic.main.activity_home.*

import java.text.NumberFormat

class HomeActivity : AppCompatActivity(), ForceUpdateChecker.OnUpdateNeededListener {

    /**
     * Currency-formatted total, displacement (CCD) and load/unload (CC) amounts, all written
     * together by setReturnValueAPI and read again by the share text; they stay null until the
     * first result arrives.
     */
    var value: String? = null
    var ccd: String? = null
    var cc: String? = null
    /**
     * Axle count taken as the item value from spEixos, not its position; it stays null until that
     * spinner reports a selection.
     */
    var eixos: Int? = null
    /**
     * Distance in whole kilometres. It is written by the etKm watcher and by setKMReturnAPI, and
     * reset to 0 by the checkbox; btCalc only proceeds when it is above 0.
     */
    var kmInt = 0
    /**
     * Cargo picked in spCarga; its axles feed the spEixos adapter, and its type appears in the
     * result, the share text and the analytics.
     */
    var carga: Cargas? = null
    /**
     * Places kept from the autocomplete picks; sendAnalytics reads their address components only
     * when both are non-null.
     */
    var placeOrigin: Place? = null
    var placeDestiny: Place? = null
    /**
     * Coordinates of the picked places; a distance is measured only once both are non-null,
     * whichever is picked first.
     */
    var latLongOrigin: LatLng? = null
    var latLongDestiny: LatLng? = null
    private lateinit var firebaseAnalytics: FirebaseAnalytics
    /**
     * Result and about sheets, built once by initDialog and initDialogAbout at the start of
     * onCreate, before any handler can show them.
     */
    lateinit var bottomSheetDialog: BottomSheetDialog
    lateinit var bottomSheetDialogAbout: BottomSheetDialog
    lateinit var viewResult: View
    lateinit var viewAbout: View
    lateinit var tvSiteAbout: TextView
    lateinit var tvFecharAbout: TextView
    lateinit var tvSobre: TextView
    lateinit var tvSelmero: TextView
    lateinit var tvGuia: TextView
    lateinit var tvResultPopUp: TextView
    lateinit var tvShared: TextView
    /**
     * Set by one of the user-type cards just before colorButtonTypeUser enables the send button,
     * whose handler logs this value.
     */
    lateinit var typeUser: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)

        setSupportActionBar(toolbar)

        // Both sheets are built first so that their lateinit views exist before any listener below
        // can use them.
        initDialog()
        initDialogAbout()

        Global.setClickViewOverLay(rootViewPopUp, true)

        // Hawk must be initialised before the counter and the firstOpen flag are read or written
        // further down and in the handlers.
        Hawk.init(this).build()

        tvSelmeroPlay.text = Html.fromHtml("No Cargavia você encontra os melhores fretes e os principais transportadores.<br><b>Baixe agora</b>")
        textView32.text = Html.fromHtml("<b>Resolução Nº 5.867, de 14 de Janeiro de 2020</b>")

        val apiKey = getString(R.string.google_api_android)
        // Places is initialised with the key before createClient, and every autocomplete callback
        // below captures that client.
        Places.initialize(applicationContext, apiKey)

        firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        val placesClient = Places.createClient(this)

        // Tab 0 is the starting tab, so the newer cargo list and the matching heading set above
        // are loaded first.
        spCarga.adapter = AdapterCargas(this, Global.alCargasNew)
        val alCategory = ArrayList<String>()
        // On tab 0, btCalc sends the selected index of this list plus one, so the first category
        // goes out as 1.
        alCategory.addAll(resources.getStringArray(R.array.categoria))
        spCategory.adapter = AdapterCategory(this, alCategory)

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            // Tab 0 shows the newer cargo list, the newer heading and the category group, and any
            // other tab shows the older list and hides the category group.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                spCarga.adapter = AdapterCargas(this@HomeActivity, if (tab!!.position == 0) Global.alCargasNew else Global.alCargas)
                textView32.text = if (tab.position == 0) Html.fromHtml("<b>Resolução Nº 5.867, de 14 de Janeiro de 2020</b>") else Html.fromHtml("<b>Resolução Nº 5.849, de 16 de Julho de 2019</b>")
                groupCategory.visibility = if (tab.position == 0) View.VISIBLE else View.GONE
            }
        })

        etAddressOrigin.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // start is the index where the edit began, so a lookup runs only for edits at
                // index 2 or later. Typing "Rio" queries only at the "o" (start 2); deleting back
                // to one character has start 1 and hides the list.
                if (start >= 2) {
                    Global.getStringInput(s!!.toString(), this@HomeActivity, placesClient, object : AutocompletePredictionCallback {
                        override fun onSuccess(listAutoComplete: MutableList<AutocompletePrediction>) {
                            Global.setupAutoComplete(this@HomeActivity, listAutoComplete, lvAddress, etAddressOrigin, "", object : AddressClickCallback {
                                override fun onClick(listAutoComplete: MutableList<AutocompletePrediction>, position: Int) {
                                    // placeOrigin takes setupDetails' return value, while the
                                    // callback separately fills the field text and the
                                    // coordinates.
                                    placeOrigin = setupDetails(placesClient, listAutoComplete[position], object : AddressDetailCallback {
                                        override fun onSuccess(result: Boolean, place: Place) {
                                            // setText replaces the whole text, so this watcher
                                            // fires again with start 0, which hides the list
                                            // instead of starting a new lookup.
                                            etAddressOrigin.setText(place.name)

                                            latLongOrigin = place.latLng

                                            lvAddress.visibility = View.GONE
                                            if (latLongDestiny != null && latLongOrigin != null) {
                                                val distance = floatArrayOf(0f)

                                                // distanceBetween writes the straight-line distance
                                                // in metres into distance[0]. For example, 123456.7
                                                // m becomes 123456, which setKMReturnAPI turns into
                                                // 123 km.
                                                Location.distanceBetween(latLongOrigin!!.latitude, latLongOrigin!!.longitude, latLongDestiny!!.latitude, latLongDestiny!!.longitude, distance)

                                                setKMReturnAPI(distance[0].toInt())
                                            }
                                        }
                                    })
                                }
                            })
                        }
                    })
                } else {
                    lvAddress.visibility = View.GONE
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
        })

        // Mirrors the origin watcher with the roles swapped; both watchers share lvAddress for
        // their suggestions.
        etAddressDestiny.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (start >= 2) {
                    Global.getStringInput(s!!.toString(), this@HomeActivity, placesClient, object : AutocompletePredictionCallback {
                        override fun onSuccess(listAutoComplete: MutableList<AutocompletePrediction>) {
                            Global.setupAutoComplete(this@HomeActivity, listAutoComplete, lvAddress, etAddressDestiny, "", object : AddressClickCallback {
                                override fun onClick(listAutoComplete: MutableList<AutocompletePrediction>, position: Int) {
                                    placeDestiny = setupDetails(placesClient, listAutoComplete[position], object : AddressDetailCallback {
                                        override fun onSuccess(result: Boolean, place: Place) {
                                            etAddressDestiny.setText(place.name)

                                            latLongDestiny = place.latLng

                                            lvAddress.visibility = View.GONE

                                            if (latLongOrigin != null && latLongDestiny != null) {
                                                val results = floatArrayOf(0f)

                                                Location.distanceBetween(latLongOrigin!!.latitude, latLongOrigin!!.longitude, latLongDestiny!!.latitude, latLongDestiny!!.longitude, results)

                                                setKMReturnAPI(results[0].toInt())
                                            }
                                        }
                                    })
                                }
                            })
                        }
                    })
                } else {
                    lvAddress.visibility = View.GONE
                }
            }
        })

        checkBox.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                // Checked means manual distance entry, so both address fields are locked.
                // Unchecking goes back to address mode and clears the typed distance, kmInt and
                // both places with their coordinates. This means sendAnalytics never reports
                // places, and no distance is measured from points, left over from an earlier entry.
                if (isChecked) {
                    etKm.isEnabled = true
                    etAddressDestiny.isEnabled = false
                    etAddressOrigin.isEnabled = false
                    etKm.setBackgroundColor(resources.getColor(R.color.white))
                    etAddressDestiny.setBackgroundColor(resources.getColor(R.color.disable))
                    etAddressOrigin.setBackgroundColor(resources.getColor(R.color.disable))
                } else {
                    etKm.isEnabled = false
                    etAddressDestiny.isEnabled = true
                    etAddressOrigin.isEnabled = true
                    etKm.setBackgroundColor(resources.getColor(R.color.disable))
                    etAddressDestiny.setBackgroundColor(resources.getColor(R.color.white))
                    etAddressOrigin.setBackgroundColor(resources.getColor(R.color.white))
                    etAddressOrigin.text = null
                    etAddressDestiny.text = null
                    etKm.text = null
                    kmInt = 0
                    placeOrigin = null
                    placeDestiny = null
                    latLongOrigin = null
                    latLongDestiny = null
                }
            }
        })

        // A second click path on lvAddress, driven by Global's prediction list. On success it
        // fills the origin with the first attribution, enables etKm, greys the destination, then
        // hides the keyboard and moves focus to the root layout.
        lvAddress.setOnItemClickListener { _: AdapterView<*>, _: View, position: Int, _: Long ->
            Global.getViewInput(placesClient, Global.listAutocompletePredictionDriver!![position]).addOnSuccessListener {
                etAddressOrigin.setText(it.attributions[0])
                etKm.isEnabled = true
                etAddressDestiny.isEnabled = false
                etAddressDestiny.background = ColorDrawable(Color.LTGRAY)
                Global.hideKeyboardFrom(this)
                val lay = findViewById<ConstraintLayout>(R.id.rootView)
                lay.requestFocus()
            }
        }

        etKm.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Empty or unparseable text, such as a number too large for Int like
                // "99999999999", yields 0, which btCalc rejects as an invalid distance.
                kmInt = if (s!!.isNotEmpty()) {
                    s.toString().toIntOrNull() ?: 0
                } else {
                    0
                }
            }
        })

        spCarga.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The cast requires AdapterCargas to hold Cargas items. A fresh axle adapter is
                // built on each pick, so the axle choices always follow the current cargo.
                carga = parent!!.getItemAtPosition(position) as Cargas
                spEixos.adapter = AdapterAxles(this@HomeActivity, carga?.axles)
            }
        }

        spEixos.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                eixos = parent!!.getItemAtPosition(position) as Int
            }
        }

        btCalc.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Checks run in a fixed order: first the distance, then the network, then the tab
                // chooses the newer request (with category) or the older one.
                if (kmInt > 0) {
                    if (Global.isNetworkAvailable(this@HomeActivity)) {
                        if (tabLayout.selectedTabPosition == 0) {
                            Requests.getCalculateValueNew(this@HomeActivity, kmInt, eixos!!, carga!!.id!!, spCategory.selectedItemPosition.plus(1))
                        } else {
                            Requests.getCalculateValue(this@HomeActivity, kmInt, eixos!!, carga!!.id!!)
                        }
                        // The counter starts at 0 when absent, so the first calculation stores 1.
                        // It is incremented when the request is sent, whatever its outcome, and
                        // read when the result sheet is dismissed.
                        Hawk.put("count", Hawk.get<Int>("count", 0) + 1)
                        sendAnalytics()

                    } else {
                        Toast.makeText(this@HomeActivity, "Verifique sua conexão com a internet", Toast.LENGTH_LONG).show()
                    }
                } else {
                    Toast.makeText(this@HomeActivity, "Distância inválida", Toast.LENGTH_LONG).show()
                }
            }
        })

        tvSelmeroPlay.setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID")))
        }

        cardTransportador.setOnClickListener {
            typeUser = "Transportador"
            colorButtonTypeUser(0)
        }

        cardEmbarcador.setOnClickListener {
            typeUser = "Embarcador"
            colorButtonTypeUser(1)
        }

        // Only the presence of firstOpen is checked at startup, so storing any value keeps the
        // user-type pop-up from returning on later launches.
        tvSendTypeUser.setOnClickListener {
            Hawk.put("firstOpen", true)

            animateConcat(groupPopUp, true)

            FirebaseAnalytics.getInstance(this).logEvent("TYPE_USER_ENABLE", Bundle().apply {
                putString("TYPE_USER", typeUser)
            })
        }

        // On first launch the overlay appears at once and the pop-up group 500 ms later, posted
        // through a Handler.
        if (!Hawk.contains("firstOpen")) {
            rootViewPopUp.visibility = View.VISIBLE

            Handler().postDelayed({
                groupPopUp.visibility = View.VISIBLE
            },500)
        }

        // Registers this activity as the listener, so onUpdateNeeded runs if the checker decides
        // an update is required.
        ForceUpdateChecker.with(this).onUpdateNeeded(this).check()
    }

    /**
     * Type 0 marks the carrier card and any other value the shipper card; both check marks are
     * hidden first, so exactly one ends up visible.
     */
    fun colorButtonTypeUser(type: Int) {
        tvSendTypeUser.setTextColor(resources.getColor(R.color.colorAccent2))
        tvSendTypeUser.setBackgroundColor(resources.getColor(R.color.colorPrimary))
        view.setBackgroundColor(resources.getColor(R.color.colorPrimary))
        tvSendTypeUser.isClickable = true
        tvSendTypeUser.isEnabled = true

        checkEmbarcador.visibility = View.GONE
        checkTransportador.visibility = View.GONE


        if (type == 0) {
            checkTransportador.visibility = View.VISIBLE
        } else  {
            checkEmbarcador.visibility = View.VISIBLE
        }
    }

    /**
     * The view is inflated without a parent and becomes the sheet's content. Its parent is the
     * sheet container only after setContentView, which is why BottomSheetBehavior.from must come
     * after that call. The container background is made transparent so the layout's own background
     * shows, and the sheet opens fully expanded.
     */
    fun initDialogAbout() {
        viewAbout = layoutInflater.inflate(R.layout.layout_sobre, null)
        bottomSheetDialogAbout = BottomSheetDialog(this)
        bottomSheetDialogAbout.setContentView(viewAbout)
        bottomSheetDialogAbout.window!!.findViewById<View>(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent)
        tvSiteAbout = viewAbout.findViewById(R.id.tvSiteSobre)
        tvFecharAbout = viewAbout.findViewById(R.id.tvFechar)
        tvSobre = viewAbout.findViewById(R.id.tvSobre)
        tvSelmero = viewAbout.findViewById(R.id.tvSelmero)
        tvGuia = viewAbout.findViewById(R.id.tvGuia)
        BottomSheetBehavior.from(viewAbout.parent as View).state = BottomSheetBehavior.STATE_EXPANDED

        tvSobre.text = Html.fromHtml("Rota Certa é um aplicativo que calcula o valor mínimo do frete, baseado na tabela de frete referente à <b>Resolução Nº 5.867, de 14 de Janeiro de 2020 (Nova)</b> e à Resolução Nº 5.849, de 16 de Julho de 2019 (Antiga)")
        tvSiteAbout.text = Html.fromHtml("<u>www.app-site.example</u>")

        tvSiteAbout.setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.app-site.example/")))
        }

        tvSelmero.text = Html.fromHtml("Desenvolvimento by Cargavia:<br><u>https://www.cargavia.example</u>")

        tvSelmero.setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.cargavia.example/")))
        }

        tvGuia.text = Html.fromHtml("Em parceria com o Portal Estrada:<br><u>http://www.portal-estrada.example</u>")

        tvGuia.setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://www.portal-estrada.example/")))
        }

        tvFecharAbout.setOnClickListener {
            bottomSheetDialogAbout.dismiss()
        }
    }

    /**
     * Builds the result sheet the same way as initDialogAbout. The share text is assembled at tap
     * time from the current fields, so it reflects the latest result and selection.
     */
    fun initDialog() {
        viewResult = layoutInflater.inflate(R.layout.layout_result, null)
        bottomSheetDialog = BottomSheetDialog(this)
        bottomSheetDialog.setContentView(viewResult)
        bottomSheetDialog.window!!.findViewById<View>(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent)
        tvResultPopUp = viewResult.findViewById(R.id.tvValue)
        tvShared = viewResult.findViewById(R.id.textView11)
        BottomSheetBehavior.from(viewResult.parent as View).state = BottomSheetBehavior.STATE_EXPANDED

        tvShared.setOnClickListener {
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            // The heading follows the tab selected when share is tapped; carga must be non-null at
            // that point.
            if (tabLayout.selectedTabPosition == 0) {
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Valor do Frete (Resolução Nº 5.867)\n\nO valor do frete mínimo calculado com os seguintes parâmetros:\n\nDistância: $kmInt km\nCarga: ${carga!!.type}\nQtd. de Eixos: $eixos\n\nDeslocamento (CCD): $ccd\nCarga e Descarga (CC): $cc\nValor Total: $value\n\nRota Certa - Calculadora de Frete Mínimo\n\nDesenvolvimento by Cargavia: www.cargavia.example\n\nEm parceria com o Portal Estrada: www.portal-estrada.example")
            } else {
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Valor do Frete (Resolução Nº 5.849)\n\nO valor do frete mínimo calculado com os seguintes parâmetros:\n\nDistância: $kmInt km\nCarga: ${carga!!.type}\nQtd. de Eixos: $eixos\n\nDeslocamento (CCD): $ccd\nCarga e Descarga (CC): $cc\nValor Total: $value\n\nRota Certa - Calculadora de Frete Mínimo\n\nDesenvolvimento by Cargavia: www.cargavia.example\n\nEm parceria com o Portal Estrada: www.portal-estrada.example")
            }
            shareIntent.type = "text/plain"
            startActivity(shareIntent)
        }

        // Multiples of 6 are also multiples of 3, so 6 is tested first. With count 6 the pop_spot
        // image shows, with 9 the pop_driver image shows, and with 4 nothing shows.
        bottomSheetDialog.setOnDismissListener(object : DialogInterface.OnDismissListener {
            override fun onDismiss(dialog: DialogInterface?) {
                val count = Hawk.get<Int>("count")
                if (count % 6 == 0) {
                    ivPopUp.setImageResource(R.drawable.pop_spot)
                    layoutPopUp.visibility = View.VISIBLE
                } else if (count % 3 == 0) {
                    ivPopUp.setImageResource(R.drawable.pop_driver)
                    layoutPopUp.visibility = View.VISIBLE
                }
            }
        })
    }

    /**
     * Logging out signs out of FirebaseAuth and opens MainActivity. Both branches still fall
     * through to the superclass result.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.btSair -> {
                FirebaseAuth.getInstance().signOut()
                startActivity(Intent(this, MainActivity::class.java))
            }
            R.id.btSobre -> {
                bottomSheetDialogAbout.show()
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_home, menu)

        return true
    }

    /**
     * Back first closes the promotional pop-up; otherwise finishAffinity closes this activity and
     * those below it in the task.
     */
    override fun onBackPressed() {
        if (layoutPopUp.visibility == View.VISIBLE) {
            layoutPopUp.visibility = View.GONE
        } else {
            finishAffinity()
        }
    }

    /**
     * Integer division truncates, so 999 m gives 0 km, which btCalc rejects, and 1999 m gives 1.
     * The setText also fires the etKm watcher, which parses the same value into kmInt.
     */
    fun setKMReturnAPI(meters: Int) {
        etKm.setText((meters / 1000).toString())
        this.kmInt = meters / 1000
    }

    /**
     * Amounts are formatted with the default locale's currency format. The strings are kept for
     * the share text, and the sheet is shown right after its text is set.
     */
    fun setReturnValueAPI(value: Double, ccd: Double, cc: Double) {
        this.value = NumberFormat.getCurrencyInstance().format(value)
        this.ccd = NumberFormat.getCurrencyInstance().format(ccd)
        this.cc = NumberFormat.getCurrencyInstance().format(cc)

        tvResultPopUp.text = Html.fromHtml("O valor do frete mínimo calculado com os seguintes parâmetros:<br><br>Distância: <b>$kmInt km</b><br>Carga: <b>${carga!!.type}</b><br>Qtd. de Eixos: <b>$eixos</b><br><br>Deslocamento (CCD): <b>${NumberFormat.getCurrencyInstance().format(ccd)}</b><br>Carga e Descarga (CC): <b>${NumberFormat.getCurrencyInstance().format(cc)}</b><br>Valor Total: <b>${NumberFormat.getCurrencyInstance().format(value)}</b>")
        bottomSheetDialog.show()
    }

    /**
     * Undoes the hiding done by both helpers, hides the suggestion list and the keyboard, and
     * moves focus to the root layout.
     */
    fun clearFocusableAndHiddenKeyboard() {
        val lay = findViewById<ConstraintLayout>(R.id.rootView)
        lay.requestFocus()
        hiddenAndVisibleOrigin(View.VISIBLE)
        hiddenAndVisibleDestiny(View.VISIBLE)
        lvAddress.visibility = View.GONE
        Global.hideKeyboardFrom(this)
    }

    /**
     * Applies state to the origin field, its labels and the shared controls while leaving
     * etAddressDestiny untouched, so with GONE the destination entry is the one left on screen.
     */
    fun hiddenAndVisibleDestiny(state: Int) {
        etAddressOrigin.visibility = state
        textView7.visibility = state
        imageView8.visibility = state
        textView5.visibility = state
        spEixos.visibility = state
        spCarga.visibility = state
        imageView6.visibility = state
        imageView7.visibility = state
        textView6.visibility = state
        textView9.visibility = state
        etKm.visibility = state
        checkBox.visibility = state
        btCalc.visibility = state
    }

    /**
     * The counterpart of hiddenAndVisibleDestiny: it leaves etAddressOrigin untouched and toggles
     * the destination field, its labels and the same shared controls.
     */
    fun hiddenAndVisibleOrigin(state: Int) {
        etAddressDestiny.visibility = state
        textView8.visibility = state
        imageView5.visibility = state
        textView5.visibility = state
        spEixos.visibility = state
        spCarga.visibility = state
        imageView6.visibility = state
        imageView7.visibility = state
        textView6.visibility = state
        textView9.visibility = state
        etKm.visibility = state
        checkBox.visibility = state
        btCalc.visibility = state
    }

    /**
     * Address data is logged only when both places exist. estado joins the two state codes, so
     * origin "SP" and destination "MG" give "SP/MG". A destination-only state gives "/MG", and if
     * neither place has one, ROTA_ESTADO is omitted.
     */
    fun sendAnalytics() {
        val bundle = Bundle()
        var estado = ""

        if (placeOrigin != null && placeDestiny != null) {
            for (component in placeOrigin!!.addressComponents!!.asList()) {
                // A component can carry several types, and each one is tested. A later component
                // with the same type overwrites the earlier key in the bundle.
                for (type in component.types) {
                    bundle.putString("ENDEREÇO_ORIGEM", placeOrigin!!.address)

                    if (type.equals("sublocality_level_1")) {
                        bundle.putString("CIDADE_ORIGEM", component.name)
                    } else if (type.equals("administrative_area_level_1")) {
                        estado = "${component.shortName}"
                        bundle.putString("ESTADO_ORIGEM", component.shortName)
                    } else if (type.equals("country")) {
                        bundle.putString("PAIS_ORIGEM", component.shortName)
                    }
                }
            }

            for (component in placeDestiny!!.addressComponents!!.asList()) {
                for (type in component.types) {
                    bundle.putString("ENDEREÇO_DESTINO", placeDestiny!!.address)

                    if (type.equals("sublocality_level_1")) {
                        bundle.putString("CIDADE_DESTINO", component.name)
                    } else if (type.equals("administrative_area_level_1")) {
                        estado += "/${component.shortName}"
                        bundle.putString("ESTADO_DESTINO", component.shortName)
                    } else if (type.equals("country")) {
                        bundle.putString("PAIS_DESTINO", component.shortName)
                    }
                }
            }
        }

        if (estado.isNotEmpty()) {
            bundle.putString("ROTA_ESTADO", estado)
        }

        if (carga!!.type!!.isNotEmpty()) {
            bundle.putString("CARGA", carga!!.type)
        }

        if (eixos!!.toString().isNotEmpty()) {
            bundle.putString("EIXOS", eixos!!.toString())
        }

        // KM is always logged, including when the distance was typed by hand.
        bundle.putInt("KM", kmInt)

        firebaseAnalytics.logEvent("CALCULATE", bundle)
    }

    /**
     * The View parameter fits the signature of a layout onClick handler; the counter rules match
     * the dismiss listener in initDialog.
     */
    fun clickViewPopUp(view: View) {
        val count = Hawk.get<Int>("count")

        // As above, the larger modulus is tested first, so the link matches the image shown:
        // counts 6 and 12 (pop_spot) open the first link, and 3 and 9 (pop_driver) the second.
        // Every other count opens nothing, and the pop-up is hidden in all cases.
        if (count % 6 == 0) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://links.example/downloadapp")))
        } else if (count % 3 == 0) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://links.example/downloadapptransportador")))
        }

        layoutPopUp.visibility = View.GONE
    }

    fun closePopUp(view: View) {
        layoutPopUp.visibility = View.GONE
    }

    /**
     * The dialog cannot be cancelled, and both buttons end in finishAffinity. The positive button
     * first opens updateUrl, so the app cannot be used past this dialog.
     */
    override fun onUpdateNeeded(updateUrl: String) {
        val dialog: AlertDialog = AlertDialog.Builder(this, R.style.AlertDialogTheme)
                .setTitle("Tem versão nova no ar")
                .setMessage("Caso você entre na loja e a nova versão ainda não esteja disponível, volte alguns minutos depois :)")
                .setCancelable(false)
                .setPositiveButton(
                        "Verificar"
                ) { dialog, which ->
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(updateUrl)
                    startActivity(intent)

                    finishAffinity()
                }
                .setNegativeButton("Não, obrigado",
                        object : DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface?, which: Int) {
                                finishAffinity()
                            }
                        }).create()

        dialog.show()

        // AlertDialog buttons only exist after show(), so their colours are set afterwards.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(resources.getColor(R.color.colorPrimaryDark))
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(resources.getColor(R.color.colorPrimaryDark))
    }
}
