/*
 * Evaluates, for the one component chosen by index, an expression in that component's fraction and
 * a final argument theta2, together with exact first and second partial derivatives for a
 * twice-differentiable solver. The arguments are the component fractions followed by theta2. The
 * aquifer base class supplies mw, thetas, the bounds and the argument count. Every call recomputes
 * the weighted sum through calcSum, so no state changes between calls and they may come in any
 * order.
 */
package be.ralbelio.rma.leach.solver;

class Cb2iFunction extends MineralOilConstrainedFunctionAquifer {

    private double s;
    private double rho2;
    private double koc;
    private double foc;
    private double[] rhona;
    /**
     * Position of this component among the leading arguments; it also selects this component's
     * entries in mw and rhona.
     */
    private int index;

    public Cb2iFunction( double s, double rho2, double koc, double foc, 
            double[] mw, double[] rhona, double thetas, int index ) {

        super( mw, thetas );

        this.s = s;
        this.rho2 = rho2;
        this.koc = koc;
        this.foc = foc;

        // Copied so that later changes to the caller's array do not alter this function.
        this.rhona = getCopy( rhona );
        this.index = index;
    }

    /**
     * Sums mw[i] / rhona[i] * args[i] over every argument except the last one, which is theta2, so
     * rhona must be at least that long. If all fractions are zero the sum is 0, and the divisions
     * in the callers then give infinity or NaN.
     */
    private double calcSum( double[] args ) {
        double sum = 0;

        for( int i = 0; i < args.length - 1; i++ ) {
            sum += mw[i] / rhona[i] * args[i];
        }

        return sum;
    }

    @Override
    public double eval( double[] args ) {
        double xnapl = args[index];
        double theta2 = args[args.length - 1];
        double sum = calcSum( args );

        // With s = 1000, rho2 = 1, koc * foc = 0, thetas = 0.4, one component with mw = rhona = 1
        // and args = {0.5, 0.2}: sum = 0.5, the bracket is 0 + 0.2 + 0.2 / 0.5 = 0.6, and the
        // result is 1 * 0.5 * 0.6 = 0.3.
        return 0.001 * s / rho2 * xnapl * 
            ( koc * foc * rho2 + theta2 + 
                    mw[index] * ( thetas - theta2 ) / 
                    ( 0.001 * s * sum )
            );

    }

    @Override
    public double evalDer( double[] args, int index ) {
        double xnapl = args[this.index];
        double theta2 = args[args.length - 1];
        double sum = calcSum( args );

        if ( index == this.index ) {
            // Product rule: the bracket from eval, plus xnapl times the derivative of the 1 / sum
            // term, because sum also depends on this fraction.
            return 0.001 * s / rho2 * 
                ( koc * foc * rho2 + theta2 + 
                        mw[this.index] * ( thetas - theta2 ) / 
                        ( 0.001 * s * sum )
                ) - 
                Math.pow( mw[this.index], 2 ) * ( thetas - theta2 ) * xnapl / 
                ( rho2 * rhona[this.index] * Math.pow( sum, 2 ) );
        } 
        else if ( index < args.length - 1 ) {
            // Another fraction enters only through sum, so only the 1 / sum term contributes.
            return mw[this.index] * mw[index] * ( theta2 - thetas ) * xnapl / 
                ( rho2 * rhona[index] * Math.pow( sum, 2 ) );
        } 
        else {
            // eval is linear in theta2, so its theta2 terms collapse to xnapl / rho2 * (0.001 * s
            // - mw / sum).
            return xnapl / rho2 * 
                ( 0.001 * s - mw[this.index] / sum );
        }
    }

    @Override
    public double evalSecondDer( double[] args, int index1, int index2 ) {
        double xnapl = args[index];
        double theta2 = args[args.length - 1];
        double sum = calcSum( args );

        if ( index1 == index ) {
            if ( index2 == index ) {
                return 2 * Math.pow( mw[index], 2 ) * ( theta2 - thetas ) / 
                    ( rho2 * rhona[index] * Math.pow( sum, 2 ) ) *
                    ( 
                            1 - mw[index] * xnapl / 
                            ( rhona[index] * sum ) 
                    );
            } else if ( index2 < args.length - 1 ) {
                return mw[index] * mw[index2] * ( thetas - theta2 )/ 
                    ( rho2 * rhona[index2] * Math.pow( sum, 2 ) ) * 
                    ( 
                            2 * mw[index] * xnapl / 
                            ( rhona[index] * sum ) 
                            - 1 
                    );
            } else {
                return 1 / rho2 * ( 0.001 * s - mw[index] /sum ) +
                    Math.pow( mw[index], 2 ) * xnapl / 
                    ( rho2 * rhona[index] * Math.pow( sum, 2 ) );
            }
        } else if ( index1 < args.length - 1 ) {
            if ( index2 == index ) {
                return mw[index] * mw[index1] * ( thetas - theta2 ) / 
                    ( rho2 * rhona[index1] * Math.pow( sum, 2 ) ) * 
                    ( 
                            2 * mw[index] * xnapl / 
                            ( rhona[index] * sum )
                            - 1 
                    );
            } else if ( index2 < args.length - 1 ) {
                return 2 * mw[index] * mw[index1] * mw[index2] * 
                    ( thetas - theta2 ) * xnapl / 
                    ( rho2 * rhona[index1] * rhona[index2] * 
                            Math.pow( sum, 3 ) );
            } else {
                return mw[index] * mw[index1] * xnapl / 
                    ( rho2 * rhona[index1] * Math.pow( sum, 2 ) );
            }
        } else {
            if ( index2 == index ) {
                return 1 / rho2 * ( 0.001 * s - mw[index] / sum ) +
                    Math.pow( mw[index], 2 ) * xnapl / 
                    ( rho2 * rhona[index] * Math.pow( sum, 2 ) );
            } else if ( index2 < args.length - 1 ) {
                return mw[index] * mw[index2] * xnapl / 
                    ( rho2 * rhona[index2] * Math.pow( sum, 2 ) );
            } else {
                // eval is linear in theta2, so its pure second derivative in theta2 is zero.
                return 0;
            }
        }
    }
}
