// Stand-in for Google Play services' OnSuccessListener: called with the result of a Task.
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
