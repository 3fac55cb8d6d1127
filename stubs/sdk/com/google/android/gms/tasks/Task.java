/*
 * Stand-in for the Google Play services Tasks API (not served by any registry): an already
 * finished task holding either a result or the exception it failed with.
 */
package com.google.android.gms.tasks;

public abstract class Task<TResult> {

    /**
     * Returns the result, or throws the failure if it is of the given type; any other failure is
     * thrown wrapped in an IllegalStateException.
     */
    public abstract <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X;
}
