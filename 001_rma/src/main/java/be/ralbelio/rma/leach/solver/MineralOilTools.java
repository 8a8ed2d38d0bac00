/*
 * Converts arrays between the full per-fraction layout and a reduced layout that drops inactive
 * fractions: filter removes those positions and unfilter puts zeros back. Both methods rebuild the
 * same index set from the configured fractions and the previous xnapl values. Callers must
 * therefore pass identical config, parameter and previous output to both methods for the layouts
 * to match.
 */
package be.ralbelio.rma.leach.solver;

import be.ralbelio.rma.leach.Config;
import be.ralbelio.rma.leach.dto.MineralOilSolverOutput;

import java.util.List;
import java.util.Vector;

public class MineralOilTools {
	
	/**
	 *  Removes the entries whose fraction is zero, or whose xnapl was zero in the previous output.
	 *  Entries beyond the fractions (such as a trailing theta_a) are kept.
	 */
	public static double[] filter(double[] in, Config config, int fractionsParameter, MineralOilSolverOutput previousOutput) {
		List<Double> fractions = config.getList(fractionsParameter, Double.class);
		Vector<Integer> toRemove = new Vector<Integer>();
		int index = 0;
		// Index i is marked if fraction i is zero or, when a previous output exists, its xnapl i
		// is zero or negative; the previous xnapl array must be at least as long as the fraction
		// list.
		for (Double fraction : fractions) {
			if (Math.abs(fraction) <= Double.MIN_VALUE) {
				toRemove.add(index);
			} else if (previousOutput != null && previousOutput.getXnapl()[index] <= Double.MIN_VALUE) {
				toRemove.add(index);
			}
			index++;
		}
		// Example: fractions [0.3, 0, 0.7] with a four-entry input ending in theta_a mark {1},
		// giving [in0, in2, in3].
		double[] out = new double[in.length - toRemove.size()];
		int outIndex = 0;
		for (int inIndex = 0; inIndex < in.length; inIndex++) {
			if (!toRemove.contains(inIndex)) {
				out[outIndex++] = in[inIndex];
			}
		}
		return out;
	}

	/**
	 *  Reinserts zeros at the positions that filter removed.
	 */
	public static double[] unfilter(double[] in, Config config, int fractionsParameter, MineralOilSolverOutput previousOutput) {
		List<Double> fractions = config.getList(fractionsParameter, Double.class);
		Vector<Integer> toInsert = new Vector<Integer>();
		int index = 0;
		for (Double fraction : fractions) {
			if (Math.abs(fraction) <= Double.MIN_VALUE) {
				toInsert.add(index);
			} else if (previousOutput != null && previousOutput.getXnapl()[index] <= Double.MIN_VALUE) {
				toInsert.add(index);
			}
			index++;
		}
		double[] out = new double[in.length + toInsert.size()];
		int outIndex = 0;
		for (int inIndex = 0; inIndex < in.length; inIndex++) {
			// While the current full-layout position is a marked index, a zero is written, so
			// adjacent marked indices each get a zero before the next input value.
			while(toInsert.contains(outIndex)) {
				out[outIndex++] = 0;
			}
			out[outIndex++] = in[inIndex];
		}
		return out;
	}

}
