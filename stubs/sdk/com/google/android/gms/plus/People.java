/*
 * Stand-in for the Google+ People API (not served by any registry; the service itself is shut
 * down): only the result type the app names in its ResultCallback. Nothing ever delivers one.
 */
package com.google.android.gms.plus;

public interface People {

    interface LoadPeopleResult {
    }
}
