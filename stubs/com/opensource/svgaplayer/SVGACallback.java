package com.opensource.svgaplayer;

/**
 * Stand-in for the SVGAPlayer library (not served): what SVGAImageView reports while it plays.
 */
public interface SVGACallback {

    void onPause();

    /** After the last frame of the last loop. */
    void onFinished();

    /** At the start of each loop after the first. */
    void onRepeat();

    /** On each frame; percentage runs from 1/frames up to 1.0 within a loop. */
    void onStep(int frame, double percentage);
}
