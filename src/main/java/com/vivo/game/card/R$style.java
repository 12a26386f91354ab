package com.vivo.game.card;

public final class R$style {
    /**
     * Style ids, applied by id as themes or view styles.
     */
    public static int tgp_translucent_bg_style = 2131558753;
    public static int translucent_bg_style = 2131558754;

    private R$style() {
    }
}
