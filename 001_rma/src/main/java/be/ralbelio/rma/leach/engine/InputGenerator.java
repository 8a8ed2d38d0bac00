package be.ralbelio.rma.leach.engine;

import be.ralbelio.rma.leach.Config;
import be.ralbelio.rma.leach.dto.MineralOilSolverOutput;
import be.ralbelio.rma.leach.dto.MineralOilSolverOutputAquifer;

import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import org.jfree.data.xy.XYSeries;

/**
 * Class generating input for the solver, using the configuration
 * parameters listed in the Config object.
 */
public class InputGenerator {
	/**
	 * Create the input for scenario 1, receptor calculations.
	 *  
	 * @param config the configuration parameters
	 * @param enableLeaching whether the initial layer concentrations are taken into account
	 * @return a list of lines, one per input line, that can be used as input for the solver
	 */
	public static LinkedList<String> createScenario1ReceptorInput(Config config, boolean enableLeaching) {
		LinkedList<String> out = new LinkedList<String>();
		out.add("1");
		out.add("*** BLOCK A : Model Description ***");
		out.add("titel");
		out.add("titel");
		out.add("INVERSE	MODE	NREDU");
		out.add("0	1	0");
		out.add("MODC	ZL");
		out.add("1");
		int index = addScenario1BlocksCDEF(out, config, enableLeaching);
		out.add("*** BLOCK H : Position and Time for Direct Problem ***");
		out.add("NZ	DZ	ZI	NT	DT	TI	MPRINT");
		double t = config.get(Config.T, Double.class).doubleValue();
		double zi = 0;
		if (index >= 0) {
			List<Double> end = config.getList(Config.Z_END, Double.class);
			// The receptor depth is measured from the end of the exceeded layer, because block E
			// shifts its depths to start there. It is floored at 0.01 so the output point never
			// sits on the boundary, e.g. Z=150 with layer end 150 gives 0.01.
			zi = config.get(Config.Z, Double.class).doubleValue()-end.get(index).doubleValue();
			if (zi<0.01)
				zi = 0.01;
		} else {
			zi = config.get(Config.Z, Double.class).doubleValue();
		}
		// Only one output point (NZ=1) at depth zi, with 400 time steps of size t starting at 0.
		out.add("1	"+(zi/100)+"	"+zi+"	400	"+t+"	0	1");
		return out;
	}

	/**
	 * Create the input for scenario 1, leaching profile calculations.
	 * The input contains one block per time factor.
	 *  
	 * @param config the configuration parameters
	 * @return a list of lines containing the input for all iterations
	 */
	public static LinkedList<String> createScenario1ProfileInput(Config config) {
		LinkedList<String> out = new LinkedList<String>();
		List<Double> timeFactors = config.getList(Config.TIME_FACTOR, Double.class);
		int count = timeFactors.size();
		out.add(""+count);
		for (int i=0;i<count;i++) {
			out.add("*** BLOCK A : Model Description ***");
			out.add("titel");
			out.add("titel");
			out.add("INVERSE	MODE	NREDU");
			out.add("0	1	0");
			out.add("MODC	ZL");
			out.add("4");
			addScenario1BlocksCDEF(out, config, true);
			out.add("*** BLOCK H : Position and Time for Direct Problem ***");
			out.add("NZ	DZ	ZI	NT	DT	TI	MPRINT");
			double z = config.get(Config.Z, Double.class).doubleValue();
			double t = config.get(Config.T, Double.class).doubleValue()*timeFactors.get(i).doubleValue();
			// 101 points spaced z/100 from 0 cover the whole depth 0..z, e.g. z=200 gives 0, 2,
			// ..., 200, for a single time t times the factor.
			out.add("101	"+(z/100)+"	0	1	1	"+t+"	2");
		}
		return out;
	}

