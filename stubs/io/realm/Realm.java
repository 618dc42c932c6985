package io.realm;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Realm (not served): a handle on one store. Each configuration name is one store,
 * shared in the process and kept in a file of that name in the app's files folder. Write
 * transactions take the store's write lock and save the file on commit.
 */
public final class Realm {

    private static Context context;
    private static RealmConfiguration defaultConfiguration;

    private final RealmStore store;
    private boolean closed;

    private Realm(RealmStore store) {
        this.store = store;
        // Unlike Realm, which caches one instance per thread and configuration and throws when an
        // instance is used on another thread, every call makes a new handle and no thread check is
        // made.
        store.instances.incrementAndGet();
    }

    public static void init(Context context) {
        Realm.context = context.getApplicationContext();
        defaultConfiguration = new RealmConfiguration.Builder().build();
    }

    public static Realm getDefaultInstance() {
        return getInstance(defaultConfiguration);
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        return new Realm(RealmStore.open(new File(context.getFilesDir(), configuration.name)));
    }

    public static RealmConfiguration getDefaultConfiguration() {
        return defaultConfiguration;
    }

    /** Handles on the configuration's store that are open, on any thread. */
    public static int getGlobalInstanceCount(RealmConfiguration configuration) {
        return RealmStore.open(new File(context.getFilesDir(), configuration.name)).instances.get();
    }

    /** Releases this handle; as in Realm, a closed handle can't be used again. */
    public void close() {
        if (!closed) {
            closed = true;
            store.instances.decrementAndGet();
        }
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(store, clazz);
    }

    public void beginTransaction() {
        checkOpen();
        store.begin();
    }

    public void commitTransaction() {
        // Unlike Realm, which throws on a closed instance, this does not call checkOpen.
        try {
            store.commit();
        } finally {
            store.end();
        }
    }

    /** Runs the transaction and commits it; if it throws, the lock is released and nothing is saved. */
    public void executeTransaction(Transaction transaction) {
        checkOpen();
        store.begin();
        try {
            transaction.execute(this);
            store.commit();
        } finally {
            store.end();
        }
    }

    public <E extends RealmObject> E createObject(Class<E> clazz) {
        return store.create(clazz, null);
    }

    /** Refuses a key that the store already holds. */
    public <E extends RealmObject> E createObject(Class<E> clazz, Object primaryKeyValue) {
        return store.create(clazz, primaryKeyValue);
    }

    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        return store.copyOrUpdate(object);
    }

    /** Detached copies: changing them does not touch the store. */
    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> realmObjects) {
        List<E> copies = new ArrayList<>();
        for (E object : realmObjects) {
            copies.add(RealmStore.copy(object));
        }
        return copies;
    }

    public interface Transaction {
        void execute(Realm realm);
    }
}
