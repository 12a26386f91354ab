package com.vivo.expose.model;

/**
 * Stand-in for the exposure SDK's option of reporting at once (com.vivo.expose.model.PromptlyOption).
 * The app's views only return it (null).
 */
public class PromptlyOption {
}
