package com.lanviza.options;

/**
 * At most {@code shakes} shakes within {@code time}.
 */
public class ShakeWindow {

    /**
     * Final fields: a window keeps its counts once built.
     */
    public final int shakes;
    public final int time;

    public ShakeWindow(int shakes, int time) {
        this.shakes = shakes;
        this.time = time;
    }
}
