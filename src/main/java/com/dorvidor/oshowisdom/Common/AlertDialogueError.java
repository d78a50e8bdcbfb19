/*
 * Shows a SweetAlert dialog of ERROR_TYPE with the caller's title and message, building a new
 * dialog on every call and keeping no reference to it.
 */
package com.dorvidor.oshowisdom.Common;

import android.content.Context;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class AlertDialogueError
{
    public AlertDialogueError() {
    }

    public void showAlertDialog(Context a_Context,String a_strTitle,String a_strMessage)
    {

        SweetAlertDialog pDialog1 = new SweetAlertDialog(a_Context, SweetAlertDialog.ERROR_TYPE);
        pDialog1.setTitleText(a_strTitle);
        pDialog1.setContentText(a_strMessage);
        pDialog1.show();
    }
}
