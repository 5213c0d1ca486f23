/*
 * Shows outdoor clients in a three-column grid fetched from the SOAP "customers" call, and opens a
 * map dialog with a client's contact details on tap. Search edits, pull-to-refresh and the refresh
 * button each reset the page number to 1 and refetch through getCompaniesData. Its callback clears
 * the shared listContact on page 1, appends the parsed ClientDetails and notifies the adapter.
 * CustomerListAdapter renders that same list, and each cell opens a CustomerDetailDialog, which
 * fills its fields once the map fragment reports ready and removes that fragment when detached.
 */
package com.quanetia.easytimepro.activity.outdoor

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

import com.flyco.dialog.widget.base.BaseDialog
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.quanetia.easytimepro.R
import com.quanetia.easytimepro.base.BaseActivity
import com.quanetia.easytimepro.utils.AppUtils
import com.quanetia.easytimepro.utils.LogUtil
import com.quanetia.easytimepro.utils.PreferencesUtils
import com.quanetia.easytimepro.utils.soap.SoapClient
import com.quanetia.easytimepro.utils.soap.SoapParams
import com.quanetia.easytimepro.utils.soap.SoapUtil

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

import org.ksoap2.serialization.SoapSerializationEnvelope

import com.flyco.animation.BounceEnter.BounceTopEnter
import com.flyco.animation.SlideExit.SlideBottomExit

import kotlinx.android.synthetic.main.activity_customer_detail.*

class ClientListActivity : BaseActivity() {

