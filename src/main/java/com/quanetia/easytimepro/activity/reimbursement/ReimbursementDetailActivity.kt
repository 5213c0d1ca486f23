/*
 * Shows a single reimbursement request in one of two modes chosen by the launching intent: an
 * approver's view with approve, reject or revoke actions, or the requester's own view with edit
 * and delete actions. onCreate reads the Serializable extra and hands it to one setup method,
 * which fills the shared detail layout and loads the receipts into receiptList and
 * filterImageList. FileAdapter lists every receipt and opens images in a swipeable viewer, or
 * opens other files with an external ACTION_VIEW intent. Approve, reject, revoke and delete each
 * make a SOAP call, post a sticky EventBus event so other screens can refresh, and close this
 * screen when the result dialog is dismissed.
 */
package com.quanetia.easytimepro.activity.reimbursement

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.webkit.MimeTypeMap
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView

import org.greenrobot.eventbus.EventBus

import com.bumptech.glide.Glide

import com.zhy.adapter.recyclerview.CommonAdapter
import com.quanetia.easytimepro.R
import com.quanetia.easytimepro.base.BaseActivity
import com.quanetia.easytimepro.bean.ApprovalsListM
import com.quanetia.easytimepro.share.MessageEvent
import com.quanetia.easytimepro.utils.AppUtils
import com.quanetia.easytimepro.utils.LogUtil
import com.quanetia.easytimepro.utils.PreferencesUtils
import com.quanetia.easytimepro.utils.TimeUtils
import com.quanetia.easytimepro.utils.soap.SoapClient
import com.quanetia.easytimepro.utils.soap.SoapParams
import com.quanetia.easytimepro.utils.soap.SoapUtil
import com.quanetia.easytimepro.view.CircleImageView
import com.quanetia.easytimepro.widget.NonLeakDialog

import org.ksoap2.serialization.SoapSerializationEnvelope
import com.zhy.adapter.recyclerview.base.ViewHolder

import com.bumptech.glide.load.engine.DiskCacheStrategy

import com.flyco.animation.BounceEnter.BounceTopEnter
import com.flyco.animation.SlideExit.SlideBottomExit
import com.flyco.dialog.widget.base.BaseDialog

import com.stfalcon.imageviewer.StfalconImageViewer
import com.stfalcon.imageviewer.loader.ImageLoader

import org.json.JSONObject

class ReimbursementDetailActivity : BaseActivity() {
    /**
     * Holds every receipt path. FileAdapter is given this same list instance, so its rows are
     * whatever was added here before the adapter was attached.
     */
    private var receiptList: ArrayList<String> = ArrayList()
    private var fileAdapter: FileAdapter? = null
    /**
     * Holds only the receipts whose extension maps to an image MIME type. Both setup methods
     * assign it before they create the adapter, because the adapter's click handler reads it.
     */
    private lateinit var filterImageList: ArrayList<String>

    companion object {

        // Extra keys for the two launch modes; onCreate decides the mode by which key is present.
        const val INTENT_TYPE_APPROVAL = "ApprovalData"
        const val INTENT_TYPE_VIEW = "EditData"


        // Builds the approver-mode intent. ApprovalsListM must be Serializable, because onCreate
        // reads it back with getSerializableExtra.
        @JvmStatic
        fun newApprovalIntent(context: Context, approvalData: ApprovalsListM) =
                Intent(context, ReimbursementDetailActivity::class.java).apply {
                    putExtra(INTENT_TYPE_APPROVAL, approvalData)

                }

        // Builds the requester-mode intent for the requester's own request.
        @JvmStatic
        fun newViewIntent(context: Context, approvalData: ReimbursementRequests) =
                Intent(context, ReimbursementDetailActivity::class.java).apply {
                    putExtra(INTENT_TYPE_VIEW, approvalData)
                }


    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_reimbursement_detail)
        initBaseBackView()
        changeTitle("Reimbursement Request Details")


