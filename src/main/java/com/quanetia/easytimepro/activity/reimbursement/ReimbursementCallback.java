/*
 * Callbacks to add an image and to delete the receipt at an index.
 */
package com.quanetia.easytimepro.activity.reimbursement;

public interface ReimbursementCallback {

    void addImage();

    void onDeleteReceipt(int index);
}
