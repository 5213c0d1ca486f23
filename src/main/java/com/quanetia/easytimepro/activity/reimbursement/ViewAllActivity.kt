/*
 * Shows reimbursement requests as a paged, pull-to-refresh list loaded from a SOAP service, and
 * lets pending ones be edited or deleted. Each refresh or load-more calls getAllRequests. Its
 * callback parses the JSON page into allList, the same list the adapter renders, then re-sorts it
 * and notifies the adapter. A sticky EventBus event, received while the activity is started,
 * triggers the refresh again. Deleting goes through a confirmation dialog, a SOAP delete call,
 * removal of the row by position and a prompt whose dismissal closes the screen.
 */
package com.quanetia.easytimepro.activity.reimbursement

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.quanetia.easytimepro.R
import com.quanetia.easytimepro.base.BaseActivity
import com.quanetia.easytimepro.share.MessageEvent
import com.quanetia.easytimepro.utils.PreferencesUtils
import com.quanetia.easytimepro.utils.soap.SoapClient
import com.quanetia.easytimepro.utils.soap.SoapParams
import com.quanetia.easytimepro.utils.soap.SoapUtil
import com.quanetia.easytimepro.widget.NonLeakDialog
import org.ksoap2.serialization.SoapSerializationEnvelope
import com.zhy.adapter.recyclerview.base.ViewHolder
import kotlinx.android.synthetic.main.activity_view_all.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.google.gson.Gson
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter

class ViewAllActivity : BaseActivity() {
    /**
     * One-based page number sent as page_num. It is reset to 1 on refresh and raised by one per
     * load-more.
     */
    private var pageCount = 1
    /**
     * Handed to the adapter by reference, so rows change only by changing this list and then
     * calling notifyDataSetChanged.
     */
    private var allList = ArrayList<ReimbursementRequests>()

