// Stand-in for the Realm Java API: names the file that Realm instances read and write.
package io.realm;

import java.io.File;

public class RealmConfiguration {
    final File mFile;

    private RealmConfiguration(File file) {
        mFile = file;
    }

    public static class Builder {
        private String mName = "default.realm";

        public Builder name(String name) {
            mName = name;
            return this;
        }

        // Objects are stored as JSON by field name, so there is no schema to version or migrate:
        // the next four settings are accepted and change nothing.
        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public Builder modules(Object module) {
            return this;
        }

        public Builder schemaVersion(long version) {
            return this;
        }

        public Builder migration(RealmMigration migration) {
            return this;
        }

        /**
         * Resolves the file in the files dir of the context given to Realm.init.
         */
        public RealmConfiguration build() {
            return new RealmConfiguration(new File(Realm.sContext.getFilesDir(), mName));
        }
    }
}
