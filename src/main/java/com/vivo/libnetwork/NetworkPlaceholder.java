/*
 * Declares an empty final class with no members or behaviour.
 */
package com.vivo.libnetwork;

public final class NetworkPlaceholder {}
