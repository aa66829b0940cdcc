/*
 * The single-method hook MySQL uses to hand query results back to its callers.
 */
package com.qualeza.minigame.SQL;

/**
 * Receives the result of an asynchronous query, on the main thread.
 */
public interface Callback {

    void onQueryDone(Object result);

}
