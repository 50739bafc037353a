/*
 * ArrayList that reports each change as a Change holding a type, start index and affected items.
 * Each overridden mutator runs the list operation first and then notifyChange. notifyChange hands
 * the change to the subject, set directly on the main looper and posted from other threads, and
 * then calls each registered Listener synchronously. removeAll and retainAll throw instead of
 * mutating, while reset and setData replace or append whole batches.
 */
package com.eldedex.tcbasecommon.pagearch.data;

import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ObservableArrayList<T> extends ArrayList<T> implements ObservableList<T> {

    /**
     * Plain listeners are called on whatever thread made the change, after the subject.
     */
    private final List<ObservableList.Listener<T>> listeners = new LinkedList<>();
    private final PublishSubject<ObservableList.Change<T>> subject = new PublishSubject<>();
    /**
     * Nothing in this class changes it, so getSubscriberCount returns 0.
     */
    private int subscriberCount = 0;

    private void notifyChange(ObservableList.ChangeType type, int index, Collection<T> items) {
        ObservableList.Change<T> change = new ObservableList.Change<>(type, index, items);
        // deliver synchronously on the main thread, otherwise post to it
        if (Looper.getMainLooper() == Looper.myLooper()) {
            subject.setValue(change);
        } else {
            subject.postValue(change);
        }

        for (ObservableList.Listener<T> listener : listeners) {
            listener.onChange(change);
        }
    }

    @Override
    public boolean add(T t) {
        boolean added = super.add(t);
        if (added) {
            // The new element sits at the last index: after adding, a size of 4 gives index 3.
            notifyChange(ObservableList.ChangeType.ADD, size() - 1, Collections.singleton(t));
        }
        return added;
    }

    @Override
    public void add(int index, T item) {
        super.add(index, item);
        // This overload returns no result, so the change is reported every time.
        notifyChange(ObservableList.ChangeType.ADD, index, Collections.singleton(item));
    }

    @Override
    public boolean addAll(int index, @NonNull Collection<? extends T> c) {
        boolean changed = super.addAll(index, c);
        if (changed) {
            // Wrapped read-only so receivers can't change the caller's collection through the
            // Change.
            notifyChange(ObservableList.ChangeType.ADD, index, Collections.unmodifiableCollection(c));
        }
        return changed;
    }

    @Override
    public boolean addAll(@NonNull Collection<? extends T> c) {
        boolean changed = super.addAll(c);
        if (changed) {
            // The start index is where the batch begins: 3 items appended to a list now sized 8
            // start at 5.
            notifyChange(ObservableList.ChangeType.ADD, size() - c.size(), Collections.unmodifiableCollection(c));
        }
        return changed;
    }

    @Override
    public void addListener(ObservableList.Listener<T> listener) {
        listeners.add(listener);
    }

    @Override
    public void clear() {
        // The copy is taken before clearing so the REMOVE still lists the old items; clearing an
        // empty list still reports a REMOVE with no items.
        final List<T> removed = Collections.unmodifiableList(new ArrayList<T>(this));
        super.clear();
        notifyChange(ObservableList.ChangeType.REMOVE, 0, removed);
    }

    public int getSubscriberCount() {
        return subscriberCount;
    }

    public void notifyDataSetChanged() {
        try {
            // RESET with no items says only that everything may have changed; ChangeObserver maps
            // it to notifyDataSetChanged.
            notifyChange(ObservableList.ChangeType.RESET, 0, Collections.unmodifiableCollection(Collections.<T>emptyList()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void observe(LifecycleOwner owner, Observer<ObservableList.Change<T>> observer) {
        try {
            subject.observe(owner, observer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean remove(Object o) {
        // The index is read before removal, because afterwards indexOf would no longer find the
        // object; an object that isn't present reports nothing.
        final int index = indexOf(o);
        boolean removed = super.remove(o);
        if (removed) {
            notifyChange(ObservableList.ChangeType.REMOVE, index, Collections.singletonList((T) o));
        }
        return removed;
    }

    @Override
    public boolean removeAll(Collection<?> c) {
        throw new UnsupportedOperationException("Oops... no yet implemented");
    }

    @Override
    public void removeListener(ObservableList.Listener<T> listener) {
        listeners.remove(listener);
    }

    @Override
    public void reset(@Nullable Collection<T> items) {
        if (items == null) {
            items = Collections.emptyList();
        }
        // Calling super skips the overridden clear and addAll, so only one RESET is sent instead
        // of a REMOVE and an ADD.
        super.clear();
        super.addAll(items);
        notifyChange(ObservableList.ChangeType.RESET, 0, Collections.unmodifiableCollection(items));
    }

    @Override
    public boolean retainAll(Collection<?> c) {
        throw new UnsupportedOperationException("Oops... no yet implemented");
    }

    @Override
    public T set(int index, T element) {
        T old = super.set(index, element);
        // UPDATE carries the new element, not the one it replaced.
        notifyChange(ObservableList.ChangeType.UPDATE, index, Collections.singletonList(element));
        return old;
    }

    /**
     * Null counts as empty. A refresh replaces the contents, otherwise the items are appended, and
     * appending nothing sends no change because addAll returns false.
     */
    public void setData(boolean isRefresh, Collection<T> items) {
        if (items == null) {
            items = Collections.emptyList();
        }
        if (isRefresh) {
            reset(items);
        } else {
            addAll(items);
        }
    }
}
