package com.dorvidor.oshowisdom.Common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class InternetConnectionDetector {

    /**
     * True when the active network is connected. With showMessage the user is told when it is not.
     */
    public static boolean isConnectingToInternet(Context context, boolean showMessage) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity == null ? null : connectivity.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            return true;
        }
        if (showMessage) {
            Toast.makeText(context, "No internet connection", Toast.LENGTH_SHORT).show();
        }
        return false;
    }
}
