package com.hikvision.at.mc.idea.media.analysis;

/**
 * The main color of an object found in a photo.
 */
public enum ObjectColor {

    WHITE,

    SILVER,

    GRAY,

    BLACK,

    RED,

    DEEP_BLUE,

    BLUE,

    YELLOW,

    GREEN,

    BROWN,

    PINK,

    PURPLE,

    DEEP_GRAY,

    CYAN,

    ORANGE

}
