/*
 * Turns a double into text with a fixed count of significant digits, written as a plain decimal
 * when the power of ten is small and with an exponent suffix otherwise. format and htmlFormat
 * first call calcCoefficientAndExponent, which stores the normalized coefficient and exponent in
 * fields. They then call getStringCoefficient, which rounds and may fold the exponent into the
 * digits by setting it to 0. Finally they read the exponent field again to choose the suffix.
 */
package be.ralbelio.rma.leach.fleach.tools;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * A formatter that formats double values in scientific notation with a fixed number
 * of significant digits. The value will be rounded if the number of digits is <br>
 * too small to be represented. No truncation will be applied.
 *
 */
public class ScientificFormat {

    /**
     * Prints no grouping and drops trailing fraction zeros, which getStringCoefficient pads back;
     * it and dfs both use the default locale, so the separator checks match its output.
     */
    private DecimalFormat df = new DecimalFormat( "0.###########################" );
    private DecimalFormatSymbols dfs = new DecimalFormatSymbols();
    private int significantDigits = 3;
    private double coefficient;
    private int exponent;
    /**
     * Negative exponents down to minus this value are written as plain decimals with leading zeros
     * instead of with a suffix.
     */
    private int maxLeadingZeros = 3;

    public ScientificFormat( int significantDigits ) {
        init( significantDigits, 3 );
    }

    public ScientificFormat( int significantDigits, int maxLeadingZeros ) {
        init( significantDigits, maxLeadingZeros );
    }

    private void init(int significantDigits, int maxLeadingZeros) {

        if (significantDigits < 1) {
            throw new RuntimeException("Need at least 1 significant digit");
        }

        this.significantDigits = significantDigits;
        this.maxLeadingZeros = maxLeadingZeros;
    }

    /**
     * Returns the string representation of the given parameter.
     * @param value
     * @return String representation in scientific notation
     */
    public String format( double value ) {
        calcCoefficientAndExponent( value );
        String stringCoefficient = getStringCoefficient();

        if ( exponent == 0 ) {
            return stringCoefficient;
        }

        return stringCoefficient + "E" + exponent;
    }

    /**
     * Returns the string representation of the given parameter in html notation.
     * @param value
     * @return String representation in html style scientific notation
     */
    public String htmlFormat( double value ) {
        calcCoefficientAndExponent( value );
        String stringCoefficient = getStringCoefficient();

        if ( exponent == 0 ) {
            return stringCoefficient;
        }

        return stringCoefficient + " × 10<sup>" + exponent + "</sup>";
    }

    private void calcCoefficientAndExponent( double value ) {
        coefficient = value;
        exponent = 0;

        // Brings the magnitude into [1, 10); an infinite value skips this loop, and zero or NaN
        // passes both loops unchanged with exponent 0.
        while ( Math.abs( coefficient ) >= 10 && !Double.isInfinite( coefficient ) ) {
            coefficient /= 10;
            exponent++;
        }

        while ( coefficient != 0 && Math.abs( coefficient ) < 1 ) {
            coefficient *= 10;
            exponent--;
        }
    }
    
    /**
     * Get correct number of digits.
     */
    private String getStringCoefficient() {

        // Rounds to significantDigits digits, e.g. 9.996 with 3 digits gives round(999.6)/100 =
        // 10.0, which the next check turns into 1.0 with the exponent raised by one.
        double value = coefficient * Math.pow( 10, ( significantDigits - 1 ) );
        value = Math.round( value );
        value /= Math.pow( 10, ( significantDigits - 1 ) );
        if ( Math.abs( value ) >= 10 ) {
            value /= 10;
            exponent++;
        }

        // A small positive exponent becomes a plain number: 1.23 with exponent 2 and 3 digits
        // gives round(123.0)/10^0 = 123 and exponent 0.
        if ( exponent > 0 && exponent < significantDigits ) {
            value = Math.round( value * Math.pow( 10, significantDigits - 1 ) ) / Math.pow( 10, significantDigits - 1 - exponent );
            exponent = 0;
        }

        int addZeros = 0;
        // 0.01234 with 3 digits arrives as 1.23 and exponent -2 and becomes 123/10^4 = 0.0123;
        // addZeros counts its two zeros besides the significant digits.
        if ( exponent < 0 && exponent >= -maxLeadingZeros ) {
            value = Math.round( value * Math.pow( 10, significantDigits - 1 ) ) / Math.pow( 10, significantDigits - 1 - exponent );
            addZeros = -exponent;
            exponent = 0;
        }
        
        int addSign = 0;
        if (coefficient < 0) {
            addSign = 1;
        }

        String out = df.format( value );
        
        // The target length is the significant digits plus one separator, addZeros zeros and a
        // minus sign if present; an integer with exactly the digit count, such as 123, returns at
        // once.
        if (out.length() == (significantDigits + addSign) && 
                !out.contains("" +dfs.getDecimalSeparator()) ) {
            return out;
        }

        if ( out.length() < ( significantDigits + addSign + 1 ) && 
                !out.contains( "" + dfs.getDecimalSeparator() ) ) {
            out = out + dfs.getDecimalSeparator();
        }
        
        // Restores zeros the format dropped, e.g. 1.5 with 3 digits becomes 1.50; with a single
        // digit no padding is done.
        if (significantDigits > 1) {
            while (out.length() < (significantDigits + 1 + addZeros + addSign)) {
                out = out + "0";
            }
        }
        
        // Extra characters are cut off, not rounded again.
        if ( out.length() > ( significantDigits + 1 + addZeros + addSign) ) {

            out = out.substring( 0, (significantDigits + 1 + addZeros + addSign ) );
        }

        return out.endsWith( "" + dfs.getDecimalSeparator() ) ? out.substring( 0, out.length() - 1 ) : out;
    }
}
