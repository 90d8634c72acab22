package com.nokia.mid.sound;

/**
 * Stand-in for the Nokia UI API's Sound, which no registry serves. The speaker is a device the
 * host lacks: this keeps its tune and whether it plays, and sounds nothing.
 */
public class Sound {

    public static final int FORMAT_TONE = 1;
    private final byte[] tune;
    private boolean playing = false;

    public Sound(byte[] tune, int format) {
        this.tune = tune;
    }

    public void play(int loops) {
        playing = true;
    }

    public void stop() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }
}
