/*
 * Collects a reimbursement claim and sends it to a SOAP service, either as a new application or as
 * an update of a ReimbursementRequests passed in the intent. onCreate lays out the screen, fills
 * it from the edit data when present, wires the date pickers, then requests the allowance and
 * purpose type lists, whose success callbacks build the option pickers. receiptList drives the
 * receipt grid and ends with an empty placeholder for the add tile, while base64ReceiptList holds
 * "extension@base64" payloads of receipts added here. personList and additionalUser hold the extra
 * employees' names and codes side by side. Camera, gallery and contact results arrive through
 * onActivityResult.
 */
package com.quanetia.easytimepro.activity.reimbursement

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Base64
import android.view.Gravity
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView

import com.bigkoo.pickerview.lib.WheelView
import com.bigkoo.pickerview.OptionsPickerView
import com.bigkoo.pickerview.listener.CustomListener
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.zhy.adapter.recyclerview.CommonAdapter
import com.quanetia.easytimepro.R
import com.quanetia.easytimepro.activity.ContactActivity
import com.quanetia.easytimepro.base.BaseActivity
import com.quanetia.easytimepro.bean.ContactM
import com.quanetia.easytimepro.control.ActivityCollector
import com.quanetia.easytimepro.share.MessageEvent
import com.quanetia.easytimepro.utils.AppUtils
import com.quanetia.easytimepro.utils.BitmapHelper
import com.quanetia.easytimepro.utils.LogUtil
import com.quanetia.easytimepro.utils.PreferencesUtils
import com.quanetia.easytimepro.utils.TimeUtils
import com.quanetia.easytimepro.utils.soap.SoapClient
import com.quanetia.easytimepro.utils.soap.SoapParams
import com.quanetia.easytimepro.utils.soap.SoapUtil
import com.quanetia.easytimepro.widget.NonLeakDialog

import org.ksoap2.serialization.SoapSerializationEnvelope
import com.zhy.adapter.recyclerview.base.ViewHolder

import org.greenrobot.eventbus.EventBus

import permission.statusbar.PermissionActivity

import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import id.zelory.compressor.Compressor
import id.zelory.compressor.constraint.quality

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

import com.bigkoo.pickerview.TimePickerView

/**
 * Implements ReimbursementCallback through addImage and onDeleteReceipt; initView hands this
 * activity to AddImageAdapter as its third argument, so the receipt grid can reach those two
 * methods.
 */
class ReimbursementActivity : BaseActivity(), ReimbursementCallback {
    /**
     * Filled either by the picker listeners or by setEditData. Submit refuses to proceed while
     * either is null, and both are sent to the server as epoch seconds.
     */
    private var startDate: Date? = null
    private var endDate: Date? = null

    private var startPicker: TimePickerView? = null
    private var endPicker: TimePickerView? = null
    private var imageSourceOptions : OptionsPickerView<Any>? = null
    private lateinit var addImageAdapter: AddImageAdapter
    private var isEdit = false
    /**
     * Server-side receipt names removed while editing, sent as the deleted_receipts JSON array by
     * callEditSubmitAPI.
     */
    private val listDelete = java.util.ArrayList<String>()
    private lateinit var reimbursementRequestsData :ReimbursementRequests

    /**
     * Besides marking "nothing chosen", -1 tells setOptionExpenseType and
     * setOptionPurposeSelection whether to seed the choice from the edit data.
     */
    private var selectedExpense:Int = -1    // selected AllowanceType id
    private var selectedPurpose:Int = -1    // selected PurposeType id
    /**
     * The last entry is always the "" placeholder added in initView, so every insert uses index
     * size - 1 to keep it last. Local receipts are stored as "img" plus a path; entries copied
     * from the edit data keep the server's form.
     */
    private var receiptList = ArrayList<String>()
    /**
     * Index-aligned with additionalUser: the name at i belongs to the code at i, with the extra ""
     * placeholder only at the end of personList. PersonAdapter's delete button relies on this
     * alignment.
     */
    private var personList = ArrayList<String>()
    private val additionalUser = ArrayList<String>()  // Employee codes for API
    /**
     * Each entry is "extension@base64". Only receipts added on this screen are here, and in the
     * same order as their "img" entries in receiptList, which onDeleteReceipt uses to find the
     * entry to drop.
     */
    private var base64ReceiptList = ArrayList<String>()
    private var expensesTypeList:List<AllowanceType> = emptyList()
    private var purposeTypeList: List<PurposeType> = emptyList()
    private var tempUri: android.net.Uri? = null
    val gson = Gson()

    /* Show Calender */
    private fun showStartTimeSelect() {
        // Now serves both as the initial selection and as the latest selectable moment.
        val startCalendar = Calendar.getInstance()

        val endCalendar = Calendar.getInstance()
        // The earliest selectable moment is now minus one month, one hour and one minute; for
        // example, at 10:30 the wheel stops at 09:29 one month earlier.
        endCalendar.add(Calendar.MONTH, -1)  //逻辑减
        endCalendar.add(Calendar.HOUR_OF_DAY, -1)  //逻辑减
        endCalendar.add(Calendar.MINUTE, -1)  //逻辑减

        // Runs when returnData is called on confirm. Choosing a new start clears any end date and
        // re-enables the end field, so an end picked against an older start cannot survive.
        startPicker = TimePickerView.Builder(getContext(), TimePickerView.OnTimeSelectListener { date, v ->
            val endDateTxtView = findViewById<TextView>(R.id.end_date_textView)
            endDateTxtView.isEnabled = true
            endDateTxtView.text = null
            endDateTxtView.hint = getString(R.string.end_date)
            endDate = null

            startDate = date
        } )
            .isDialog(false)
            .setContentSize(17)
            .isCenterLabel(false)
            .setDate(startCalendar)//initial select time
            .setRangDate(endCalendar, startCalendar)//set start and end time
            .setType(booleanArrayOf(true, true, true, true, true, false)) // year, month, day, hour, minute, second
            .setDividerColor(Color.parseColor("#ECECEC")).setLayoutRes(
                R.layout.dialog_timeselect,
                object : CustomListener {
                    // The custom layout replaces the picker's own buttons, so cancel and confirm
                    // must be wired here.
                    override fun customLayout(view: View) {
                        val cancel = view.findViewById<FrameLayout>(R.id.button_dialog_timeselect_cancel)
                        cancel.setOnClickListener(View.OnClickListener {
                            startPicker?.dismiss()
                        })

                        val confirm = view.findViewById<FrameLayout>(R.id.tv_finish_dialog)
                        confirm.setOnClickListener(View.OnClickListener {
                            // returnData fires the OnTimeSelectListener, which writes startDate;
                            // it must run before the text below, which reads startDate.
                            startPicker?.returnData()
                            startPicker?.dismiss()
                            val startDateText = findViewById<TextView>(R.id.start_date_textView)
                            // TimeUtils.timedate is given seconds, hence the division of the
                            // millisecond time by 1000.
                            startDateText.text = TimeUtils.timedate((if (this@ReimbursementActivity.startDate != null) this@ReimbursementActivity.startDate!!.time / 1000 else null)!!, 1)
                        })
                    }
                })
            .build()
        startPicker?.show()
    }

