/*
 * Supplies the shared argument layout for aquifer functions: one fraction per entry of mw,
 * followed by one extra value, with a box of bounds around them. Subclasses read the protected mw
 * and thetas and implement eval and its derivatives. The bounds flag may be switched at any time
 * through its setter.
 */
package be.ralbelio.rma.leach.solver;

import be.ralbelio.rma.leach.solver.functions.AbstractTwiceDifferentiableFunction;
import be.ralbelio.rma.leach.solver.functions.BC2Dfunction;

/**
 * Implements a NAPL function on the constrained mineral oil aquifer domain.
 * 
 *
 */
abstract class MineralOilConstrainedFunctionAquifer extends AbstractTwiceDifferentiableFunction 
        implements BC2Dfunction {
    
    protected double thetas;
    protected double[] mw;
    
    /**
     * Constructor.
     * 
     * @param mw the molecular weights of the substances.
     * @param thetas the maximum aquifer humidity.
     */
    public MineralOilConstrainedFunctionAquifer( double[] mw, double thetas ) {

        this.mw = getCopy( mw );

        this.thetas = thetas;
    }
    
    @Override
    public double getLowerBound( int argIndex ) {
        return 0;
    }

    /**
     * When true, the last argument is capped at thetas instead of 1.
     */
    private boolean useStrictUpperBound = false;

    @Override
    public double getUpperBound( int argIndex ) {
        if ( argIndex < mw.length ) {
            return 1;
        } else {
            return useStrictUpperBound ? thetas : 1;
        }
    }

    @Override
    public int getArgCount() {
        return mw.length + 1;
    }
    
    /**
     * Returns a new array holding the same values, so each instance keeps its own array.
     */
    protected double[] getCopy( double[] array ) {
        double[] out = new double[array.length];
        System.arraycopy( array, 0, out, 0, array.length );

        return out;
    }

    public void setUseStrictUpperBound(boolean useStrictUpperBound) {
        this.useStrictUpperBound = useStrictUpperBound;
    }
}
