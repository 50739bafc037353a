/*
 * List contract that reports changes in two ways: lifecycle-bound observers through observe and
 * plain Listener callbacks, each given a Change with a type, start index and affected items.
 */
package com.eldedex.tcbasecommon.pagearch.data;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import java.util.Collection;
import java.util.List;

public interface ObservableList<T> extends List<T> {

    void addListener(Listener<T> listener);

    void observe(LifecycleOwner owner, Observer<Change<T>> observer);

    void removeListener(Listener<T> listener);

    enum ChangeType {
        ADD,
        REMOVE,
        UPDATE,
        RESET,
        /**
         * ObservableArrayList never sends CLEAR; its clear reports REMOVE.
         */
        CLEAR
    }

    class Change<T> {
        public final ChangeType type;
        public final int index;
        public final Collection<T> items;

        public Change(ChangeType type, int index, Collection<T> items) {
            this.type = type;
            this.index = index;
            this.items = items;
        }
    }

    interface Listener<T> {
        void onChange(Change<T> change);
    }

    void reset(Collection<T> data);
}