	/**
	 * Create an input for scenario 2, first iteration, i.e. the receptor calculation.
	 * @param config the configuration parameters
	 * @param out1a the output from the first stage of scenario 1
	 * @return a list of lines, one per input line, that can be used as input for the solver
	 */
	public static List<String> createScenario2ReceptorInput(Config config, XYSeries out1a) {
		LinkedList<String> out = new LinkedList<String>();
		out.add("1");
		out.add("*** BLOCK A : Model Description ***");
		out.add("titel");
		out.add("titel");
		out.add("INVERSE	MODE	NREDU");
		out.add("0	1	0");
		out.add("MODC	ZL");
		out.add("1");
		addScenario2BlocksCDEF(out, config, out1a);
		out.add("*** BLOCK H : Position and Time for Direct Problem ***");
		out.add("NZ	DZ	ZI	NT	DT	TI	MPRINT");
		double t = config.get(Config.T, Double.class).doubleValue();
		double x = config.get(Config.X, Double.class).doubleValue();
		out.add("1	2	"+x+"	400	"+t+"	0	1");
		return out;
	}

	/**
	 * Create an input for scenario 2, second iteration, i.e. the contaminant plume calculation.
	 * @param config the configuration parameters
	 * @param out1a the output from the first stage of scenario 1
	 * @return a list of lines, one per input line, that can be used as input for the solver
	 */
	public static List<String> createScenario2PlumeInput(Config config, XYSeries out1a) {
		LinkedList<String> out = new LinkedList<String>();
		List<Double> timeFactors = config.getList(Config.TIME_FACTOR, Double.class);
		int count = timeFactors.size();
		out.add(""+count);
		for (int i=0;i<count;i++) {
			out.add("*** BLOCK A : Model Description ***");
			out.add("titel");
			out.add("titel");
			out.add("INVERSE	MODE	NREDU");
			out.add("0	1	0");
			out.add("MODC	ZL");
			out.add("4");
			addScenario2BlocksCDEF(out, config, out1a);
			out.add("*** BLOCK H : Position and Time for Direct Problem ***");
			out.add("NZ	DZ	ZI	NT	DT	TI	MPRINT");
			double x = config.get(Config.X, Double.class).doubleValue();
			double t = config.get(Config.T, Double.class).doubleValue()*timeFactors.get(i).doubleValue();
			// 301 points spaced x/300 from 0 cover the whole distance 0..x, for a single time t
			// times the factor.
			out.add("301	"+(x/300)+"	0	1	1	"+t+"	2");
		}
		return out;
	}

	/**
	 * Create the input for a mineral oil scenario 1 iteration
	 * @param config the configuration parameters
	 * @param solverOutputs the outputs of the previous iterations
	 * @param oilIndex the index of the oil we are currently working with
	 * @return a list of lines that can be used as input for the solver
	 */
	public static List<String> createMineralOilScenario1Input(Config config, Vector<MineralOilSolverOutput> solverOutputs, int oilIndex) {
		LinkedList<String> out = new LinkedList<String>();
		out.add("1");
		out.add("*** BLOCK A : Model Description ***");
		out.add("titel");
		out.add("titel");
		out.add("INVERSE	MODE	NREDU");
		out.add("0	1	0");
		out.add("MODC	ZL");
		out.add("1");
		out.add("*** BLOCK C : Transport Parameters ***");
		out.add("v	D	R	\u03bc");
		double v = Calc.calcV(config);
		double d = config.get(Config.D1, Double.class).doubleValue();
		double r = Calc.calcR(config, oilIndex);
		double mu = Calc.calcMu(config, oilIndex);
		out.add(v+"	"+d+"	"+r+"	"+mu);
		out.add("*** BLOCK D : Boundary Value Problem ***");
		out.add("MODB");
		out.add("4");
		// There is one boundary entry per earlier iteration except the last. TIME_STAMPS needs at
		// least solverOutputs.size() values, because entry i is placed at timestamp i+1.
		out.add(""+(solverOutputs.size()-1));
		List<Double> timeStamps = config.getList(Config.TIME_STAMPS,Double.class);
		for (int i=0;i<solverOutputs.size()-1;i++) {
			double cw = solverOutputs.get(i).getCw()[oilIndex];
			out.add(cw+"	"+timeStamps.get(i+1));
		}
		out.add("*** BLOCK E : Initial Value Problem (in mg/m3=\u03bcg/l !) ***");
		out.add("MODI");
		out.add("0");
		out.add("*** BLOCK F : Production Value Problem ***");
		out.add("MODP");
		out.add("0");
		out.add("*** BLOCK H : Position and Time for Direct Problem ***");
		out.add("NZ	DZ	ZI	NT	DT	TI	MPRINT");
		double z = config.get(Config.Z, Double.class).doubleValue();
		double d1 = config.get(Config.D_1, Double.class).doubleValue();
		// The depth below D_1 is floored at 0.01. DT is t/400, so the 400 steps together span t.
		double zi = Math.max(0.01, z-d1);
		double t = config.get(Config.T, Double.class).doubleValue();
		out.add("1	"+(zi/100)+"	"+zi+"	400	"+(t/400)+"	0	1");
		return out;
	}

