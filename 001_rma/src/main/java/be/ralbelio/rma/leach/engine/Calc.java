/*
 * Static leaching-model formulas that read every input from the Config passed in and return either
 * scalars or arrays with one entry per mineral-oil weight fraction. Single-substance methods read
 * scalar entries; the oil-index and mineral-oil methods read list entries at a fraction or oil
 * index. Several results build on others: calcThetaA and calcMz feed the solubility, receptor and
 * tier 1 test value formulas, calcCb and calcCb2 feed calcCw and calcCgw, and calcDeltaT supplies
 * their time steps. No state is kept between calls, and calcDL writes only to a Config it creates
 * itself.
 */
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
        // Dispersion is 0.05 times the pore water velocity q/theta1; for example q=0.3 and
        // theta1=0.3 give 0.05.
        return 0.05 * q / theta1;
    }

    /**
     * Calc dispersion in aquifer based on advective dispersion theory
     *
     * @param i         hydraulic gradient [m.m-1]
     * @param k         hydraulic conductivity [m.j-1]
     * @param thetas
     * @param dl
     * @param distance  distance to the receptor
     * @return dispersion coefficient [m2/jr]
     */
    public static double calcD2(double i, double k, double thetas, double dl, double distance) {
        // a1 is the aquifer pore velocity i*k/thetas scaled by dl/(dl-1); for example i=0.01,
        // k=10, thetas=0.3 and dl=2 give 0.333*2=0.667, and dl=1 divides by zero.
        double a1 = i * k / thetas * (dl / (dl - 1d));

        // For distances above 1 the factor grows as 0.83*(log10 distance)^2.414, so distance 10
        // gives a1*0.83; a distance of 1 or less uses distance/10, so 0.5 gives a1*0.05.
        if (distance > 1d) {
            return a1 * (0.83 * Math.pow(Math.log10(distance), 2.414));
        }
        return a1 * distance / 10d;
    }


    /**
     * Kd is the product koc*foc; for example koc=100 and foc=0.02 give 2.
     */
    public static double calcKd(double koc, double foc) {
        return koc * foc;
    }

    public static double calcDL(double q, double l, double i, double k, double d) {
        // temporary config, only used to calculate the mixing zone depth
        Config config = new Config();
        config.set(Config.L, l);
        config.set(Config.D, d);
        config.set(Config.Q, q);
        config.set(Config.I, i);
        config.set(Config.K, k);
        double mz = calcMz(config);
        // Equal to 1 + i*k*mz/(q*l); for example q=0.3, l=10, i=0.01, k=10 and mz=2 give (3+0.2)/3
        // = 1.067. The same ratio appears in calcDL2 when there is no background concentration.
        return (q * l + i * k * mz) / (q * l);
    }

    public static double calcMuG(double da, double thetaE, double theta1, double h, double z, double rho1, double kd1) {
        // The diffusion term thetaE^(10/3)*thetaE*h/thetas^2 acts over half the depth z and is
        // divided by the sum of sorbed, water and gas storage; the whole result is doubled.
        double thetas = theta1 + thetaE;
        return 2 * da * (Math.pow(thetaE, 10d / 3d) * thetaE * h) / (Math.pow(thetas, 2) * Math.pow(z / 2.0, 2) * (rho1 * kd1 + theta1 + thetaE * h));
    }

    public static double calcMuGMineralOil(double da, double h, double thetaS, double rho1, double kd1, double theta1, double d0, double d1) {
        // Same form as calcMuG, but the gas-filled porosity is thetaS minus theta1 and the
        // diffusion length is half of d0+d1.
        double thetaE = thetaS - theta1;
        return 2 * da * (Math.pow(thetaE, 10d / 3d) * thetaE * h) / (Math.pow(thetaS, 2) * Math.pow((d0 + d1) / 2.0, 2) * (rho1 * kd1 + theta1 + thetaE * h));
    }

    public static double calcV(Config config) {
        double q = config.get(Config.Q, Double.class);
        double theta1 = config.get(Config.THETA_1, Double.class);
        // Pore water velocity; a theta1 of zero gives infinity.
        return (q / theta1);
    }

    public static double calcVaquifer(Config config) {
        double i = config.get(Config.I, Double.class);
        double k = config.get(Config.K, Double.class);
        double thetaS2 = config.get(Config.THETA_S2, Double.class);
        double dl2 = config.get(Config.DL, Double.class);

        // Same expression as a1 in calcD2, with the parameters read from the Config.
        return (i * k / thetaS2) * (dl2 / (dl2 - 1));
    }

    public static double calcR(Config config) {
        // Uses oil index 0, so KD1 must be stored as a list here.
        return calcR(config, 0);
    }

    public static double calcR(Config config, int oilIndex) {
        double rho1 = config.get(Config.RHO1, Double.class);
        double kd1 = config.getList(Config.KD1, Double.class).get(oilIndex);
        double theta1 = config.get(Config.THETA_1, Double.class);
        // Retardation factor; for example rho1=1.6, kd1=2 and theta1=0.3 give 1+10.67 = 11.67.
        return 1 + rho1 * kd1 / theta1;
    }

    public static double calcRaquifer(Config config, int oilIndex) {
        double thetas = config.get(Config.THETA_S2, Double.class);
        double rho2 = config.get(Config.RHO2, Double.class);
        // KD2 is read as a list indexed by oilIndex, whereas the overload below reads it as a
        // single value.
        double kd2 = config.getList(Config.KD2, Double.class).get(oilIndex);
        return 1 + rho2 * kd2 / thetas;
    }

    public static double calcRaquifer(Config config) {
        double thetas = config.get(Config.THETA_S2, Double.class);
        double rho2 = config.get(Config.RHO2, Double.class);
        double kd2 = config.get(Config.KD2, Double.class);
        return 1 + rho2 * kd2 / thetas;
    }

    /**
     * @param config
     * @return the air filled porosity
     */
    public static double calcThetaA(Config config) {
        double rho1 = config.get(Config.RHO1, Double.class);
        double theta1 = config.get(Config.THETA_1, Double.class);
        // Total porosity 1 - rho1/2.65 minus the water content; for example rho1=1.59 and
        // theta1=0.3 give 0.4-0.3 = 0.1. The result is not clamped, so theta1 above the total
        // porosity makes it negative.
        return 1.0 - rho1 / 2.65 - theta1;
    }

    /**
     * Calc the mixing zone depth mz, limited to the initial mixing zone depth
     *
     * @param config
     */
    public static double calcMz(Config config) {
        double l = config.get(Config.L, Double.class);
        double d = config.get(Config.D, Double.class);
        double q = config.get(Config.Q, Double.class);
        double i = config.get(Config.I, Double.class);
        double k = config.get(Config.K, Double.class);

        // sqrt(0.0112) is about 0.1058. For example l=10, d=5, q=0.3, i=0.01 and k=10 give an
        // exponent of -3/0.5 = -6, so d*(1-0.0025) = 4.988, plus 1.058 = 6.046, which the check
        // below caps to 5.
        double mz = Math.sqrt(0.0112) * l + d * (1 - Math.exp(-l * q / (i * k * d)));

        if (mz > d) {
            //in case calculated mz value is more than d (initial mixing zone), mz = d (i.e. max)
            mz = d;
        }
        return mz;
    }

    public static double calcMu(Config config) {
        // Rates from the enabled processes are summed; with both flags off the result is 0.
        double muTotal = 0d;
        //linear biodegradation
        if (config.get(Config.SOIL_EVAPORATION_SET, Boolean.class)) {
            muTotal += config.get(Config.MU_G, Double.class);
        }
        //biodegradation half-life
        if (config.get(Config.SOIL_DECOMPOSITION_SET, Boolean.class)) {
            double t12 = config.get(Config.THALF1, Double.class);
            // A half-life is converted to a first-order rate ln2/t12; for example t12=100 gives
            // 0.00693, and t12=0 gives infinity.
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
        // Same sum as calcMu(Config), but MU_G and THALF1 are read as lists at oilIndex.
        double muTotal = 0d;
        //linear biodegradation
        if (config.get(Config.SOIL_EVAPORATION_SET, Boolean.class)) {
            muTotal += config.getList(Config.MU_G, Double.class).get(oilIndex);
        }
        //biodegradation half-life
        if (config.get(Config.SOIL_DECOMPOSITION_SET, Boolean.class)) {
            double t12 = config.getList(Config.THALF1, Double.class).get(oilIndex);
            muTotal += Math.log(2d) / t12;
        }
        return muTotal;
    }

    public static double calcMuAquifer(Config config) {
        double muTotal = 0d;
        //biodegradation half-life
        if (config.get(Config.AQUIFER_DECOMPOSITION_SET, Boolean.class)) {
            double t12 = config.get(Config.THALF2, Double.class);
            // Only one process contributes here, so the rate is assigned rather than added.
            muTotal = Math.log(2d) / t12;
        }
        return muTotal;
    }


    public static double calcMuAquifer(Config config, int oilIndex) {
        double muTotal = 0d;
        //biodegradation half-life
        if (config.get(Config.AQUIFER_DECOMPOSITION_SET, Boolean.class)) {
            // THALF2 is read as a list at oilIndex; otherwise the same as calcMuAquifer(Config).
            double t12 = config.getList(Config.THALF2, Double.class).get(oilIndex);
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
        List<Double> zConcentrations = config.getList(Config.Z_CONCENTRATION, Double.class);
        // The scan runs from the end of the list, so the first hit is the highest exceeding index;
        // an empty list gives -1.
        for (int i = zConcentrations.size() - 1; i >= 0; i--) {
            Double zConc = zConcentrations.get(i);
            if (zConcentrationExceedsSolubility(config, zConc)) {
                return i;
            }
        }
        return -1;
    }

    public static boolean zConcentrationExceedsSolubility(Config config, double zConc) {
        double kd1 = config.get(Config.KD1, Double.class);
        double theta1 = config.get(Config.THETA_1, Double.class);
        double thetaE = Calc.calcThetaA(config);
        double h = config.get(Config.H, Double.class);
        double rho1 = config.get(Config.RHO1, Double.class);
        double s = config.get(Config.S, Double.class);

        // Converts a solid concentration to a pore water concentration by dividing by
        // kd1+(theta1+thetaE*h)/rho1 and scaling by 1000; for example zConc=1, kd1=2, theta1=0.3,
        // thetaE=0.1, h=0.5 and rho1=1.5 give 1000/2.233 = 447.8, which is then compared with s.
        double aqueousPhaseConcentration = (zConc * 1000) / (kd1 + (theta1 + thetaE * h) / rho1);
        return aqueousPhaseConcentration > s;
    }

    public static double calcT(Config config, int maxLayerIndex) {
        double solubility = config.get(Config.S, Double.class);
        double rho1 = config.get(Config.RHO1, Double.class);
        double q = config.get(Config.Q, Double.class);

        double t = 0;
        List<Double> zTopList = config.getList(Config.Z_BEGIN, Double.class);
        List<Double> zBottomList = config.getList(Config.Z_END, Double.class);
        List<Double> zConcList = config.getList(Config.Z_CONCENTRATION, Double.class);
        // Sums concentration times layer thickness for layers 0 through maxLayerIndex inclusive;
        // maxLayerIndex=-1 gives t=0 and a result of 0.
        for (int i = 0; i <= maxLayerIndex; i++) {
            double dZ = zBottomList.get(i) - zTopList.get(i);
            t += zConcList.get(i) * dZ;
        }
        // For example layers 0-1 at 2 and 1-3 at 1 give t=2+2=4, and rho1=1.5, q=0.3 and s=100
        // give 1000*1.5*4/30 = 200.
        return 1000d * rho1 * t / (q * solubility);
    }

    public static double calcFactor(Config config) {
        double kd1 = config.get(Config.KD1, Double.class);
        double theta1 = config.get(Config.THETA_1, Double.class);
        double h = config.get(Config.H, Double.class);
        double thetaE = calcThetaA(config);
        double rho1 = config.get(Config.RHO1, Double.class);
        // Multiplying a solid concentration by this factor gives the aqueous concentration used in
        // zConcentrationExceedsSolubility; it is the reciprocal of the multiplier in
        // transformProfileConc.
        return (1000 / (kd1 + (theta1 + h * thetaE) / rho1));
    }

    public static double transformReceptorConc(Config config, double jload) {
        double q = config.get(Config.Q, Double.class);
        double l = config.get(Config.L, Double.class);
        double i = config.get(Config.I, Double.class);
        double k = config.get(Config.K, Double.class);
        double mz = calcMz(config);
        double dl = config.get(Config.DL, Double.class);
        // The load is diluted by dl first; the background term is skipped only when cgw0 is
        // exactly 0.
        double cax = jload / dl;
        double cgw0 = config.get(Config.CGW0, Double.class);
        if (cgw0 != 0d) {
            // Background groundwater is weighted by the aquifer's share i*k*mz of the total flux
            // q*l+i*k*mz; for example a share of 0.2 out of 3.2 adds cgw0*0.0625.
            cax += cgw0 * k * i * mz / (q * l + i * k * mz);
        }
        return cax;
    }

    public static double transformProfileConc(Config config, double zConc) {
        double kd1 = config.get(Config.KD1, Double.class);
        double theta1 = config.get(Config.THETA_1, Double.class);
        double h = config.get(Config.H, Double.class);
        double thetaE = calcThetaA(config);
        double rho1 = config.get(Config.RHO1, Double.class);
        // Inverse of the conversion in zConcentrationExceedsSolubility, turning an aqueous
        // concentration back into a solid concentration.
        return (zConc * (kd1 + (theta1 + h * thetaE) / rho1)) / 1000d;     //kd1 in [l/kg], rho1 in [kg/l]
    }


    public static double calcTier1TestValue(Config config) {
        double aqGuidelineValue = config.get(Config.THRESHOLD, Double.class);
        double dL2 = calcDL2(config);
        double kd1 = config.get(Config.KD1, Double.class);
        double theta1 = config.get(Config.THETA_1, Double.class);
        double h = config.get(Config.H, Double.class);
        double thetaE = calcThetaA(config);
        double rho1 = config.get(Config.RHO1, Double.class);

        // Guideline value divided by 1000, times the dilution factor dL2, times the same partition
        // expression used in transformProfileConc.
        double tier1TestValue = (aqGuidelineValue / 1000d) * dL2 * (kd1 + (theta1 + h * thetaE) / rho1);
        double lowerBound = calcTier1TestValueLowerBound(config);
        double upperBound = calcTier1TestValueUpperBound(config);
        // The value is clamped to [lowerBound, upperBound]; if the lower bound exceeds the upper
        // bound, the upper bound is returned.
        return Math.min(upperBound, Math.max(tier1TestValue, lowerBound));
    }

    public static double calcTier1TestValueLowerBound(Config config) {
        double q = config.get(Config.Q, Double.class);
        double thetaE = calcThetaA(config);
        double rho1 = config.get(Config.RHO1, Double.class);
        // Total porosity is derived from rho1 here, as in calcThetaA, rather than read from the
        // Config.
        double thetaS = 1 - rho1 / 2.65;
        double da = config.get(Config.DA, Double.class);
        double h = config.get(Config.H, Double.class);
        double z = config.get(Config.Z, Double.class);
        double guidelineValue = config.get(Config.THRESHOLD, Double.class);
        double dL2 = calcDL2(config);
        // The leaching rate q plus the diffusion term thetaE^(10/3)/thetaS^2*da*h*thetaE over half
        // the depth z, multiplied by guideline*dL2*70 and divided by 1000*z*rho1.
        return (q + Math.pow(thetaE, 10d / 3d) / Math.pow(thetaS, 2) * da * h * thetaE / (0.5 * z)) * guidelineValue * dL2 * 70 / (1000 * z * rho1);
    }

    /**
     * Upper bound of the tier 1 test value, based on the solubility
     *
     * @param config
     */
    public static double calcTier1TestValueUpperBound(Config config) {
        double solubility = config.get(Config.S, Double.class);
        double kd1 = config.get(Config.KD1, Double.class);
        double theta1 = config.get(Config.THETA_1, Double.class);
        double h = config.get(Config.H, Double.class);
        double thetaE = calcThetaA(config);
        double rho1 = config.get(Config.RHO1, Double.class);
        // The solid concentration at which the aqueous phase reaches the solubility; it is the
        // same expression as calcMaxZconcentration.
        return (solubility / 1000) * (kd1 + (theta1 + h * thetaE) / rho1);
    }

    private static double calcDL2(Config config) {
        double conductivity = config.get(Config.K, Double.class);
        double gradient = config.get(Config.I, Double.class);
        double mz = calcMz(config);
        double distanceToAquivier = config.get(Config.L, Double.class);
        double infiltrationRate = config.get(Config.Q, Double.class);
        double guidelineValue = config.get(Config.THRESHOLD, Double.class);
        double backGroundConc = config.get(Config.CGW0, Double.class);
        // dL2 = ((k*i*mz + l*q)*C - cgw0*k*i*mz)/(l*q*C); with cgw0=0 this reduces to the calcDL
        // ratio.
        double dL2 = (conductivity * gradient * mz + distanceToAquivier * infiltrationRate) * guidelineValue;
        dL2 -= backGroundConc * conductivity * gradient * mz;
        dL2 = dL2 / (distanceToAquivier * infiltrationRate * guidelineValue);
        // For example k=10, i=0.01, mz=5, l=10, q=0.3, C=1 and cgw0=0.5 give (3.5-0.25)/3 = 1.083;
        // a cgw0 at or above C drives the value to 1 or below, and the clamp then sets it to 1.
        if (dL2 < 1d) {     //dL cannot be smaller then without the dispersion into aquiver
            dL2 = 1d;
        }
        return dL2;
    }

    public static boolean zConcentrationExceedsSolubility(Config config) {
        List<Double> zConcentrations = config.getList(Config.Z_CONCENTRATION, Double.class);
        int nbrOfLayers = zConcentrations.size();
        // Returns true at the first exceeding layer; an empty list gives false.
        for (int i = 0; i < nbrOfLayers; i++) {
            if (zConcentrationExceedsSolubility(config, zConcentrations.get(i))) {
                return true;
            }
        }
        return false;
    }

    public static double calcMaxZconcentration(Config config) {
        double kd1 = config.get(Config.KD1, Double.class);
        double theta1 = config.get(Config.THETA_1, Double.class);
        double thetaE = calcThetaA(config);
        double h = config.get(Config.H, Double.class);
        double rho1 = config.get(Config.RHO1, Double.class);
        double s = config.get(Config.S, Double.class);
        // Same expression as calcTier1TestValueUpperBound.
        return (s * (kd1 + (theta1 + thetaE * h) / rho1)) / 1000d; //s in mg/l, rho in kg/l
    }

    public static double transformMineralOilConc(Config config, double zConc) {
        double dl = config.get(Config.DL, Double.class);
        // Dilutes the concentration by the DL factor.
        return zConc / dl;
    }

    public static double[] calcCb(Config config) {
        // With no solver output, each fraction's bulk concentration is simply fraction times
        // MO_CB1.
        return calcCb(config, null, 0);
    }

    public static double[] calcCb(Config config, MineralOilSolverOutput solverOutput, int timeIndex) {
        List<Double> weightFractions = config.getList(Config.MO_WEIGHT_FRACTION1, Double.class);
        double totalConcentration = config.get(Config.MO_CB1, Double.class);
        double[] cw = solverOutput == null ? null : solverOutput.getCw();
        // The per-fraction lists are loaded only when a previous output exists, because the
        // initial branch uses only the weight fraction and total concentration.
        List<Double> hi = solverOutput == null ? null : config.getList(Config.H, Double.class);
        double rho1 = config.get(Config.RHO1, Double.class);
        double theta1 = config.get(Config.THETA_1, Double.class);
        List<Double> mw = solverOutput == null ? null : config.getList(Config.MW, Double.class);
        double thetaS = config.get(Config.THETA_S1, Double.class);
        List<Double> spCalcul = solverOutput == null ? null : config.getList(Config.S, Double.class);
        List<Double> da = solverOutput == null ? null : config.getList(Config.DA, Double.class);
        List<Double> rhoi = solverOutput == null ? null : config.getList(Config.RHONA, Double.class);
        List<Double> kdi = solverOutput == null ? null : config.getList(Config.KD1, Double.class);

        // The nominator stays null without an output; the loop below and the update branch, which
        // are the only places that unbox it, run only when an output exists.
        Double zConcRefactorNominator = solverOutput == null ? null : 0d;
        if (solverOutput != null) {
            // Sums cw*mw/(S*RHONA) over all entries of cw, giving one shared denominator for the
            // NAPL term of every fraction.
            for (int i = 0; i < cw.length; i++) {
                zConcRefactorNominator += (cw[i] * mw.get(i) / (spCalcul.get(i) * rhoi.get(i)));
            }
        }

        // cw, hi, kdi, mw, da and S are read at the same index as the weight fraction, so each
        // must be at least as long as MO_WEIGHT_FRACTION1.
        double[] cb = new double[weightFractions.size()];

        int loopB = 0;
        for (Double fraction : weightFractions) {
            // Zero fractions stay 0 in both the initial and the update case.
            if (equalsZero(fraction)) {
                cb[loopB] = 0d;
            } else {
                if (solverOutput == null) {
                    //no previous output, initial situation
                    cb[loopB] = fraction * totalConcentration;
                } else {
                    //previous output, update from the previous time step
                    double q = config.get(Config.Q, Double.class);
                    double d0 = config.get(Config.D_0, Double.class);
                    double d1 = config.get(Config.D_1, Double.class);
                    double thetaE = solverOutput.getThetaA();

                    // calcDeltaT reads time stamps at timeIndex and timeIndex-1, so timeIndex must
                    // be at least 1 in this branch.
                    double dt = calcDeltaT(config, timeIndex);

                    // The previous aqueous concentration is scaled by 1e-3/rho1 times the storage
                    // terms (gas h*thetaE, sorbed kd*rho1, water theta1 and NAPL
                    // mw*(thetaS-theta1-thetaE)/(1e-3*S*nominator)), minus the leaching loss
                    // q*dt/(d1-d0) and minus a diffusion loss over the layer.
                    cb[loopB] = 1e-3 * cw[loopB] / rho1 *
                            (hi.get(loopB) * thetaE
                                    + kdi.get(loopB) * rho1
                                    + theta1
                                    + mw.get(loopB) * (thetaS - theta1 - thetaE) / (1e-3 * spCalcul.get(loopB) * zConcRefactorNominator)
                                    - q * dt / (d1 - d0)
                                    - da.get(loopB) * hi.get(loopB) * Math.pow(thetaE, 13d / 3d) * dt / (Math.pow(thetaS, 2) * (d1 - d0) * (d1 + d0) / 2d));

                    // Negative or NaN results are set to 0, so a fraction whose losses exceed its
                    // storage drops out.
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
        List<Double> weightFractions = config.getList(Config.MO_WEIGHT_FRACTION2, Double.class);
        double totalConcentration = config.get(Config.MO_CB2, Double.class);
        // Mirrors calcCb for the aquifer, using cgw, RHO2, THETA_S2, KD2 and the MO_*2 entries.
        double[] cgw = solverOutput == null ? null : solverOutput.getCgw();
        double rho2 = config.get(Config.RHO2, Double.class);
        double thetaS2 = config.get(Config.THETA_S2, Double.class);
        List<Double> mw = solverOutput == null ? null : config.getList(Config.MW, Double.class);
        List<Double> spCalcul = solverOutput == null ? null : config.getList(Config.S, Double.class);
        List<Double> rhoi = solverOutput == null ? null : config.getList(Config.RHONA, Double.class);
        List<Double> kdi2 = solverOutput == null ? null : config.getList(Config.KD2, Double.class);

        Double cgwRefactorNominator = solverOutput == null ? null : 0d;
        if (solverOutput != null) {
            for (int i = 0; i < cgw.length; i++) {
                // Sums cgw*mw/(S*RHONA) over all fractions, giving one shared NAPL denominator as
                // in calcCb.
                cgwRefactorNominator += (cgw[i] * mw.get(i) / (spCalcul.get(i) * rhoi.get(i)));
            }
        }

        double[] cb2 = new double[weightFractions.size()];

        int loopB = 0;
        for (Double fraction : weightFractions) {
            if (equalsZero(fraction)) {
                cb2[loopB] = 0d;
            } else {
                if (solverOutput == null) {
                    //no previous output, initial situation
                    cb2[loopB] = fraction * totalConcentration;
                } else {
                    //previous output, update from the previous time step
                    double k = config.get(Config.K, Double.class);
                    double i = config.get(Config.I, Double.class);
                    double x1 = config.get(Config.X1, Double.class);
                    double theta2 = solverOutput.getTheta2();

                    double dt = calcDeltaT(config, timeIndex);

                    // Storage terms (sorbed kd2*rho2, water theta2 and NAPL
                    // mw*(thetaS2-theta2)/(1e-3*S*nominator)) minus the advective loss k*i*dt/x1,
                    // all scaled by 1e-3*cgw/rho2.
                    cb2[loopB] = 1e-3 * cgw[loopB] / rho2 *
                            (kdi2.get(loopB) * rho2
                                    + theta2
                                    + mw.get(loopB) * (thetaS2 - theta2) / (1e-3 * spCalcul.get(loopB) * cgwRefactorNominator)
                                    - k * i * dt / x1);  //correction for x=x1

                    // Negative or NaN results are clamped to 0, as in calcCb.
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
        List<Double> times = config.getList(Config.TIME_STAMPS, Double.class);
        // For example time stamps [0, 5, 12] with timeIndex 2 give 7; timeIndex 0 asks the list
        // for index -1, and java.util.List throws IndexOutOfBoundsException for that.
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
        List<Double> weightFractions = config.getList(Config.MO_WEIGHT_FRACTION1, Double.class);
        List<Double> spCalcul = config.getList(Config.S, Double.class);

        //schedule recursive calculation if we have an output, else simple calculation.
        double[] cb = solverOutput == null || timeIndex == null ? calcCb(config) : Calc.calcCb(config, solverOutput, timeIndex);

        double rho1 = config.get(Config.RHO1, Double.class);
        double theta1 = config.get(Config.THETA_1, Double.class);
        List<Double> hi = config.getList(Config.H, Double.class);
        double thetaS = config.get(Config.THETA_S1, Double.class);
        List<Double> kdi = config.getList(Config.KD1, Double.class);

        double[] cw = new double[weightFractions.size()];

        int loopW = 0;
        for (Double fraction : weightFractions) {
            if (equalsZero(fraction)) {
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
        double thetaS1 = config.get(Config.THETA_S1, Double.class);
        double theta1 = config.get(Config.THETA_1, Double.class);
        double thetaE = solverOutput.getThetaA();

        // Percentage of the pore space held by NAPL; for example thetaS1=0.4, theta1=0.3 and
        // thetaE=0.05 give 100*0.05/0.4 = 12.5.
        return (100 * (thetaS1 - theta1 - thetaE) / thetaS1);
    }

    /**
     * Liquid fraction
     *
     * @param config
     * @param solverOutputAquifer
     */
    public static double calcSrNapl2(Config config, MineralOilSolverOutputAquifer solverOutputAquifer) {
        double thetaS2 = config.get(Config.THETA_S2, Double.class);
        double theta2 = solverOutputAquifer.getTheta2();

        // Percentage of the aquifer pore space not filled by water; for example thetaS2=0.4 and
        // theta2=0.3 give 25.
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
        List<Double> weightFractions = config.getList(Config.MO_WEIGHT_FRACTION2, Double.class);
        List<Double> spCalcul = config.getList(Config.S, Double.class);

        //schedule recursive calculation if we have an output, else simple calculation.
        double[] cb2 = solverOutput == null || timeIndex == null ? calcCb2(config) : Calc.calcCb2(config, solverOutput, timeIndex);

        double rho2 = config.get(Config.RHO2, Double.class);
        double thetaS2 = config.get(Config.THETA_S2, Double.class);
        List<Double> kdi2 = config.getList(Config.KD2, Double.class);

        double[] cgw = new double[weightFractions.size()];

        int loopW = 0;
        for (Double fraction : weightFractions) {
            if (equalsZero(fraction)) {
                cgw[loopW] = 0d;
            } else if (timeIndex != null || solverOutput == null || solverOutput.isDummyOutput()) {
                //either first time iteration /initial case or a dummy output (zConcentrations did not exceed solubility)
                double theta2 = timeIndex == null || solverOutput == null ? 3 * thetaS2 / 4 : solverOutput.getTheta2();

                // For example cb2=0.01, rho2=1.6, theta2=0.3 and kd2=2 give 16/3.5 = 4.57 before
                // the solubility cap.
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
        // Double.MIN_VALUE is the smallest positive double, so in practice only exact zero passes;
        // a tiny fraction such as 1e-300 counts as nonzero.
        return Math.abs(x) <= Double.MIN_VALUE;
    }

    public static int fractionIndex2OilIndex(Config config, int fractionArrayIndex) {
        List<Double> weightFractions = config.getList(Config.MO_WEIGHT_FRACTION1, Double.class);
        // The oil index counts the strictly positive fractions before the given position; for
        // example [0.2, 0, 0.5] maps position 2 to 1 and position 1 to -1, and negative fractions
        // count as absent.
        if (weightFractions.get(fractionArrayIndex) > 0) {
            int oil_index = 0;
            for (int i = 0; i < fractionArrayIndex; i++) {
                if (weightFractions.get(i) > 0) {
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
        // The X values must be ascending; the walk stops at the first X that is not below the
        // time.
        while (index < series.getItemCount() && series.getX(index).doubleValue() < time) {
            index++;
        }
        if (index >= series.getItemCount()) {
            throw new RuntimeException("given time lies after the given series, cannot interpolate");
        } else if (NumberTools.equal(series.getX(index).doubleValue(), time)) {
            // An X equal to the time under NumberTools.equal returns its Y directly, which also
            // covers a time matching the first point.
            return series.getY(index).doubleValue();
        } else if (index == 0) {
            throw new RuntimeException("given time lies before the given series, cannot interpolate");
        } else {
            double tBefore = series.getX(index - 1).doubleValue();
            double tAfter = series.getX(index).doubleValue();
            double conBefore = series.getY(index - 1).doubleValue();
            double conAfter = series.getY(index).doubleValue();
            // Linear interpolation back from the later point; for example points (0,2) and (10,4)
            // at time 4 give 4 - 0.2*6 = 2.8.
            return conAfter - (conAfter - conBefore) / (tAfter - tBefore) * (tAfter - time);
        }
    }
}
