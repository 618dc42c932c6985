package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

/**
 * Stand-in for Realm's RealmQuery (not served): conditions are joined by AND, or() starts an
 * alternative; the matches are then sorted by one field and cut to the limit.
 */
public class RealmQuery<E extends RealmObject> {

    final RealmStore store;
    private final Class<E> clazz;
    private final List<List<Predicate<Object>>> alternatives = new ArrayList<>();
    private Field sortField;
    private Sort sortOrder;
    private long limit = -1;

    RealmQuery(RealmStore store, Class<E> clazz) {
        this.store = store;
        this.clazz = clazz;
        alternatives.add(new ArrayList<>());
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return condition(fieldName, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        // A field of another type just fails to match here, whereas Realm throws
        // IllegalArgumentException for the type mismatch.
        return condition(fieldName, v -> value == null ? v == null
                : v instanceof Number && ((Number) v).longValue() == value);
    }

    /** Case-sensitive, as Realm's default. */
    public RealmQuery<E> contains(String fieldName, String value) {
        return condition(fieldName, v -> v instanceof String && ((String) v).contains(value));
    }

    public RealmQuery<E> or() {
        alternatives.add(new ArrayList<>());
        return this;
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        this.sortField = RealmStore.field(clazz, fieldName);
        this.sortOrder = sortOrder;
        return this;
    }

    public RealmQuery<E> limit(long limit) {
        // Any value is taken here: 0 gives no rows and a negative one no cut, whereas Realm throws
        // IllegalArgumentException for values below 1.
        this.limit = limit;
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(this);
    }

    /** Runs at once; the results are ready when it returns. */
    public RealmResults<E> findAllAsync() {
        return findAll();
    }

    public E findFirst() {
        List<E> rows = evaluate();
        return rows.isEmpty() ? null : rows.get(0);
    }

    private RealmQuery<E> condition(String fieldName, Predicate<Object> test) {
        Field field = RealmStore.field(clazz, fieldName);
        alternatives.get(alternatives.size() - 1).add(object -> test.test(RealmStore.get(field, object)));
        return this;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    List<E> evaluate() {
        List<E> rows = new ArrayList<>();
        for (RealmObject object : store.rows(clazz)) {
            if (matches(object)) {
                rows.add(clazz.cast(object));
            }
        }
        if (sortField != null) {
            Comparator<E> order = Comparator.comparing(object -> (Comparable) RealmStore.get(sortField, object),
                    Comparator.nullsFirst(Comparator.naturalOrder()));
            rows.sort(sortOrder == Sort.DESCENDING ? order.reversed() : order);
        }
        if (limit >= 0 && rows.size() > limit) {
            rows = new ArrayList<>(rows.subList(0, (int) limit));
        }
        return rows;
    }

    private boolean matches(Object object) {
        for (List<Predicate<Object>> conditions : alternatives) {
            if (conditions.stream().allMatch(condition -> condition.test(object))) {
                return true;
            }
        }
        return false;
    }
}
