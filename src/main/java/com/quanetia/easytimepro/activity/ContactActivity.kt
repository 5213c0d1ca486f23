/*
 * Shows a paged, searchable grid of contacts fetched over SOAP and lets the user pick from it in a
 * mode the caller chooses. getData requests one page, parses the JSON reply into ContactM objects,
 * drops the signed-in user and appends the rest to listContact, the same list the inner
 * ContactAdapter renders. Pull-to-refresh, load-more and each search keystroke set pageNum before
 * calling getData, and a page-1 reply clears the list first. In mode 200 the checkboxes keep
 * selectedContact and selectionCount current, and the done button returns the list as an activity
 * result. In other modes a tap shows a detail popup or posts an event and closes.
 */
package com.quanetia.easytimepro.activity

import android.Manifest
import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager

import com.bumptech.glide.Glide

import com.google.gson.reflect.TypeToken
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.makeramen.roundedimageview.RoundedImageView
import com.zhy.adapter.recyclerview.CommonAdapter
import com.quanetia.easytimepro.R
import com.quanetia.easytimepro.base.BaseActivity
import com.quanetia.easytimepro.bean.ContactM
import com.quanetia.easytimepro.share.MessageEvent
import com.quanetia.easytimepro.utils.AppUtils
import com.quanetia.easytimepro.utils.LogUtil
import com.quanetia.easytimepro.utils.PreferencesUtils
import com.quanetia.easytimepro.utils.soap.SoapClient
import com.quanetia.easytimepro.utils.soap.SoapParams
import com.quanetia.easytimepro.utils.soap.SoapUtil

import org.ksoap2.serialization.SoapSerializationEnvelope
import com.zhy.adapter.recyclerview.base.ViewHolder

import com.bumptech.glide.load.engine.DiskCacheStrategy

import kotlinx.android.synthetic.main.activity_contact.*

import com.google.gson.Gson

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter

class ContactActivity : BaseActivity() {
    private val tag = TAG

    /**
     * Holds only the most recent detail popup; showContactInfo replaces it each time and the close
     * button dismisses it through this reference.
     */
    private var popupWindow: PopupWindow? = null
    /**
     * The adapter is built on this same list instance, so getData and the done button change it in
     * place and then rely on notifyDataSetChanged rather than handing the adapter a new list.
     */
    private val listContact = ArrayList<ContactM>()
    private var adapterContact: ContactAdapter? = null
    /**
     * Drives the done button through checkStatus. Clicks raise and lower it one at a time, and
     * each page load resets it to the size of selectedContact.
     */
    private var selectionCount = 0
    /**
     * Contact codes passed in by the caller as already selected; they are matched against each
     * loaded page to pre-tick rows.
     */
    private var selectedCodeList = ArrayList<String>()
    /**
     * Maps contact code to name for everything currently ticked. Only listContact is cleared on
     * page 1, so this map survives refreshes and new searches and keeps selections from contacts
     * no longer on screen.
     */
    private var selectedContact = HashMap<String, String>()

    /**
     * Stays -1 when the caller gives no mode; 200 turns on multi-select, 0 shows a detail popup,
     * and any other value posts the tapped contact.
     */
    private var selectType = -1

