/*
 * A model Element that can create a copy of itself through getClone.
 */
package be.ralbelio.rma.pdfcreator.model;

public interface Token extends Element {
	public Token getClone();
}
