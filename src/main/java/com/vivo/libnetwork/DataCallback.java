/*
 * Empty marker interface for request callbacks; EntityRequest holds one and ContinuationCallback
 * implements it.
 */
package com.vivo.libnetwork;

public interface DataCallback {
}
