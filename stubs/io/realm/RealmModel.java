// Stand-in for the Realm Java API: marker for stored model classes.
package io.realm;

public interface RealmModel {
}
