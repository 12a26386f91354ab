/*
 * Base request type holding the encryption mode that EntityRequest checks when it decodes
 * responses.
 */
package com.vivo.libnetwork;

import com.vivo.game.network.EncryptType;

public abstract class BaseRequest {
    public EncryptType encryptType;
}
