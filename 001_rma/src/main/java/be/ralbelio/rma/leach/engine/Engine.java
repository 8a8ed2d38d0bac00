package be.ralbelio.rma.leach.engine;

import be.ralbelio.rma.leach.Config;
import be.ralbelio.rma.leach.cxtfit.CxtfitWrapper;
import be.ralbelio.rma.leach.dto.MineralOilScenario1Result;
import be.ralbelio.rma.leach.dto.MineralOilScenario2Result;
import be.ralbelio.rma.leach.dto.MineralOilSolverOutput;
import be.ralbelio.rma.leach.dto.MineralOilSolverOutputAquifer;
import be.ralbelio.rma.leach.solver.MineralOilSolverSwarm;
import be.ralbelio.rma.leach.solver.MineralOilSolverSwarmAquifer;
import be.ralbelio.rma.leach.tools.NumberTools;
import be.ralbelio.rma.leach.tools.TextTools;

import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.jfree.data.xy.XYSeries;

/**
 * Class managing the generation of input for cxtfit as well as the actual run cxtfit.
 */
public class Engine {
    private static final Logger logger = Logger.getLogger(Engine.class);

    /**
     * Run cxtfit for scenario 1, receptor output.
     *
     * @param config         LEACH configuration
     * @param enableLeaching enable leaching
     * @return XYSeries
     */
    public static XYSeries runScenario1Receptor(Config config, boolean enableLeaching) {

        logger.debug("running for scenario 1 / concentration @ receptor");

        // generate input
        CxtfitWrapper wrapper = new CxtfitWrapper();
        wrapper.setInput(InputGenerator.createScenario1ReceptorInput(config, enableLeaching));

        // run cxtfit
        List<String> output = wrapper.run();

        // parse output
        return OutputParser.parseScenario1ReceptorOutput(output, config);
    }

    /**
     * Run cxtfit for scenario 1, receptor output. Shortcut.
     *
     * @param config LEACH configuration
     * @return XYSeries
     */
    public static XYSeries runScenario1Receptor(Config config) {
        // Shortcut with leaching enabled.
        return runScenario1Receptor(config, true);
    }

    /**
     * Run cxtfit for scenario 1, profile output.
     *
     * @param config LEACH configuration
     * @return list of XYSeries
     */
    public static List<XYSeries> runScenario1Profile(Config config) {

        logger.debug("running for scenario 1 / soil profile");

        // generate input
        CxtfitWrapper wrapper = new CxtfitWrapper();
        wrapper.setInput(InputGenerator.createScenario1ProfileInput(config));

        // run cxtfit
        List<String> output = wrapper.run();

        // parse output
        return OutputParser.parseScenario1ProfileOutput(output, config);
    }

    /**
     * Run cxtfit for scenario 2, receptor output.
     *
     * @param config         LEACH configuration
     * @param enableLeaching enable leaching
     * @return XYSeries
     */
    public static XYSeries runScenario2Receptor(Config config, boolean enableLeaching) {

        // run cxtfit for scenario 1
        XYSeries output1a = runScenario1Receptor(config, enableLeaching);

        // generate input
        CxtfitWrapper wrapper = new CxtfitWrapper();
        // The scenario 2 input is built from the scenario 1 receptor series, so each call runs
        // cxtfit twice. The leaching flag only affects the first run.
        wrapper.setInput(InputGenerator.createScenario2ReceptorInput(config, output1a));

        // run cxtfit
        List<String> output2a = wrapper.run();

        // parse output
        return OutputParser.parseScenario2ReceptorOutput(output2a);
    }

    /**
     * Run cxtfit for scenario 2, receptor output. Shortcut.
     *
     * @param config LEACH configuration
     * @return XYSeries
     */
    public static XYSeries runScenario2Receptor(Config config) {
        // Shortcut with leaching enabled for the underlying scenario 1 run.
        return runScenario2Receptor(config, true);
    }


    /**
     * Run cxtfit for scenario 2, plume profile output.
     *
     * @param config LEACH configuration
     * @return list of XYSeries
     */
    public static List<XYSeries> runScenario2Plume(Config config) {

        // run cxtfit for scenario 1
        XYSeries output1a = runScenario1Receptor(config);

        // generate input
        CxtfitWrapper wrapper = new CxtfitWrapper();
        // Same two-run chain as the receptor case, with leaching always enabled for the scenario 1
        // run.
        wrapper.setInput(InputGenerator.createScenario2PlumeInput(config, output1a));

        // run cxtfit
        List<String> output2b = wrapper.run();

        // parse output
        return OutputParser.parseScenario2PlumeOutput(output2b);
    }

