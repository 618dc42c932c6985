package io.realm;

/** Stand-in for Realm's sort order (not served). */
public enum Sort {
    ASCENDING,
    DESCENDING
}
