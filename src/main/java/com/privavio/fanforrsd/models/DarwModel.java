/*
 * Plain holder pairing a Path and a Paint with two int fields, color and swith.
 */
package com.privavio.fanforrsd.models;

import android.graphics.Paint;
import android.graphics.Path;

public class DarwModel {
    public Path path ;
    public int swith;
    public int color;
    public Paint paint;
}