    /**
     * Sends the request asynchronously; the callbacks fill listContact, undo a failed page step
     * and stop the refresh spinners. showLoading is true only for the first load in onCreate.
     */
    private fun getData(showLoading: Boolean, searchItem: String) {
        val params = SoapParams()
        // TextUtils.isEmpty treats null and "" alike, so the service always receives a string for
        // search_item.
        params.put("search_item", if (TextUtils.isEmpty(searchItem)) "" else searchItem)
        params.put("page_num", pageNum)
        // Mode 200 sends the same pull_contact call to the reimbursement service path; every other
        // mode uses the contact service path.
        val table =
                if (selectType == 200) "BioTimeAppReimbursement" else "BioTimeAppContact"
        // The URL is the stored IPAddress preference with the service name and "/soap" appended
        // and no separator added, so the stored prefix has to end with its own separator.
        SoapUtil.getInstance(context)
                .call(
                        PreferencesUtils.getString("IPAddress") + table.trim() + "/soap",
                        "pull_contact", params, showLoading, null,
                                object : SoapClient.ISoapUtilCallback {
                                    override fun onSuccess(obj: Any?, response: SoapSerializationEnvelope?, message: String?) {
                                        LogUtil.d(tag, "BioTimeAppContact $obj")
                                        // Page 1 means a refresh or a new search, so its results
                                        // replace the list; higher pages are appended.
                                        if (pageNum == 1) {
                                            listContact.clear()
                                        }
                                        val contactList = Gson().fromJson<List<ContactM>>(
                                                obj.toString(), object : TypeToken<List<ContactM>>() {}.type
                                        )
                                        // Checked state is worked out for any positive mode, not
                                        // only 200, so a caller's preselected codes still show as
                                        // ticked.
                                        if (selectType > 0) {
                                            val tempList = ArrayList<ContactM>()
                                            for (contact in contactList) {
                                                // Contacts chosen earlier or on other pages come back checked
                                                if (selectedCodeList.isNotEmpty() && selectedCodeList.contains(contact.code) ||
                                                        selectedContact.isNotEmpty() && selectedContact.containsKey(contact.code)
                                                ) {
                                                    contact.isChecked = true
                                                    contact.isRemoved = false
                                                    if (!selectedContact.containsKey(contact.code)) {
                                                        // The !! operators throw if a ticked contact arrives
                                                        // without a code or name.
                                                        selectedContact[contact.code!!] = contact.name!!
                                                    }
                                                    // Counts each selected contact once, however
                                                    // often its page loads. checkStatus uses this
                                                    // count to show the done button.
                                                    selectionCount = selectedContact.size
                                                } else {
                                                    contact.isChecked = false
                                                }

                                                // Drops the signed-in user by comparing pin with the
                                                // stored UserNmae preference; the same filter runs
                                                // in the other branch.
                                                if (contact.pin != PreferencesUtils.getString("UserNmae")) {
                                                    tempList.add(contact)
                                                }

                                            }
                                            listContact.addAll(tempList)
                                        } else {
                                            for (contact in contactList) {
                                                if (contact.pin != PreferencesUtils.getString("UserNmae")) {
                                                    listContact.add(contact)
                                                }
                                            }
                                        }
                                        // Safe call: nothing is redrawn if the adapter has not
                                        // been assigned yet.
                                        adapterContact?.notifyDataSetChanged()
                                    }

                                    override fun onFailure(ex: Exception?, message: String?) {
                                        // A failed load-more asks for the same page again next time.
                                        if (pageNum > 1) pageNum--
                                    }

                                    override fun onFinish(response: String?, message: String?) {
                                        // Both finish calls run on every reply, whichever of
                                        // refresh or load-more started it; exceptions from the
                                        // layout are printed and not rethrown.
                                        try {
                                            refresh_contact.finishLoadmore()
                                            refresh_contact.finishRefreshing()
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                        }
                                    }
                                })
    }

    /**
     * Shows the done button while at least one contact is counted as selected and hides it
     * otherwise.
     */
    fun checkStatus() {
        ivDone?.visibility = if (selectionCount > 0) View.VISIBLE else View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact)

        selectType = intent.getIntExtra(SELECT_TYPE, -1)
        // The default empty list is replaced only when the extra exists and is non-null, as when
        // newIntent was given a null list.
        if (intent.hasExtra(SELECTED_LIST) && intent.getSerializableExtra(SELECTED_LIST) != null) {
            selectedCodeList = intent.getSerializableExtra(SELECTED_LIST) as ArrayList<String>
        }

        changeTitle(resources.getString(R.string.Contact))
        // Mode 200 gets a back button; every other mode gets the menu view.
        if (selectType == 200) {
            initBaseBackView()
        } else {
            initBaseMenuView()
        }

        getData(true, "")

