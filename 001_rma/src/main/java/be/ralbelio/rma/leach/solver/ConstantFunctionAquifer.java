package be.ralbelio.rma.leach.solver;

/**
 * A constant function on the constrained mineral oil aquifer domain.
 * 
 *
 */
class ConstantFunctionAquifer extends MineralOilConstrainedFunctionAquifer {

    private double c;
    
    /**
     * Constructor.
     * 
     * @param c
     * @param mw
     * @param thetas the maximum humidity of the aquifer.
     */
    public ConstantFunctionAquifer( double c, double[] mw, double thetas ) {
        super( mw, thetas );
        
        this.c = c;
    }

    @Override
    public double evalDer( double[] args, int index ) {
        return 0;
    }

    @Override
    public double eval( double[] args ) {
        return c;
    }

    @Override
    public double evalSecondDer( double[] args, int index1, int index2 ) {
        return 0;
    }
}
