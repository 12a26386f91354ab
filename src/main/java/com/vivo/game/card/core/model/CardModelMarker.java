/*
 * Empty final class that declares no fields or methods.
 */
package com.vivo.game.card.core.model;

public final class CardModelMarker {
}
