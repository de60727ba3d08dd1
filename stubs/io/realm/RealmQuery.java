// Stand-in for the Realm Java API: filters one realm's stored objects of a class by field value.
package io.realm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RealmQuery<E> {
    private List<E> mItems;

    RealmQuery(List<E> items) {
        mItems = items;
    }

    public RealmQuery<E> equalTo(String field, String value) {
        return filter(field, value);
    }

    public RealmQuery<E> equalTo(String field, Boolean value) {
        return filter(field, value);
    }

    private RealmQuery<E> filter(String field, Object value) {
        List<E> matches = new ArrayList<>();
        for (E item : mItems) {
            if (Realm.same(value, Realm.getField(item, field))) {
                matches.add(item);
            }
        }
        mItems = matches;
        return this;
    }

    /**
     * Returns the stored object itself, so changes made to it in a transaction are kept.
     */
    public E findFirst() {
        return mItems.isEmpty() ? null : mItems.get(0);
    }

    /**
     * Sorts by a Comparable field (false before true); equal values keep their stored order.
     */
    public RealmResults<E> findAllSorted(final String field, final Sort sort) {
        List<E> sorted = new ArrayList<>(mItems);
        Collections.sort(sorted, new Comparator<E>() {
            @Override
            @SuppressWarnings("unchecked")
            public int compare(E a, E b) {
                int result = ((Comparable<Object>) Realm.getField(a, field))
                        .compareTo(Realm.getField(b, field));
                return sort == Sort.ASCENDING ? result : -result;
            }
        });
        return new RealmResults<>(sorted);
    }
}
