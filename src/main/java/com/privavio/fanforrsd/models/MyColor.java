/*
 * Plain holder of three public int fields, r, g and b, with no behavior.
 */
package com.privavio.fanforrsd.models;

public class MyColor {
    public int r;
    public  int g;
    public  int b;
}
