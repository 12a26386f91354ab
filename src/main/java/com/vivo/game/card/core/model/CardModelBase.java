/*
 * Empty abstract class that declares no fields, constructors or methods.
 */
package com.vivo.game.card.core.model;

public abstract class CardModelBase {
}
