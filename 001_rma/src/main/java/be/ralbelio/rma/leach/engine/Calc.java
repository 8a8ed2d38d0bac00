package be.ralbelio.rma.leach.engine;

import be.ralbelio.rma.leach.Config;
import be.ralbelio.rma.leach.dto.MineralOilSolverOutput;
import be.ralbelio.rma.leach.dto.MineralOilSolverOutputAquifer;
import be.ralbelio.rma.leach.tools.NumberTools;

import java.util.List;

import org.jfree.data.xy.XYSeries;

/**
 * Class to collect common calculations (e.g. repeated formulas, assumptions, ...)
 */
public class Calc {

    /**
     * Calc dispersion in source based on advective dispersion theory
     *
     * @param q     infiltration [m/jr]
     * @param theta1
     * @return dispersion coefficient [m2/jr]
     */
    public static double calcD1(double q, double theta1) {
        return 0.05 * q / theta1;
    }

    /**
     * Calc dispersion in aquifer based on advective dispersion theory
     *
     * @param i         hydraulic gradient [m.m-1]
     * @param k         hydraulic conductivity [m.j-1]
     * @param thetas
     * @param dl
     * @param thinkness aquifer thinkness
     * @return dispersion coefficient [m2/jr]
     */
    public static double calcD2(double i, double k, double thetas, double dl, double thinkness) {
        double a1 = i * k / thetas * (dl / (dl - 1d));

        if (thinkness > 1d) {
            return a1 * (0.83 * Math.pow(Math.log10(thinkness), 2.414));
        }
        return a1 * thinkness / 10d;
    }


    public static double calcKd(double koc, double foc) {
        return koc * foc;
    }

    public static double calcDL(double q, double l, double i, double k, double d) {
        // temporary config, only used to calculate the mixing zone depth
        Config config = new Config();
        config.set(20, l);
        config.set(28, d);
        config.set(0, q);
        config.set(23, i);
        config.set(22, k);
        double mz = calcMz(config);
        return (q * l + i * k * mz) / (q * l);
    }

    public static double calcMuG(double da, double thetaE, double theta1, double h, double z, double rho1, double kd1) {
        double thetas = theta1 + thetaE;
        return 2 * da * (Math.pow(thetaE, 10d / 3d) * thetaE * h) / (Math.pow(thetas, 2) * Math.pow(z / 2.0, 2) * (rho1 * kd1 + theta1 + thetaE * h));
    }

    public static double calcMuGMineralOil(double da, double h, double thetaS, double rho1, double kd1, double theta1, double d0, double d1) {
        double thetaE = thetaS - theta1;
        return 2 * da * (Math.pow(thetaE, 10d / 3d) * thetaE * h) / (Math.pow(thetaS, 2) * Math.pow((d0 + d1) / 2.0, 2) * (rho1 * kd1 + theta1 + thetaE * h));
    }

    public static double calcV(Config config) {
        double q = config.get(0, Double.class);
        double theta1 = config.get(1, Double.class);
        return (q / theta1);
    }

    public static double calcVaquifer(Config config) {
        double i = config.get(23, Double.class);
        double k = config.get(22, Double.class);
        double thetaS2 = config.get(35, Double.class);
        double dl2 = config.get(29, Double.class);

        return (i * k / thetaS2) * (dl2 / (dl2 - 1));
    }

    public static double calcR(Config config) {
        return calcR(config, 0);
    }

    public static double calcR(Config config, int oilIndex) {
        double rho1 = config.get(3, Double.class);
        double kd1 = config.getList(4, Double.class).get(oilIndex);
        double theta1 = config.get(1, Double.class);
        return 1 + rho1 * kd1 / theta1;
    }

    public static double calcRaquifer(Config config, int oilIndex) {
        double thetas = config.get(35, Double.class);
        double rho2 = config.get(36, Double.class);
        double kd2 = config.getList(37, Double.class).get(oilIndex);
        return 1 + rho2 * kd2 / thetas;
    }

    public static double calcRaquifer(Config config) {
        double thetas = config.get(35, Double.class);
        double rho2 = config.get(36, Double.class);
        double kd2 = config.get(37, Double.class);
        return 1 + rho2 * kd2 / thetas;
    }

