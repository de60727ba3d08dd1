package com.pelvimex.quiz2.student.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtil {
    private static Context sContext;

    private NetworkUtil() {
    }

    /**
     * Keeps the application context; App calls it once.
     */
    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    /**
     * True when the active network is connected.
     */
    public static boolean isNetworkAvaliable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
