package com.vivo.expose.model;

/**
 * Stand-in for the exposure SDK's item type (com.vivo.expose.model.ExposeItemInterface): an item
 * that an exposable view reports, with its exposure data.
 */
public interface ExposeItemInterface {
    ExposeAppData getExposeAppData();
}