    /**
     * @param config
     * @return the air filled porosity
     */
    public static double calcThetaA(Config config) {
        double rho1 = config.get(3, Double.class);
        double theta1 = config.get(1, Double.class);
        return 1.0 - rho1 / 2.65 - theta1;
    }

    /**
     * Calc the mixing zone depth mz, limited to the initial mixing zone depth
     *
     * @param config
     */
    public static double calcMz(Config config) {
        double l = config.get(20, Double.class);
        double d = config.get(28, Double.class);
        double q = config.get(0, Double.class);
        double i = config.get(23, Double.class);
        double k = config.get(22, Double.class);

        double mz = Math.sqrt(0.0112) * l + d * (1 - Math.exp(-l * q / (i * k * d)));

        if (mz > d) {
            //in case calculated mz value is more than d (initial mixing zone), mz = d (i.e. max)
            mz = d;
        }
        return mz;
    }

    public static double calcMu(Config config) {
        double muTotal = 0d;
        //linear biodegradation
        if (config.get(5, Boolean.class)) {
            muTotal += config.get(33, Double.class);
        }
        //biodegradation half-life
        if (config.get(6, Boolean.class)) {
            double t12 = config.get(7, Double.class);
            muTotal += Math.log(2d) / t12;
        }
        return muTotal;
    }

    /**
     * oil.index specific
     *
     * @param config
     */
    public static double calcMu(Config config, int oilIndex) {
        double muTotal = 0d;
        //linear biodegradation
        if (config.get(5, Boolean.class)) {
            muTotal += config.getList(33, Double.class).get(oilIndex);
        }
        //biodegradation half-life
        if (config.get(6, Boolean.class)) {
            double t12 = config.getList(7, Double.class).get(oilIndex);
            muTotal += Math.log(2d) / t12;
        }
        return muTotal;
    }

    public static double calcMuAquifer(Config config) {
        double muTotal = 0d;
        //biodegradation half-life
        if (config.get(39, Boolean.class)) {
            double t12 = config.get(40, Double.class);
            muTotal = Math.log(2d) / t12;
        }
        return muTotal;
    }


    public static double calcMuAquifer(Config config, int oilIndex) {
        double muTotal = 0d;
        //biodegradation half-life
        if (config.get(39, Boolean.class)) {
            double t12 = config.getList(40, Double.class).get(oilIndex);
            muTotal = Math.log(2d) / t12;
        }
        return muTotal;
    }

    /**
     * Get the index of the last z-concentration that exceeds the solubility limit, -1 if none does
     *
     * @param config
     */
    public static int getExceededIndex(Config config) {
        List<Double> zConcentrations = config.getList(10, Double.class);
        for (int i = zConcentrations.size() - 1; i >= 0; i--) {
            Double zConc = zConcentrations.get(i);
            if (zConcentrationExceedsSolubility(config, zConc)) {
                return i;
            }
        }
        return -1;
    }

    public static boolean zConcentrationExceedsSolubility(Config config, double zConc) {
        double kd1 = config.get(4, Double.class);
        double theta1 = config.get(1, Double.class);
        double thetaE = Calc.calcThetaA(config);
        double h = config.get(8, Double.class);
        double rho1 = config.get(3, Double.class);
        double s = config.get(9, Double.class);

        double aqueousPhaseConcentration = (zConc * 1000) / (kd1 + (theta1 + thetaE * h) / rho1);
        return aqueousPhaseConcentration > s;
    }

    public static double calcT(Config config, int maxLayerIndex) {
        double jRef = config.get(9, Double.class);
        double rho1 = config.get(3, Double.class);
        double q = config.get(0, Double.class);

        double t = 0;
        List<Double> zTopList = config.getList(12, Double.class);
        List<Double> zBottomList = config.getList(11, Double.class);
        List<Double> zConcList = config.getList(10, Double.class);
        for (int i = 0; i <= maxLayerIndex; i++) {
            double dZ = zBottomList.get(i) - zTopList.get(i);
            t += zConcList.get(i) * dZ;
        }
        return 1000d * rho1 * t / (q * jRef);
    }

