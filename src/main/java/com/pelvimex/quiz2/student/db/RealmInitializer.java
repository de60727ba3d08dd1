/*
 * Sets up Realm once per process. The first init call runs Realm.init, builds a configuration from
 * the UpdateHelper and registers it as Realm's default, so later default-instance calls open that
 * file.
 */
package com.pelvimex.quiz2.student.db;

import android.content.Context;
import android.support.annotation.NonNull;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public class RealmInitializer {
    private static RealmInitializer sRealmInitializer;

    private RealmConfiguration sConfig;

    private RealmInitializer(@NonNull UpdateHelper updateHelper) {
        sConfig = new RealmConfiguration.Builder()
                .name(updateHelper.getDBName())  // 文件名称
                .deleteRealmIfMigrationNeeded()  // 需要迁移时，删除旧版数据库。
                .modules(updateHelper.getSchemas())  // 数据库对象
                .schemaVersion(updateHelper.getNewVersion())  // 版本号
                .migration(updateHelper)  // 升级接口
                .build();

        Realm.setDefaultConfiguration(sConfig);
    }

    public static void init(Context context, UpdateHelper updateHelper) {
        // Double-checked under the class lock, so concurrent first calls initialize only once;
        // later calls are ignored, even when they pass a different helper.
        if (sRealmInitializer == null) {
            synchronized (RealmInitializer.class) {
                if (sRealmInitializer == null) {
                    // Realm.init has to run before the configuration builder is used, so it comes
                    // before the constructor.
                    Realm.init(context);
                    sRealmInitializer = new RealmInitializer(updateHelper);
                }
            }
        }
    }

    private void check() {
        if (sRealmInitializer == null) {
            throw new IllegalStateException("init method must be called first!");
        }
    }

}