    /**
     * Run the mineral oil model for scenario 1. Shortcut.
     *
     * @param config LEACH configuration
     * @return MineralOilSolverOutput
     */
    public static MineralOilSolverOutput runMineralOilScenario1(Config config) {
        // The first step has no predecessor, so it starts at time index 0 with null previous
        // output.
        return runMineralOilScenario1Step(config, null, 0);
    }

    /**
     * Run the mineral oil model for scenario 1, for a single time step.
     *
     * @param config          LEACH configuration
     * @param previousOutput  previous step or <code>null</code>
     * @param timeIndex index of current step
     * @return MineralOilSolverOutput
     */
    public static MineralOilSolverOutput runMineralOilScenario1Step(Config config,
                                                                    MineralOilSolverOutput previousOutput,
                                                                    int timeIndex) {
        logger.debug("running for mineral oil, time step = " + timeIndex);

        // fractions
        List<Double> fractions = config.getList(Config.MO_WEIGHT_FRACTION1, Double.class);
        // soil water content
        double thetas = config.get(Config.THETA_S1, Double.class).doubleValue();
        // water content
        double theta1 = config.get(Config.THETA_1, Double.class).doubleValue();

        // check if solver needs to be run
        if (solverRunRequired(config, previousOutput, timeIndex)) {
            logger.debug(" solver run required");
            MineralOilSolverSwarm solver = new MineralOilSolverSwarm(config, previousOutput, timeIndex);
            solver.solve();
            MineralOilSolverOutput solverOutput = solver.getOutput(config);
            // calculate pore water concentration
            double[] cw = Calc.calcCw(config, solverOutput, null);
            solverOutput.setCw(cw);
            // log
            if (logger.isDebugEnabled()) {
                List<Double> timeStamps = config.getList(Config.TIME_STAMPS, Double.class);
                // timeIndex must be a valid index into TIME_STAMPS, or this debug logging throws.
                logger.debug("solver output @ t = " + timeIndex + " (=" + timeStamps.get(timeIndex) + " years):\n" + solverOutput);
                StringBuffer sb = new StringBuffer();
                sb.append("cw = {");
                for (int i = 0; i < cw.length; i++) {
                    sb.append(cw[i]);
                    if (i < cw.length - 1)
                        sb.append(", ");
                }
                sb.append("}");
                logger.debug(sb.toString());
            }
            return solverOutput;
        } else {
            logger.debug(" no solver run required");
            // Placeholder step, flagged as dummy. It holds zero x napl for every fraction and air
            // content thetas - theta1, and its cw comes from the previous step at this time index
            // instead of a fresh solve.
            MineralOilSolverOutput output = new MineralOilSolverOutput();
            output.setDummyOutput(true);
            // setup x napl = 0
            double[] xnapl = new double[fractions.size()];
            for (int i = 0; i < xnapl.length; i++)
                xnapl[i] = 0d;
            output.setXnapl(xnapl);
            // setup theta air
            output.setThetaA(thetas - theta1);
            // setup cw
            output.setCw(Calc.calcCw(config, previousOutput, timeIndex));
            return output;
        }
    }

    /**
     * Check if a solver run is required.
     *
     * @param config         LEACH configuration
     * @param previousOutput previous step or <code>null</code>
     * @param timeIndex      index of current step
     * @return true if required
     */
    private static boolean solverRunRequired(Config config, MineralOilSolverOutput previousOutput, int timeIndex) {

        // The solver runs only when the sum of cw[i] / S[i] over all fractions exceeds 1; a sum of
        // exactly 1 means no run. S needs at least cw.length entries. With double division, an S
        // of 0 gives Infinity for a positive cw, which forces a run. For a zero cw it gives NaN,
        // which makes the whole sum NaN and the test false.
        double[] cw = Calc.calcCw(config, previousOutput, timeIndex);
        List<Double> S = config.getList(Config.S, Double.class);

        double sum = 0;
        for (int i = 0; i < cw.length; i++)
            sum += (cw[i] / S.get(i));

        return (sum > 1);
    }

    /**
     * Run the mineral oil model for scenario 1. Shortcut.
     *
     * @param config          LEACH configuration
     * @param outputStep1     result of the first step of the mineral oil solver
     * @param listener        progress listener
     * @return MineralOilScenario1Result
     */
    public static MineralOilScenario1Result runMineralOilScenario1(Config config,
                                                                   MineralOilSolverOutput outputStep1,
                                                                   ProgressListener listener) {
        // The public entry counts progress from a zero offset.
        return runMineralOilScenario1(config, outputStep1, listener, 0);
    }

