/*
 * Empty serializable class that declares no fields or methods.
 */
package com.vivo.game.card.core.model;

import java.io.Serializable;

public final class BurstInfo implements Serializable {
}
