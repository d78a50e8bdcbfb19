/*
 * Shows a SweetAlert dialog of SUCCESS_TYPE with the caller's title and message, building a new
 * dialog on every call and keeping no reference to it.
 */
package com.dorvidor.oshowisdom.Common;

import android.content.Context;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class AlertDialoguePositive {
    public AlertDialoguePositive() {
    }
    public void showAlertDialog(Context a_Context,String a_strTitle,String a_strMessage)
    {

        SweetAlertDialog pDialog1 = new SweetAlertDialog(a_Context, SweetAlertDialog.SUCCESS_TYPE);
        pDialog1.setTitleText(a_strTitle);
        pDialog1.setContentText(a_strMessage);
        pDialog1.show();
    }
}
