package com.vivo.game.card;

/**
 * XML resource ids, opened with Resources.getXml. Each value must match the packaged resource
 * table.
 */
public final class R$xml {
    public static int network_security_config = 2131689472;
    public static int tgp_widget = 2131689473;

    private R$xml() {
    }
}
