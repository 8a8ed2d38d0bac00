/*
 * Builds a least-squares objective from smaller bounded functions in its constructor and forwards
 * value, derivatives, argument count and bounds to it unchanged. For each substance i it squares
 * Cb2iFunction minus the constant cb2[i] and adds the squares together. Optionally it also adds
 * the square of SumXnaplFunctionAquifer minus 1. The composed function is kept in f, which is
 * assigned only during construction.
 */
package be.ralbelio.rma.leach.solver;

import be.ralbelio.rma.leach.solver.functions.AbstractTwiceDifferentiableFunction;
import be.ralbelio.rma.leach.solver.functions.BC2Dfunction;
import be.ralbelio.rma.leach.solver.functions.ProductBC2Dfunction;
import be.ralbelio.rma.leach.solver.functions.SumBC2Dfunction;

/**
 * NAPL function on the aquifer constrained mineral oil domain.
 * 
 * 
 */
public class MineralOilFunctionAquifer extends AbstractTwiceDifferentiableFunction implements BC2Dfunction {

    private BC2Dfunction f;

    /**
     * 
     * @param cb2
     * @param mw
     * @param thetas the maximum humidity of the aquifer.
     * @param s
     * @param rho2
     * @param koc
     * @param foc
     * @param rhona
     * @param includeXnaplConstraints whether to add the constraint that the xnapl values sum to 1.
     * @param useStrictUpperBound whether the upper bound on the last argument should
     * be thetas (true) or only 1 (false).
     */
    public MineralOilFunctionAquifer( double[] cb2, double[] mw, double thetas,
            double[] s, double rho2, double[] koc, double foc, double[] rhona,
            boolean includeXnaplConstraints, boolean useStrictUpperBound ) {

        // cb2, s and koc are read at every index below mw.length, so each needs at least that many
        // entries.
        if (includeXnaplConstraints) {

            BC2Dfunction cbf = null;
            for (int i = 0; i < mw.length; i++) {

                ConstantFunctionAquifer f2 = 
                    new ConstantFunctionAquifer(-cb2[i], mw, thetas);
                Cb2iFunction f1 = new Cb2iFunction(s[i], rho2, koc[i], foc, 
                        mw, rhona, thetas, i);
                
                // Both terms get the same setting, which the parameter doc ties to whether the
                // last argument's upper bound is thetas or 1.
                f1.setUseStrictUpperBound( useStrictUpperBound );
                f2.setUseStrictUpperBound( useStrictUpperBound );

                BC2Dfunction sum = new SumBC2Dfunction(f1, f2);
                // Multiplying the difference by itself gives (Cb2i - cb2[i])^2, which is zero
                // exactly when Cb2iFunction equals cb2[i] at the given arguments.
                BC2Dfunction squared = new ProductBC2Dfunction(sum, sum);

                // The first square starts the running total and later ones are added to it, so n
                // substances yield a chain of n - 1 sums.
                if (i == 0) {
                    cbf = squared;
                } else {
                    cbf = new SumBC2Dfunction(cbf, squared);
                }
            }

            // Adds (sum - 1)^2, a term that vanishes when SumXnaplFunctionAquifer evaluates to 1.
            SumXnaplFunctionAquifer f1 = new SumXnaplFunctionAquifer(mw, thetas);

            ConstantFunctionAquifer f2 = 
                new ConstantFunctionAquifer(-1.0, mw, thetas);

            f1.setUseStrictUpperBound( useStrictUpperBound );
            f2.setUseStrictUpperBound( useStrictUpperBound );
            
            BC2Dfunction sum = new SumBC2Dfunction(f1, f2);
            BC2Dfunction xnaplSquared = new ProductBC2Dfunction(sum, sum);

            // With no substances, cbf stays null and only the xnapl term is used.
            f = cbf == null ? xnaplSquared : new SumBC2Dfunction( cbf, xnaplSquared );
        } 
        else {
            for (int i = 0; i < mw.length; i++) {
                ConstantFunctionAquifer f2 = 
                    new ConstantFunctionAquifer(-cb2[i], mw, thetas);
                Cb2iFunction f1 = new Cb2iFunction(s[i], rho2, koc[i], foc, 
                        mw, rhona, thetas, i);
                
                f1.setUseStrictUpperBound( useStrictUpperBound );
                f2.setUseStrictUpperBound( useStrictUpperBound );
                
                BC2Dfunction sum = new SumBC2Dfunction(f1, f2);
                BC2Dfunction squared = new ProductBC2Dfunction(sum, sum);

                if (i == 0) {
                    f = squared;
                } else {
                    f = new SumBC2Dfunction(f, squared);
                }
            }

            // An empty mw builds nothing in the loop, so a constant zero function keeps f
            // non-null.
            if (f == null) {
                f = new ConstantFunctionAquifer(0, mw, thetas);
            }
        }
    }

    /**
     * Value and both derivative methods pass the arguments and indices straight to f.
     */
    @Override
    public double evalSecondDer( double[] args, int index1, int index2 ) {
        return f.evalSecondDer( args, index1, index2 );
    }

    @Override
    public double evalDer( double[] args, int index ) {
        return f.evalDer( args, index );
    }

    @Override
    public double eval( double[] args ) {
        return f.eval( args );
    }

    @Override
    public int getArgCount() {
        return f.getArgCount();
    }

    @Override
    public double getLowerBound( int argIndex ) {
        return f.getLowerBound( argIndex );
    }

    @Override
    public double getUpperBound( int argIndex ) {
        return f.getUpperBound( argIndex );
    }
}
