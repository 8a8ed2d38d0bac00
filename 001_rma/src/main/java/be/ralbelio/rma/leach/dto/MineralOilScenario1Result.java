/*
 * Holds a scenario result: a list of receptor-concentration chart series and a Vector of solver
 * outputs. Both fields are stored and returned by reference, without copying, and stay null until
 * set.
 */
package be.ralbelio.rma.leach.dto;

import java.util.List;
import java.util.Vector;

import org.jfree.data.xy.XYSeries;

public class MineralOilScenario1Result {

    private List<XYSeries> receptorConcentration;
    private Vector<MineralOilSolverOutput> solverOutput;

    public List<XYSeries> getReceptorConcentration() {
        return receptorConcentration;
    }

    public void setReceptorConcentration(List<XYSeries> receptorConcentration) {
        this.receptorConcentration = receptorConcentration;
    }

    public Vector<MineralOilSolverOutput> getSolverOutput() {
        return solverOutput;
    }

    public void setSolverOutput(Vector<MineralOilSolverOutput> solverOutput) {
        this.solverOutput = solverOutput;
    }
}