    public static double calcFactor(Config config) {
        double kd1 = config.get(4, Double.class);
        double theta1 = config.get(1, Double.class);
        double h = config.get(8, Double.class);
        double thetaE = calcThetaA(config);
        double rho1 = config.get(3, Double.class);
        return (1000 / (kd1 + (theta1 + h * thetaE) / rho1));
    }

    public static double transformReceptorConc(Config config, double jload) {
        double q = config.get(0, Double.class);
        double l = config.get(20, Double.class);
        double i = config.get(23, Double.class);
        double k = config.get(22, Double.class);
        double mz = calcMz(config);
        double dl = config.get(29, Double.class);
        double cax = jload / dl;
        double cgw0 = config.get(21, Double.class);
        if (cgw0 != 0d) {
            cax += cgw0 * k * i * mz / (q * l + i * k * mz);
        }
        return cax;
    }

    public static double transformProfileConc(Config config, double zConc) {
        double kd1 = config.get(4, Double.class);
        double theta1 = config.get(1, Double.class);
        double h = config.get(8, Double.class);
        double thetaE = calcThetaA(config);
        double rho1 = config.get(3, Double.class);
        return (zConc * (kd1 + (theta1 + h * thetaE) / rho1)) / 1000d;     //kd1 in [l/kg], rho1 in [kg/l]
    }


    public static double calcTier1TestValue(Config config) {
        double aqGuidelineValue = config.get(25, Double.class);
        double dL2 = calcDL2(config);
        double kd1 = config.get(4, Double.class);
        double theta1 = config.get(1, Double.class);
        double h = config.get(8, Double.class);
        double thetaE = calcThetaA(config);
        double rho1 = config.get(3, Double.class);

        double tier1TestValue = (aqGuidelineValue / 1000d) * dL2 * (kd1 + (theta1 + h * thetaE) / rho1);
        double tierLowerBound1 = calcTier1TestValueLowerBound(config);
        double tierUpperBound2 = calcTier1TestValueUpperBound(config);
        return Math.min(tierUpperBound2, Math.max(tier1TestValue, tierLowerBound1));
    }

    public static double calcTier1TestValueLowerBound(Config config) {
        double q = config.get(0, Double.class);
        double thetaE = calcThetaA(config);
        double rho1 = config.get(3, Double.class);
        double thetaS = 1 - rho1 / 2.65;
        double da = config.get(30, Double.class);
        double h = config.get(8, Double.class);
        double z = config.get(16, Double.class);
        double guidelineValue = config.get(25, Double.class);
        double dL2 = calcDL2(config);
        return (q + Math.pow(thetaE, 10d / 3d) / Math.pow(thetaS, 2) * da * h * thetaE / (0.5 * z)) * guidelineValue * dL2 * 70 / (1000 * z * rho1);
    }

    /**
     * Upper bound of the tier 1 test value, based on the solubility
     *
     * @param config
     */
    public static double calcTier1TestValueUpperBound(Config config) {
        double jRef = config.get(9, Double.class);
        double kd1 = config.get(4, Double.class);
        double theta1 = config.get(1, Double.class);
        double h = config.get(8, Double.class);
        double thetaE = calcThetaA(config);
        double rho1 = config.get(3, Double.class);
        return (jRef / 1000) * (kd1 + (theta1 + h * thetaE) / rho1);
    }

    private static double calcDL2(Config config) {
        double conductivity = config.get(22, Double.class);
        double gradient = config.get(23, Double.class);
        double mz = calcMz(config);
        double distanceToAquivier = config.get(20, Double.class);
        double infiltrationRate = config.get(0, Double.class);
        double guidelineValue = config.get(25, Double.class);
        double backGroundConc = config.get(21, Double.class);
        double dL2 = (conductivity * gradient * mz + distanceToAquivier * infiltrationRate) * guidelineValue;
        dL2 -= backGroundConc * conductivity * gradient * mz;
        dL2 = dL2 / (distanceToAquivier * infiltrationRate * guidelineValue);
        if (dL2 < 1d) {     //dL cannot be smaller then without the dispersion into aquiver
            dL2 = 1d;
        }
        return dL2;
    }

