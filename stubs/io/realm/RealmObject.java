package io.realm;

/**
 * Stand-in for Realm's RealmObject (not served): the base of the stored models. An object that a
 * store holds (a managed one) knows its store; a detached copy does not.
 */
public abstract class RealmObject {

    transient RealmStore store;

    public final void deleteFromRealm() {
        // Unmanaged objects throw NullPointerException here, IllegalArgumentException in Realm.
        store.remove(this);
    }
}
