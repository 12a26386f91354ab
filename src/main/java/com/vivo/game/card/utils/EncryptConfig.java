/*
 * Holds one constant, the encryption type: AES encryption with RSA signing.
 */
package com.vivo.game.card.utils;

import com.vivo.game.network.EncryptType;

public abstract class EncryptConfig {
    public static final EncryptType encryptType = EncryptType.AES_ENCRYPT_RSA_SIGN;
}
