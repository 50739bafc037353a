/*
 * Counts every value set and tags each subscribed observer with the count at the moment it
 * subscribed, so its wrapper forwards a value only once a newer one has arrived; this also drops
 * the value LiveData replays to a new observer. wrappers links each caller's observer to the
 * wrapper actually registered, so removal and re-subscription can find it.
 */
package com.eldedex.tcbasecommon.pagearch.data;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.Map;

/**
 * A LiveData that only publishes: an observer receives the values set after it subscribed, not the
 * last value set before. setValue delivers on the main thread, postValue hands the value to it.
 */
public class PublishSubject<T> extends MutableLiveData<T> {
    /**
     * Counts values set; posted values count too, since LiveData delivers posts through setValue.
     */
    private int version;
    private final Map<Observer<? super T>, Observer<T>> wrappers = new HashMap<>();

    @Override
    public void setValue(T value) {
        version++;
        super.setValue(value);
    }

    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        super.observe(owner, wrap(observer));
    }

    @Override
    public void observeForever(@NonNull Observer<? super T> observer) {
        super.observeForever(wrap(observer));
    }

    @Override
    public void removeObserver(@NonNull Observer<? super T> observer) {
        Observer<T> wrapper = wrappers.remove(observer);
        if (wrapper == null) {
            // A wrapper passed in directly, as LiveData passes when it removes observers by the
            // registered one, is dropped from the map by value.
            wrappers.values().remove(observer);
        }
        super.removeObserver(wrapper != null ? wrapper : observer);
    }

    private Observer<T> wrap(final Observer<? super T> observer) {
        // Subscribing the same observer again replaces its earlier registration.
        Observer<T> old = wrappers.remove(observer);
        if (old != null) {
            super.removeObserver(old);
        }
        final int since = version;
        Observer<T> wrapper = new Observer<T>() {
            @Override
            public void onChanged(T value) {
                if (version > since) {
                    observer.onChanged(value);
                }
            }
        };
        wrappers.put(observer, wrapper);
        return wrapper;
    }
}
