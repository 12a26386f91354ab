/*
 * Declares an empty final class with no fields or methods.
 */
package com.vivo.game.tgp.biz.tgp.model;

public final class TgpModelHolder {
}
