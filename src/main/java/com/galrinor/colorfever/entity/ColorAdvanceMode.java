package com.galrinor.colorfever.entity;

/**
 * The advanced colouring tool in use on the canvas.
 */
public enum ColorAdvanceMode {
    None, Hint, Drum
}
