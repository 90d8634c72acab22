package com.nokia.mid.ui;

/**
 * Stand-in for the Nokia UI API's DeviceControl, which no registry serves. The backlight is a
 * device the host lacks, so setting it changes nothing.
 */
public class DeviceControl {

    public static void setLights(int light, int level) {
    }
}