    companion object {

        // Plain launch intent with no extras, because the list is fetched after start rather than
        // passed in.
        fun newIntent(context: Context): Intent {
            return Intent(context, ViewAllActivity::class.java)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initView, since the synthetic view references resolve
        // against it.
        setContentView(R.layout.activity_view_all)
        changeTitle("View All")
        initBaseBackView()
        initView()
    }

    private fun initView() {
        rvViewAll.adapter = ReimbursementAdapter(this, R.layout.view_all_row_item, allList)
        refresh_reimbursement.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout) {
                super.onLoadMore(refreshLayout)
                // Paging only continues once earlier pages produced rows. With an empty list the
                // spinner is just stopped here, because otherwise a request's onFinish is what
                // stops it.
                if (allList.isNotEmpty()) {
                    pageCount += 1
                    getAllRequests()
                } else {
                    refreshLayout.finishLoadmore()
                }
            }

            override fun onRefresh(refreshLayout: TwinklingRefreshLayout) {
                super.onRefresh(refreshLayout)
                // Resetting to page 1 and clearing before the fetch keeps a refresh from appending
                // second copies of rows already shown.
                pageCount = 1
                allList.clear()
                rvViewAll.adapter!!.notifyDataSetChanged()
                getAllRequests()
            }
        })
        // Starting the refresh from code runs onRefresh above, which performs the first load.
        refresh_reimbursement.startRefresh()
    }

    /**
     * Sticky, so an event posted before registration in onStart is still delivered on registering.
     * It reloads only when isUpdated() returns exactly IsUpdated and isChanged() is true. Any
     * other event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEvent(data: MessageEvent) {
        val isChanged = data.isChanged()
        if (data.isUpdated() == "IsUpdated") {
            if (isChanged) {
                refresh_reimbursement.startRefresh()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // The guard is needed because onStart runs again each time the activity restarts. onStop
        // undoes the registration, so events arrive only between onStart and onStop.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onStop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onStop()
    }

    private fun getAllRequests() {
        // The stored IPAddress value is concatenated directly with the reimbursement SOAP path,
        // with no separator added.
        val url = PreferencesUtils.getString("IPAddress") + "BioTimeAppReimbursement/soap"
        val soapParams = SoapParams()
        soapParams.put("page_num", pageCount)
        val soapUtil: SoapUtil<Any> =
                SoapUtil.getInstance(getContext())
        soapUtil.call(
                url,
                "reimbursementView",
                soapParams,
                false,
                null,
                object : SoapClient.ISoapUtilCallback {
                    // This is the callback for SoapUtil successes.
                    override fun onSuccess(obj: Any?, response: SoapSerializationEnvelope?, msg: String?) {
                        // The response object is turned into text and parsed as a JSON array of
                        // requests. The TypeToken subclass supplies the generic list type that
                        // Gson needs.
                        val theList = Gson().fromJson<ArrayList<ReimbursementRequests>>(
                                obj.toString(),
                                ReimbursementRequestsListType().type
                        )
                        // A null or empty page leaves both the list and the adapter untouched.
                        theList?.let { page ->
                            if (page.isNotEmpty()) {
                                this@ViewAllActivity.allList.addAll(page)
                                // The whole list is re-sorted after each append, so rows from
                                // different pages mix by start date. The comparison is on the raw
                                // strings, largest first, and null dates come last.
                                this@ViewAllActivity.allList.sortByDescending { it.rmbStartDate }
                                rvViewAll.adapter!!.notifyDataSetChanged()
                            }
                        }
                    }

                    override fun onFinish(code: String?, msg: String?) {
                        try {
                            // Both indicators are stopped whichever gesture started the request.
                            // The empty view is then chosen from the list as it now stands.
                            refresh_reimbursement.finishLoadmore()
                            refresh_reimbursement.finishRefreshing()
                            initEmpty(allList.isNullOrEmpty())
                        } catch (ex: Exception) {
                        }
                    }

                    // This is the callback for SoapUtil failure.
                    override fun onFailure(e: Exception?, msg: String?) {
                    }
                }
        )
    }

    /**
     * Shows either the list or the nodata view, never both.
     */
    private fun initEmpty(isEmpty: Boolean) {
        if (isEmpty) {
            rvViewAll.visibility = View.GONE
            nodata.visibility = View.VISIBLE
        } else {
            rvViewAll.visibility = View.VISIBLE
            nodata.visibility = View.GONE
        }
    }

    /**
     * Deletes the request on the server, then removes the row at the position captured when that
     * row was bound.
     */
    private fun deleteApiCall(id: Long?, position: Int) {
        // Created before the call so the success and finish callbacks share the same dialog.
        val dialog = NonLeakDialog(this)
        val url = PreferencesUtils.getString("IPAddress") + "BioTimeAppReimbursement/soap"
        val soapParams = SoapParams()
        soapParams.put("id", id)
        val soapUtil: SoapUtil<Any> =
                SoapUtil.getInstance(getContext())
        soapUtil.call(
                url,
                "reimbursementDelete",
                soapParams,
                true,
                null,
                object : SoapClient.ISoapUtilCallback {
                    // This is the callback for SoapUtil successes.
                    override fun onSuccess(obj: Any?, response: SoapSerializationEnvelope?, msg: String?) {
                        allList.removeAt(position)
                        rvViewAll.adapter?.notifyDataSetChanged()
                        dialog.showDialog("Prompt", "Deleted Successfully")
                    }

                    override fun onFinish(code: String?, msg: String?) {
                        // Once the call finishes, dismissing the prompt also closes this activity.
                        dialog.setOnDismissListener(
                                DialogInterface.OnDismissListener { finish() })
                    }

                    // This is the callback for SoapUtil failure.
                    override fun onFailure(e: Exception?, msg: String?) {
                    }
                }
        )
    }

    /**
     * Inner class so the row click handlers can reach this activity's startActivity and
     * showConfirmationAlert directly.
     */
    private inner class ReimbursementAdapter(context: Context, layoutId: Int, data: MutableList<ReimbursementRequests>) :
        com.zhy.adapter.recyclerview.CommonAdapter<ReimbursementRequests>(context, layoutId, data) {
        override fun convert(holder: ViewHolder?, item: ReimbursementRequests?, position: Int) {
            item?.let { reimbursementRequest ->
                holder?.itemView?.findViewById<TextView>(R.id.tvExpenseType)?.let {
                    // Falls back to a fixed message when the allowance type is missing or its name
                    // is empty.
                    it.text = if (reimbursementRequest.allowanceType != null && reimbursementRequest.allowanceType.allowance_type.isNotEmpty()) {
                        reimbursementRequest.allowanceType.allowance_type
                    } else {
                        "AllowanceType not found"
                    }
                }
                holder?.itemView?.findViewById<TextView>(R.id.tvDate)?.let {
                    // Shows only the first ten characters of the start date string.
                    it.text = if (reimbursementRequest.rmbStartDate != null) reimbursementRequest.rmbStartDate.substring(0, 10) else "No Data"
                }
                holder?.itemView?.findViewById<TextView>(R.id.tvStatus)?.let {
                    // Status 1 reads Processing and 2 reads Approved. Any other value, null
                    // included, reads Rejected.
                    it.text = if (reimbursementRequest.status == 1) "Processing" else (if (reimbursementRequest.status == 2) "Approved" else "Rejected")
                }
                holder?.itemView?.findViewById<TextView>(R.id.tvAmount)?.let {
                    // toString is called on the nullable Double, so a missing amount appears as
                    // the text null. The same holds for the purpose below.
                    it.text = reimbursementRequest.amount.toString()
                }
                holder?.itemView?.findViewById<TextView>(R.id.tvPurpose)?.let {
                    it.text = reimbursementRequest.purposeType?.purpose_type.toString()
                }
                holder?.itemView?.findViewById<TextView>(R.id.tvUsers)?.let {
                    // Shows the map's values joined by spaces. The keys are not displayed.
                    it.text = if (!reimbursementRequest.additionalEmployee.isNullOrEmpty()) {
                        reimbursementRequest.additionalEmployee.values.joinToString(" ")
                    } else {
                        "No additional Employee found"
                    }
                }
                holder?.itemView?.findViewById<TextView>(R.id.btnEdit)?.let {
                    // Edit and delete are offered only for status 1, the Processing state.
                    it.visibility = if (item.status == 1) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                }
                holder?.itemView?.findViewById<TextView>(R.id.btnDelete)?.let {
                    it.visibility = if (item.status == 1) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                }
                holder?.itemView?.findViewById<TextView>(R.id.btnEdit)?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        startActivity(ReimbursementActivity.newEditIntent(this@ViewAllActivity, item))
                    }
                })
                holder?.itemView?.findViewById<TextView>(R.id.btnDelete)?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        showConfirmationAlert(item.id, position)
                    }
                })
                // Tapping anywhere else on the row opens the detail screen for that request.
                holder?.itemView?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        startActivity(ReimbursementDetailActivity.newViewIntent(this@ViewAllActivity, item))
                    }

                })

            }
        }

    }

    /**
     * The dialog is not cancelable, so it closes only through Yes, which starts deleteApiCall, or
     * Cancel, which uses the shared CancelClickListener.
     */
    private fun showConfirmationAlert(id: Long?, position: Int) {
        val builder = AlertDialog.Builder(getContext())
        builder.setCancelable(false)
        builder.setMessage("Do you really want to delete?")
        builder.setPositiveButton("Yes",
                DialogInterface.OnClickListener { p0, p1 -> deleteApiCall(id, position) }
        )
        builder.setNegativeButton("Cancel", CancelClickListener)
        builder.show()
    }
}
