package be.ralbelio.rma.leach.solver;

/**
 * Constant function on the domain of mineral oil.
 * 
 *
 */
class ConstantFunction extends MineralOilConstrainedFunction {

    private double c;
    
    /**
     * Constructor.
     * 
     * @param c
     * @param mw the molecular weights of the substances.
     * @param theta1 the humidity of air.
     * @param thetas the maximum humidity of the air.
     */
    public ConstantFunction( double c, double[] mw, double theta1, double thetas ) {
        super( mw, theta1, thetas );
        
        this.c = c;
    }

    @Override
    public double eval( double[] args ) {
        return c;
    }

    @Override
    public double evalSecondDer( double[] args, int index1, int index2 ) {
        return 0;
    }

    @Override
    public double evalDer( double[] args, int index ) {
        return 0;
    }
}
