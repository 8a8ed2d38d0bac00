package be.ralbelio.rma.pdfcreator.tools;

import org.apache.pdfbox.pdmodel.common.PDRectangle;

public class Conversions {

    private static final float a4widthPoints = PDRectangle.A4.getWidth();
    private static final float a4widthMm = 210;

    /**
     * Convert mm to PDF points, using A4 page standards.
     *
     * @param mm the mm value to be converted.
     * @return the calculated value in points.
     */
    public static float mm2points(float mm) {
        return mm / a4widthMm * a4widthPoints;
    }

    /**
     * Convert PDF points to mm, using A4 page standards.
     *
     * @param points the points value to be converted.
     * @return the calculated value in mm.
     */
    public static float points2mm(float points) {
        return points / a4widthPoints * a4widthMm;
    }

}
