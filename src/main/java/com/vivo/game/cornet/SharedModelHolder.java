/*
 * Exposes a single NetworkHelper, created when this class is first loaded.
 */
package com.vivo.game.cornet;

import com.vivo.game.card.core.model.NetworkHelper;

public abstract class SharedModelHolder {
    public static final NetworkHelper instance = new NetworkHelper();
}
