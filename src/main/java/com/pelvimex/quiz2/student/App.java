/*
 * Sets up process-wide services once at application start: logging tied to the debug flag, the
 * network helper, the Realm database with its update helper, and Bugly crash reporting.
 */
package com.pelvimex.quiz2.student;

import android.app.Application;

import com.pelvimex.quiz2.student.db.DBUpdateHelper;
import com.pelvimex.quiz2.student.db.RealmInitializer;
import com.pelvimex.quiz2.student.utility.Logger;
import com.pelvimex.quiz2.student.utility.NetworkUtil;
import com.tencent.bugly.Bugly;

public class App extends Application {
    public static final String LOG_TAG = "Quiz student";

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.setEnable(BuildConfig.DEBUG);
        NetworkUtil.init(this);
        RealmInitializer.init(this, new DBUpdateHelper());
        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
    }
}
