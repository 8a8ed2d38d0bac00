package be.ralbelio.rma.leach.solver;

import be.ralbelio.rma.leach.solver.functions.AbstractTwiceDifferentiableFunction;
import be.ralbelio.rma.leach.solver.functions.BC2Dfunction;

/**
 * Implements a NAPL function on the constrained mineral oil domain.
 * 
 *
 */
abstract class MineralOilConstrainedFunction extends AbstractTwiceDifferentiableFunction 
        implements BC2Dfunction {
    
    protected double theta1;
    protected double thetas;
    protected double[] mw;
    
    /**
     * Constructor.
     * 
     * @param mw the molecular weights of the substances.
     * @param theta1 the humidity of the air.
     * @param thetas the maximum humidity of the air.
     */
    public MineralOilConstrainedFunction( double[] mw, double theta1, double thetas ) {

        this.mw = getCopy( mw );

        this.theta1 = theta1;
        this.thetas = thetas;
    }

    @Override
    public double getLowerBound( int argIndex ) {
        return 0;
    }

    @Override
    public double getUpperBound( int argIndex ) {
        if ( argIndex < mw.length ) {
            return 1;
        } else {
            return 1;
        }
    }

    @Override
    public int getArgCount() {
        return mw.length + 1;
    }
    
    protected double[] getCopy( double[] array ) {
        double[] out = new double[array.length];
        System.arraycopy( array, 0, out, 0, array.length );

        return out;
    }
}
