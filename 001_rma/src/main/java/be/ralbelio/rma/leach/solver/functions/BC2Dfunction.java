package be.ralbelio.rma.leach.solver.functions;

/**
 * Box constrained twice differentiable function
 * 
 */
public interface BC2Dfunction extends BCDfunction, TwiceDifferentiableFunction
{

}
