/*
 * Carries one aquifer solver result: the xnapl and cgw arrays, the scalar theta2 and a dummyOutput
 * flag. The arrays are kept by reference.
 */
package be.ralbelio.rma.leach.dto;

public class MineralOilSolverOutputAquifer {
    private boolean dummyOutput;
    private double[] xnapl;
    private double theta2;
    private double[] cgw;

    @Override
    public String toString() {
        // Prints only theta2 and xnapl, with elements joined by a comma and a space and no
        // trailing separator. cgw and dummyOutput are left out, and a null xnapl throws
        // NullPointerException.
        String out = "theta2 = " + theta2 + "\nxnapl = {";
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

    public double[] getXnapl() {
        return xnapl;
    }

    public void setXnapl(double[] xnapl) {
        this.xnapl = xnapl;
    }

    public double getTheta2() {
        return theta2;
    }

    public void setTheta2(double theta2) {
        this.theta2 = theta2;
    }

    public double[] getCgw() {
        return cgw;
    }

    public void setCgw(double[] cgw) {
        this.cgw = cgw;
    }

}
