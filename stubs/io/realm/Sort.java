// Stand-in for the Realm Java API: sort direction for RealmQuery.findAllSorted.
package io.realm;

public enum Sort {
    ASCENDING, DESCENDING
}
