/*
 * Carries one solver result: the xnapl and cw arrays, the scalar thetaA and a dummyOutput flag.
 * The arrays are stored and returned by reference.
 */
package be.ralbelio.rma.leach.dto;

public class MineralOilSolverOutput {

    private boolean dummyOutput;
    private double[] xnapl;
    private double thetaA;
    private double[] cw;

    public double[] getXnapl() {
        return xnapl;
    }

    public void setXnapl(double[] xnapl) {
        this.xnapl = xnapl;
    }

    public double getThetaA() {
        return thetaA;
    }

    public void setThetaA(double thetaA) {
        this.thetaA = thetaA;
    }

    @Override
    public String toString() {
        // Prints only thetaA and xnapl; for example, 0.3 and {1.0, 2.0} give "thetaA = 0.3" and
        // then "xnapl = {1.0, 2.0}". xnapl must be set first.
        String out = "thetaA = " + thetaA + "\nxnapl = {";
        for(int i = 0; i < xnapl.length; ++i) {
            out += xnapl[i] + (i < xnapl.length - 1 ? ", " : "");
        }
        out += "}";
        return out;
    }

    public boolean isDummyOutput() {
        return dummyOutput;
    }

    public void setDummyOutput(boolean dummyOutput) {
        this.dummyOutput = dummyOutput;
    }

    public double[] getCw() {
        return cw;
    }

    public void setCw(double[] cw) {
        this.cw = cw;
    }
}