    /**
     * Run the mineral oil model for scenario 1.
     *
     * @param config          LEACH configuration
     * @param outputStep1     result of the first step of the mineral oil solver
     * @param listener        progress listener
     * @param currentProgressTarget progress target added to the target of this run
     * @return MineralOilScenario1Result
     */
    private static MineralOilScenario1Result runMineralOilScenario1(Config config,
                                                                   MineralOilSolverOutput outputStep1,
                                                                   ProgressListener listener,
                                                                   int currentProgressTarget) {
        List<Double> timeStamps = config.getList(Config.TIME_STAMPS, Double.class);

        // Target = offset + one per time step after the first + one per positive fraction. For
        // example, offset 0, 5 time stamps and fractions {0.2, 0, 0.5} give 4 + 2 = 6.
        // progressValue always starts at 0, so an offset only enlarges the total.
        int progressTarget = currentProgressTarget + timeStamps.size() - 1;

        List<Double> fractions = config.getList(Config.MO_WEIGHT_FRACTION1, Double.class);
        for (Double fraction : fractions)
            if (fraction > 0)
                ++progressTarget;

        int progressValue = 0;

        logger.debug("running for mineral oil");

        // phase 1: x napl calculation
        logger.debug(" phase 1: calculate x napl");
        Vector<MineralOilSolverOutput> solverOutput = new Vector<MineralOilSolverOutput>();
        // Element t belongs to time stamp t, and element 0 is the given first step. Steps must run
        // in order because each one starts from the last element.
        solverOutput.add(outputStep1);
        // check if solver needs to be run per time step
        for (int t = 1; t < timeStamps.size(); t++) {
            // get the solver output for this time step
            solverOutput.add(runMineralOilScenario1Step(config, solverOutput.lastElement(), t));
            // update progress monitor
            listener.progressUpdated(++progressValue, progressTarget);
        }

        // phase 2: leaching calculation
        logger.debug(" phase 2: leaching till ground water table: cxtfit runs");
        LinkedList<XYSeries> receptorConc = new LinkedList<XYSeries>();
        // check source depth and receptor depth : if equal -> no cxtfit required
        double receptorDepth = config.get(Config.Z, Double.class).doubleValue();
        double sourceDepth = config.get(Config.D_1, Double.class).doubleValue();
        List<String> oilNames = config.getList(Config.OIL_NAMES, String.class);
        boolean skipCxtfit = NumberTools.equal(receptorDepth, sourceDepth);
        logger.debug("  cxtfit required: " + !skipCxtfit);
        // don't run leaching - cxtfit for fractions that are not present in the oil
        int index = 0;
        for (Double fraction : fractions) {
            if (fraction > 0) {
                XYSeries series = null;
                if (skipCxtfit) {
                    // The empty key is replaced by the oil name further down, in both branches.
                    series = new XYSeries("");
                    List<Double> times = config.getList(Config.TIME_STAMPS, Double.class);
                    for (int t = 0; t < times.size(); t++) {
                        // Relies on solverOutput holding one entry per time stamp, as built in
                        // phase 1; each point is the transformed pore water concentration of this
                        // fraction at that step.
                        double conc = Calc.transformMineralOilConc(config, solverOutput.get(t).getCw()[index]);
                        series.add(times.get(t).doubleValue(), conc);
                    }
                } else {
                    logger.debug(" running for oil with index " + index);
                    // generate input
                    CxtfitWrapper wrapper = new CxtfitWrapper();
                    wrapper.setInput(InputGenerator.createMineralOilScenario1Input(config, solverOutput, index));
                    // run cxtfit
                    List<String> cxtfitOutput = wrapper.run();
                    // parse output
                    series = OutputParser.parseScenario1MineralOilOutput(cxtfitOutput, config);
                }
                // The oil name list is indexed like the fraction list; HTML is stripped before the
                // name becomes the series key.
                series.setKey(TextTools.stripHTML(oilNames.get(index)));
                receptorConc.add(series);
                // update progress monitor
                listener.progressUpdated(++progressValue, progressTarget);
            }
            // Advanced for every fraction, including skipped zero ones, so index stays aligned
            // with the cw arrays and the oil names while receptorConc only grows for positive
            // fractions.
            ++index;
        }

        MineralOilScenario1Result result = new MineralOilScenario1Result();
        result.setReceptorConcentration(receptorConc);
        result.setSolverOutput(solverOutput);
        return result;
    }

    /**
     * Run the mineral oil model for the aquifer. Shortcut.
     *
     * @param config          LEACH configuration
     * @return MineralOilSolverOutputAquifer
     */
    public static MineralOilSolverOutputAquifer runMineralOilAquifer(Config config) {
        // The first aquifer step has no predecessor, so it starts at time index 0 with null
        // previous output.
        return runMineralOilAquiferStep(config, null, 0);
    }