        // The view key is checked first, so an intent carrying both extras opens in requester
        // mode. With neither extra, no fields are filled and no adapter is attached.
        if (intent.hasExtra(INTENT_TYPE_VIEW)) {
            val fetchData: ReimbursementRequests = intent.getSerializableExtra(INTENT_TYPE_VIEW) as ReimbursementRequests
            setDetailView(fetchData)
        } else if (intent.hasExtra(INTENT_TYPE_APPROVAL)) {
            val fetchData: ApprovalsListM = intent.getSerializableExtra(INTENT_TYPE_APPROVAL) as ApprovalsListM
            setApprovalDetailView(fetchData)
        }


    }


    /**
     * Fills the layout for an approver. start_date, end_date, purpose_type, allowance_type,
     * additional_employee and receipts are dereferenced with !!, so the caller must supply them.
     */
    private fun setApprovalDetailView(fetchData: ApprovalsListM) {
        // Loads the requester's photo only when one is set, with disk and memory caching turned
        // off; the same icon is used as the placeholder and the error image.
        fetchData.photo?.let { img ->
            Glide.with(context)
                    .load(AppUtils.getImgUrl(img))
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .placeholder(R.mipmap.ic_action_37)
                    .error(R.mipmap.ic_action_37)
                    .into(findViewById<CircleImageView>(R.id.rmbd_ivUserImage))
        }


        // Status 1 offers both actions. Status 2 keeps only the second button and relabels it
        // revoke. Every other status hides both buttons.
        when (fetchData.approve_status) {
            1 -> {
                findViewById<Button>(R.id.rmbd_btnapprove).visibility = VISIBLE
                findViewById<Button>(R.id.rmbd_btnReject).visibility = VISIBLE
            }
            2 -> {
                findViewById<Button>(R.id.rmbd_btnapprove).visibility = GONE
                findViewById<Button>(R.id.rmbd_btnReject).visibility = VISIBLE
                findViewById<Button>(R.id.rmbd_btnReject).text = getString(R.string.revoke)
            }
            else -> {
                findViewById<Button>(R.id.rmbd_btnapprove).visibility = GONE
                findViewById<Button>(R.id.rmbd_btnReject).visibility = GONE
            }
        }

        // The raw start_date and end_date values go straight to timedate with format 1. In
        // requester mode they are parsed from strings first.
        findViewById<TextView>(R.id.rmbd_tvStartDateValue).text = TimeUtils.timedate(fetchData.start_date!!, 1)
        findViewById<TextView>(R.id.rmbd_tvEndDateValue).text = TimeUtils.timedate(fetchData.end_date!!, 1)
        findViewById<TextView>(R.id.rmbd_tvAmountValue).text = fetchData.amount.toString()
        findViewById<TextView>(R.id.rmbd_tvPurposeTypeValue).text = fetchData.purpose_type!!.purpose_type
        findViewById<TextView>(R.id.rmbd_tvAllowanceTypeValue).text = fetchData.allowance_type!!.allowance_type
        findViewById<TextView>(R.id.rmbd_tvCommentValue).text = fetchData.remark
        findViewById<TextView>(R.id.rmbd_userName).text = fetchData.name
        findViewById<TextView>(R.id.rmbd_tvUserPin).text = fetchData.pin
        var additionalNames = ""

        // Joins the employee names in key iteration order, with a " ," separator before every name
        // except the first; the values Ann and Bo become "Ann ,Bo".
        for ((i, key) in fetchData.additional_employee!!.keys.withIndex()) {

            additionalNames = "$additionalNames${if (i == 0) "" else " ,"}${fetchData.additional_employee!![key]}"
        }
        findViewById<TextView>(R.id.rmbd_tvAdditionalUsersValue).text = additionalNames


        receiptList.addAll(fetchData.receipts!!)
        filterImageList = ArrayList()
        for (item in receiptList) {
            // The extension is everything after the first dot. For "receipt/scan.jpg" that is
            // "jpg", which maps to "image/jpeg" and counts as an image; "pdf" maps to
            // "application/pdf" and does not.
            val isImage = MimeTypeMap.getSingleton().getMimeTypeFromExtension(item.substring(item.indexOf(".") + 1))
                    ?.contains("image") == true
            if (isImage) {
                filterImageList.add(item)
            }

        }
        val mRecyclerView = findViewById<RecyclerView>(R.id.rmbd_rvImages)
        fileAdapter = FileAdapter(mRecyclerView.context, R.layout.reimbursement_row_item, receiptList)
        mRecyclerView.adapter = fileAdapter


        // Dialog status codes: 2 approves, 3 rejects and -1 revokes, matching the cases handled in
        // ApprovalDialog.setUiBeforShow.
        findViewById<Button>(R.id.rmbd_btnapprove).setOnClickListener { ApprovalDialog(context, fetchData.code, 2).show() }
        // Once the status is 2 this button has been relabelled revoke, so its action follows the
        // same status check.
        findViewById<Button>(R.id.rmbd_btnReject).setOnClickListener {
            if (fetchData.approve_status == 2) {
                //revoke dialog
                ApprovalDialog(context, fetchData.code, -1).show()
            } else {
                ApprovalDialog(context, fetchData.code, 3).show()
            }

        }

    }


    /**
     * Fills the layout for the requester. The photo, name and pin are hidden, and the two action
     * buttons are relabelled Edit and Delete.
     */
    private fun setDetailView(fetchData: ReimbursementRequests) {
        findViewById<ImageView>(R.id.rmbd_ivUserImage).visibility = GONE
        findViewById<Button>(R.id.rmbd_btnapprove).text = "Edit"
        findViewById<Button>(R.id.rmbd_btnReject).text = "Delete"
        findViewById<TextView>(R.id.rmbd_userName).visibility = GONE
        findViewById<TextView>(R.id.rmbd_tvUserPin).visibility = View.INVISIBLE

        // Edit and Delete are offered only while the status is 1.
        when (fetchData.status) {
            1 -> {
                findViewById<Button>(R.id.rmbd_btnapprove).visibility = VISIBLE
                findViewById<Button>(R.id.rmbd_btnReject).visibility = VISIBLE
            }
            else -> {
                findViewById<Button>(R.id.rmbd_btnapprove).visibility = GONE
                findViewById<Button>(R.id.rmbd_btnReject).visibility = GONE
            }
        }


        // Falls back to a fixed text when the allowance type is missing or its name is empty.
        findViewById<TextView>(R.id.rmbd_tvAllowanceTypeValue).text =
                if (fetchData.allowanceType != null && fetchData.allowanceType!!.allowance_type.isNotEmpty())
                    fetchData.allowanceType!!.allowance_type
                else
                    "AllowanceType not found"

        // The date string is parsed, and its millisecond time is divided by 1000 before it is
        // formatted with the same timedate call used in approver mode. A missing date shows "No
        // Data".
        fetchData.rmbStartDate?.run {
            findViewById<TextView>(R.id.rmbd_tvStartDateValue).text = TimeUtils.timedate((TimeUtils.strToDateLong(fetchData.rmbStartDate!!).time) / 1000, 1)
        } ?: kotlin.run {
            findViewById<TextView>(R.id.rmbd_tvStartDateValue).text = "No Data"
        }

        fetchData.rmbEndDate?.run {
            findViewById<TextView>(R.id.rmbd_tvEndDateValue).text = TimeUtils.timedate((TimeUtils.strToDateLong(fetchData.rmbEndDate!!).time) / 1000, 1)
        } ?: kotlin.run {
            findViewById<TextView>(R.id.rmbd_tvEndDateValue).text = "No Data"
        }

        // The approver view and the requester view read differently named fields for the remark,
        // dates and employees.
        findViewById<TextView>(R.id.rmbd_tvCommentValue).text = fetchData.remarks ?: "no remark"
        findViewById<TextView>(R.id.rmbd_tvAmountValue).text = fetchData.amount.toString()
        findViewById<TextView>(R.id.rmbd_tvPurposeTypeValue).text = fetchData.purposeType?.purpose_type.toString()


        // A null or empty map shows a fixed message. Otherwise the names are joined with single
        // spaces, unlike the " ," separator used in approver mode.
        if (fetchData.additionalEmployee == null || fetchData.additionalEmployee!!.isEmpty()) {
            findViewById<TextView>(R.id.rmbd_tvAdditionalUsersValue).text = "No additional Employee Found"
        } else {
            findViewById<TextView>(R.id.rmbd_tvAdditionalUsersValue).text = fetchData.additionalEmployee!!.values.joinToString(" ")
        }


        // A null receipts value leaves receiptList empty, which triggers the "No Data" message
        // below.
        fetchData.receipts?.run {
            receiptList.addAll(fetchData.receipts!!)
        }

        filterImageList = ArrayList()
        for (item in receiptList) {
            val isImage = MimeTypeMap.getSingleton().getMimeTypeFromExtension(item.substring(item.indexOf(".") + 1))
                    ?.contains("image") == true
            if (isImage) {
                filterImageList.add(item)
            }

        }

        val mRecyclerView = findViewById<RecyclerView>(R.id.rmbd_rvImages)
        fileAdapter = FileAdapter(mRecyclerView.context, R.layout.reimbursement_row_item, receiptList)
        mRecyclerView.adapter = fileAdapter


        // tvMessage shows "No Data" only when there are no receipts to list.
        if (receiptList.size > 0) {
            findViewById<TextView>(R.id.tvMessage).visibility = GONE
        } else {
            findViewById<TextView>(R.id.tvMessage).visibility = VISIBLE
            findViewById<TextView>(R.id.tvMessage).text = "No Data"
        }


        // finish() only schedules this screen to close, so the following startActivity still opens
        // the edit screen with the same request.
        findViewById<Button>(R.id.rmbd_btnapprove).setOnClickListener {
            finish()
            startActivity(ReimbursementActivity.newEditIntent(this, fetchData))

        }
        // Delete asks for confirmation first; the request id is passed on unchanged, even when it
        // is null.
        findViewById<Button>(R.id.rmbd_btnReject).setOnClickListener {
            showConfirmationAlert(fetchData.id)
        }

    }

    /**
     * Collects a remark and sends approve, reject or revoke for the request code. approveStatus
     * picks the action: 2 or 3 go to callApproveApi, -1 goes to the activity's callRevokeApi, and
     * any other value does nothing.
     */
    private inner class ApprovalDialog(context: Context, val code: Int, private val approveStatus: Int) :
            BaseDialog<ApprovalDialog>(context) {
        private var cancelButton: Button? = null
        private var remarkInput: EditText? = null
        private var approveButton: Button? = null
        private var closeButton: ImageView? = null


        /**
         * Sets the width to 85% and the enter and exit animations, then keeps the inflated views
         * for setUiBeforShow, which dereferences them with !!.
         */
        override fun onCreateView(): View {

            widthScale(0.85f)
            showAnim(BounceTopEnter())
            dismissAnim(SlideBottomExit())
            val inflate = View.inflate(context, R.layout.popu_appnote, null)
            cancelButton = inflate.findViewById(R.id.btncancle_popu_an)
            remarkInput = inflate.findViewById(R.id.et_popu_an)
            approveButton = inflate.findViewById(R.id.btnok_popu_an)
            closeButton = inflate.findViewById(R.id.imgclose_popu_an)
            return inflate
        }

        /**
         * The confirm button dismisses the dialog before it sends the request, so the remark is
         * read from the dismissed view's EditText.
         */
        override fun setUiBeforShow() {
            closeButton!!.setOnClickListener { dismiss() }
            approveButton?.setOnClickListener {
                dismiss()

                when (approveStatus) {
                    -1 -> {
                        callRevokeApi(code, remarkInput!!.text.toString().trim())
                    }

                    2, 3 -> {
                        // The status sent equals approveStatus in both cases: 2 sends 2 and 3
                        // sends 3.
                        val status = if (approveStatus == 2) 2 else 3
                        callApproveApi(code, status, remarkInput!!.text.toString().trim())
                    }
                    else -> {

                    }
                }
            }

            cancelButton!!.setOnClickListener { dismiss() }
        }

        /**
         * Sends the request code, the chosen status and the trimmed remark to the "approve" method
         * at the endpoint built from the stored IPAddress preference.
         */
        private fun callApproveApi(code: Any, status: Any, remark: String) {
            var dialog = NonLeakDialog(context)
            val soapParams = SoapParams()
            soapParams.run {
                put("code", code)
                put("approve_status", status)
                put("remark", remark)
            }
            SoapUtil.getInstance(this@ReimbursementDetailActivity.context).call(PreferencesUtils.getString("IPAddress") + "BioTimeAppReimbursement/soap", "approve", soapParams, true, null, object : SoapClient.ISoapUtilCallback {
                override fun onSuccess(result: Any?, envelope: SoapSerializationEnvelope?, msg: String?) {
                    LogUtil.d(TAG, " " + result)
                    // Parses the result as JSON and shows the msg argument in a dialog only when
                    // the "message" field is non-empty.
                    if (!TextUtils.isEmpty(JSONObject(result.toString()).getString("message")))
                        dialog.showDialog("Approval Status ", msg!!)


                    // The refresh event is posted as sticky even when no dialog was shown, so
                    // subscribers that register later still receive it.
                    EventBus.getDefault().postSticky(MessageEvent("isRefresh", true))
                }

                override fun onFailure(e: Exception?, resultMsg: String?) {
                    e?.printStackTrace()
                }

                // Except for response code "-10001", dismissing the result dialog closes this
                // screen.
                override fun onFinish(responseCode: String?, resultMsg: String?) {
                    if (responseCode != "-10001") {
                        dialog.setOnDismissListener { finish() }
                    }
                }


            })
        }

    }

    /**
     * The dialog cannot be cancelled by touching outside it or pressing back, so the user must
     * pick Yes or Cancel.
     */
    private fun showConfirmationAlert(id: Long?) {
        AlertDialog.Builder(context).apply {
            setCancelable(false)
            setMessage("Do you really want to delete?")
            setPositiveButton("Yes") { dialog, _ -> deleteApiCall(id) }
            setNegativeButton("Cancel") { dialog, _ -> dialog.cancel() }
            show()
        }
    }

    /**
     * Calls "reimbursementDelete" with the request id. On success it posts a sticky "IsUpdated"
     * event and shows a confirmation. onFailure does nothing, so the user gets no message.
     */
    private fun deleteApiCall(id: Long?) {
        val dialog = NonLeakDialog(context)
        val soapParams = SoapParams()
        soapParams.put("id", id)
        SoapUtil.getInstance(context).call(PreferencesUtils.getString("IPAddress") + "BioTimeAppReimbursement/soap", "reimbursementDelete", soapParams, true
                , null, object : SoapClient.ISoapUtilCallback {

            override fun onSuccess(result: Any?, envelope: SoapSerializationEnvelope?, msg: String?) {
                EventBus.getDefault().postSticky(MessageEvent("IsUpdated", true))
                dialog.showDialog("Prompt", "Deleted Successfully")


            }

            override fun onFailure(e: Exception?, resultMsg: String?) {
            }

            // Unlike approve and revoke, this ignores the response code, so dismissing the dialog
            // always closes the screen.
            override fun onFinish(responseCode: String?, resultMsg: String?) {
                dialog.setOnDismissListener { finish() }
            }
        })


    }

    /**
     * Binds each receipt path. Images are loaded into the row's image view with caching turned
     * off; other files show their name instead.
     */
    private inner class FileAdapter(context: Context, layoutId: Int, datas: List<String>) :
            CommonAdapter<String>(context, layoutId, datas) {
        override fun convert(holder: ViewHolder?, str: String?, position: Int) {
            if (str != null) {
                Log.e("Image is ::", AppUtils.getImgUrl("/" + str).toString())
                // The same first-dot extension rule as in the setup methods, so a row counts as an
                // image exactly when its path is in filterImageList.
                val isImage = MimeTypeMap.getSingleton().getMimeTypeFromExtension(str!!.substring(str!!.indexOf(".") + 1))
                        ?.contains("image") == true
                if (isImage) {
                    holder?.itemView?.findViewById<TextView>(R.id.tvName_rmb)?.visibility = View.INVISIBLE
                    Glide.with(holder?.itemView?.context).load(AppUtils.getImgUrl("/" + str!!))
                            .asBitmap()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true).into(holder?.itemView?.findViewById(R.id.img_view_rmb))
                } else {
                    holder?.itemView?.findViewById<TextView>(R.id.tvName_rmb)?.visibility = View.VISIBLE
                    // The name is the text after the first backslash. For "uploads\\scan.pdf" it
                    // is "scan.pdf"; with no backslash, indexOf returns -1, so the whole path is
                    // shown.
                    holder?.itemView?.findViewById<TextView>(R.id.tvName_rmb)?.text = str!!.substring(str!!.indexOf("\\") + 1)
                }

                holder?.itemView?.setOnClickListener {
                    if (isImage) {
                        // The viewer opens at this path's index in the image-only list. If the
                        // same path appears twice, it opens at the first copy.
                        showImagePreview(filterImageList.indexOf(str), filterImageList)
                    } else {
                        // Non-image files are handed to whichever installed app handles
                        // ACTION_VIEW for the receipt URL.
                        startActivity(Intent(Intent.ACTION_VIEW).setData(Uri.parse(AppUtils.getImgUrl("/" + str!!))))
                    }
                }
            }

        }

        /**
         * Opens a full-screen viewer over all image receipts, starting at position. Each page
         * loads its image through Glide with the same "/" prefix rule used for the rows.
         */
        private fun showImagePreview(position: Int, filterImageList: ArrayList<String>) {
            Log.e("Index", position.toString())
            StfalconImageViewer.Builder(context, filterImageList, object : ImageLoader<String> {
                override fun loadImage(imageView: ImageView?, url: String?) {
                    Glide.with(context)
                            .load(AppUtils.getImgUrl("/" + url))
                            .into(imageView)
                }
            })
                    .withStartPosition(position)
                    .withBackgroundColor(Color.parseColor("#000000"))
                    .withImagesMargin(R.dimen.dp_24)
                    .withImageMarginPixels(20).withContainerPaddingPixels(10)
                    .withHiddenStatusBar(false)
                    .allowZooming(true)
                    .allowSwipeToDismiss(true)
                    .show()
        }

    }

    /**
     * Sends the request code and remark to the "revoke" method, then posts the same sticky
     * "isRefresh" event as an approval. onFailure does nothing.
     */
    private fun callRevokeApi(code: Int, remark: String?) {
        val dialog = NonLeakDialog(context)
        val soapParams = SoapParams()
        soapParams.run {
            put("code", code)
            put("remark", remark)
        }

        SoapUtil.getInstance(context).call(PreferencesUtils.getString("IPAddress") + "BioTimeAppReimbursement/soap", "revoke", soapParams, true, null,

                object : SoapClient.ISoapUtilCallback {
                    // As with approval, every response code except "-10001" makes dismissing the
                    // result dialog close this screen.
                    override fun onFinish(responseCode: String?, resultMsg: String?) {
                        if (responseCode != "-10001")
                            dialog.setOnDismissListener { finish() }
                    }

                    override fun onSuccess(result: Any?, envelope: SoapSerializationEnvelope?, msg: String?) {
                        LogUtil.d(TAG, result.toString())
                        dialog.showDialog("Prompt", "Success")
                        EventBus.getDefault().postSticky(MessageEvent("isRefresh", true))

                    }

                    override fun onFailure(e: Exception?, resultMsg: String?) {

                    }

                })


    }


}
