package com.vivo.expose.model;

/**
 * Stand-in for the exposure SDK's per-item data (com.vivo.expose.model.ExposeAppData), which no
 * registry serves: the holder each exposed item hands the SDK. The app only creates it.
 */
public class ExposeAppData {
}
