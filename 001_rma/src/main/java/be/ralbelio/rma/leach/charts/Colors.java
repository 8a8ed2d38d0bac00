/*
 * Supplies fixed colour tables for charts, one array for each colour count from 1 to 13. Each
 * table samples the same ramp from pure blue through cyan and yellow towards red. The path has
 * three legs of 255 steps each, and entry i sits at about i*765/n along it, so the first entry is
 * always (0,0,255) and the last stops short of pure red. getColorTable picks the table whose
 * length equals the requested count, which gives callers n distinct colours spread evenly across
 * the ramp.
 */
package be.ralbelio.rma.leach.charts;

import java.awt.Color;

public class Colors {
    /**
     * With only one colour, just the start of the ramp, pure blue, is used.
     */
    public static final Color[] colors1 = new Color[]
            {
                    new Color(0, 0, 255)
            };

    /**
     * A step of 765/2 = 382.5 lands halfway along the cyan-to-yellow leg, where red rises and blue
     * falls together, giving (127,255,128).
     */
    public static final Color[] colors2 = new Color[]
            {
                    new Color(0, 0, 255),
                    new Color(127, 255, 128)
            };

    public static final Color[] colors3 = new Color[]
            {
                    new Color(0, 0, 255),
                    new Color(0, 255, 255),
                    new Color(255, 255, 0)
            };

    /**
     * With a step of 191.25, entry 1 is still on the blue-to-cyan leg (green 191). Entry 2 is
     * 127.5 into the cyan-to-yellow leg, and entry 3 is 63.75 into the yellow-to-red leg, where
     * green drops to 192.
     */
    public static final Color[] colors4 = new Color[]
            {
                    new Color(0, 0, 255),
                    new Color(0, 191, 255),
                    new Color(127, 255, 128),
                    new Color(255, 192, 0)
            };

    public static final Color[] colors5 = new Color[]
            {
                    new Color(0, 0, 255),
                    new Color(0, 153, 255),
                    new Color(51, 255, 204),
                    new Color(204, 255, 51),
                    new Color(255, 153, 0)
            };

    public static final Color[] colors6 = new Color[]
            {
                    new Color(0, 0, 255),
                    new Color(0, 127, 255),
                    new Color(0, 255, 255),
                    new Color(127, 255, 128),
                    new Color(255, 255, 0),
                    new Color(255, 128, 0)
            };

    public static final Color[] colors7 = new Color[]
            {
                    new Color(0, 0, 255),
                    new Color(0, 109, 255),
                    new Color(0, 218, 255),
                    new Color(72, 255, 183),
                    new Color(182, 255, 73),
                    new Color(255, 219, 0),
                    new Color(255, 110, 0)
            };

    public static final Color[] colors8 = new Color[]
            {
                    new Color(0, 0, 255),
                    new Color(0, 95, 255),
                    new Color(0, 191, 255),
                    new Color(31, 255, 224),
                    new Color(127, 255, 128),
                    new Color(223, 255, 32),
                    new Color(255, 192, 0),
                    new Color(255, 96, 0)
            };

    public static final Color[] colors9 = new Color[]
            {
                    new Color(0, 0, 255),
                    new Color(0, 85, 255),
                    new Color(0, 170, 255),
                    new Color(0, 255, 255),
                    new Color(85, 255, 170),
                    new Color(170, 255, 85),
                    new Color(255, 255, 0),
                    new Color(255, 170, 0),
                    new Color(255, 85, 0)
            };

    /**
     * With a step of 76.5, entries 1 to 3 raise green by about 76 each. Entry 4 is 51 past cyan,
     * so red reads 51 and blue 204.
     */
    public static final Color[] colors10 = new Color[]
            {
                    new Color(0, 0, 255),
                    new Color(0, 76, 255),
                    new Color(0, 153, 255),
                    new Color(0, 229, 255),
                    new Color(51, 255, 204),
                    new Color(127, 255, 128),
                    new Color(204, 255, 51),
                    new Color(255, 230, 0),
                    new Color(255, 153, 0),
                    new Color(255, 77, 0)
            };

    public static final Color[] colors11 = new Color[]
            {
                    new Color(0, 0, 255),
                    new Color(0, 69, 255),
                    new Color(0, 139, 255),
                    new Color(0, 208, 255),
                    new Color(23, 255, 232),
                    new Color(92, 255, 163),
                    new Color(162, 255, 93),
                    new Color(231, 255, 24),
                    new Color(255, 209, 0),
                    new Color(255, 140, 0),
                    new Color(255, 70, 0)
            };

    /**
     * A step of 63.75 puts entry 4 exactly on cyan and entry 8 exactly on yellow. Entries 9 to 11
     * then lower green by about 64 each, ending at (255,64,0).
     */
    public static final Color[] colors12 = new Color[]
            {
                    new Color(0, 0, 255),
                    new Color(0, 63, 255),
                    new Color(0, 127, 255),
                    new Color(0, 191, 255),
                    new Color(0, 255, 255),
                    new Color(63, 255, 192),
                    new Color(127, 255, 128),
                    new Color(191, 255, 64),
                    new Color(255, 255, 0),
                    new Color(255, 192, 0),
                    new Color(255, 128, 0),
                    new Color(255, 64, 0)
            };

    public static final Color[] colors13 = new Color[]
            {
                    new Color(0, 0, 255),
                    new Color(0, 58, 255),
                    new Color(0, 117, 255),
                    new Color(0, 176, 255),
                    new Color(0, 235, 255),
                    new Color(39, 255, 216),
                    new Color(98, 255, 157),
                    new Color(156, 255, 99),
                    new Color(215, 255, 40),
                    new Color(255, 236, 0),
                    new Color(255, 177, 0),
                    new Color(255, 118, 0),
                    new Color(255, 59, 0)
            };

    /**
     * Returns the shared static array itself, not a copy, so an element written by one caller is
     * seen by every later caller. The returned array's length always equals colorCount.
     */
    public static Color[] getColorTable(int colorCount) {
        switch (colorCount) {
            case 1:
                return colors1;
            case 2:
                return colors2;
            case 3:
                return colors3;
            case 4:
                return colors4;
            case 5:
                return colors5;
            case 6:
                return colors6;
            case 7:
                return colors7;
            case 8:
                return colors8;
            case 9:
                return colors9;
            case 10:
                return colors10;
            case 11:
                return colors11;
            case 12:
                return colors12;
            case 13:
                return colors13;
            // Zero, negative counts and counts above 13 fail with a RuntimeException rather than
            // reusing or cycling a smaller table.
            default:
                throw new RuntimeException("unsupported amount of colors: " + colorCount);
        }
    }
}