    public static boolean zConcentrationExceedsSolubility(Config config) {
        List<Double> zConcentrations = config.getList(10, Double.class);
        int nbrOfLayers = zConcentrations.size();
        for (int i = 0; i < nbrOfLayers; i++) {
            if (zConcentrationExceedsSolubility(config, zConcentrations.get(i))) {
                return true;
            }
        }
        return false;
    }

    public static double calcMaxZconcentration(Config config) {
        double kd1 = config.get(4, Double.class);
        double theta1 = config.get(1, Double.class);
        double thetaE = calcThetaA(config);
        double h = config.get(8, Double.class);
        double rho1 = config.get(3, Double.class);
        double s = config.get(9, Double.class);
        return (s * (kd1 + (theta1 + thetaE * h) / rho1)) / 1000d; //s in mg/l, rho in kg/l
    }

    public static double transformMineralOilConc(Config config, double zConc) {
        double dl = config.get(29, Double.class);
        return zConc / dl;
    }

    public static double[] calcCb(Config config) {
        return calcCb(config, null, 0);
    }

    public static double[] calcCb(Config config, MineralOilSolverOutput solverOutput, int timeIndex) {
        List<Double> decayCoefficientMu = config.getList(47, Double.class);
        double totalPlumeLength = config.get(46, Double.class);
        double[] cw = solverOutput == null ? null : solverOutput.getCw();
        List<Double> hi = solverOutput == null ? null : config.getList(8, Double.class);
        double rho1 = config.get(3, Double.class);
        double theta1 = config.get(1, Double.class);
        List<Double> mw = solverOutput == null ? null : config.getList(48, Double.class);
        double thetaS = config.get(54, Double.class);
        List<Double> spCalcul = solverOutput == null ? null : config.getList(9, Double.class);
        List<Double> da = solverOutput == null ? null : config.getList(30, Double.class);
        List<Double> rhoi = solverOutput == null ? null : config.getList(49, Double.class);
        List<Double> kdi = solverOutput == null ? null : config.getList(4, Double.class);

        Double zConcRefactorNominator = solverOutput == null ? null : 0d;
        if (solverOutput != null) {
            for (int i = 0; i < cw.length; i++) {
                zConcRefactorNominator += (cw[i] * mw.get(i) / (spCalcul.get(i) * rhoi.get(i)));
            }
        }

        double[] cb = new double[decayCoefficientMu.size()];

        int loopB = 0;
        for (Double mui : decayCoefficientMu) {
            if (equalsZero(mui)) {
                cb[loopB] = 0d;
            } else {
                if (solverOutput == null) {
                    //no previous output, initial situation
                    cb[loopB] = mui * totalPlumeLength;
                } else {
                    //previous output, update from the previous time step
                    double q = config.get(0, Double.class);
                    double d0 = config.get(50, Double.class);
                    double d1 = config.get(51, Double.class);
                    double thetaE = solverOutput.getThetaA();

                    double dt = calcDeltaT(config, timeIndex);

                    cb[loopB] = 1e-3 * cw[loopB] / rho1 *
                            (hi.get(loopB) * thetaE
                                    + kdi.get(loopB) * rho1
                                    + theta1
                                    + mw.get(loopB) * (thetaS - theta1 - thetaE) / (1e-3 * spCalcul.get(loopB) * zConcRefactorNominator)
                                    - q * dt / (d1 - d0)
                                    - da.get(loopB) * hi.get(loopB) * Math.pow(thetaE, 13d / 3d) * dt / (Math.pow(thetaS, 2) * (d1 - d0) * (d1 + d0) / 2d));

                    if (cb[loopB] < 0d || Double.isNaN(cb[loopB])) {
                        cb[loopB] = 0d;
                    }
                }

            }
            loopB++;
        }
        return cb;
    }

    public static double[] calcCb2(Config config) {
        return calcCb2(config, null, 0);
    }

