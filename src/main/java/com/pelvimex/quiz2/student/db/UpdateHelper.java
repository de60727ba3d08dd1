/*
 * Realm migration that also supplies the database name, schema version and module.
 */
package com.pelvimex.quiz2.student.db;

import io.realm.RealmMigration;

public interface UpdateHelper extends RealmMigration {
    String getDBName();
    int getNewVersion();
    Object getSchemas();
}
