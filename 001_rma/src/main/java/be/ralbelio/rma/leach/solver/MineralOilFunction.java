/*
 * Builds one objective for a twice-differentiable solver from one CbiFunction per component. Each
 * component's value minus its target cb[i] is multiplied by itself, and these terms are added
 * together. Optionally, one further term is added: the SumXnaplFunction result minus one,
 * multiplied by itself. The composed function is kept in f, and every public method forwards to
 * it, so the bounds, argument count and derivatives are those of the composition.
 */
package be.ralbelio.rma.leach.solver;

import be.ralbelio.rma.leach.solver.functions.AbstractTwiceDifferentiableFunction;
import be.ralbelio.rma.leach.solver.functions.BC2Dfunction;
import be.ralbelio.rma.leach.solver.functions.ProductBC2Dfunction;
import be.ralbelio.rma.leach.solver.functions.SumBC2Dfunction;

/**
 * NAPL with mineral oil constraints
 * 
 */
public class MineralOilFunction extends AbstractTwiceDifferentiableFunction implements BC2Dfunction {

    /**
     * Set once by the constructor; both branches leave it non-null.
     */
    BC2Dfunction f;
    
    public MineralOilFunction( double[] cb, double[] mw, double theta1, double thetas, 
            double[] s, double rho1, double[] h, double[] koc, double foc, 
            double[] rhona, boolean includeXnaplConstraints ) {
        
        // cb, s, h and koc are read at indices up to mw.length - 1, so each must be at least as
        // long as mw.
        if ( includeXnaplConstraints ) {
        
            BC2Dfunction cbf = null;
            for( int i = 0; i < mw.length; i++ ) {
                
                ConstantFunction f2 = new ConstantFunction( -cb[i], mw, theta1, thetas );
                CbiFunction f1 = new CbiFunction( s[i], rho1, h[i], koc[i], foc, theta1, 
                        mw, rhona, thetas, i );
                
                BC2Dfunction sum = new SumBC2Dfunction( f1, f2 );
                BC2Dfunction squared = new ProductBC2Dfunction( sum, sum );
                
                // The first term starts the chain and later terms are added on the left, so with
                // three components the result is ((t0 + t1) + t2).
                if ( i == 0 ) {
                    cbf = squared;
                } else {
                    cbf = new SumBC2Dfunction( cbf, squared );
                }
            }
            
            SumXnaplFunction f1 = new SumXnaplFunction( mw, theta1, thetas );
            ConstantFunction f2 = new ConstantFunction( -1, mw, theta1, thetas );
            
            BC2Dfunction sum = new SumBC2Dfunction( f1, f2 );
            BC2Dfunction xnaplSquared = new ProductBC2Dfunction( sum, sum );
            
            // With an empty mw, cbf stays null and only the xnapl term remains.
            f = cbf == null ? xnaplSquared : new SumBC2Dfunction( cbf, xnaplSquared );
        }
        else {
            for( int i = 0; i < mw.length; i++ ) {
                ConstantFunction f2 = new ConstantFunction( -cb[i], mw, theta1, thetas );
                CbiFunction f1 = new CbiFunction( s[i], rho1, h[i], koc[i], foc, theta1, 
                        mw, rhona, thetas, i );
                
                BC2Dfunction sum = new SumBC2Dfunction( f1, f2 );
                BC2Dfunction squared = new ProductBC2Dfunction( sum, sum );
                
                if ( i == 0 ) {
                    f = squared;
                } else {
                    f = new SumBC2Dfunction( f, squared );
                }
            }
            
            // With an empty mw no term was built, so a ConstantFunction of zero keeps f usable for
            // the forwarding methods.
            if ( f == null ) {
                f = new ConstantFunction( 0, mw, theta1, thetas );
            }
        }
    }

    @Override
    public double getLowerBound( int argIndex ) {
        return f.getLowerBound( argIndex );
    }

    @Override
    public double getUpperBound( int argIndex ) {
        return f.getUpperBound( argIndex );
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
    public double evalSecondDer( double[] args, int index1, int index2 ) {
        return f.evalSecondDer( args, index1, index2 );
    }

    @Override
    public double evalDer( double[] args, int index ) {
        return f.evalDer( args, index );
    }

}