    /**
     * Run the mineral oil model for the aquifer.
     *
     * @param config          LEACH configuration
     * @param previousOutput  previous step or <code>null</code>
     * @param timeIndex       index of current step
     * @return MineralOilSolverOutputAquifer
     */
    public static MineralOilSolverOutputAquifer runMineralOilAquiferStep(Config config,
                                                                         MineralOilSolverOutputAquifer previousOutput,
                                                                         int timeIndex) {
        logger.debug("running for mineral oil (aquifer), time step = " + timeIndex);

        // fractions
        List<Double> fractions = config.getList(Config.MO_WEIGHT_FRACTION2, Double.class);
        // soil water content
        double thetas = config.get(Config.THETA_S2, Double.class).doubleValue();

        // check if solver needs to be run
        if (solverRunRequiredAquifer(config, previousOutput, timeIndex)) {
            logger.debug(" solver run required");
            MineralOilSolverSwarmAquifer solver = new MineralOilSolverSwarmAquifer(config, previousOutput, timeIndex);
            solver.solve();
            MineralOilSolverOutputAquifer solverOutput = solver.getOutput(config);
            // calculate ground water concentration
            double[] cgw = Calc.calcCgw(config, solverOutput, null);
            solverOutput.setCgw(cgw);
            // log
            if (logger.isDebugEnabled()) {
                List<Double> timeStamps = config.getList(Config.TIME_STAMPS, Double.class);
                logger.debug("solver output @ t = " + timeIndex + " (=" + timeStamps.get(timeIndex) + " years):\n" + solverOutput);
            }
            return solverOutput;
        } else {
            logger.debug(" no solver run required");
            // Placeholder aquifer step, flagged as dummy. It holds zero x napl for every fraction
            // and theta2 equal to THETA_S2, and its cgw comes from the previous step at this time
            // index.
            MineralOilSolverOutputAquifer output = new MineralOilSolverOutputAquifer();
            output.setDummyOutput(true);
            // setup x napl = 0
            double[] xnapl = new double[fractions.size()];
            for (int i = 0; i < xnapl.length; i++)
                xnapl[i] = 0d;
            output.setXnapl(xnapl);
            // setup theta 2
            output.setTheta2(thetas);
            // setup cgw
            output.setCgw(Calc.calcCgw(config, previousOutput, timeIndex));
            return output;
        }
    }

    /**
     * Check if a solver run is required.
     *
     * @param config         LEACH configuration
     * @param previousOutput previous step or <code>null</code>
     * @param timeIndex      index of current step
     * @return true if required
     */
    private static boolean solverRunRequiredAquifer(Config config, MineralOilSolverOutputAquifer previousOutput, int timeIndex) {

        // Same criterion as the unsaturated case, applied to the ground water concentrations
        // against the same S list.
        double[] cgw = Calc.calcCgw(config, previousOutput, timeIndex);
        List<Double> S = config.getList(Config.S, Double.class);

        double sum = 0;
        for (int i = 0; i < cgw.length; i++)
            sum += (cgw[i] / S.get(i));

        return (sum > 1);
    }

