/*
 * Adds a Vector of aquifer solver outputs, null until set, to the inherited series and solver
 * outputs.
 */
package be.ralbelio.rma.leach.dto;

import java.util.Vector;

public class MineralOilScenario2Result extends MineralOilScenario1Result {

    private Vector<MineralOilSolverOutputAquifer> solverOutputAquifer;

    public Vector<MineralOilSolverOutputAquifer> getSolverOutputAquifer() {
        return solverOutputAquifer;
    }

    public void setSolverOutputAquifer(Vector<MineralOilSolverOutputAquifer> solverOutputAquifer) {
        this.solverOutputAquifer = solverOutputAquifer;
    }
}
