package be.ralbelio.rma.leach.solver.solvers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import be.ralbelio.rma.leach.solver.functions.AbstractDifferentiableFunction;
import be.ralbelio.rma.leach.solver.functions.BCDfunction;

import org.junit.jupiter.api.Test;

/** The box-constrained conjugate gradient step that the mineral-oil solvers take, on arguments at their bounds. */
class ConjugateGradientSolverTest {

	/** The squared distance to a centre, every argument in [0, 1]. */
	private static class Bowl extends AbstractDifferentiableFunction implements BCDfunction {
		/**
		 * getArgCount comes from the centre's length, and eval walks x, so x must be no longer
		 * than the centre.
		 */
		private final double[] centre;

		Bowl(double... centre) {
			this.centre = centre;
		}

		public double eval(double[] x) {
			double sum = 0;
			for (int i = 0; i < x.length; i++)
				sum += (x[i] - centre[i]) * (x[i] - centre[i]);
			return sum;
		}

		public double evalDer(double[] x, int index) {
			return 2 * (x[index] - centre[index]);
		}

		public int getArgCount() {
			return centre.length;
		}

		public double getLowerBound(int index) {
			return 0;
		}

		public double getUpperBound(int index) {
			return 1;
		}
	}

	// one step from the start; the first arguments keep their sum, the last is free
	private static double[] step(BCDfunction function, double... start) {
		ConjugateGradientSolver solver = new ConjugateGradientSolver(function, start);
		// A listener that returns false ends the run after its first iteration, so getArgs gives
		// the point after one step.
		solver.addIterationListener((count, value, args) -> false);
		solver.solve();
		return solver.getArgs();
	}

	@Test
	void anArgumentOnItsBoundMovesInsideWhenThatIsDownhillAndStaysWhenNot() {
		// on its lower bound with the centre inside: one step reaches the centre
		assertEquals(0, new Bowl(0.5, 0.5, 0.5).eval(step(new Bowl(0.5, 0.5, 0.5), 0.2, 0.8, 0)), 1e-9);
		// a rounding error above its lower bound, the centre outside: it stays, and the others still move
		assertEquals(0.5, step(new Bowl(0.5, 0.5, -0.5), 0.2, 0.8, 1e-17)[0], 1e-9);
	}
}
