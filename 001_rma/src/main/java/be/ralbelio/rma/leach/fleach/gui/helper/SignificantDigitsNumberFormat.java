package be.ralbelio.rma.leach.fleach.gui.helper;

import java.text.DecimalFormat;

/**
 * A class that formats number to have the given amount of significant digits.
 * If values are small or large, scientific notation will be used.
 * Else, the given amount of digits are printed before and the given amount of digits after the decimal point.
 */
public class SignificantDigitsNumberFormat {
	private DecimalFormat normal;
	private DecimalFormat scientific;
	private double small;
	private double large;

	public SignificantDigitsNumberFormat(int significantDigits, int maxDigitsBeforePoint, int maxDigitsAfterPoint)
	{
		String pattern = "";
		for (int i = 0; i < maxDigitsBeforePoint - 1; i ++)
			pattern += "#";
		pattern += "0.";
		for (int i = 0; i < maxDigitsAfterPoint; i ++)
			pattern += "#";
		normal = new DecimalFormat(pattern);

		pattern = "0.";
		for (int i = 0; i < significantDigits - 1; i ++)
			pattern += "#";
		pattern += "E0";
		scientific = new DecimalFormat(pattern);

		// Example: 3 significant digits and 4 after the point give small = 10^(3-4-1) = 0.01 and
		// large = 10^3 = 1000. Values outside that range are printed in scientific notation.
		small = Math.pow(10, significantDigits - maxDigitsAfterPoint -1);
		large = Math.pow(10, maxDigitsBeforePoint);

	}

	public String format(double value)
	{
		// Zero is below small, so without this check it would be printed in scientific notation.
		if (Math.abs(value - 0.0) <= Double.MIN_VALUE)
			return normal.format(value);
		
		if (Math.abs(value) < small || Math.abs(value) > large)
			return scientific.format(value);
		else
			return normal.format(value);
	}
}
