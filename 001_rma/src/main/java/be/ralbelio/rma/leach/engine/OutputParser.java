package be.ralbelio.rma.leach.engine;

import be.ralbelio.rma.leach.Config;

import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;
import org.jfree.data.xy.XYSeries;

/**
 * Class parsing the output files from the solver.
 */
public class OutputParser {
	private static final Logger logger = Logger.getLogger(OutputParser.class);

	/**
	 * Parse output from scenario 1, receptor calculation.
	 * @param output output from the solver
	 * @param config configuration parameters
	 * @return the dataset containing a concentration at a given time
	 */
	public static XYSeries parseScenario1ReceptorOutput(List<String> output, Config config) { 
		XYSeries parsed = parseSingleSeries(output);
		XYSeries out = new XYSeries("");
		for (int i=0;i<parsed.getItemCount();i++) {
			// Time is kept as is. Only the concentration goes through Calc.transformReceptorConc.
			out.add(parsed.getX(i), Calc.transformReceptorConc(config, parsed.getY(i).doubleValue()));
		}
		return out;
	}

	/**
	 * Parse output from scenario 2, receptor calculation.
	 * @param output output from the solver
	 * @return the dataset containing a concentration at a given time
	 */
	public static XYSeries parseScenario2ReceptorOutput(List<String> output) {
		return parseSingleSeries(output);
	}

	private static XYSeries parseSingleSeries(List<String> output) {
		XYSeries out = new XYSeries("");
		boolean ok = false;
		for (String line:output) {
			if (ok) {
				StringTokenizer tokens = new StringTokenizer(line);
				double time = Double.parseDouble(tokens.nextToken());
				double conc = Double.parseDouble(tokens.nextToken());
				// Negative solver concentrations are clamped to 0.
				if (conc < 0)
					conc = 0;
				out.add(time, conc);
			} else {
				// Only lines after this header are data. Every later line must begin with two
				// numeric tokens, or parsing throws.
				if (line.startsWith("$   TIME          C")) {
					ok = true;
				}
			}
		}
		return out;
	}

	/**
	 * Parse output from scenario 1, leaching profile calculation
	 * @param output output from the solver
	 * @param config configuration parameters
	 * @return the list of datasets containing a concentration at given depth below the heterogene layer.
	 */
	public static LinkedList<XYSeries> parseScenario1ProfileOutput(List<String> output, Config config) {
		return parseMultipleSeries(output, config, true);
	}

	private static LinkedList<XYSeries> parseMultipleSeries(List<String> output, Config config, boolean transformConc) {
		LinkedList<XYSeries> out = new LinkedList<XYSeries>();
		boolean ok = false;
		XYSeries series = null;
		for (String line:output) {
			if (ok) { 
				// A line starting with "$" closes the current series, even if it is still empty.
				if (line.startsWith("$")) {
					out.add(series);
					ok = false;
				} else {
					StringTokenizer tokens = new StringTokenizer(line);
					double z = Double.parseDouble(tokens.nextToken());
					double conc = Double.parseDouble(tokens.nextToken());
					if (conc < 0)
						conc = 0;
					if (transformConc)
						conc = Calc.transformProfileConc(config, conc);
					series.add(z, conc);
				}
			} else {
				// Each occurrence of this header, which must match the spacing exactly, starts a
				// new series, one per time block of the input.
				if (line.startsWith("$    Z          C           Ct (=R*C)")) {
					series = new XYSeries("");
					ok = true;
					continue;
				}
			}
		}
		// A series still open at the end of the output is kept only if it has points.
		if (ok && series.getItemCount()>0) {
			out.add(series);
		}
		return out;
	}

	/**
	 * Parse output from scenario 2, plume calculation
	 * @param output output from the solver
	 * @return the list of datasets containing a concentration at a given position.
	 */
	public static List<XYSeries> parseScenario2PlumeOutput(List<String> output) {
		// No transformation is applied, so config is never read and may be null.
		return parseMultipleSeries(output, null, false);
	}

	/**
	 * Parse output for mineral oil scenario 1 calculation
	 * @param output output from the solver
	 * @param config configuration parameters
	 * @return the dataset containing a concentration at a given time
	 */
	public static XYSeries parseScenario1MineralOilOutput(List<String> output, Config config) { 
		XYSeries parsed = parseSingleSeries(output);
		XYSeries out = new XYSeries("");
		for (int i=0;i<parsed.getItemCount();i++) {
			out.add(parsed.getX(i), Calc.transformMineralOilConc(config, parsed.getY(i).doubleValue()));
		}
		// The guard keeps the messages from being built when trace logging is off.
		if (logger.isTraceEnabled()) {
			logger.trace("parsed vs. transformed: (DL = "+config.get(Config.DL, Double.class)+")");
			logSeries(parsed, out);
		}
		return out;
	}

	/**
	 * Parse output for mineral oil aquifer calculation
	 * @param output output from the solver
	 * @param config configuration parameters
	 * @return the dataset containing a concentration at a given time
	 */
	public static XYSeries parseAquiferMineralOilOutput(List<String> output, Config config) { 
		return parseSingleSeries(output);
	}

	/**
	 * Series b must have at least as many items as series a.
	 */
	private static void logSeries(XYSeries a, XYSeries b) {
		for (int i=0;i<a.getItemCount();i++) {
			logger.trace(a.getX(i)+"\t"+a.getY(i)+"\t"+b.getX(i)+"\t"+b.getY(i));
		}
	}
}