	/**
	 * Create the input for a mineral oil aquifer iteration
	 * @param config the configuration parameters
	 * @param leachConcentrations the leached concentrations, added to the boundary values
	 * @param solverOutputsAquifer the output of the previous iterations
	 * @param oilIndex the index of the oil we are currently working with
	 * @return a list of lines that can be used as input for the solver
	 */
	public static List<String> createMineralOilAquiferInput(Config config, List<XYSeries> leachConcentrations, Vector<MineralOilSolverOutputAquifer> solverOutputsAquifer, int oilIndex) {
		LinkedList<String> out = new LinkedList<String>();
		out.add("1");
		out.add("*** BLOCK A : Model Description ***");
		out.add("titel");
		out.add("titel");
		out.add("INVERSE	MODE	NREDU");
		out.add("0	1	0");
		out.add("MODC	ZL");
		out.add("1");
		out.add("*** BLOCK C : Transport Parameters ***");
		out.add("v	D	R	\u03bc");
		double v = Calc.calcVaquifer(config);
		double d = config.get(Config.D2, Double.class).doubleValue();
		double r = Calc.calcRaquifer(config, oilIndex);
		double mu = Calc.calcMuAquifer(config, oilIndex);
		out.add(v+"	"+d+"	"+r+"	"+mu);
		out.add("*** BLOCK D : Boundary Value Problem ***");
		out.add("MODB");
		out.add("4");
		out.add(""+(solverOutputsAquifer.size()-1));
		List<Double> timeStamps = config.getList(Config.TIME_STAMPS,Double.class);
		for (int i=0;i<solverOutputsAquifer.size()-1;i++) {
			// -1 means this oil has no leached series, so only the aquifer output of the earlier
			// iteration is used.
			int nonZeroIndex = Calc.fractionIndex2OilIndex(config, oilIndex);
			double cgwLeach = (nonZeroIndex ==-1) ? 
					0 : Calc.getYvalueAtTime(leachConcentrations.get(nonZeroIndex), timeStamps.get(i).doubleValue());
			double cgw = solverOutputsAquifer.get(i).getCgw()[oilIndex];
			out.add((cgw+cgwLeach)+"	"+timeStamps.get(i+1));
		}
		out.add("*** BLOCK E : Initial Value Problem (in mg/m3=\u03bcg/l !) ***");
		out.add("MODI");
		out.add("0");
		out.add("*** BLOCK F : Production Value Problem ***");
		out.add("MODP");
		out.add("0");
		out.add("*** BLOCK H : Position and Time for Direct Problem ***");
		out.add("NZ	DZ	ZI	NT	DT	TI	MPRINT");
		double x = config.get(Config.X, Double.class).doubleValue();
		double x1 = config.get(Config.X1, Double.class).doubleValue();
		// The distance beyond X1 is floored at 0.01. The 400 steps of t/400 together span t.
		double zi = Math.max(0.01, x-x1);
		double t = config.get(Config.T, Double.class).doubleValue();
		out.add("1	"+(zi/100)+"	"+zi+"	400	"+(t/400)+"	0	1");
		return out;
	}

