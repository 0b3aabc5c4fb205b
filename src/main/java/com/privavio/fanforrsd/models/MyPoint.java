package com.privavio.fanforrsd.models;

/**
 * Model for the Point object
 */
public class MyPoint {
    /**
     * The x-coordinate of this point.
     */
    public int x;

    /**
     * The y-coordinate of this point.
     */
    public int y;

}
