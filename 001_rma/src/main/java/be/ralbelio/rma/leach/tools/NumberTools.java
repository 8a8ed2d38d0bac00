/*
 * Static helpers for comparing doubles and for unboxing a Double list into a primitive array.
 */
package be.ralbelio.rma.leach.tools;

import java.util.List;

public class NumberTools {
	private NumberTools() {
		// no instances
	}

	public static boolean equal(double a, double b) {
		return Math.abs(a - b) <= Double.MIN_VALUE;
	}

	/**
	 * A null element fails when unboxed.
	 */
	public static double[] toArray(List<Double> list) {
		double[] out = new double[list.size()];
		int index = 0;
		for (Double value : list) {
			out[index++] = value;
		}
		return out;
	}
}