	/** 
	 * Part of input string not dependent on aim of calculation (receptor vs. leaching profile)
	 */
	private static int addScenario1BlocksCDEF(LinkedList<String> out, Config config, boolean enableLeaching) {
		out.add("*** BLOCK C : Transport Parameters ***");
		out.add("v	D	R	\u03bc");
		double v = Calc.calcV(config); 
		double d = config.get(Config.D1, Double.class).doubleValue();
		double r = Calc.calcR(config); 
		double mu = Calc.calcMu(config);
		out.add(v+"	"+d+"	"+r+"	"+mu);
		out.add("*** BLOCK D : Boundary Value Problem ***");
		out.add("MODB");
		out.add("4");
		// When a layer is exceeded (index >= 0), the boundary is concentration S from time 0,
		// dropping to 0 at round(calcT). Otherwise the configured steps are used.
		int index = Calc.getExceededIndex(config);
		if (index >= 0) {
			out.add("2");
			double s = config.get(Config.S, Double.class).doubleValue();
			out.add(s+"	0");
			double t = Calc.calcT(config, index);
			out.add("0	"+((int)Math.round(t)));
		} else {
			List<Double> begin = config.getList(Config.STEP_BEGIN, Double.class);
			List<Double> end = config.getList(Config.STEP_END, Double.class);
			List<Double> conc = config.getList(Config.STEP_CONCENTRATION, Double.class);
			int stepCount = begin.size();
			if (stepCount>0) {
				// There is one entry per step plus a closing 0 at the end of the last step. With
				// no steps, a single 0 at time 0 is written.
				out.add(""+(stepCount+1));
				for (int i=0;i<stepCount;i++) {
					out.add(conc.get(i)+"	"+begin.get(i));
				}
				out.add("0	"+end.get(stepCount-1));
			} else {
				out.add("1");
				out.add("0	0");
			}
		}
		out.add("*** BLOCK E : Initial Value Problem (in mg/m3=\u03bcg/l !) ***");
		out.add("MODI");
		out.add("2");
		List<Double> begin = config.getList(Config.Z_BEGIN, Double.class);
		List<Double> ends = config.getList(Config.Z_END, Double.class);
		List<Double> conc = config.getList(Config.Z_CONCENTRATION, Double.class);
		// With an exceeded layer, only the layers below it are written, and their depths are
		// shifted so that its end becomes 0.
		if (index >= 0) {
			int layerCount = begin.size()-(index+1);
			if (layerCount > 0) {
				out.add(""+(layerCount+1));
				double factor = Calc.calcFactor(config);
				double value = 0.0;
				for (int i=index+1;i<begin.size();i++){
					if (enableLeaching) {
						// Layer concentration is scaled by calcFactor and capped at S. Without
						// leaching, every value stays 0.0.
						value = conc.get(i).doubleValue()*factor;
						value = Math.min(value, config.get(Config.S, Double.class).doubleValue());
					}
					double z = begin.get(i).doubleValue()-ends.get(index).doubleValue();
					out.add(value+"	"+z);
				}
				double end = ends.get(ends.size()-1).doubleValue();
				double z = end-ends.get(index).doubleValue();
				// If the last layer reaches Z, the last layer value is carried to its end.
				// Otherwise the profile drops to 0 there.
				if (config.get(Config.Z, Double.class).doubleValue()-end <= Double.MIN_VALUE) {
					out.add(value + "	" + z);
				} else {
					out.add("0	" + z);
				}
			} else {
				// No layer lies below the exceeded one, so the initial profile is zero over a 0.01
				// span.
				out.add("2");
				out.add("0	0");
				out.add("0	0.01");
			}
		} else {
			int layerCount = begin.size();
			if (layerCount > 0) {
				out.add(""+(layerCount+1));
				double factor = Calc.calcFactor(config);
				double value = 0.0;
				for (int i=0;i<layerCount;i++){
					if (enableLeaching) {
						value = conc.get(i).doubleValue()*factor;
						value = Math.min(value, config.get(Config.S, Double.class).doubleValue());
					}
					out.add(value+"	"+begin.get(i));
				}
				double end = ends.get(layerCount-1).doubleValue();
				// This is an exact double comparison of Z against the end of the last layer.
				if (config.get(Config.Z, Double.class).doubleValue() == end) {
					out.add(value + "	" + end);
				} else {
					out.add("0	" + end);
				}
			} else {
				out.add("1");
				out.add("0	0");
			}
		}
		out.add("*** BLOCK F : Production Value Problem ***");
		out.add("MODP");
		out.add("1");
		if (config.get(Config.SOIL_PRODUCTION_SET, Boolean.class).booleanValue()) {
			out.add(""+config.get(Config.GAMMA1, Double.class));
		} else {
			out.add("0");
		}
		// The exceeded-layer index, or a negative value if none, is returned so callers can place
		// ZI relative to that layer.
		return index;
	}

