package com.fenvolia.common;

import com.fenvolia.common.action.Action;
import com.fenvolia.common.action.ActionWithException;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts several asynchronous operations together and calls back once, when every operation has
 * reported its result or has thrown when started.
 */
public class MultipleAsyncOperations<T> {
    private final List<ActionWithException<Action<T>>> actions;

    public MultipleAsyncOperations(List<ActionWithException<Action<T>>> actions) {
        this.actions = actions;
    }

    /**
     * Starts every action with its own completion callback. done is called once, on the thread of
     * the last report, with the reported results in the order they arrived. An action that throws
     * counts as reported without a result; a second report of one action is ignored.
     */
    public void doActions(final Action<Results<T>> done) {
        final Results<T> results = new Results<T>();
        final int[] pending = {actions.size()};
        if (pending[0] == 0) {
            done.run(results);
            return;
        }
        for (ActionWithException<Action<T>> action : actions) {
            final boolean[] reported = {false};
            Action<T> onDone = new Action<T>() {
                @Override
                public void run(T result) {
                    boolean last;
                    synchronized (results) {
                        if (reported[0])
                            return;
                        reported[0] = true;
                        if (result != null)
                            results.results.add(result);
                        last = --pending[0] == 0;
                    }
                    if (last)
                        done.run(results);
                }
            };
            try {
                action.run(onDone);
            } catch (Exception e) {
                boolean last;
                synchronized (results) {
                    if (reported[0])
                        continue;
                    reported[0] = true;
                    last = --pending[0] == 0;
                }
                if (last)
                    done.run(results);
            }
        }
    }

    /**
     * The non-null results that the operations reported.
     */
    public static class Results<T> {
        private final List<T> results = new ArrayList<T>();

        public List<T> getResults() {
            return results;
        }
    }
}
