/*
 * Loads seven short tunes from /sfx resources into Nokia Sound objects and plays at most one at a
 * time. Each tune is read in its own try block, so a missing or unreadable resource leaves only
 * that field null, and every later use checks for null. playSound stops everything before starting
 * the chosen tune once, and does nothing at all when the MIDlet's soundEnabled is false.
 */
import com.nokia.mid.sound.Sound;

import java.io.InputStream;

class SoundBank {
    public Sound levelOneSound;
    public Sound levelTwoSound;
    public Sound levelFourSound;
    public Sound menuSelectSound;
    public Sound winAverageSound;
    public Sound winMaximumSound;
    public Sound titleSound;
    /**
     * Read by playSound for the soundEnabled switch.
     */
    MainMIDlet midlet;

    SoundBank(MainMIDlet m) {
        midlet = m;

        try {
            InputStream is = getClass().getResourceAsStream("/sfx/LV1.ott");
            // Sound receives the whole 80-byte buffer filled by one read call.
            byte tuneData[] = new byte[80];
            is.read(tuneData);
            is.close();
            // FORMAT_TONE tells the Nokia Sound class the bytes are tone data.
            levelOneSound = new Sound(tuneData, Sound.FORMAT_TONE);
        } catch (Exception e) {
            if (levelOneSound != null) {
                levelOneSound = null;
            }

        }

        try {
            InputStream is = getClass().getResourceAsStream("/sfx/LV2.ott");
            byte tuneData[] = new byte[80];
            is.read(tuneData);
            is.close();
            levelTwoSound = new Sound(tuneData, Sound.FORMAT_TONE);
        } catch (Exception e) {
            if (levelTwoSound != null) {
                levelTwoSound = null;
            }

        }

        try {
            InputStream is = getClass().getResourceAsStream("/sfx/LV4.ott");
            byte tuneData[] = new byte[80];
            is.read(tuneData);
            is.close();
            levelFourSound = new Sound(tuneData, Sound.FORMAT_TONE);
        } catch (Exception e) {
            if (levelFourSound != null) {
                levelFourSound = null;
            }

        }

        try {
            InputStream is = getClass().getResourceAsStream("/sfx/Menu-SELECT.ott");
            byte tuneData[] = new byte[80];
            is.read(tuneData);
            is.close();
            menuSelectSound = new Sound(tuneData, Sound.FORMAT_TONE);
        } catch (Exception e) {
            if (menuSelectSound != null) {
                menuSelectSound = null;
            }
        }

        try {
            InputStream is = getClass().getResourceAsStream("/sfx/Win_average.ott");
            byte tuneData[] = new byte[80];
            is.read(tuneData);
            is.close();
            winAverageSound = new Sound(tuneData, Sound.FORMAT_TONE);
        } catch (Exception e) {
            if (winAverageSound != null) {
                winAverageSound = null;
            }

        }

        try {
            InputStream is = getClass().getResourceAsStream("/sfx/Win_maximum.ott");
            // This tune and the title tune use larger buffers, 110 and 100 bytes, than the 80
            // bytes of the other five.
            byte tuneData[] = new byte[110];
            is.read(tuneData);
            is.close();
            winMaximumSound = new Sound(tuneData, Sound.FORMAT_TONE);
        } catch (Exception e) {
            if (winMaximumSound != null) {
                winMaximumSound = null;
            }

        }

        try {
            InputStream is = getClass().getResourceAsStream("/sfx/title.ott");
            byte tuneData[] = new byte[100];
            is.read(tuneData);
            is.close();
            titleSound = new Sound(tuneData, Sound.FORMAT_TONE);
        } catch (Exception e) {
            if (titleSound != null) {
                titleSound = null;
            }
        }
    }

    /**
     * Calls stop on each of the seven tunes that loaded.
     */
    public void stopAll() {
        if (titleSound != null) {
            titleSound.stop();
        }
        if (levelOneSound != null) {
            levelOneSound.stop();
        }
        if (levelTwoSound != null) {
            levelTwoSound.stop();
        }
        if (levelFourSound != null) {
            levelFourSound.stop();
        }
        if (menuSelectSound != null) {
            menuSelectSound.stop();
        }
        if (winAverageSound != null) {
            winAverageSound.stop();
        }
        if (winMaximumSound != null) {
            winMaximumSound.stop();
        }
    }

    /**
     * which selects the tune: 0 title, 1 level one, 2 level two, 3 level four, 4 menu select, 5
     * average win, 6 maximum win. Any other value still stops all tunes and plays nothing.
     */
    public void playSound(int which) {
        if (midlet.soundEnabled) {
            // Stopping first means each new request cuts off whatever tune was playing.
            stopAll();
            switch (which) {
                case 0:
                    if (titleSound != null) {
                        // play(1) plays the tune once, without looping.
                        titleSound.play(1);
                    }
                    return;

                case 1:
                    if (levelOneSound != null) {
                        levelOneSound.play(1);
                    }
                    return;

                case 2:
                    if (levelTwoSound != null) {
                        levelTwoSound.play(1);
                    }
                    return;

                case 3:
                    if (levelFourSound != null) {
                        levelFourSound.play(1);
                    }
                    return;

                case 4:
                    if (menuSelectSound != null) {
                        menuSelectSound.play(1);
                    }
                    return;

                case 5:
                    if (winAverageSound != null) {
                        winAverageSound.play(1);
                    }
                    return;

                case 6:
                    if (winMaximumSound != null) {
                        winMaximumSound.play(1);
                    }
                    return;

            }
        }
    }
}
