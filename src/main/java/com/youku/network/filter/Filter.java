package com.youku.network.filter;

/**
 * Adjusts a request before it is handed to its call.
 */
public interface Filter<T> {
    void doFilter(T request);
}
