package be.ralbelio.rma.resttools.api.dtos;

/**
 * Type argument of a request without a body.
 */
public final class VoidType {
}
