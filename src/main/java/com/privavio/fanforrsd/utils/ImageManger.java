package com.privavio.fanforrsd.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.privavio.fanforrsd.models.MyColor;
import com.privavio.fanforrsd.models.MyPoint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns pictures into the fan's dots and dots into the bytes sent.
 *
 * The fan shows 240 spokes of 32 LEDs. Dot i is LED i % 32 of spoke i / 32. Spoke 0 points down
 * (6 o'clock) and the spokes go clockwise, so spoke 120 points up; LED 0 is at the rim and LED 31
 * next to the centre. The 240x32 text strip is laid on the fan pixel for dot: column x is spoke x,
 * row y is LED y, so text centred on column 120 stands upright on the top of the fan, as it would
 * in a picture.
 */
public class ImageManger {

    private static final int SPOKES = 240;
    private static final int LEDS = 32;

    public static void savePic(String path, Bitmap bitmap) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Where each dot falls on a width x height picture: the fan's circle is the largest one around
     * the picture's centre, each LED in the middle of its ring.
     */
    private static MyPoint[] getDotPoints(int width, int height) {
        MyPoint[] points = new MyPoint[SPOKES * LEDS];
        float radius = Math.min(width, height) / 2f;
        for (int s = 0; s < SPOKES; s++) {
            double angle = 2 * Math.PI * s / SPOKES;
            for (int l = 0; l < LEDS; l++) {
                float r = radius * (LEDS - l - 0.5f) / LEDS;
                MyPoint p = new MyPoint();
                p.x = Math.min(width - 1, (int) (width / 2f - r * Math.sin(angle)));
                p.y = Math.min(height - 1, (int) (height / 2f + r * Math.cos(angle)));
                points[s * LEDS + l] = p;
            }
        }
        return points;
    }

    /**
     * The picture's colour at every dot, in dot order.
     */
    public static int[] GetDotsColorFromImageInFan(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        MyPoint[] points = getDotPoints(width, height);
        int[] colors = new int[points.length];
        for (int i = 0; i < points.length; i++) {
            colors[i] = pixels[points[i].y * width + points[i].x];
        }
        return colors;
    }

    /**
     * The 240x32 text strip read one pixel per dot: pixel (x, y) is dot x * 32 + y.
     */
    public static int[] GetDotsColorsqrtFromImageInFan(Bitmap bitmap) {
        int[] colors = new int[SPOKES * LEDS];
        for (int s = 0; s < SPOKES; s++) {
            for (int l = 0; l < LEDS; l++) {
                colors[s * LEDS + l] = bitmap.getPixel(s, l);
            }
        }
        return colors;
    }

    /**
     * Red, green and blue byte of each dot, in dot order, seen over the fan's black: a see-through
     * pixel (the strip's background, a text's soft edge) gives a dark or dim dot.
     */
    public static List<Byte> getintArray(int[] colors) {
        List<Byte> list = new ArrayList<>(colors.length * 3);
        MyColor c = new MyColor();
        for (int color : colors) {
            int a = Color.alpha(color);
            c.r = Color.red(color) * a / 255;
            c.g = Color.green(color) * a / 255;
            c.b = Color.blue(color) * a / 255;
            list.add((byte) c.r);
            list.add((byte) c.g);
            list.add((byte) c.b);
        }
        return list;
    }
}
