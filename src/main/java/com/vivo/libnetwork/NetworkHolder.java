/*
 * Holds the single process-wide DelegatingNetworkConfig, created eagerly when this class loads.
 */
package com.vivo.libnetwork;

public abstract class NetworkHolder {

    public static final DelegatingNetworkConfig instance = new DelegatingNetworkConfig();

    public static DelegatingNetworkConfig getInstance() {
        return instance;
    }
}
