package com.opensource.svgaplayer;

import android.graphics.Bitmap;

/**
 * Stand-in for the SVGAPlayer library (not served): a parsed SVGA clip, as far as this stand-in
 * reads it: its view box, frame rate, frame count and its first image, which SVGAImageView shows
 * while playing (the library's per-frame sprite drawing is not done here).
 */
public class SVGAVideoEntity {
    final float width;
    final float height;
    final int fps;
    final int frames;
    final Bitmap image;

    SVGAVideoEntity(float width, float height, int fps, int frames, Bitmap image) {
        this.width = width;
        this.height = height;
        this.fps = fps > 0 ? fps : 20;
        this.frames = frames;
        this.image = image;
    }
}