    // Created in onCreate over listContact; the SOAP callback notifies it after changing that
    // list.
    private var customerListAdapter: CustomerListAdapter? = null
    // Backing list for the grid: emptied when page 1 arrives and appended to for later pages.
    private var listContact: ArrayList<ClientDetails> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_customer_detail)
        changeTitle(getString(R.string.client_list))
        et_search_contact.hint = getString(R.string.search_client_hint)
        initBaseBackView()
        initBaseRefreshView()

        // Lets the refresh control start the layout's own refresh, which reaches the onRefresh
        // handler registered below.
        refresh.setOnClickListener(View.OnClickListener {
            customerTwinklingLayout?.startRefresh()
        })
        // Only pull-to-refresh is enabled; load-more and auto load-more are switched off here.
        customerTwinklingLayout.setEnableRefresh(true)
        customerTwinklingLayout.setEnableLoadmore(false)
        customerTwinklingLayout.setAutoLoadMore(false)
        customerRecyclerview.setLayoutManager(
            GridLayoutManager(
                getContext(), 3
            )
        )
        customerRecyclerview.setItemAnimator(DefaultItemAnimator())
        customerListAdapter = CustomerListAdapter(getContext(), R.layout.item_customer, listContact)
        customerRecyclerview.setAdapter(customerListAdapter)
        et_search_contact.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Each keystroke restarts from page 1 with the untrimmed text, so the callback
            // replaces the list rather than appending; typing "ab" sends two requests, first for
            // "a" and then for "ab".
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                setPageNum(1)
                getCompaniesData(false, s.toString())
            }
        })

        customerTwinklingLayout.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
                super.onLoadMore(refreshLayout)
                // Advancing the page makes the callback append instead of clearing; a blank search
                // box is sent as an empty string.
                setPageNum(getPageNum() + 1)
                getCompaniesData(
                    false, if (et_search_contact.getText().toString().trim().isBlank()
                    ) "" else et_search_contact.getText().toString().trim()
                )
            }

            override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                super.onRefresh(refreshLayout)
                // Unlike onLoadMore, this passes the box text without trimming it.
                setPageNum(1)
                getCompaniesData(false, et_search_contact.getText().toString())
            }
        })
        // Initial load of page 1 with no search, and the only call that passes true for isShow.
        getCompaniesData(true, "")
    }

    // Requests one page of customers matching s and merges it into listContact. The page number is
    // read from pageNum, so callers must set it first. The URL is the stored IPAddress with the
    // service path appended directly, so that stored value has to end with a separator.
    private fun getCompaniesData(isShow: Boolean, s: String) {
        val params: HashMap<String, Any> = HashMap()

        params["search_item"] = if (TextUtils.isEmpty(s)) "" else s
        params["page_num"] = pageNum
        SoapUtil.getInstance(getContext()).call(
            PreferencesUtils.getString("IPAddress") + "BioTimeAppOutDoorManagement/soap",
            "customers",
            SoapParams(params),
            isShow,
            null,
            object : SoapClient.ISoapUtilCallback {
                override fun onSuccess(result: Any?, response: SoapSerializationEnvelope?, message: String?) {
                    LogUtil.d(TAG, "BioTimeAppOutDoorManagement $result")
                    // Page 1 replaces the list; any other page keeps earlier rows, so requesting
                    // pages 1 then 2 leaves page-1 rows followed by page-2 rows.
                    if (pageNum == 1) listContact.clear()
                    val gson = Gson()
                    val json = result.toString()
                    // The TypeToken keeps the generic List<ClientDetails> type, so Gson builds
                    // ClientDetails objects instead of generic maps.
                    val listType = object : TypeToken<List<ClientDetails?>?>() {}.type

                    val clientDetails = gson.fromJson<List<ClientDetails>>(json, listType)

                    listContact.addAll(clientDetails)
                    customerListAdapter?.notifyDataSetChanged()
                }

                // Failures are only logged, and the list keeps its previous contents.
                override fun onFailure(e: Exception?, message: String?) {
                    LogUtil.e(TAG, "BioTimeAppOutDoorManagement onFailure ${message}")
                }

                // Stops both indicators, whichever action started the request; any exception from
                // the layout is printed and ignored.
                override fun onFinish(code: String?, msg: String?) {
                    try {
                        customerTwinklingLayout.finishRefreshing()
                        customerTwinklingLayout.finishLoadmore()
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
            })

        hideProgressDialog()
    }

    // Binds each ClientDetails to an item_customer cell: the name, the logo, and a tap handler
    // that opens the detail dialog.
    private inner class CustomerListAdapter(
        context: Context,
        layoutId: Int,
        datas: List<ClientDetails>
    ) : CommonAdapter<ClientDetails>(context, layoutId, datas) {
        override fun convert(holder: ViewHolder, client: ClientDetails, position: Int) {
            holder.getView<TextView>(R.id.textHeading).text = client.customer_name
            // A missing logo becomes an empty string before the URL is built. Disk and memory
            // caching are both off, so each bind reloads the image, and the default head image
            // shows while loading and on error.
            Glide.with(getContext()).load(AppUtils.getImgUrl(client.logo ?: "")).asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .placeholder(R.mipmap.defalut_phead)
                .error(R.mipmap.defalut_phead)
                .into(holder.getView<ImageView>(R.id.image))
            holder.getView<ConstraintLayout>(R.id.root).setOnClickListener(View.OnClickListener {
                CustomerDetailDialog(client).show()
            })
        }
    }

    companion object {
        @JvmStatic
        fun newIntent(context: Context): Intent {
            return Intent(context, ClientListActivity::class.java)
        }
    }

    // Dialog at 85% of the screen width that shows one client's contact person, number and punch
    // radius alongside a map.
    inner class CustomerDetailDialog(private var customer: ClientDetails) :
        BaseDialog<CustomerDetailDialog?>(getContext()) {
        private var mGoogleMap: GoogleMap? = null
        var inflate: View? = null
        override fun onCreateView(): View {
            widthScale(0.85f)
            showAnim(BounceTopEnter())
            dismissAnim(SlideBottomExit())
            // The view is inflated once and kept, because onMapReady later looks up its fields
            // through it.
            if (inflate == null) inflate = View.inflate(
                getContext(),
                R.layout.dialog_customer_details,
                LinearLayout(getContext())
            )
            return inflate!!
        }

        override fun setUiBeforShow() {
            // Finds the map fragment declared in the dialog layout through the activity's fragment
            // manager; the fields are filled only after the map is ready.
            val mSupportMapFragment = getSupportFragmentManager()
                .findFragmentById(R.id.mMapView) as SupportMapFragment
            mSupportMapFragment.getMapAsync(MapReadyCallback())
        }

        inner class MapReadyCallback : OnMapReadyCallback {
            override fun onMapReady(googleMap: GoogleMap) {
                mGoogleMap = googleMap
                try {
                    // Throws SecurityException without location permission; the map still loads,
                    // just without the my-location layer.
                    googleMap.isMyLocationEnabled = true
                } catch (e: SecurityException) {
                    e.printStackTrace()
                }
                if ("" == "sprinter") {
                    val googleHybridMapFragment = getSupportFragmentManager()
                        .findFragmentById(R.id.mMapView)
                    googleHybridMapFragment!!.view?.visibility = View.GONE
                }
                if (customer != null) {
                    if (inflate != null) {
                        inflate!!.findViewById<EditText>(R.id.contactPersonEditText).setText(customer?.contact_person)
                        inflate!!.findViewById<EditText>(R.id.portEditText).setText(customer?.contact_no)
                        // A null radius is shown as the text "null"; a radius of 150.0 is shown as
                        // "150.0".
                        inflate!!.findViewById<EditText>(R.id.punchAllowedEdit)
                            .setText(customer?.punch_radius.toString())
                        if ("" == "sprinter") {
                            if (mGoogleMap != null) mGoogleMap!!.moveCamera(
                                CameraUpdateFactory.newLatLngZoom(
                                    LatLng(customer!!.latitude!!, customer!!.longitude!!), 13f
                                )
                            )
                            if (mGoogleMap != null) mGoogleMap!!.addMarker(
                                MarkerOptions().title(customer!!.customer_name).snippet(
                                    customer!!.address
                                ).position(
                                    LatLng(customer!!.latitude!!, customer!!.longitude!!)
                                )
                            )
                        }
                        // The OK button is wired only once the map is ready, and it simply
                        // dismisses the dialog.
                        if (inflate != null && inflate!!.findViewById<View?>(R.id.okButton) != null) inflate!!.findViewById<View>(
                            R.id.okButton
                        ).setOnClickListener(OkClickListener(customer!!))
                    }
                }
            }

            internal inner class OkClickListener(customer: ClientDetails) :
                View.OnClickListener {
                override fun onClick(v: View?) {
                    dismiss()
                }
            }
        }

        /**
         * Removes the map fragment from the activity when the dialog goes away, so a later dialog
         * that inflates the layout does not meet the old fragment under the same id.
         */
        override fun onDetachedFromWindow() {
            super.onDetachedFromWindow()
            val mapFragment = getSupportFragmentManager()
                .findFragmentById(R.id.mMapView)
            if (mapFragment != null) getSupportFragmentManager().beginTransaction()
                .remove(mapFragment).commit()
        }

        init {
            this.customer = customer
            // Touches outside the dialog do not close it.
            setCanceledOnTouchOutside(false)
        }
    }
}
