/*
 * Stand-in for OkGo 2.x (com.lzy.okgo, an HTTP library over OkHttp that no registry serves):
 * the cache modes the app uses.
 */
package com.lzy.okgo.cache;

public enum CacheMode {
    /** always ask the server, never read or write the cache */
    NO_CACHE,
    /** answer from the cache (onCacheSuccess) when a fresh entry exists, else ask the server */
    IF_NONE_CACHE_REQUEST,
    /** ask the server; when that fails, answer from the cache too (onCacheSuccess) */
    REQUEST_FAILED_READ_CACHE
}
