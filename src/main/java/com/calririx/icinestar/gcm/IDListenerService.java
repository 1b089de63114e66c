/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.calririx.icinestar.gcm;

public class IDListenerService {
}