	/** 
	 * Part of the transport model not dependent on the aim of the calculations (plume vs. receptor)
	 */
	private static void addScenario2BlocksCDEF(LinkedList<String> out, Config config, XYSeries out1a) {
		out.add("*** BLOCK C : Transport Parameters ***");
		out.add("v	D	R	\u03bc");
		double v = Calc.calcVaquifer(config); 
		double d = config.get(Config.D2, Double.class).doubleValue();
		double r = Calc.calcRaquifer(config); 
		double mu = Calc.calcMuAquifer(config);
		out.add(v+"	"+d+"	"+r+"	"+mu);
		out.add("*** BLOCK D : Boundary Value Problem ***");
		out.add("MODB");
		out.add("4");
		int count = out1a.getItemCount();
		// Longer series are reduced to 9 averaged blocks plus a closing 0, which makes 10 entries.
		// Each block is timed at its first point.
		if (count > 8) {
			out.add("10");
			// Example: 20 points gives stepSize 2, so blocks 0-1 ... 14-15, and the last block
			// takes 16-19 along with the remainder.
			int stepSize = (int)Math.floor(count/9.0);
			for (int i=0;i<8;i++) {
				double conc = getAverageY(out1a, i*stepSize, (i+1)*stepSize-1);
				double time = out1a.getX(i*stepSize).doubleValue();
				out.add(conc+"	"+time);
			}
			double conc = getAverageY(out1a, 8*stepSize, count-1);
			double time = out1a.getX(8*stepSize).doubleValue();
			out.add(conc+"	"+time);
			out.add("0	"+out1a.getX(count-1).doubleValue());
		} else {
			// Short series are copied point by point, with a closing 0 at the last time. An empty
			// series gives a single 0 at time 0.
			out.add(""+(count+1));
			if (count == 0)
				out.add("0	0");
			else {
				for (int i=0;i<count;i++) {
					double time = out1a.getX(i).doubleValue();
					double conc = out1a.getY(i).doubleValue();
					out.add(conc+"	"+time);
				}
				out.add("0	"+out1a.getX(count-1).doubleValue());
			}
		}
		out.add("*** BLOCK E : Initial Value Problem (in mg/m3=\u03bcg/l !) ***");
		out.add("MODI");
		out.add("2");
		List<Double> conc = config.getList(Config.X_CONCENTRATION, Double.class);
		List<Double> begin = config.getList(Config.X_BEGIN, Double.class);
		List<Double> end = config.getList(Config.X_END, Double.class);
		int stepCount = conc.size();
		if (stepCount>0) {
			out.add(""+(stepCount+1));
			for (int i=0;i<stepCount;i++) {
				out.add(conc.get(i)+"	"+begin.get(i));
			}
			// Unlike scenario 1, the last step's concentration is held up to its end rather than
			// dropping to 0.
			out.add(conc.get(stepCount-1)+"	"+end.get(stepCount-1));
		} else {
			out.add("1");
			out.add("0	0");
		}
		out.add("*** BLOCK F : Production Value Problem ***");
		out.add("MODP");
		out.add("1");
		// The production term is written as GAMMA2 only when it is enabled, otherwise as 0.
		if (config.get(Config.AQUIFER_PRODUCTION_SET, Boolean.class).booleanValue()) {
			out.add(""+config.get(Config.GAMMA2, Double.class));
		} else {
			out.add("0");
		}
	}

	/**
	 * Both bounds are inclusive. The result is the mean of the Y values from start to stop.
	 */
	private static double getAverageY(XYSeries s, int start, int stop) {
		double out = 0;
		for (int i=start;i<=stop; i++) {
			out+=s.getY(i).doubleValue();
		}
		return out/(stop-start+1);
	}
}
