// Stand-in for the Realm Java API: the untyped realm handed to migrations (nothing is called on it).
package io.realm;

public class DynamicRealm {
}
