package be.ralbelio.rma.leach.solver.functions;

/**
 * Box constrained differentiable function
 * 
 */
public interface BCDfunction extends DifferentiableFunction, BoxConstrainedFunction
{

}