    public static double[] calcCb2(Config config, MineralOilSolverOutputAquifer solverOutput, int timeIndex) {
        List<Double> decayCoefficientMu = config.getList(56, Double.class);
        double totalPlumeLength = config.get(55, Double.class);
        double[] cgw = solverOutput == null ? null : solverOutput.getCgw();
        double rho2 = config.get(36, Double.class);
        double thetaS2 = config.get(35, Double.class);
        List<Double> mw = solverOutput == null ? null : config.getList(48, Double.class);
        List<Double> spCalcul = solverOutput == null ? null : config.getList(9, Double.class);
        List<Double> rhoi = solverOutput == null ? null : config.getList(49, Double.class);
        List<Double> kdi2 = solverOutput == null ? null : config.getList(37, Double.class);

        Double cgwRefactorNominator = solverOutput == null ? null : 0d;
        if (solverOutput != null) {
            for (int i = 0; i < cgw.length; i++) {
                cgwRefactorNominator += (cgw[i] * mw.get(i) / (spCalcul.get(i) * rhoi.get(i)));
            }
        }

        double[] cb2 = new double[decayCoefficientMu.size()];

        int loopB = 0;
        for (Double mui : decayCoefficientMu) {
            if (equalsZero(mui)) {
                cb2[loopB] = 0d;
            } else {
                if (solverOutput == null) {
                    //no previous output, initial situation
                    cb2[loopB] = mui * totalPlumeLength;
                } else {
                    //previous output, update from the previous time step
                    double k = config.get(22, Double.class);
                    double i = config.get(23, Double.class);
                    double x1 = config.get(57, Double.class);
                    double theta2 = solverOutput.getTheta2();

                    double dt = calcDeltaT(config, timeIndex);

                    cb2[loopB] = 1e-3 * cgw[loopB] / rho2 *
                            (kdi2.get(loopB) * rho2
                                    + theta2
                                    + mw.get(loopB) * (thetaS2 - theta2) / (1e-3 * spCalcul.get(loopB) * cgwRefactorNominator)
                                    - k * i * dt / x1);  //correction for x=x1

                    if (cb2[loopB] < 0d || Double.isNaN(cb2[loopB])) {
                        cb2[loopB] = 0d;
                    }
                }

            }
            loopB++;
        }
        return cb2;
    }

    public static double calcDeltaT(Config config, int timeIndex) {
        List<Double> times = config.getList(52, Double.class);
        return times.get(timeIndex) - times.get(timeIndex - 1);
    }

    /**
     * get Cw array, option to use a previous solver output or not,
     * typically used while processing initial results to average out z-concentrations
     *
     * @param config
     * @param solverOutput
     * @param timeIndex
     */
    public static double[] calcCw(Config config, MineralOilSolverOutput solverOutput, Integer timeIndex) {
        List<Double> decayCoefficientMu = config.getList(47, Double.class);
        List<Double> spCalcul = config.getList(9, Double.class);

        //schedule recursive calculation if we have an output, else simple calculation.
        double[] cb = solverOutput == null || timeIndex == null ? calcCb(config) : Calc.calcCb(config, solverOutput, timeIndex);

        double rho1 = config.get(3, Double.class);
        double theta1 = config.get(1, Double.class);
        List<Double> hi = config.getList(8, Double.class);
        double thetaS = config.get(54, Double.class);
        List<Double> kdi = config.getList(4, Double.class);

        double[] cw = new double[decayCoefficientMu.size()];

        int loopW = 0;
        for (Double mu : decayCoefficientMu) {
            if (equalsZero(mu)) {
                cw[loopW] = 0d;
            } else if (timeIndex != null || solverOutput == null || solverOutput.isDummyOutput()) {
                //either first time iteration /initial case or a dummy output (zConcentrations did not exceed solubility)
                double concentration =
                        1000d * cb[loopW] * rho1 /
                                (theta1 + hi.get(loopW) * (thetaS - theta1) + rho1 * kdi.get(loopW));

                //concentration capped at the solubility
                cw[loopW] = Math.min(spCalcul.get(loopW), concentration);
            } else {
                //non-dummy simulated output, return zConcentration*solubility (= aqueous concentration)
                cw[loopW] = solverOutput.getXnapl()[loopW] * spCalcul.get(loopW);
            }

            loopW++;
        }
        return cw;
    }