    /**
     * Needs startDate set, which the flow ensures by keeping the end field disabled until a start
     * has been confirmed. The range runs from the chosen start up to now.
     */
    private fun showEndTimeSelect() {
        val instance = Calendar.getInstance()
        dateToCalendar(startDate!!)
        // Falls back to a fresh calendar only when the start equals the current instant exactly;
        // otherwise the start itself becomes the lower bound and initial selection.
        val startCalendar: Calendar = if (dateToCalendar(startDate!!).timeInMillis == instance.timeInMillis) Calendar.getInstance() else this.dateToCalendar(startDate!!)

        val selectedCal: Calendar = if (dateToCalendar(startDate!!).timeInMillis == instance.timeInMillis) Calendar.getInstance() else dateToCalendar(startDate!!)

        endPicker = TimePickerView.Builder(getContext(), TimePickerView.OnTimeSelectListener { date, v ->
            endDate = date
        } )
            .isDialog(false)
            .setContentSize(17)
            .isCenterLabel(false)
            .setDate(selectedCal) // initial select time
            .setRangDate(startCalendar, instance)//set start and end time
            .setType(booleanArrayOf(true, true, true, true, true, false)) // year, month, day, hour, minute, second
            .setDividerColor(Color.parseColor("#ECECEC")).setLayoutRes(com.quanetia.easytimepro.R.layout.dialog_timeselect, CustomListener { view ->
                val cancel = view.findViewById<FrameLayout>(com.quanetia.easytimepro.R.id.button_dialog_timeselect_cancel)
                cancel.setOnClickListener(View.OnClickListener { endPicker?.dismiss() })
                val confirm = view.findViewById<FrameLayout>(com.quanetia.easytimepro.R.id.tv_finish_dialog)
                confirm.setOnClickListener(View.OnClickListener {
                    // Same order as the start picker: returnData writes endDate before the text is
                    // built from it.
                    endPicker?.returnData()
                    endPicker?.dismiss()
                    val endDateText = findViewById<TextView>(com.quanetia.easytimepro.R.id.end_date_textView)
                    endDateText.text = TimeUtils.timedate((if (this@ReimbursementActivity.endDate != null) this@ReimbursementActivity.endDate!!.time / 1000 else null)!!, 1)
                })
            })
            .build()
        endPicker?.show()
    }

    /**
     * Wraps a Date in a Calendar in the default time zone, as the picker range methods need
     * Calendars.
     */
    private fun dateToCalendar(date: Date): Calendar {
        val calendar = Calendar.getInstance()
        calendar.time = date
        return calendar
    }

    /**
     * The end field starts disabled; the start picker's listener enables it. In edit mode both
     * fields only answer with a toast, so the dates from the edit data cannot change.
     */
    private fun initCalenderSpinner() {
        findViewById<TextView>(R.id.end_date_textView).isEnabled = false
        if(isEdit){
            findViewById<TextView>(R.id.start_date_textView).setOnClickListener {
                AppUtils.showToast(getContext(), "Cannot edit start date")
            }
            findViewById<TextView>(com.quanetia.easytimepro.R.id.end_date_textView).setOnClickListener { AppUtils.showToast(getContext(), "Cannot edit end date") }
        } else {
            findViewById<TextView>(R.id.start_date_textView).setOnClickListener { showStartTimeSelect() }
            findViewById<TextView>(com.quanetia.easytimepro.R.id.end_date_textView).setOnClickListener { showEndTimeSelect() }
        }
    }

