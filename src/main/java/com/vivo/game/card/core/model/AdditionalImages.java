package com.vivo.game.card.core.model;

import java.io.Serializable;

/**
 * The "additionalImages" object of a GameEntity. Nothing reads its content, so it holds no fields.
 */
public final class AdditionalImages implements Serializable {
}
