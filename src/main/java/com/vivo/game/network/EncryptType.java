/*
 * Lists the request encryption modes, each bound to a fixed integer code (-2, -1, 1 or 2) that
 * getType returns.
 */
package com.vivo.game.network;

public enum EncryptType {

    /**
     * 不加密
     */
    NO_ENCRYPT(-2),

    /**
     * 默认加密方式
     */
    DEFAULT_ENCRYPT(-1),

    /**
     * AES加密数据,签名
     */
    AES_ENCRYPT_SIGN(1),

    /**
     * AES加密数据,RSA签名
     */
    AES_ENCRYPT_RSA_SIGN(2);

    private final int type;

    EncryptType(int type) {
        this.type = type;
    }

    /**
     *  获取当前加密方式值
     */
    public int getType() {
        return type;
    }
}
