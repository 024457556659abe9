package com.fenvolia.common.collections;

import java.util.ArrayList;

/**
 * Map and filter helpers over collections. The results are new, mutable lists.
 */
public final class CollectionUtils {

    /**
     * A function of one item.
     */
    public interface IFunc<T, TResult> {
        TResult run(T t);
    }

    /**
     * The result of f for each item, in order.
     */
    public static <T, TResult> ArrayList<TResult> select(Iterable<T> items, IFunc<T, TResult> f) {
        ArrayList<TResult> result = new ArrayList<TResult>();
        for (T item : items)
            result.add(f.run(item));
        return result;
    }

    /**
     * The items for which f returns true, in order.
     */
    public static <T> ArrayList<T> where(Iterable<T> items, IFunc<T, Boolean> f) {
        ArrayList<T> result = new ArrayList<T>();
        for (T item : items) {
            Boolean keep = f.run(item);
            if (keep != null && keep)
                result.add(item);
        }
        return result;
    }
}
