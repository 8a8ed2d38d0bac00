/*
 * Evaluates, for the component chosen by index, an expression in that component's fraction and a
 * final argument thetaa, with exact first and second partial derivatives for a
 * twice-differentiable solver. The arguments are the component fractions followed by thetaa.
 * theta1, thetas, mw and getCopy are inherited from the constrained base class. MineralOilFunction
 * builds one instance per component and subtracts a target value from it. Each call rebuilds the
 * weighted sum through calcSum, so calls may come in any order.
 */
package be.ralbelio.rma.leach.solver;

class CbiFunction extends MineralOilConstrainedFunction {

    private double s;
    private double rho1;
    private double h;
    private double koc;
    private double foc;
    private double[] rhona;
    private int index;
    
    public CbiFunction( double s, double rho1, double h, double koc, double foc, double theta1,
            double[] mw, double[] rhona, double thetas, int index ) {
        
        super( mw, theta1, thetas );
        
        this.s = s;
        this.rho1 = rho1;
        this.h = h;
        this.koc = koc;
        this.foc = foc;

        // Copied so that later changes to the caller's array do not affect this instance.
        this.rhona = getCopy( rhona );
        this.index = index;
    }    

    @Override
    public double eval( double[] args ) {
        double xnapl = args[index];
        double thetaa = args[args.length - 1];
        double sum = calcSum( args );
        
        // With s = 1000, rho1 = 1, h = 1, koc * foc = 0, theta1 = 0.1, thetas = 0.5, one component
        // with mw = rhona = 1 and args = {0.5, 0.2}: sum = 0.5, the bracket is 0.2 + 0 + 0.1 + 0.2
        // / 0.5 = 0.7, and the result is 0.5 * 0.7 = 0.35.
        return 0.001 * s / rho1 * xnapl * 
            ( h * thetaa + koc * foc * rho1 + theta1 + 
                    mw[index] * ( thetas - theta1 - thetaa ) / 
                    ( 0.001 * s * sum )
            );
    }

    @Override
    public double evalSecondDer( double[] args, int index1, int index2 ) {
        double xnapl = args[index];
        double thetaa = args[args.length - 1];
        double sum = calcSum( args );
        
        if ( index1 == index ) {
            if ( index2 == index ) {
                return 2 * Math.pow( mw[index], 2 ) * ( thetas - theta1 - thetaa ) / 
                    ( rho1 * rhona[index] * Math.pow( sum, 2 ) ) * 
                    ( mw[index] * xnapl / ( rhona[index] * sum ) - 1 );
            } 
            else if ( index2 < args.length - 1 ) {
                return -mw[index1] * mw[index2] * ( thetas - theta1 - thetaa ) / 
                    ( rho1 * rhona[index2] * Math.pow( sum, 2 ) ) * 
                    ( 1 - xnapl * mw[index1] * 2 / ( rhona[index1] * sum ) );
            }
            else {
                return 0.001 * s / rho1 * ( h - mw[index1] / ( 0.001 * s * sum ) ) + 
                    xnapl * Math.pow( mw[index1], 2 ) / ( rho1 * rhona[index1] * Math.pow( sum, 2 ) );
            }
        } else if ( index1 < args.length - 1 ) {
            if ( index2 == index ) {
                return -mw[index1] * mw[index2] * ( thetas - theta1 - thetaa ) / 
                    ( rho1 * rhona[index1] * Math.pow( sum, 2 ) ) * 
                    ( 1 - xnapl * mw[index] * 2 / ( rhona[index] * sum ) );
            } 
            else if ( index2 < args.length - 1 ) {
                return 2 * xnapl * mw[index] * mw[index1] * mw[index2] * ( thetas - theta1 - thetaa ) / 
                    ( rho1 * rhona[index1] * rhona[index2] * Math.pow( sum, 3 ) );
            }
            else {
                return xnapl * mw[index] * mw[index1] / 
                    ( rho1 * rhona[index1] * Math.pow( sum, 2 ) );
            }
        } else {
            if ( index2 == index ) {
                return 0.001 * s / rho1 * ( h - mw[index] / ( 0.001 * s * sum ) ) + 
                    xnapl * Math.pow( mw[index], 2 ) / ( rho1 * rhona[index] * Math.pow( sum, 2 ) );
            } else if ( index2 < args.length - 1 ) {
                return xnapl * mw[index] * mw[index2] / ( rho1 * rhona[index2] * Math.pow( sum, 2 ) );
            } else {
                // eval is linear in thetaa, so its pure second derivative in thetaa is zero.
                return 0;
            }
        }
    }

    /**
     * Adds args[i] * mw[i] / rhona[i] over all arguments except the last one. A zero sum makes the
     * divisions in the callers non-finite.
     */
    private double calcSum( double[] args ) {
        double sum = 0;

        for( int i = 0; i < args.length - 1; i++ ) {
            sum += args[i] * mw[i] / rhona[i];
        }
        return sum;
    }

    @Override
    public double evalDer( double[] args, int index ) {
        double xnapl = args[this.index];
        double thetaa = args[args.length - 1];
        double sum = calcSum( args );
        
        if ( index == this.index ) {
            return 0.001 * s / rho1 * ( h * thetaa + koc * foc * rho1 + theta1 + 
                    mw[this.index] * ( thetas - theta1 - thetaa ) / ( 0.001 * s * sum ) ) -
                xnapl * Math.pow( mw[this.index], 2 ) * ( thetas - theta1 - thetaa ) / ( rho1 * rhona[this.index] * Math.pow( sum, 2 ) );
        }
        else if ( index < args.length - 1 ) {
            // Another fraction enters only through sum, so only the term divided by sum
            // contributes.
            return -xnapl * mw[this.index] * mw[index] * ( thetas - theta1 - thetaa ) / ( rho1 * rhona[index] * Math.pow( sum, 2 ) );
        }
        else {
            // The thetaa dependence is linear, so the result is h from the first term minus the
            // remainder term's share, scaled by xnapl.
            return 0.001 * xnapl * s / rho1 * ( h - mw[this.index] / ( 0.001 * s * sum ) );
        }        
    }
}
