/*
 * Named RGB colour constants in two groups by name prefix, four colours and six colours, with no
 * lookup method. Callers reference each static Color field directly, and the same instances are
 * shared across the program.
 */
package be.ralbelio.rma.leach.charts;

import java.awt.Color;

public class VitoColors {
    public static final Color hoofdkleurZwart = new Color(0, 0, 0);
    public static final Color hoofdkleurOranje = new Color(245, 130, 32);
    public static final Color hoofdkleurBlauw = new Color(52, 163, 220);
    public static final Color hoofdkleurGroen = new Color(103, 175, 62);

    public static final Color steunkleurGeel = new Color(255, 203, 5);
    public static final Color steunkleurRood = new Color(167,5, 50);
    public static final Color steunkleurLichtBlauw = new Color(109, 207, 246);
    public static final Color steunkleurDonkerBlauw = new Color(0, 46, 86);
    public static final Color steunkleurLichtGroen = new Color(190, 215, 48);
    public static final Color steunkleurDonkerGroen = new Color(0, 100, 38);
}
