/*
 * Lets the user pick departments from a tree fetched over SOAP and hands the choice to the rest of
 * the app. getData calls "pull_department", and getJsonData turns the JSON array into top-level
 * DepartmentM entries in mDepartmentList; the adapter is then refreshed from that list. Two toggle
 * rows set selection flags across this shared list and its nested subs. The confirm row walks the
 * whole tree, collects the selected codes and names into the two builders, posts them on the
 * EventBus and closes the screen.
 */
package com.quanetia.easytimepro.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.quanetia.easytimepro.R;
import com.quanetia.easytimepro.base.BaseActivity;
import com.quanetia.easytimepro.bean.DepartmentM;
import com.quanetia.easytimepro.share.MessageEvent;
import com.quanetia.easytimepro.utils.LogUtil;
import com.quanetia.easytimepro.utils.PreferencesUtils;
import com.quanetia.easytimepro.utils.soap.SoapClient;
import com.quanetia.easytimepro.utils.soap.SoapUtil;

import org.ksoap2.serialization.SoapSerializationEnvelope;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;

/**
 * desc:选择部门
 */
public final class DepartmentListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Toggled by the "all departments" row. Its value is applied only to list entries whose
     * parent_id is empty.
     */
    private boolean mIsAllDepartment;
    /**
     * Toggled by the sub-department row. It is applied to every nested sub of top-level entries
     * and to list entries that have a parent id.
     */
    private boolean mIsAllChildDepartment;
    private DepartmentListAdapter mAdapterDepartment;
    /**
     * Top-level departments from the server, each holding its children in subs, so selection state
     * for the whole tree lives here.
     */
    private final List<DepartmentM> mDepartmentList = new ArrayList<>();
    /**
     * Filled with "code," pieces on each confirm; mStrName mirrors it with names in the same
     * order.
     */
    private final StringBuilder mStrCode = new StringBuilder();
    private final StringBuilder mStrName = new StringBuilder();

    private void init() {
        changeTitle(getString(R.string.SDepartment));

        mAdapterDepartment = new DepartmentListAdapter();
        ((RecyclerView) findViewById(R.id.rlv_sd)).setLayoutManager(new LinearLayoutManager(getContext()));
        ((RecyclerView) findViewById(R.id.rlv_sd)).setAdapter(mAdapterDepartment);
        findViewById(R.id.lay_all_dm).setOnClickListener(this);
        findViewById(R.id.lay_sd_dm).setOnClickListener(this);
        findViewById(R.id.lay_ok_sd).setOnClickListener(this);
    }

    private void getData() {
        // The service path is appended directly to the stored "IPAddress" preference, with no
        // separator added.
        String url = PreferencesUtils.getString("IPAddress") + "BioTimeAppDepartment/soap";
        SoapUtil.Companion.getInstance(getContext()).call(url, "pull_department", null, true, null,
                new SoapClient.ISoapUtilCallback() {

                    @Override
                    public void onSuccess(Object object, SoapSerializationEnvelope response, String preference) {
                        LogUtil.d(String.valueOf(object));
                        // An empty response leaves the list and the adapter unchanged.
                        if (TextUtils.isEmpty(String.valueOf(object))) {
                            return;
                        }
                        // Parsed entries are appended to mDepartmentList without clearing it
                        // first; getData is called once, from onCreate.
                        getJsonData(String.valueOf(object));
                        if (mAdapterDepartment != null) {
                            mAdapterDepartment.updateData(mDepartmentList);
                        }
                    }

                    @Override
                    public void onFailure(Exception e, String message) {
                        if (e != null) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinish(String str, String tag) {
                    }
                });
    }

    /**
     * Expects a JSON array of department objects. On a JSONException the error is printed, and any
     * entries added before the failing element stay in the list.
     */
    private void getJsonData(String departmentList) {
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(departmentList);
            for (int i = 0, size = jsonArray.length(); i < size; i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                if (object != null) {
                    mDepartmentList.add(getSubDepartments(object));
                }
            }
            LogUtil.d(getTAG(), "mDepartmentList ==> " + mDepartmentList.size());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads parent_id, code and name, each defaulting to an empty string when absent, so
     * getParent_id on these entries is never null for the length checks in onClick. The "subs"
     * array is deserialized by Gson into the child list. Any exception is printed, and the partly
     * filled object is still returned.
     */
    private DepartmentM getSubDepartments(JSONObject object) {
        DepartmentM departmentM = new DepartmentM();
        JSONArray jsonArray;
        try {
            String parent_id = object.has("parent_id") ? object.getString("parent_id") : "";
            String code = object.has("code") ? object.getString("code") : "";
            String name = object.has("name") ? object.getString("name") : "";
            departmentM.setParent_id(parent_id);
            departmentM.setCode(code);
            departmentM.setName(name);
            if (object.has("subs")) {
                jsonArray = object.getJSONArray("subs");
                Gson gson = new Gson();
                departmentM.setSubs(gson.fromJson(jsonArray.toString(), new TypeToken<List<DepartmentM>>() {
                }.getType()));
                for (int ii = 0, size = jsonArray.length(); ii < size; ii++) {
                    JSONObject subObject = jsonArray.getJSONObject(ii);
                    if (subObject != null) {
                        getSubDepartments(subObject);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return departmentM;
    }

    @Override
    public void onClick(View view) {
        // A null view leaves viewId null, so none of the branches runs.
        Integer viewId = view != null ? view.getId() : null;
        int checkmark = R.drawable.zk_check;
        if (viewId != null && viewId.intValue() == R.id.lay_all_dm) {
            mIsAllDepartment = !mIsAllDepartment;
            ((ImageView) findViewById(R.id.img_all_dm)).setImageResource(mIsAllDepartment ? checkmark : R.mipmap.ic_action_05);
            // Only entries with an empty parent_id count as top-level here. Their nested subs keep
            // their own flags.
            for (int i = 0, size = mDepartmentList.size(); i < size; i++) {
                CharSequence parentId = mDepartmentList.get(i).getParent_id();
                if (parentId.length() == 0) {
                    mDepartmentList.get(i).setIsselect(mIsAllDepartment);
                }
            }
            if (mAdapterDepartment != null) {
                mAdapterDepartment.updateData(mDepartmentList);
            }
        } else if (viewId != null && viewId.intValue() == R.id.lay_sd_dm) {
            mIsAllChildDepartment = !mIsAllChildDepartment;
            LogUtil.d(getTAG(), "list father " + mDepartmentList);
            ((ImageView) findViewById(R.id.img_sd_dm)).setImageResource(mIsAllChildDepartment ? checkmark : R.mipmap.ic_action_05);
            // Top-level entries pass the flag down to all descendants through setValueForSub
            // without changing their own selection. Any entry in the list that has a parent id is
            // marked directly.
            for (int i = 0, size = mDepartmentList.size(); i < size; i++) {
                CharSequence parentId = mDepartmentList.get(i).getParent_id();
                if (parentId.length() == 0) {
                    DepartmentM departmentM = mDepartmentList.get(i);
                    List<DepartmentM> mSubDepartmentList = departmentM.getSubs();
                    if (mSubDepartmentList != null) {
                        setValueForSub(mSubDepartmentList);
                    }
                } else {
                    mDepartmentList.get(i).setIsselect(mIsAllChildDepartment);
                }
            }
            LogUtil.d(getTAG(), "after changing the values " + mDepartmentList);
            if (mAdapterDepartment != null) {
                mAdapterDepartment.updateData(mDepartmentList);
            }
        } else if (viewId != null && viewId.intValue() == R.id.lay_ok_sd) {
            // Cleared before each collection so the result reflects only the current selection.
            mStrCode.setLength(0);
            mStrName.setLength(0);
            // Each top-level entry is checked and then its subtree, so the order is depth-first
            // and a parent's code comes before its children's. Example: selected A with selected
            // child A1, then selected B, gives "A,A1,B," in mStrCode.
            for (int i = 0, size = mDepartmentList.size(); i < size; i++) {
                if (mDepartmentList.get(i).isselect()) {
                    mStrCode.append(mDepartmentList.get(i).getCode()).append(",");
                    mStrName.append(mDepartmentList.get(i).getName()).append(",");
                }
                List<DepartmentM> list = mDepartmentList.get(i).getSubs();
                if (list != null && !list.isEmpty()) {
                    checkForSubValues(mDepartmentList.get(i).getSubs());
                }
            }
            String values = mStrCode.toString();
            String names = mStrName.toString();
            // drop the trailing separator, if anything was selected
            String mValues = values.isEmpty() ? "" : values.substring(0, values.length() - 1);
            String mNames = names.isEmpty() ? "" : names.substring(0, names.length() - 1);
            // This only logs. The event is posted even when nothing was selected, and then it
            // carries two empty strings.
            if (mValues.length() > 0) {
                LogUtil.d(getTAG(), "selected dep values :: " + mValues);
                LogUtil.d(getTAG(), "selected dep names :: " + mNames);
            }
            // Receivers identify this result by the "DM_ID" key. Codes and names are
            // comma-separated, in matching order.
            org.greenrobot.eventbus.EventBus.getDefault().post(new MessageEvent("DM_ID", mValues, mNames));
            finish();
        }
    }

    /**
     * Recursive, depth-first collection of selected nodes into the shared builders. The depth is
     * bounded only by the tree received from the server.
     */
    private void checkForSubValues(List<DepartmentM> values) {
        for (int i = 0, size = values.size(); i < size; i++) {
            if (values.get(i).isselect()) {
                mStrCode.append(values.get(i).getCode()).append(",");
                mStrName.append(values.get(i).getName()).append(",");
            }
            List<DepartmentM> subs = values.get(i).getSubs();
            if (subs != null && !subs.isEmpty()) {
                checkForSubValues(values.get(i).getSubs());
            }
        }
    }

    /**
     * Sets every node in the subtree to mIsAllChildDepartment, recursing through each non-empty
     * subs list.
     */
    private void setValueForSub(List<DepartmentM> list) {
        for (int i = 0, size = list.size(); i < size; i++) {
            list.get(i).setIsselect(mIsAllChildDepartment);
            List<DepartmentM> subs = list.get(i).getSubs();
            if (subs != null && !subs.isEmpty())
                setValueForSub(list.get(i).getSubs());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dep_list);

        // init runs before getData so the adapter is in place when the response refreshes it.
        init();
        getData();
    }
}