    /**
     * Main View Load
     */
    private fun initView(isEdit: Boolean) {
        // The empty string is the placeholder that the adapter shows as the add tile; it must
        // exist before setEditData inserts in front of it.
        receiptList.add("")
        findViewById<RecyclerView>(R.id.rvAddReceipts).apply {
            addImageAdapter = AddImageAdapter(receiptList,isEdit,this@ReimbursementActivity)
            adapter = addImageAdapter
        }

        // Same placeholder scheme as receiptList, here for the add-person row.
        personList.add("")
        findViewById<RecyclerView>(R.id.rvAddPerson).apply {
            adapter = PersonAdapter(this.context,R.layout.add_person_row_item,personList)
        }

        // Open the view all screen
        findViewById<Button>(R.id.btnViewAll).setOnClickListener {
            startActivity(ViewAllActivity.newIntent(this))
        }

        // Amount must not start with "0" or "."
        findViewById<EditText>(R.id.etAmount).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // Clears the field only when its whole text is a single "0" or "."; for example "0" is
            // wiped, while "10" or "1.5" stay. The setText call re-enters this watcher with empty
            // text, which fails the length check, so it does not loop.
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                val amount = text.toString()
                if (amount.length == 1 && (amount.startsWith("0") || amount.startsWith("."))) {
                    findViewById<EditText>(R.id.etAmount).setText("")
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        // Submission Click
        findViewById<Button>(R.id.btnSubmit).setOnClickListener {
            // Checks run in order and the first failure wins. For example, with both dates and
            // types chosen and amount "0.5", toFloat gives 0.5, which is below 1, so the amount
            // message is shown.
            val (flag, toastMsg) = when {
                this.startDate == null -> Pair(false, "Please Select the start date.")
                this.endDate == null -> Pair(false, "Please Select end date")
                selectedExpense == -1 -> Pair(false, "Please Select Allowance Type")
                selectedPurpose == -1 -> Pair(false, "Please Select Purpose Type")
                findViewById<EditText>(R.id.etAmount).text.isNullOrEmpty() -> Pair(false, "Please enter the valid amount.")
                findViewById<EditText>(R.id.etAmount).text.toString().toFloat() < 1 -> Pair(false, "Amount must be greater than 1")
                // A size below 2 means only the placeholder is present, so no receipt has been
                // attached.
                receiptList.size < 2 -> Pair(false, "Please add a receipt.")
                else -> Pair(true,"")
            }
            if(flag){
                if(this@ReimbursementActivity.isEdit){
                    // Only base64ReceiptList is sent, so receipts that came with the edit data are
                    // not resent; they leave the claim only through listDelete.
                    callEditSubmitAPI(selectedExpense, selectedPurpose, base64ReceiptList, findViewById<EditText>(R.id.etAmount).text.toString().trim(), findViewById<EditText>(R.id.etComment).text.toString().trim())
                }else{
                    callSubmitAPI(selectedExpense, selectedPurpose, base64ReceiptList, findViewById<EditText>(R.id.etAmount).text.toString().trim(), findViewById<EditText>(R.id.etComment).text.toString().trim())
                }
            }else{
                val toast = Toast.makeText(this, toastMsg, Toast.LENGTH_SHORT)
                toast.setGravity(Gravity.BOTTOM, 0, 0)
                toast.show()
            }
        }
        findViewById<EditText>(R.id.etComment).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {}
        })
    }

    /* fun show selection of image */
    private fun showImageSelectionOption(isAddReceipt:Boolean, imgList:ArrayList<String>) {
        // A new picker is built on every call. The selection listener maps the chosen row back to
        // imgList: "Camera" asks for camera and storage permission and then starts the capture
        // intent, and any other row asks for read permission and opens the gallery. With
        // isAddReceipt false the choice does nothing.
        imageSourceOptions = OptionsPickerView.Builder(
            this,
            OptionsPickerView.OnOptionsSelectListener { options1, option2, options3, v ->
                val selectedItem = imgList[options1]
                if (isAddReceipt && selectedItem == "Camera") {
                    checkPermission(PermissionActivity.CheckPermListener {
                        val imgCapture = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        startActivityForResult(imgCapture, TAKE_PICTURE)
                    }, R.string.camera, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                } else if (isAddReceipt) {
                    checkPermission(PermissionActivity.CheckPermListener { browseDocuments() }, R.string.gallery, Manifest.permission.READ_EXTERNAL_STORAGE)
                }
            })
            .setLayoutRes(com.quanetia.easytimepro.R.layout.dialog_singleselect, CustomListener { v ->
                (v.findViewById<View>(com.quanetia.easytimepro.R.id.options1) as WheelView).setItemsVisible(9)
                val btnCancel = v.findViewById<View>(com.quanetia.easytimepro.R.id.tv_cancle_dialog)
                btnCancel.setOnClickListener { imageSourceOptions?.dismiss() }
                val btnSubmit = v.findViewById<View>(com.quanetia.easytimepro.R.id.tv_finish_dialog)
                btnSubmit.setOnClickListener {
                    try {
                        // returnData triggers the selection listener above; any exception it
                        // throws is printed, and the dialog is dismissed either way.
                        imageSourceOptions?.returnData()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    imageSourceOptions?.dismiss()
                }
            })
            .isDialog(false)
            .build()
        imageSourceOptions?.setPicker(imgList.toList())
        imageSourceOptions?.show()
    }

    /**
     * Show Expense Type Option
     */
    private fun showOptionExpenseDialog() {
        // Called once the allowance types have loaded. The variable is declared before it is
        // assigned so the lambdas below can refer to the picker they belong to.
        var optPickerDialog: OptionsPickerView<Any>? = null
        optPickerDialog = OptionsPickerView.Builder(this, OptionsPickerView.OnOptionsSelectListener { options1, option2, options3, v ->
            selectedExpense = this.expensesTypeList[options1].id!!
            if(isEdit){
                 reimbursementRequestsData.allowanceType?.id = selectedExpense
            }
            findViewById<TextView>(R.id.spn_expenses).text = (this.expensesTypeList[options1].allowance_type)
        })
            .setLayoutRes(com.quanetia.easytimepro.R.layout.dialog_singleselect , CustomListener { v ->
                (v.findViewById<View>(com.quanetia.easytimepro.R.id.options1) as WheelView).setItemsVisible(9)
                val tv = v.findViewById<TextView>(com.quanetia.easytimepro.R.id.tvTitle_option)
                tv.visibility = View.VISIBLE
                tv.text = getString(R.string.expenses_type)

                val btnCancel = v.findViewById<View>(com.quanetia.easytimepro.R.id.tv_cancle_dialog)
                btnCancel.setOnClickListener { optPickerDialog?.dismiss() }

                val btnSubmit = v.findViewById<View>(com.quanetia.easytimepro.R.id.tv_finish_dialog)
                btnSubmit.setOnClickListener {
                    try {
                        optPickerDialog?.returnData()
                    } catch (e: Exception) {
                    }
                    optPickerDialog?.dismiss()
                }
            })
            .isDialog(false)
            .build()


        findViewById<TextView>(R.id.spn_expenses).setOnClickListener {
            // The rows are refilled from the current list on every click, then the current choice
            // is preselected before the picker is shown.
            optPickerDialog!!.setPicker(this.expensesTypeList.map{it.allowance_type})
            setOptionExpenseType(optPickerDialog!!)
            optPickerDialog!!.show()
        }
        // Runs once at build time so the label shows the edit data's type as soon as the list
        // arrives.
        setOptionExpenseType(optPickerDialog!!)
    }

    /**
     * Show Purpose Type Option
     */
    private fun showOptionPurposeDialog() {
        var optPickerDialog: OptionsPickerView<Any>? = null
        // Mirrors the expense picker, working on purposeTypeList, selectedPurpose and the
        // spn_purpose label.
        optPickerDialog = OptionsPickerView.Builder(this, OptionsPickerView.OnOptionsSelectListener { options1, option2, options3, v ->
            selectedPurpose = this.purposeTypeList[options1].id!!
            if(isEdit){
                reimbursementRequestsData.purposeType?.id = selectedPurpose
            }
            findViewById<TextView>(R.id.spn_purpose).text = (this.purposeTypeList[options1].purpose_type)
        })
            .setLayoutRes(com.quanetia.easytimepro.R.layout.dialog_singleselect , CustomListener { v ->
                (v.findViewById<View>(com.quanetia.easytimepro.R.id.options1) as WheelView).setItemsVisible(9)
                    val tv = v.findViewById<TextView>(com.quanetia.easytimepro.R.id.tvTitle_option)
                    tv.visibility = View.VISIBLE
                    tv.text = getString(R.string.purpose_type)
                    val btnCancel = v.findViewById<View>(com.quanetia.easytimepro.R.id.tv_cancle_dialog)
                    btnCancel.setOnClickListener { optPickerDialog?.dismiss() }

                    val btnSubmit = v.findViewById<View>(com.quanetia.easytimepro.R.id.tv_finish_dialog)
                    btnSubmit.setOnClickListener {
                        try {
                            optPickerDialog?.returnData()
                        } catch (e: Exception) {
                        }
                        optPickerDialog?.dismiss()
                    }
                })
            .isDialog(false)
            .build()


        // Refills the rows and restores the current purpose before each show.
        findViewById<TextView>(R.id.spn_purpose).setOnClickListener {
            optPickerDialog!!.setPicker(this.purposeTypeList.map{it.purpose_type})
            this.setOptionPurposeSelection(optPickerDialog!!)
            optPickerDialog!!.show()
        }
        setOptionPurposeSelection(optPickerDialog!!)
    }

    /**
     * Must run after initView, which created addImageAdapter and the placeholders this inserts in
     * front of. Dates are parsed from the request strings and shown in the same seconds-based
     * format the pickers use.
     */
    private fun setEditData(reimbursementRequestsData: ReimbursementRequests) {
        findViewById<Button>(R.id.btnViewAll).visibility = View.GONE
        startDate = TimeUtils.strToDateLong(reimbursementRequestsData.rmbStartDate)
        endDate = TimeUtils.strToDateLong(reimbursementRequestsData.rmbEndDate)
        findViewById<TextView>(R.id.start_date_textView).text = TimeUtils.timedate((TimeUtils.strToDateLong(reimbursementRequestsData.rmbStartDate).time / 1000), 1)
        findViewById<TextView>(R.id.end_date_textView).text = TimeUtils.timedate((TimeUtils.strToDateLong(reimbursementRequestsData.rmbEndDate).time / 1000), 1)
        findViewById<EditText>(R.id.etAmount).setText(reimbursementRequestsData.amount.toString())
        findViewById<EditText>(R.id.etComment).setText(reimbursementRequestsData.remarks.toString())
        if(reimbursementRequestsData.additionalEmployee?.values!=null) {
            // Names come from the map's values and codes from its keys; both are read from the
            // same map, so personList and additionalUser stay index-aligned.
            personList.addAll(personList.size - 1, reimbursementRequestsData.additionalEmployee?.values!!)
        }
        if(reimbursementRequestsData.additionalEmployee?.keys!=null) {
            additionalUser.addAll(reimbursementRequestsData.additionalEmployee?.keys!!)
        }
        // Server receipts go only into receiptList, not base64ReceiptList, so onDeleteReceipt's
        // "img" count skips them.
        reimbursementRequestsData.receipts?.forEach { r: String ->
            receiptList.add(receiptList.size - 1, r)
            addImageAdapter.notifyDataSetChanged()
        }
        addImageAdapter.notifyDataSetChanged()
    }

    /**
     * Select the current expense type in the picker
     */
    private fun setOptionExpenseType(optPickerDialog: OptionsPickerView<Any>) {
        // Three cases. In edit mode with nothing chosen yet, the edit data's id becomes
        // selectedExpense and is turned into a list index. For a new claim with nothing chosen,
        // selectedExpense stays -1, so the label and picker are left alone. Otherwise the index of
        // the chosen id is looked up. Example: ids [3, 5, 7] with edit id 5 give selectedExpense 5
        // and index 1, so the second type is shown.
        var indexId = 0
        if (this.expensesTypeList.isNotEmpty()) {
            if (isEdit && selectedExpense==-1) {
                indexId = reimbursementRequestsData.allowanceType?.id!!
                selectedExpense = indexId
                indexId = this.expensesTypeList.map { it.id }.indexOf(indexId)
            } else if (!isEdit && selectedExpense==-1) {
                indexId = this.expensesTypeList[0].id!!
            } else {
                indexId = this.expensesTypeList.map { it.id }.indexOf(selectedExpense)
            }
            if(selectedExpense!=-1) {
                findViewById<TextView>(R.id.spn_expenses).text = (this.expensesTypeList[indexId].allowance_type)
                optPickerDialog.setSelectOptions(indexId)
            }
        }
    }

    /**
     * Same three cases as setOptionExpenseType, applied to purposeTypeList and selectedPurpose.
     */
    private fun setOptionPurposeSelection(optPickerDialog: OptionsPickerView<Any>) {
        var indexId = 0
        if (this.purposeTypeList.isNotEmpty()) {
            if (isEdit && selectedPurpose==-1) {
                indexId = reimbursementRequestsData.purposeType?.id!!
                selectedPurpose = indexId
                indexId = this.purposeTypeList.map { it.id }.indexOf(indexId)
            } else if (!isEdit && selectedPurpose==-1) {
                indexId = this.purposeTypeList[0].id!!
            } else {
                indexId = this.purposeTypeList.map { it.id }.indexOf(selectedPurpose)
            }
            if(selectedPurpose!=-1) {
                findViewById<TextView>(R.id.spn_purpose).text = (this.purposeTypeList[indexId].purpose_type)
                optPickerDialog.setSelectOptions(indexId)
            }
        }
    }

    /**
     * Call Expense Type API
     */
    private fun getExpensesTypeAPI() {
        // The endpoint is the stored IPAddress preference with the reimbursement SOAP path
        // appended. The same URL is used by every call on this screen.
        val soapUtil = SoapUtil.getInstance(getContext())
        val url = PreferencesUtils.getString("IPAddress") + "BioTimeAppReimbursement/soap"
        soapUtil.call(url, "allowanceType", null, true,null,object : SoapClient.ISoapUtilCallback {
            override fun onFailure(e: Exception?, message: String?) {
            }

            override fun onFinish(resultCode: String?, message: String?) {

            }

            override fun onSuccess(result: Any?, response: SoapSerializationEnvelope?, message: String?){
                val expensesTypeArray = result.toString()
                // The result's string form is parsed as a JSON array of AllowanceType. Building
                // the picker only after this point means spn_expenses gets its click listener only
                // once the list has loaded.
                expensesTypeList = Gson().fromJson(expensesTypeArray, object : TypeToken<List<AllowanceType>>() {}.type)
                showOptionExpenseDialog()
            }
        })
    }

    /**
     * Call Purpose type API
     */
    private fun getPurposeTypeAPI() {
        val soapUtil = SoapUtil.getInstance(getContext())
        val url = PreferencesUtils.getString("IPAddress") + "BioTimeAppReimbursement/soap"
        soapUtil.call(url, "purposeType", null, true,null,object : SoapClient.ISoapUtilCallback {
            override fun onFailure(e: Exception?, message: String?) {
            }

            override fun onFinish(resultCode: String?, message: String?) {
            }

            override fun onSuccess(result: Any?, response: SoapSerializationEnvelope?, message: String?){
                val purposeTypeArray = result.toString()
                // Parsed the same way as the allowance types, then the purpose picker is built
                // from the new list.
                purposeTypeList = Gson().fromJson(purposeTypeArray, object : TypeToken<List<PurposeType>>() {}.type)
                showOptionPurposeDialog()
            }
        })
    }

/**
 * @desc: Submit a new reimbursement request
 * */
    private fun callSubmitAPI(allowanceType: Int, purposeType: Int, receiptList: ArrayList<String>, amount: String, remarks: String) {

        // The dialog shows the server's message on success; closing it finishes the activity once
        // onFinish has set the dismiss listener.
        val progressDialog = NonLeakDialog(getContext())
        // Request params
        var data = SoapParams()
        var formatter = SimpleDateFormat("HH:mm aaa", Locale.getDefault())
        formatter.timeZone = java.util.Calendar.getInstance().time.let{java.util.Calendar.getInstance().timeZone}
        // Epoch seconds, from the millisecond time divided by 1000.
        data.put("start_date", (startDate!!.time) / 1000)
        // One second is added before the division. Example: an end of 1 700 000 000 000 ms becomes
        // 1 700 000 001 seconds, one second past the chosen minute.
        data.put("end_date", (endDate!!.time + 1000) / 1000)
        data.put("allowance_type" , allowanceType)
        data.put("purpose_type" , purposeType)
        // Both lists go out as JSON string arrays: employee codes here, and "extension@base64"
        // strings for receipts.
        data.put("additional_employee" , gson.toJson(additionalUser).toString())
        data.put("receipts" , gson.toJson(receiptList).toString())
        data.put("amount" , amount)
        data.put("remark" , remarks)
        val soapUtil = SoapUtil.getInstance(getContext())
        val url = PreferencesUtils.getString("IPAddress") + "BioTimeAppReimbursement/soap"
        soapUtil.call(url, "apply", data, true,null,object : SoapClient.ISoapUtilCallback {
            override fun onFailure(e: Exception?, message: String?) {
                progressDialog.hideProgressDialog()
            }

            // For any result code other than -10001, any non-empty message is toasted and
            // dismissing the progress dialog will finish the activity. For -10001 only the message
            // is toasted and the screen stays open.
            override fun onFinish(resultCode: String?, message: String?) {
                if (resultCode != "-10001") {
                    if (message != null && message.isNotEmpty()) AppUtils.showToast(this@ReimbursementActivity, message)
                    progressDialog.setOnDismissListener(DialogInterface.OnDismissListener {
                        this@ReimbursementActivity.finish()
                    })
                } else {
                    AppUtils.showToast(this@ReimbursementActivity, message)
                }
            }

            // An empty message shows no dialog, so there is nothing to dismiss that would trigger
            // the finish listener.
            override fun onSuccess(result: Any?, response: SoapSerializationEnvelope?, message: String?){
                if (!TextUtils.isEmpty(message)) {
                    progressDialog.showDialog("Prompt", message!!)
                }
            }
        })
    }

    /**
     * Same request as callSubmitAPI plus the claim id and deleted_receipts; empty amount or remark
     * are sent as "".
     */
    private fun callEditSubmitAPI(allowanceType: Int, purposeType: Int, receiptList: ArrayList<String>, amount: String, remarks: String) {
        val progressDialog = NonLeakDialog(this)

        // Request params
        val url = PreferencesUtils.getString("IPAddress") + "BioTimeAppReimbursement/soap"
        val data = SoapParams()
        val gson = GsonBuilder().create()
        val formatter = SimpleDateFormat("HH:mm aaa", Locale.getDefault())
        formatter.timeZone = java.util.Calendar.getInstance().time.let{java.util.Calendar.getInstance().timeZone}

        data.put("start_date", (startDate!!.time) / 1000)
        data.put("end_date", (endDate!!.time + 1000) / 1000)
        // The claim id from the edit data, converted to Int.
        data.put("id" , reimbursementRequestsData.id?.toInt())
        data.put("allowance_type" , allowanceType)
        data.put("purpose_type" , purposeType)
        data.put("additional_employee" , gson.toJson(additionalUser).toString())
        data.put("receipts" , gson.toJson(receiptList).toString())
        data.put("deleted_receipts" , gson.toJson(listDelete).toString())
        data.put("amount" , if(TextUtils.isEmpty(amount)) "" else amount)
        data.put("remark" , if(TextUtils.isEmpty(remarks)) "" else remarks)
        val soapUtil = SoapUtil.getInstance(getContext())
        soapUtil.call(url, "reimbursementUpdate", data,true,null, object : SoapClient.ISoapUtilCallback {
            override fun onFailure(e: Exception?, message: String?) {
                AppUtils.showToast(this@ReimbursementActivity, message)
                progressDialog.hideProgressDialog()
            }

            override fun onFinish(resultCode: String?, message: String?) {
                if (resultCode != "-10001") {
                    // Besides finishing, the activity is removed from ActivityCollector when the
                    // dialog is dismissed.
                    progressDialog.setOnDismissListener(DialogInterface.OnDismissListener {
                        ActivityCollector.removeActivity(this@ReimbursementActivity)
                        this@ReimbursementActivity.finish()

                    })
                }
            }

            override fun onSuccess(result: Any?, response: SoapSerializationEnvelope?, message: String?){
                if (!TextUtils.isEmpty(message)) {
                    progressDialog.showDialog("Prompt", message!!)
                }
                // A sticky EventBus event is kept by EventBus after posting, so a subscriber that
                // registers later still receives the "IsUpdated" flag.
                EventBus.getDefault().postSticky(MessageEvent("IsUpdated", true))
            }
        })
    }

    /**
     * Browse Docs to select images
     */
    private fun browseDocuments() {
        // Asks for an image from the external media store. If no activity can handle that, on API
        // 21 and later setType also clears the data URI, widening the request to any image type,
        // and the flags assignment replaces all earlier flags with the read grant.
        var chooseFile: Intent

        chooseFile = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)

        if (chooseFile.resolveActivity(this.packageManager) == null) {
            if (Build.VERSION.SDK_INT >= 21) {
                chooseFile.setType("image/*")
                chooseFile.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            }
        }

        startActivityForResult(chooseFile, PICK_IMAGE)

    }

    /**
     * Order matters: initView creates the placeholders and adapter that setEditData needs, isEdit
     * is set before initCalenderSpinner reads it, and the type lists are requested last because
     * their callbacks read isEdit and the edit data.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reimbursement)
        changeTitle("Reimbursement")
        personList.clear()                        // List for Person view recyclerview
        additionalUser.clear()                   // Employee codes for API
        // Set View
        initView(isEdit)
        // Edit Data + Main Menu
        if(intent.hasExtra(INTENT_TYPE_EDIT)){
            initBaseBackView()
            isEdit = true
            // If it's Edit...
            reimbursementRequestsData = intent.getSerializableExtra(INTENT_TYPE_EDIT) as ReimbursementRequests
            setEditData(reimbursementRequestsData)
        }else{
            initBaseMenuView()
            isEdit = false
        }
        // Date Picker View
        initCalenderSpinner()
        // API EXPENSE TYPE
        getExpensesTypeAPI()
        // API PURPOSE TYPE
        getPurposeTypeAPI()
        hideSoftInput(this, findViewById<EditText>(R.id.etAmount))
    }

    // Receipt Add Click
    override fun addImage() {
        // The two labels are also the strings the picker listener compares against, so "Camera"
        // must match exactly.
        showImageSelectionOption(true, ArrayList<String>().apply {
            add("Camera")
            add("Gallery") })
    }

    override fun onDeleteReceipt(position: Int) {
        // base64ReceiptList only holds receipts added on this screen (the "img" entries, after the
        // server's), so a receipt's index there counts the "img" entries before it.
        val index = receiptList.take(position).count { it.startsWith("img") }
        // Only "img" entries have a base64 payload; the size check stops a removal when that list
        // is shorter. Example: with receiptList ["srv\a.jpg", "img/x.jpg", "img/y.jpg", ""],
        // deleting position 2 counts one "img" entry before it, so base64 index 1 (y) is removed.
        if (receiptList[position].startsWith("img") && base64ReceiptList.size > index)
            base64ReceiptList.removeAt(index)
        if(isEdit){
            // Keeps the text after the first backslash, so "dir\a.jpg" becomes "a.jpg"; with no
            // backslash, indexOf gives -1 and the whole string is kept.
            listDelete.add(receiptList[position].substring(receiptList[position].indexOf("\\") + 1))
        }
        receiptList.removeAt(position)
        addImageAdapter.notifyDataSetChanged()
    }

    // On Backpressed
    override fun onBackPressed() {
        super.onBackPressed()
        this@ReimbursementActivity.finish()
    }

    //REQUEST_CODE Selection
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only RESULT_OK results are handled; a cancelled pick, capture or contact selection
        // changes nothing.
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                PICK_IMAGE -> {

                   // A single pick arrives in data.data, several picks in clipData, and the two
                   // are handled separately.
                   if(data?.data!=null){
                       val uri: android.net.Uri? = data.data
                       val realPath: String?
                        realPath = if (Build.VERSION.SDK_INT < 11) {
                            uri?.let { RealPathUtil.getRealPathFromURIAPI11to18(getContext(), it) }
                        } else if (Build.VERSION.SDK_INT <= 18) {
                            uri?.let { RealPathUtil.getRealPathFromURIAPI11to18(getContext(), it) }
                        } else {
                            uri?.let { RealPathUtil.getRealPathFromURIAPI19(getContext(), it) }
                        }

                        realPath?.let {
                            var imgFile = File(it)
                            val allowedSize = 2 // MB greater than this not allowed
                            // Integer division gives whole megabytes, so a 2.9 MB file counts as 2
                            // and passes the two-megabyte limit.
                            val fileSize =  imgFile.length() / 1024 / 1024

                            var compressImgFile: File? = null
                            lifecycleScope.launch {
                                compressImgFile = copyReceipt(imgFile,null, this@ReimbursementActivity, uri)
                            }

                            // The MIME type is looked up from the file extension alone.
                            val type = MimeTypeMap        // Get type of content
                                    .getSingleton()
                                    .getMimeTypeFromExtension(imgFile.extension)


                            LogUtil.e("image size  :: " + imgFile.length() / 1024 / 1024)
                            if(fileSize <= allowedSize && type == "image/*"){

                            receiptList.add(receiptList.size - 1, "img" + if (Build.VERSION.SDK_INT >= 19) {
                                RealPathUtil.getRealPathFromURIAPI19(getContext(), Uri.fromFile(compressImgFile))
                            }else{
                                uri?.let { u -> RealPathUtil.getRealPathFromURIAPI11to18(getContext(), u) }
                            })
                            addImageAdapter.notifyDataSetChanged()
                            base64ReceiptList.add(
                                    realPath.substring(realPath.indexOf(".1")) + "@" + AppUtils.bitmapToBase64(BitmapHelper.getImage(uri?.path?.trim())?.let { image -> BitmapHelper.compressImage(image) })
                            )
                            } else if (type != "image/*" && fileSize > allowedSize)
                                Toast.makeText(this@ReimbursementActivity, "File size should not be greater than $allowedSize Mb", Toast.LENGTH_SHORT).show()
                            else {
                                // In this branch convertToBase64 reads the file at realPath whole,
                                // so the payload is the picked file's own bytes.
                                receiptList.add(receiptList.size - 1, "img" + if (Build.VERSION.SDK_INT >= 19) {
                                    uri?.let { u -> RealPathUtil.getRealPathFromURIAPI19(getContext(), u) }
                                }else{
                                    Uri.fromFile(compressImgFile)?.let { u -> RealPathUtil.getRealPathFromURIAPI11to18(getContext(), u) }
                                })
                                    addImageAdapter.notifyDataSetChanged()
                                    convertToBase64(it)
                            }

                        }
                    }

                    /*** HANDLES MULTISELECTION */
                    else if(data?.clipData!=null) {
                        // Each picked item is resolved to a path, inserted before the placeholder
                        // and encoded; the grid is refreshed once after the loop.
                        var count = data.clipData!!.itemCount
                        var currentItem = 0
                        while (currentItem < count) {
                            val uri = data.clipData!!.getItemAt(currentItem).uri
                            val realPath: String?
                            realPath = if (Build.VERSION.SDK_INT < 11) {
                                RealPathUtil.getRealPathFromURIAPI11to18(getContext(), uri)!!
                            } else if (Build.VERSION.SDK_INT <= 18) {
                                RealPathUtil.getRealPathFromURIAPI11to18(getContext(), uri)!!
                            } else {
                                RealPathUtil.getRealPathFromURIAPI19(getContext(), uri)!!
                            }

                            receiptList.add(receiptList.size - 1, "img" + realPath)
                            convertToBase64(realPath)
                            currentItem++
                        }
                        addImageAdapter.notifyDataSetChanged()
                    }
                }

                TAKE_PICTURE -> {
                    try {
                        // With no output URI, the camera app returns only a small preview bitmap
                        // under the "data" extra, which is saved as a JPEG before use.
                        val extras = data!!.extras
                        val imageBitmap = extras!!["data"] as Bitmap?
                        val tempImgUri = getTempImgUri(this@ReimbursementActivity, imageBitmap!!)
                        BitmapHelper.getImage(tempUri?.path?.trim())?.let { BitmapHelper.compressImage(it) }
                        val realPath = tempImgUri?.encodedPath
                        realPath?.let {
                            receiptList.add(receiptList.size - 1, "img$realPath")
                        }
                        var imgFile = File(realPath)
                        LogUtil.d("captured image size  :: " + imgFile.length() / 1024 / 1024)
                        addImageAdapter.notifyDataSetChanged()

                        // The saved file ends in ".jpg", so the extension is "jpg" and the payload
                        // is the recompressed bitmap.
                        val extension = realPath?.substringAfterLast(".")
                        base64ReceiptList.add(
                                extension + "@" + AppUtils.bitmapToBase64(BitmapHelper.compressImage(BitmapHelper.getImage(realPath)!!))
                        )
                        LogUtil.d("base64", base64ReceiptList.toString())
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }

                // 300 is the request code PersonAdapter uses to open ContactActivity; the result
                // carries a serializable "UserList" of ContactM.
                300 -> {
                    LogUtil.e("GetUserData")
                    val mUserList = data?.getSerializableExtra("UserList")
                    val userList = mUserList as java.util.ArrayList<ContactM>
                    if (userList.isNotEmpty() && userList.size > 0) {
                        // For a new claim every returned user already in additionalUser is removed
                        // from both lists first, so the loop below re-adds them only if still
                        // checked. Example: user A present and returned checked is removed, then
                        // appended again.
                        if (!this.isEdit) {
                            for (data in userList) {
                                if (additionalUser.contains(data.code)) {
                                    // remove the previously added user
                                    personList.removeAt(additionalUser.indexOf(data.code))
                                    additionalUser.remove(data.code)
                                }
                            }
                        }
                        for (data in userList) {
                            // A user is added only if not yet present, not the signed-in user (pin
                            // compared with the stored "UserWrokNo" preference), and checked;
                            // otherwise a user flagged removed is dropped from both lists.
                            if (data.code !in additionalUser && data.pin != PreferencesUtils.getString("UserWrokNo") && data.isChecked) {
                                personList.add(personList.size - 1, data.name!!)
                                additionalUser.add(data.code!!)
                            } else {
                                if (data.isRemoved) {
                                    personList.remove(data.name)
                                    additionalUser.remove(data.code)
                                }
                            }
                        }

                        val recyclerView = findViewById<RecyclerView>(R.id.rvAddPerson)
                        recyclerView.adapter?.let { it.notifyDataSetChanged() }
                    }

                }
            }
        }
    }

    /**
     * Writes the bitmap as a full-quality JPEG into a new file from createImageFile and returns
     * that file's URI.
     */
    private fun getTempImgUri(context: Context, inImage: Bitmap): android.net.Uri {
        val tempFile = createImageFile(context)
        var fos: FileOutputStream? = null
        fos = FileOutputStream(tempFile)
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, fos)
        fos!!.flush()
        return android.net.Uri.fromFile(tempFile)
    }

    /**
     * The file goes into the app-private "easyTimePro" directory under "Img", created if missing;
     * createTempFile names it with the current millis, a random part and ".jpg". An IOException
     * gives null.
     */
    private fun createImageFile(context: Context): File? {
        var file: File? = null
        val timeStamp: String = System.currentTimeMillis().toString()
        val catalog = context.getDir("easyTimePro", Context.MODE_PRIVATE)
        val localPath = catalog.absolutePath + "/Img"
        val dir = File(localPath)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        try {
            file = File.createTempFile(
                    timeStamp,  /* prefix */
                    ".jpg",  /* suffix */
                    dir.absoluteFile /* directory */
            )
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return file
    }

    /**
     * Reads the whole file into memory and appends "extension@base64"; Base64.DEFAULT inserts line
     * breaks, so payloads span several lines. Example: "r.png" gives "png@" followed by the
     * encoded bytes.
     */
    private fun convertToBase64(realPath:String) {
        val file = File(realPath)
        val bytes = file.readBytes()

        val base64 = Base64.encodeToString(bytes, Base64.DEFAULT)
        val extension = file.extension
        base64ReceiptList.add("$extension@$base64")
    }

    /**
     * Copies the picked receipt into the app's Img folder, read from uri when there is one and
     * from file otherwise, under fileName or the picked file's own name. The copy is then
     * compressed at JPEG quality 20. Any failure gives null.
     */
    private suspend fun copyReceipt(file: File, fileName: String?, context: Context, uri: Uri?): File? {
        return try {
            val copy = File(context.getDir("easyTimePro", Context.MODE_PRIVATE).absolutePath + "/Img", fileName ?: file.name)
            withContext(Dispatchers.IO) {
                // The copy lands in the same Img folder createImageFile uses; mkdirs creates it if
                // no camera capture has yet.
                copy.parentFile?.mkdirs()
                (uri?.let { context.contentResolver.openInputStream(it) } ?: file.inputStream()).use { input ->
                    copy.outputStream().use { input.copyTo(it) }
                }
            }
            Compressor.compress(context, copy) { quality(20) }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
    /**
     * Binds personList rows: the last row is the add tile, and every other row shows a name with a
     * delete button.
     */
    private inner class PersonAdapter(context: Context, layoutId: Int, datas: List<String>) : CommonAdapter<String>(context, layoutId, datas) {

        override fun convert(holder: ViewHolder, item: String, position: Int) {
            holder.getView<ImageView>(R.id.addPerson).setOnClickListener {
                // ContactActivity receives the current codes so it can show who is chosen; its
                // result returns under request code 300.
                startActivityForResult(ContactActivity.newIntent(this@ReimbursementActivity, 200, additionalUser), 300)
            }
            // With more than one entry, the last row is the placeholder and shows only the add
            // button; with just the placeholder, the only row is the add tile.
            if(position == datas.size - 1 && datas.size > 1) {
                holder.getView<CardView>(R.id.cvEmpDetails).visibility = View.GONE
                holder.getView<ImageView>(R.id.img_delete_person).visibility = View.GONE
                holder.getView<ImageView>(R.id.addPerson).visibility = View.VISIBLE
            } else if(datas.size == 1) {
                holder.getView<CardView>(R.id.cvEmpDetails).visibility = View.GONE
                holder.getView<ImageView>(R.id.addPerson).visibility = View.VISIBLE
            } else {
                holder.getView<CardView>(R.id.cvEmpDetails).visibility = View.VISIBLE
                holder.getView<ImageView>(R.id.img_delete_person).visibility = View.VISIBLE
                holder.getView<ImageView>(R.id.addPerson).visibility = View.GONE
                holder.getView<TextView>(R.id.tvEmpName).setText(datas[position])
            }

            // Removes the same index from both lists, which is correct only while they stay
            // aligned; the placeholder row hides its delete icon.
            holder.getView<ImageView>(R.id.img_delete_person).setOnClickListener {
                personList.removeAt(position)
                additionalUser.removeAt(position)
                notifyDataSetChanged()
            }
        }
    }


    companion object {

        /**
         * The presence of this extra, not its value, switches onCreate into edit mode.
         */
        const val INTENT_TYPE_EDIT = "EditData"
        /**
         * Request codes for the camera and gallery; they must differ from each other and from the
         * contact code 300.
         */
        private const val TAKE_PICTURE = 0
        private const val PICK_IMAGE = 1
        /**
         * @param context The activity
         * @return The intent of create a new ReimbursementActivity.
         */
        @JvmStatic
        fun newIntent(context: Context) : Intent{
            return Intent(context, ReimbursementActivity::class.java)
        }

        /**
         * The request is stored through putExtra with a serializable value, matching the
         * getSerializableExtra read in onCreate.
         */
        fun newEditIntent(context: Context, reimbursementRequestsData: ReimbursementRequests): Intent {
            val intent = Intent(context, ReimbursementActivity::class.java)

            intent.putExtra(INTENT_TYPE_EDIT, reimbursementRequestsData)
            return intent
        }

        var intent: Intent? = null
    }

}