    /**
     * Liquid fraction
     *
     * @param config
     * @param solverOutput
     */
    public static double calcSrNapl1(Config config, MineralOilSolverOutput solverOutput) {
        double thetaS1 = config.get(54, Double.class);
        double theta1 = config.get(1, Double.class);
        double thetaE = solverOutput.getThetaA();

        return (100 * (thetaS1 - theta1 - thetaE) / thetaS1);
    }

    /**
     * Liquid fraction
     *
     * @param config
     * @param solverOutputAquifer
     */
    public static double calcSrNapl2(Config config, MineralOilSolverOutputAquifer solverOutputAquifer) {
        double thetaS2 = config.get(35, Double.class);
        double theta2 = solverOutputAquifer.getTheta2();

        return (100 * (thetaS2 - theta2) / thetaS2);
    }

    /**
     * get Cgw array, option to use a previous solver output or not, typically used while processing initial
     * results to average out z-concentrations
     *
     * @param config
     * @param solverOutput
     * @param timeIndex
     */
    public static double[] calcCgw(Config config, MineralOilSolverOutputAquifer solverOutput, Integer timeIndex) {
        List<Double> decayCoefficientMu = config.getList(56, Double.class);
        List<Double> spCalcul = config.getList(9, Double.class);

        //schedule recursive calculation if we have an output, else simple calculation.
        double[] cb2 = solverOutput == null || timeIndex == null ? calcCb2(config) : Calc.calcCb2(config, solverOutput, timeIndex);

        double rho2 = config.get(36, Double.class);
        double thetaS2 = config.get(35, Double.class);
        List<Double> kdi2 = config.getList(37, Double.class);

        double[] cgw = new double[decayCoefficientMu.size()];

        int loopW = 0;
        for (Double mu : decayCoefficientMu) {
            if (equalsZero(mu)) {
                cgw[loopW] = 0d;
            } else if (timeIndex != null || solverOutput == null || solverOutput.isDummyOutput()) {
                //either first time iteration /initial case or a dummy output (zConcentrations did not exceed solubility)
                double theta2 = timeIndex == null || solverOutput == null ? 3 * thetaS2 / 4 : solverOutput.getTheta2();

                double concentration =
                        1000d * cb2[loopW] * rho2 /
                                (theta2 + rho2 * kdi2.get(loopW));

                //concentration capped at the solubility
                cgw[loopW] = Math.min(spCalcul.get(loopW), concentration);
            } else {
                //non-dummy simulated output, return zConcentration*solubility (= aqueous concentration)
                cgw[loopW] = solverOutput.getXnapl()[loopW] * spCalcul.get(loopW);
            }

            loopW++;
        }
        return cgw;
    }

    public static boolean equalsZero(double x) {
        return Math.abs(x) <= Double.MIN_VALUE;
    }

    public static int fractionIndex2OilIndex(Config config, int fractionArrayIndex) {
        List<Double> decayCoefficientMu = config.getList(47, Double.class);
        if (decayCoefficientMu.get(fractionArrayIndex) > 0) {
            int oil_index = 0;
            for (int i = 0; i < fractionArrayIndex; i++) {
                if (decayCoefficientMu.get(i) > 0) {
                    oil_index++;
                }
            }
            return oil_index;
        } else {
            return -1;  //return -1 if no mineral oil exists for the given fraction index
        }
    }

    public static double getYvalueAtTime(XYSeries series, double time) {
        int index = 0;
        while (index < series.getItemCount() && series.getX(index).doubleValue() < time) {
            index++;
        }
        if (index >= series.getItemCount()) {
            throw new RuntimeException("given time lies after the given series, cannot interpolate");
        } else if (NumberTools.equal(series.getX(index).doubleValue(), time)) {
            return series.getY(index).doubleValue();
        } else if (index == 0) {
            throw new RuntimeException("given time lies before the given series, cannot interpolate");
        } else {
            double tBefore = series.getX(index - 1).doubleValue();
            double tAfter = series.getX(index).doubleValue();
            double conBefore = series.getY(index - 1).doubleValue();
            double conAfter = series.getY(index).doubleValue();
            return conAfter - (conAfter - conBefore) / (tAfter - tBefore) * (tAfter - time);
        }
    }
}