    /**
     * Run the mineral oil model for scenario 2: cxftit runs (unsaturated + saturated)
     *
     * @param config             LEACH configuration
     * @param outputStep1        result of the first step of the mineral oil solver
     * @param outputStep1Aquifer result of the first step of the mineral oil aquifer solver
     * @param listener           progress listener
     * @return MineralOilScenario2Result
     */
    public static MineralOilScenario2Result runMineralOilScenario2(Config config,
                                                                   MineralOilSolverOutput outputStep1,
                                                                   MineralOilSolverOutputAquifer outputStep1Aquifer,
                                                                   ProgressListener listener) {

        List<Double> timeStamps = config.getList(Config.TIME_STAMPS, Double.class);
        int progressTarget = timeStamps.size() - 1;

        List<Double> fractions1 = config.getList(Config.MO_WEIGHT_FRACTION1, Double.class);
        List<Double> fractions2 = config.getList(Config.MO_WEIGHT_FRACTION2, Double.class);
        
        // One progress step is counted for each index where either phase holds the fraction.
        // fractions2 must have at least as many entries as fractions1, or get(i) throws.
        for (int i = 0; i < fractions1.size(); i++)
            if (fractions1.get(i) > 0 || fractions2.get(i) > 0)
                ++progressTarget;

        // The unsaturated run goes first because its receptor series are the leached input for the
        // aquifer runs below.
        MineralOilScenario1Result unsaturatedZoneResult = runMineralOilScenario1(config, outputStep1, listener, progressTarget);
        List<XYSeries> leachConcentrations = unsaturatedZoneResult.getReceptorConcentration();

        // This recomputes the steps the unsaturated run has just reported: n - 1 time steps plus
        // one per positive first-phase fraction. Adding it to the target makes the target equal
        // the one used inside that run, so both phases count against one total. With 5 time
        // stamps, fractions1 {0.2, 0, 0.5} and fractions2 {0, 0.3, 0}, the target passed in is 4 +
        // 3 = 7. The inner target is then 7 + 4 + 2 = 13 and the value here is 6. The aquifer
        // phase adds 4 + 3 and ends at 13 of 13.
        int progressValue = timeStamps.size() - 1;
        for (Double fraction : fractions1)
            if (fraction > 0) ++progressValue;
        progressTarget += progressValue;

        logger.debug("running for mineral oil (aquifer)");

        // phase 1: x napl calculation
        logger.debug(" phase 1: calculate x napl");
        Vector<MineralOilSolverOutputAquifer> solverOutputAquifer = new Vector<MineralOilSolverOutputAquifer>();
        // Element t belongs to time stamp t, and element 0 is the given first aquifer step. Steps
        // run in order because each one starts from the last element.
        solverOutputAquifer.add(outputStep1Aquifer);
        // run model for each time step
        for (int t = 1; t < timeStamps.size(); t++) {
            // get the solver output for this time step
            solverOutputAquifer.add(runMineralOilAquiferStep(config, solverOutputAquifer.lastElement(), t));
            // update progress monitor
            listener.progressUpdated(++progressValue, progressTarget);
        }

        // phase 2: leaching calculation
        logger.debug(" phase 2: leaching in ground water: cxtfit runs");
        List<String> oilNames = config.getList(Config.OIL_NAMES, String.class);
        LinkedList<XYSeries> receptorConc = new LinkedList<XYSeries>();
        // check source and receptor position : if equal -> no cxtfit required
        double receptorDistance = config.get(Config.X, Double.class).doubleValue();
        double sourceLength = config.get(Config.X1, Double.class).doubleValue();
        boolean skipCxtfit = NumberTools.equal(receptorDistance, sourceLength);
        logger.debug("  cxtfit required: " + !skipCxtfit);
        for (int index = 0; index < fractions1.size(); index++) {
            if (fractions1.get(index) > 0 || fractions2.get(index) > 0) {
                // run the fraction
                XYSeries series = null;
                if (skipCxtfit) {
                    series = new XYSeries("");
                    List<Double> times = config.getList(Config.TIME_STAMPS, Double.class);
                    for (int t = 0; t < times.size(); t++) {
                        // The unsaturated run only adds series for positive first-phase fractions,
                        // so positions in leachConcentrations are not fraction indices; this maps
                        // one to the other. A result of -1 means there is no leached series, and
                        // the leached part is then 0.
                        int nonZeroIndex = Calc.fractionIndex2OilIndex(config, index);
                        // Each point is the leached concentration read at this time plus the
                        // aquifer concentration of the same step, with no groundwater transport
                        // run.
                        double cgwLeach = (nonZeroIndex == -1) ? 0 : Calc.getYvalueAtTime(leachConcentrations.get(nonZeroIndex), times.get(t).doubleValue());
                        double cgw = solverOutputAquifer.get(t).getCgw()[index];
                        double conc = cgwLeach + cgw;
                        series.add(times.get(t).doubleValue(), conc);
                    }
                } else {
                    logger.debug(" running for oil with index " + index);
                    // generate input
                    CxtfitWrapper wrapper = new CxtfitWrapper();
                    wrapper.setInput(InputGenerator.createMineralOilAquiferInput(config, leachConcentrations, solverOutputAquifer, index));
                    // run cxtfit
                    List<String> cxtfitOutput = wrapper.run();
                    // parse output
                    series = OutputParser.parseAquiferMineralOilOutput(cxtfitOutput, config);
                }
                series.setKey(TextTools.stripHTML(oilNames.get(index)));
                receptorConc.add(series);
                // update progress monitor
                listener.progressUpdated(++progressValue, progressTarget);
            }
        }

        MineralOilScenario2Result result = new MineralOilScenario2Result();
        result.setReceptorConcentration(receptorConc);
        // The per-step unsaturated outputs come from the scenario 1 run above; the aquifer ones
        // come from this method.
        result.setSolverOutput(unsaturatedZoneResult.getSolverOutput());
        result.setSolverOutputAquifer(solverOutputAquifer);
        return result;
    }
}
