package com.vivo.network.okhttp3.vivo.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

import com.vivo.network.okhttp3.OkHttpClient;

/** Stand-in for the vendor's OkHttp 3 fork (see README): the phone's network environment. */
public final class NetEnvironmentParamsManager {
    private static final NetEnvironmentParamsManager INSTANCE = new NetEnvironmentParamsManager();

    public static NetEnvironmentParamsManager getInstance() {
        return INSTANCE;
    }

    /** The handle of the active network, or "" with none. */
    public String getNetworkId() {
        Context context = OkHttpClient.applicationContext;
        ConnectivityManager manager = context == null ? null : context.getSystemService(ConnectivityManager.class);
        Network network = manager == null ? null : manager.getActiveNetwork();
        return network == null ? "" : String.valueOf(network.getNetworkHandle());
    }
}
