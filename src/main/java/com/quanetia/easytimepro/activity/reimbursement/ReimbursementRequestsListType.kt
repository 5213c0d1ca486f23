/*
 * Captures the generic List of ReimbursementRequests type so Gson can parse JSON arrays into it.
 */
package com.quanetia.easytimepro.activity.reimbursement

import com.google.gson.reflect.TypeToken

class ReimbursementRequestsListType : TypeToken<List<ReimbursementRequests>>()
