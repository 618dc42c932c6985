package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Realm's RealmResults (not served): a live list of the objects a query finds. It runs
 * its query again when read after the store has changed.
 */
public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final RealmQuery<E> query;
    private List<E> rows;
    private int version;

    RealmResults(RealmQuery<E> query) {
        this.query = query;
    }

    private synchronized List<E> rows() {
        int current = query.store.version();
        if (rows == null || version != current) {
            version = current;
            rows = query.evaluate();
        }
        return rows;
    }

    @Override
    public E get(int index) {
        return rows().get(index);
    }

    @Override
    public int size() {
        return rows().size();
    }

    public void deleteFromRealm(int location) {
        get(location).deleteFromRealm();
    }

    public boolean deleteAllFromRealm() {
        // No write transaction is needed in this stub; Realm throws IllegalStateException when
        // deleting outside one.
        List<E> all = new ArrayList<>(rows());
        for (E object : all) {
            object.deleteFromRealm();
        }
        return !all.isEmpty();
    }
}
