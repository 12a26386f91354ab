/*
 * Holds int identifiers for two menu resources, in the 0x7f0b range.
 */
package com.vivo.game.network;

public final class R$menu {
  public static int example_menu = 0x7f0b0000;
  public static int example_menu2 = 0x7f0b0001;

  private R$menu() {}
}
