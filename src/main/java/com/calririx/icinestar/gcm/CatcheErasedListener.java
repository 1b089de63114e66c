/*
 * Declares one no-argument callback, catcheErased, for implementers to receive.
 */
package com.calririx.icinestar.gcm;

public interface CatcheErasedListener {

    void catcheErased();

}