        // A three-column grid; onBindViewHolder sizes each photo to a third of the screen width to
        // match.
        adapterContact = ContactAdapter(context, R.layout.item_contact, listContact)
        rlv_contact?.layoutManager = GridLayoutManager(context, 3)
        rlv_contact?.adapter = adapterContact
        refresh_contact?.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout) {
                super.onLoadMore(refreshLayout)
                // The page number is raised before the request; onFailure lowers it again, so a
                // failed load-more does not skip a page.
                pageNum++
                getData(
                        false,
                        if (et_search_contact.text.trim().isBlank()) "" else et_search_contact.text.trim()
                                .toString()
                )
            }

            override fun onRefresh(refreshLayout: TwinklingRefreshLayout) {
                super.onRefresh(refreshLayout)
                pageNum = 1
                getData(false, et_search_contact.text.toString())
            }
        })
        et_search_contact?.gravity = (Gravity.START or Gravity.TOP)
        et_search_contact?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Every keystroke resets to page 1 and starts a new request without a loading
                // dialog, so each reply replaces the list with results for the text typed so far.
                pageNum = 1
                getData(false, s.toString())
            }
        })

        // Clicking done returns the whole loaded list, not only the ticked rows; each contact's
        // isChecked and isRemoved flags mark the choice.
        ivDone?.setOnClickListener {
            // Selected contacts missing from the loaded pages are still returned
            selectedContact.keys.forEach {
                // A linear search for each selected code; codes never loaded are added as minimal
                // ContactM entries holding only code and name.
                val exist = listContact.find { cl -> cl.code == it }
                if (exist == null) {
                    val cm = ContactM()
                    cm.code = it
                    cm.name = selectedContact[it]
                    cm.isChecked = true
                    cm.isRemoved = false

                    listContact.add(cm)
                }
            }
            intent.putExtra("UserList", listContact)
            val result = Intent()
            // Only the result intent is delivered to the caller; the same list is also placed on
            // this activity's own intent.
            result.putExtra("UserList", listContact)
            setResult(Activity.RESULT_OK, result)
            finish()
        }
    }

    /**
     * Binds each contact to a grid cell and, depending on selectType, wires either a selection
     * checkbox or a tap action on the whole cell.
     */
    private inner class ContactAdapter(
            context: Context?,
            layoutId: Int,
            val contacts: List<ContactM>

    ) :
            CommonAdapter<ContactM>(context, layoutId, contacts) {

        /**
         * Left empty; all binding happens in onBindViewHolder after the base adapter has bound the
         * holder.
         */
        override fun convert(holder: ViewHolder?, contact: ContactM?, position: Int) {

        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            super.onBindViewHolder(holder, position)

            val contact = contacts[position]
            LogUtil.d(tag, "onBindViewHolder    $position " + contact.isChecked)
            val imageView: RoundedImageView = holder.getView(R.id.img_head_itemc)
            val cbEmp: CheckBox = holder.getView(R.id.cbEmp)

            // Three equal squares after a 40 dp margin: on a 1080 px wide screen where dp2px turns
            // 40 dp into 120 px, each side is (1080 - 120) / 3 = 320 px.
            val headWidth: Int =
                    (AppUtils.getScreenWidth(context) - AppUtils.dp2px(context, 40f)) / 3
            val param = RelativeLayout.LayoutParams(headWidth, headWidth)
            cbEmp.isChecked = contact.isChecked
            // isSelected, not isChecked, is the flag the click handler flips and reads, so both
            // are restored from the model because rows are recycled.
            cbEmp.isSelected = contact.isChecked
            imageView.layoutParams = param
            // Disk and memory caches are skipped, so each photo is fetched again on every bind; a
            // missing photo loads null and shows the placeholder.
            Glide.with(context).load(
                    contact.photo?.let { AppUtils.getImgUrl(it) }
            ).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                    .placeholder(R.mipmap.defalut_phead).error(R.mipmap.defalut_phead)
                    .into(imageView)
            holder.setText(R.id.tv_name_itemc, contact.name)
            // The click handler reads the contact from the tag, so the model it updates is the one
            // bound to this row most recently.
            cbEmp.tag = contact

            if (selectType == 200) {
                // Pull-to-refresh is turned off while in multi-select mode; load-more and search
                // still reload the list.
                refresh_contact?.setEnableRefresh(false)
                cbEmp.visibility = View.VISIBLE
                cbEmp.setOnClickListener {
                    val checkBox = it as CheckBox
                    val cm = checkBox.tag as ContactM

                    // Flips the checkbox's selected flag by hand and treats it as the tick state,
                    // then copies it into the model's isChecked.
                    checkBox.isSelected = !checkBox.isSelected
                    cm.isChecked = checkBox.isSelected
                    cm.isRemoved = checkBox.isSelected

                    // Ticking adds code and name to selectedContact and raises the count;
                    // unticking removes the code from both selection collections and lowers the
                    // count.
                    if (checkBox.isSelected) {
                        selectionCount++
                        contacts[position].isRemoved = false
                        selectedContact[contact.code!!] = contact.name!!
                    } else {
                        selectionCount--
                        contacts[position].isRemoved = true
                        selectedContact.remove(contact.code)
                        // A caller's preselected contact, once unticked, stays unticked on reloads.
                        selectedCodeList.remove(contact.code)
                    }

                    contacts[position].isChecked = checkBox.isSelected
                    // Updates the done button after every tick or untick.
                    checkStatus()

                    LogUtil.d(tag, "setSelectedList  + $selectionCount")
                }
            } else {
                cbEmp.visibility = View.GONE
                holder.itemView.setOnClickListener {
                    // Mode 0 opens the detail popup; any other mode posts the contact and closes
                    // this screen.
                    if (selectType == 0) {
                        showContactInfo(contact)
                    } else {
                        // A sticky post keeps the event in EventBus, so a subscriber that
                        // registers after this activity finishes can still receive it.
                        org.greenrobot.eventbus.EventBus.getDefault().postSticky(MessageEvent("Pinfo", contact.code!!, contact.name!!))
                        finish()
                    }
                }
            }

        }

        /**
         * Builds a full-screen popup with the contact's photo and details, a dial button, a
         * copy-email button and a close button.
         */
        private fun showContactInfo(f: ContactM) {
            // Returns early while a popup is on screen, so repeated taps cannot stack popups.
            if (popupWindow?.isShowing == true) return
            val changPStyle =
                    View.inflate(context, R.layout.lay_con_pinfo, null)
            val img_head_cpinfo: RoundedImageView? =
                    changPStyle.findViewById(R.id.img_head_cpinfo)

            Glide.with(context).load(
                    f.photo?.let { AppUtils.getImgUrl(it) }
            )
                    .asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .dontAnimate().placeholder(R.mipmap.defalut_phead)
                    .error(R.mipmap.defalut_phead).into(img_head_cpinfo)

            changPStyle.findViewById<TextView>(R.id.tv_name_cpinfo).text = f.name
            changPStyle.findViewById<TextView>(R.id.tv_tel_cpinfo).text = f.mobile
            changPStyle.findViewById<TextView>(R.id.tv_email_cpinfo).text = f.email
            changPStyle.findViewById<TextView>(R.id.tv_emp_id_cpinfo).text = f.pin
            changPStyle.findViewById<TextView>(R.id.tv_postion_cpinfo).text = f.position
            changPStyle.findViewById<ImageView>(R.id.lay_tel_cpinfo).setOnClickListener {
                // Opens the dialer only through the permission callback; ACTION_DIAL fills in the
                // number without placing the call.
                checkPermission(
                        object :
                                permission.statusbar.PermissionActivity.CheckPermListener {
                            override fun superPermission() {
                                startActivity(
                                        Intent(
                                                Intent.ACTION_DIAL,
                                                Uri.parse("tel:" + f.mobile)
                                        )
                                )
                            }
                        }, R.string.phone, Manifest.permission.CALL_PHONE
                )
            }
            changPStyle.findViewById<ImageView>(R.id.lay_email_cpinfo).setOnClickListener {

                val clipboardManager: ClipboardManager? =
                        getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // Copies the email to the clipboard and confirms with a toast; the !! throws if
                // the clipboard service is unavailable.
                clipboardManager!!.setText(f.email)
                AppUtils.showToast(context, resources.getString(R.string.CopySuccess))
            }
            changPStyle.findViewById<ImageView>(R.id.lay_close_cpinfo).setOnClickListener {
                popupWindow?.dismiss()
            }
            popupWindow =
                    PopupWindow(
                            changPStyle, RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT
                    )
            popupWindow?.apply {
                // A background drawable together with isOutsideTouchable lets a touch outside the
                // content dismiss the popup.
                setBackgroundDrawable(BitmapDrawable())
                animationStyle = R.style.mypopwindow_anim_style

                // The activity window is dimmed to half opacity while the popup shows; the dismiss
                // listener restores full opacity.
                setWindowAlpha(0.5f)
                isOutsideTouchable = true
                isFocusable = true
                showAtLocation(lay_root_contact, Gravity.CENTER, 0, 0)
                inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED
                setOnDismissListener { setWindowAlpha(1f) }
            }
        }

        /**
         * Window attributes are read, changed and assigned back, because changing the returned
         * object alone does not update the window.
         */
        fun setWindowAlpha(alpha: Float) {
            val lp = window.attributes
            lp.alpha = alpha
            window.attributes = lp
        }
    }

    companion object {
        /**
         * Extra keys shared by newIntent and onCreate, so both sides read and write the same
         * values.
         */
        private const val SELECT_TYPE = "select_type"
        private const val SELECTED_LIST = "selected"

        @JvmStatic
        fun newIntent(context: Context, selectType: Int, selectedList: ArrayList<String>?): Intent {
            val intent = Intent(context, ContactActivity::class.java)
            intent.putExtra(SELECT_TYPE, selectType)
            intent.putExtra(SELECTED_LIST, selectedList)
            return intent
        }
    }

}
