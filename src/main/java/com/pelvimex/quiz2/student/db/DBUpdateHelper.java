/*
 * Supplies RealmInitializer with the database file name, schema version 1 and the Schemas module,
 * and is also passed to Realm as the migration.
 */
package com.pelvimex.quiz2.student.db;

import io.realm.DynamicRealm;

public class DBUpdateHelper implements UpdateHelper {
    private static final String DB_NAME = "mimiao_student.realm";
    private static final int DB_VERSION = 1;

    @Override
    public String getDBName() {
        return DB_NAME;
    }

    @Override
    public int getNewVersion() {
        return DB_VERSION;
    }

    @Override
    public Object getSchemas() {
        return new Schemas();
    }

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {

    }
}
