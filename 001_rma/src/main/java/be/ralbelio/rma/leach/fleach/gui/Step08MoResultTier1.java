/*
 * Shows a read-only summary of tier 1 mineral oil results for each oil type. A left table holds
 * scenario 1 values (unsaturated), and a right table holds scenario 2 values (saturated). Both
 * tables share one GridBag grid, followed by a totals row and srnapl values. The constructor
 * builds every field and label once, sized by the oil name list. loadConfig then shows or hides
 * the scenario 2 widgets and fills the text from Calc and the ResultStore. Cells are painted
 * orange where a groundwater concentration exceeds its critical value. Labels are gathered into
 * two lists so loadConfig can switch between scenarios by visibility alone, without rebuilding the
 * layout.
 */
package be.ralbelio.rma.leach.fleach.gui;

import be.ralbelio.rma.leach.Config;
import be.ralbelio.rma.leach.charts.VitoColors;
import be.ralbelio.rma.leach.engine.Calc;
import be.ralbelio.rma.leach.fleach.ProjectConfig;
import be.ralbelio.rma.leach.fleach.gui.components.FloatingPanel;
import be.ralbelio.rma.leach.fleach.gui.data.GuiState;
import be.ralbelio.rma.leach.fleach.gui.data.ResultStore;
import be.ralbelio.rma.leach.fleach.gui.tools.GridBagTools;
import be.ralbelio.rma.leach.fleach.gui.tools.GuiTools;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Panel with summary of the results of LEACHM-O tier 1 calculations
 */
public class Step08MoResultTier1 extends StepPanel {

	private static final long serialVersionUID = 1361871252010002515L;

	/**
	 * Scenario 1 values, one row per oil, with six columns in the order loadConfig writes them:
	 * weight fraction in percent, cb, xnapl, cw, cgw and cgwcrit.
	 */
	private JTextField[][] fields;
	/**
	 * Scenario 2 values with five columns: fraction in percent, cb2, xnapl, cgw and cgwcrit. There
	 * is no cw column, and loadConfig fills them only when the scenario is 2.
	 */
	private JTextField[][] fields2;
	/**
	 * Totals row fields, suffix 1 for scenario 1 and suffix 2 for scenario 2. Only the cb, cgw and
	 * cgwcrit columns get a total.
	 */
	private JTextField sumCb1Field;
	private JTextField sumCb2Field;
	private JTextField sumCgw1Field;
	private JTextField sumCgw2Field;
	private JTextField sumCgwCrit1Field;
	private JTextField sumCgwCrit2Field;
	private JTextField srnapl1Field;
	private JTextField srnapl2Field;
	/**
	 * Captions made visible when the scenario is not 2 and hidden in scenario 2. The scenario 1
	 * fields themselves are never hidden.
	 */
	private List<JLabel> scenario1Labels = new ArrayList<JLabel>();
	/**
	 * Captions, headings and oil names for the right-hand table, visible only in scenario 2.
	 */
	private List<JLabel> scenario2Labels = new ArrayList<JLabel>();

	/**
	 * Read in loadConfig: soil output for scenario 1 and aquifer output for scenario 2. It must
	 * hold results before the panel is loaded.
	 */
	private ResultStore store; // leachm results

	/**
	 * Constructor
	 * 
	 * @param oilNames names of the oil types, one table row each
	 * @param store calculation results
	 */
	public Step08MoResultTier1(List<String> oilNames, ResultStore store) {

		this.store = store;

		// The row count comes from oilNames, but loadConfig loops over the OIL_NAMES list from the
		// config. That list must not be longer, or the row index runs past these arrays.
		fields = new JTextField[oilNames.size()][6];
		for (int i = 0; i < fields.length; i++) {
			for (int j = 0; j < fields[i].length; j++) {
				fields[i][j] = new JTextField();
				fields[i][j].setEditable(false);
			}
		}

		fields2 = new JTextField[oilNames.size()][5];
		for (int i = 0; i < fields2.length; i++) {
			for (int j = 0; j < fields2[i].length; j++) {
				fields2[i][j] = new JTextField();
				fields2[i][j].setEditable(false);
			}
		}

		sumCb1Field = new JTextField();
		sumCb1Field.setEditable(false);

		sumCb2Field = new JTextField();
		sumCb2Field.setEditable(false);

		sumCgw1Field = new JTextField();
		sumCgw1Field.setEditable(false);

		sumCgw2Field = new JTextField();
		sumCgw2Field.setEditable(false);

		sumCgwCrit1Field = new JTextField();
		sumCgwCrit1Field.setEditable(false);

		sumCgwCrit2Field = new JTextField();
		sumCgwCrit2Field.setEditable(false);

		srnapl1Field = new JTextField();
		srnapl1Field.setEditable(false);
		// The srnapl fields sit in small nested panels rather than in the table grid, so their
		// width is set directly to 75.
		int preferredWidth = 75;
		GuiTools.setPreferredWidth(srnapl1Field, preferredWidth);

		srnapl2Field = new JTextField();
		srnapl2Field.setEditable(false);
		GuiTools.setPreferredWidth(srnapl2Field, preferredWidth);

		// Layout ----------------------------

		setLayout(new BorderLayout());

		// Panel North ------------------------------

		JPanel northPanel = new JPanel();
		GridBagLayout gbl = new GridBagLayout();
		northPanel.setLayout(gbl);
		add(northPanel, BorderLayout.NORTH);

		// Title
		GridBagTools.add(northPanel,
				new JLabel("<html><h1>" + labels.getString("step8.mo.title")
						+ "</h1></html>", SwingConstants.CENTER),
				gbl, GridBagTools.GBCON_FILL_HORIZONTAL_LASTINROW);

		// Panel Center ---------------------------------------------

		JPanel placeholder = new JPanel();
		FloatingPanel contents = new FloatingPanel(placeholder);
		add(placeholder, BorderLayout.CENTER);

		// layout for contents
		gbl = new GridBagLayout();
		contents.setLayout(gbl);

		// Panel for value tables
		JPanel tablePanel = new JPanel();
		GridBagLayout tgbl = new GridBagLayout();
		tablePanel.setLayout(tgbl);
		GridBagTools.add(contents, tablePanel, gbl,
				GridBagTools.GBCON_FILL_HORIZONTAL_LASTINROW);
		GridBagConstraints gbc = GridBagTools
				.getClone(GridBagTools.GBCON_FILL_HORIZONTAL);
		// The section heading spans six grid cells. The saturated heading is kept in
		// scenario2Labels, so it hides together with the right-hand table.
		gbc.gridwidth = 6;
		GridBagTools.add(
				tablePanel,
				new JLabel("<html><u>"
						+ labels.getString("step8.mo.unsaturated")
						+ "</u></html>", SwingConstants.LEFT), tgbl, gbc);
		JLabel label = new JLabel("<html><u>"
				+ labels.getString("step8.mo.saturated") + "</u></html>",
				SwingConstants.RIGHT);
		scenario2Labels.add(label);
		gbc = GridBagTools.getClone(GridBagTools.GBCON_FILL_HORIZONTAL);
		gbc.gridwidth = 6;
		GridBagTools.add(tablePanel, label, tgbl, gbc);
		// An empty label with the LASTINROW constraint closes each grid row, so the next add
		// starts a new row. Every table row below ends this way.
		GridBagTools.add(tablePanel, new JLabel(), tgbl,
				GridBagTools.GBCON_NOFILL_LASTINROW);

		// label for oil type
		label = new JLabel("");
		scenario1Labels.add(label);
		GridBagTools.add(tablePanel, label, tgbl,
				GridBagTools.GBCON_FILL_HORIZONTAL);

		// column labels
		GridBagTools
				.add(tablePanel,
						new JLabel(
								"<html><center>"
										+ labels.getString("step8.mo.fraction1")
										+ "<br>"
										+ configuration
												.getString("unit.fraction1")
										+ "</center></html>",
								SwingConstants.CENTER), tgbl,
						GridBagTools.GBCON_FILL_HORIZONTAL_EXPAND);
		// Column headings come from configuration keys "symbol.<p>" and "unit.<p>". Their order
		// matches columns 1 to 5 of fields, after the fraction column.
		String[] params = { "cb", "xnapl", "cw", "cgw", "cgwcrit" };
		for (int p = 0; p < params.length; p++) {
			GridBagTools.add(tablePanel, new JLabel("<html><center>"
					+ configuration.getString("symbol." + params[p]) + "<br>"
					+ configuration.getString("unit." + params[p])
					+ "</center></html>", SwingConstants.CENTER), tgbl,
					GridBagTools.GBCON_FILL_HORIZONTAL_EXPAND);
		}
		label = new JLabel("");
		scenario2Labels.add(label);
		GridBagTools.add(tablePanel, label, tgbl,
				GridBagTools.GBCON_FILL_HORIZONTAL);
		// column labels
		label = new JLabel(
				"<html><center>"
						+ labels.getString("step8.mo.fraction2")
						+ "<br>"
						+ configuration.getString("unit.fraction2")
						+ "</center></html>", SwingConstants.CENTER);
		scenario2Labels.add(label);
		GridBagTools.add(tablePanel, label, tgbl,
				GridBagTools.GBCON_FILL_HORIZONTAL_EXPAND);
		// Without cw, these four parameters plus the fraction heading give the five columns of
		// fields2.
		params = new String[] { "cb2", "xnapl", "cgw", "cgwcrit" };
		for (int p = 0; p < params.length; p++) {
			label = new JLabel("<html><center>"
					+ configuration.getString("symbol." + params[p]) + "<br>"
					+ configuration.getString("unit." + params[p])
					+ "</center></html>", SwingConstants.CENTER);
			scenario2Labels.add(label);
			GridBagTools.add(tablePanel, label, tgbl,
					GridBagTools.GBCON_FILL_HORIZONTAL_EXPAND);
		}
		GridBagTools.add(tablePanel, new JLabel(), tgbl,
				GridBagTools.GBCON_NOFILL_LASTINROW);

		// Rows for individual oil types
		for (int i = 0; i < oilNames.size(); i++) {

			// label for oil type
			label = new JLabel("<html>" + oilNames.get(i) + "</html>",
					SwingConstants.LEFT);
			scenario1Labels.add(label);
			GridBagTools.add(tablePanel, label, tgbl,
					GridBagTools.GBCON_FILL_HORIZONTAL);

			// actual values
			for (int j = 0; j < fields[i].length; j++) {
				GridBagTools.add(tablePanel, fields[i][j], tgbl,
						GridBagTools.GBCON_FILL_HORIZONTAL_EXPAND);
			}

			label = new JLabel("<html>" + oilNames.get(i) + "</html>",
					SwingConstants.CENTER);
			scenario2Labels.add(label);
			GridBagTools.add(tablePanel, label, tgbl,
					GridBagTools.GBCON_FILL_HORIZONTAL);
			for (int j = 0; j < fields2[i].length; j++) {
				GridBagTools.add(tablePanel, fields2[i][j], tgbl,
						GridBagTools.GBCON_FILL_HORIZONTAL_EXPAND);
			}
			// empty rest of row
			GridBagTools.add(tablePanel, new JLabel(), tgbl,
					GridBagTools.GBCON_NOFILL_LASTINROW);
		}

		// horizontal line
		GridBagTools.drawLine(tablePanel, tgbl, VitoColors.hoofdkleurZwart);

		// Line for totals

		// label for total
		label = new JLabel(labels.getString("step8.mo.total"),
				SwingConstants.LEFT);
		scenario1Labels.add(label);
		GridBagTools.add(tablePanel, label, tgbl,
				GridBagTools.GBCON_FILL_HORIZONTAL);
		// Blanks under the fraction, xnapl and cw columns line the three sums up under cb, cgw and
		// cgwcrit. The scenario 2 totals use the same pattern, minus the cw blank.
		GridBagTools.add(tablePanel, new JLabel(""), tgbl,
				GridBagTools.GBCON_FILL_HORIZONTAL);
		GridBagTools.add(tablePanel, sumCb1Field, tgbl,
				GridBagTools.GBCON_FILL_HORIZONTAL);
		GridBagTools.add(tablePanel, new JLabel(""), tgbl,
				GridBagTools.GBCON_FILL_HORIZONTAL);
		GridBagTools.add(tablePanel, new JLabel(""), tgbl,
				GridBagTools.GBCON_FILL_HORIZONTAL);
		GridBagTools.add(tablePanel, sumCgw1Field, tgbl,
				GridBagTools.GBCON_FILL_HORIZONTAL);
		GridBagTools.add(tablePanel, sumCgwCrit1Field, tgbl,
				GridBagTools.GBCON_FILL_HORIZONTAL);

		// label for total of scenario 2
		label = new JLabel(labels.getString("step8.mo.total"),
				SwingConstants.CENTER);
		scenario2Labels.add(label);
		GridBagTools.add(tablePanel, label, tgbl,
				GridBagTools.GBCON_FILL_HORIZONTAL);
		label = new JLabel("");
		scenario2Labels.add(label);
		GridBagTools.add(tablePanel, label, tgbl,
				GridBagTools.GBCON_FILL_HORIZONTAL);
		GridBagTools.add(tablePanel, sumCb2Field, tgbl,
				GridBagTools.GBCON_FILL_HORIZONTAL);
		label = new JLabel("");
		scenario2Labels.add(label);
		GridBagTools.add(tablePanel, label, tgbl,
				GridBagTools.GBCON_FILL_HORIZONTAL);
		GridBagTools.add(tablePanel, sumCgw2Field, tgbl,
				GridBagTools.GBCON_FILL_HORIZONTAL);
		GridBagTools.add(tablePanel, sumCgwCrit2Field, tgbl,
				GridBagTools.GBCON_FILL_HORIZONTAL);

		GridBagTools.add(tablePanel, new JLabel(), tgbl,
				GridBagTools.GBCON_NOFILL_LASTINROW);

		// empty row
		GridBagTools.add(tablePanel, new JLabel(" "), tgbl,
				GridBagTools.GBCON_FILL_HORIZONTAL_LASTINROW);

		// label for srnapl
		label = new JLabel(labels.getString("step8.mo.srnapl"),
				SwingConstants.LEFT);
		scenario1Labels.add(label);
		GridBagTools.add(tablePanel, label, tgbl,
				GridBagTools.GBCON_FILL_HORIZONTAL);
		// Panel with srnapl for scenario 1
		GridBagConstraints cons = GridBagTools
				.getClone(GridBagTools.GBCON_FILL_HORIZONTAL);
		// The scenario 1 srnapl panel spans six cells. Its inner panel sits at WEST, so symbol,
		// field and unit stay together at the left.
		cons.gridwidth = 6;
		JPanel srNaplPanel = new JPanel();
		srNaplPanel.setLayout(new BorderLayout());
		GridBagTools.add(tablePanel, srNaplPanel, tgbl, cons);
		JPanel panel = new JPanel();
		GridBagLayout pgbl = new GridBagLayout();
		panel.setLayout(pgbl);
		srNaplPanel.add(panel, BorderLayout.WEST);
		GridBagTools.add(panel, new JLabel("<html>"
				+ configuration.getString("symbol.srnapl1") + "=</html>",
				SwingConstants.RIGHT), pgbl,
				GridBagTools.GBCON_FILL_HORIZONTAL);
		GridBagTools.add(panel, srnapl1Field, pgbl,
				GridBagTools.GBCON_FILL_HORIZONTAL);
		GridBagTools.add(panel, new JLabel("<html>"
				+ configuration.getString("unit.srnapl1") + "</html>",
				SwingConstants.LEFT), pgbl,
				GridBagTools.GBCON_FILL_HORIZONTAL);
		label = new JLabel(labels.getString("step8.mo.srnapl"),
				SwingConstants.CENTER);
		scenario2Labels.add(label);
		GridBagTools.add(tablePanel, label, tgbl,
				GridBagTools.GBCON_FILL_HORIZONTAL);
		// Panel with srnapl for scenario 2
		srNaplPanel = new JPanel();
		srNaplPanel.setLayout(new BorderLayout());
		// The scenario 2 srnapl panel fills the rest of the row, with its inner panel at EAST. Its
		// symbol and unit labels hide through scenario2Labels, and srnapl2Field is hidden
		// separately in loadConfig.
		GridBagTools.add(tablePanel, srNaplPanel, tgbl,
				GridBagTools.GBCON_FILL_HORIZONTAL_LASTINROW);
		panel = new JPanel();
		pgbl = new GridBagLayout();
		panel.setLayout(pgbl);
		srNaplPanel.add(panel, BorderLayout.EAST);
		label = new JLabel("<html>" + configuration.getString("symbol.srnapl2")
				+ "=</html>", SwingConstants.RIGHT);
		scenario2Labels.add(label);
		GridBagTools.add(panel, label, pgbl,
				GridBagTools.GBCON_FILL_HORIZONTAL);
		GridBagTools.add(panel, srnapl2Field, pgbl,
				GridBagTools.GBCON_FILL_HORIZONTAL);
		label = new JLabel("<html>" + configuration.getString("unit.srnapl2")
				+ "</html>", SwingConstants.LEFT);
		scenario2Labels.add(label);
		GridBagTools.add(panel, label, pgbl,
				GridBagTools.GBCON_FILL_HORIZONTAL);
	}

	/**
	 * load panel with configuration
	 */
	@Override
	public void loadConfig(ProjectConfig projectConfig) {
		// change scenario specific labels
		boolean scenario2 = projectConfig.getScenario() == 2;
		// Scenario 1 captions are hidden in scenario 2, including the left oil names and the total
		// and srnapl captions.
		for (JLabel label : scenario1Labels) {
			label.setVisible(!scenario2);
		}
		for (JLabel label : scenario2Labels) {
			label.setVisible(scenario2);
		}
		// change visibility
		for (int i = 0; i < fields2.length; i++) {
			for (int j = 0; j < fields2[i].length; j++) {
				fields2[i][j].setVisible(scenario2);
			}
		}
		sumCb2Field.setVisible(scenario2);
		sumCgw2Field.setVisible(scenario2);
		sumCgwCrit2Field.setVisible(scenario2);
		srnapl2Field.setVisible(scenario2);

		Config config = projectConfig.getConfig();

		// scenario 1
		int oilCount = config.getList(Config.OIL_NAMES, String.class).size();
		List<Double> fractions1 = config.getList(Config.MO_WEIGHT_FRACTION1,
				Double.class);
		double[] cb1 = Calc.calcCb(config);
		double[] cw = store.getOutputTier1Soil().getCw();
		double sum = 0.0;
		double sumCgw = 0.0;
		for (int i = 0; i < oilCount; i++) {
			// The stored fraction is a ratio shown as a percentage: 0.25 is formatted from 25.0.
			fields[i][0].setText(format.format(100.0 * fractions1.get(i)));
			fields[i][1].setText(format.format(cb1[i]));
			sum += cb1[i];
			fields[i][2].setText(format.format(store.getOutputTier1Soil()
					.getXnapl()[i]));
			fields[i][3].setText(format.format(cw[i]));
			// In scenario 1, cgw is derived per oil from cw through Calc.transformMineralOilConc.
			// Scenario 2 instead reads cgw directly from the aquifer output.
			double cgw = Calc.transformMineralOilConc(config, cw[i]);
			sumCgw += cgw;
			fields[i][4].setText(format.format(cgw));
			// The critical value is read per oil from key "cgwcrit.<i>", for example "cgwcrit.0"
			// for the first row. A non-numeric value makes parseDouble throw
			// NumberFormatException.
			double cgwCrit = Double.parseDouble(configuration
					.getString("cgwcrit." + i));
			// Only strictly greater values turn orange: cgw 0.6 against 0.5 highlights, while 0.5
			// against 0.5 does not. Null clears a highlight left by an earlier load.
			fields[i][4].setBackground(cgw > cgwCrit ? VitoColors.hoofdkleurOranje : null);
			fields[i][5].setText(format.format(cgwCrit));
		}
		sumCb1Field.setText(format.format(sum));
		sumCgw1Field.setText(format.format(sumCgw));
		// The total is checked against its own key, "cgwcrit.total.1", not against the sum of the
		// per-oil critical values.
		double cgwCrit = Double.parseDouble(configuration
				.getString("cgwcrit.total.1"));
		sumCgwCrit1Field.setText(format.format(cgwCrit));
		sumCgw1Field.setBackground(sumCgw > cgwCrit ? VitoColors.hoofdkleurOranje : null);
		srnapl1Field.setText(format.format(Calc.calcSrNapl1(config,
				store.getOutputTier1Soil())));

		// scenario 2
		sum = 0.0;
		sumCgw = 0.0;
		
		// When the scenario is not 2, the fields2 text is left as it was, but those widgets were
		// hidden above.
		if (projectConfig.getScenario() == 2) {
			List<Double> fractions2 = config.getList(Config.MO_WEIGHT_FRACTION2,
					Double.class);
			double[] cb2 = Calc.calcCb2(config);
			double[] cgw = store.getOutputTier1Aquifer().getCgw();
			for (int i = 0; i < oilCount; i++) {
				fields2[i][0].setText(format
						.format(100.0 * fractions2.get(i)));
				fields2[i][1].setText(format.format(cb2[i]));
				sum += cb2[i];
				fields2[i][2].setText(format.format(store.getOutputTier1Aquifer()
						.getXnapl()[i]));
				fields2[i][3].setText(format.format(cgw[i]));
				// The aquifer cgw values are summed as read, with no transform.
				sumCgw += cgw[i];
				cgwCrit = Double.parseDouble(configuration.getString("cgwcrit2."
						+ i));
				fields2[i][3].setBackground(cgw[i] > cgwCrit ? VitoColors.hoofdkleurOranje : null);
				fields2[i][4].setText(format.format(cgwCrit));
			}
	
			sumCb2Field.setText(format.format(sum));
			sumCgw2Field.setText(format.format(sumCgw));
			cgwCrit = Double.parseDouble(configuration.getString("cgwcrit.total.2"));
			sumCgwCrit2Field.setText(format.format(cgwCrit));
			// The scenario 2 total uses the same strict greater-than test against
			// "cgwcrit.total.2".
			sumCgw2Field.setBackground(sumCgw > cgwCrit ? VitoColors.hoofdkleurOranje : null);
			srnapl2Field.setText(format.format(Calc.calcSrNapl2(config,
					store.getOutputTier1Aquifer())));
		}

		// TIER1 is recorded in the shared GuiState after the values are shown, whichever scenario
		// is active.
		GuiState.setState(GuiState.TIER1);
	}

	/**
	 * This step asks for the previous, next, report and restart actions through the need hooks
	 * below, which all return true.
	 */
	@Override
	public boolean needPrevious() {
		return true;
	}

	@Override
	public boolean needNext() {
		return true;
	}

	@Override
	public boolean needReport() {
		return true;
	}

	@Override
	public boolean needRestart() {
		return true;
	}

	/**
	 * Both ok4 checks return true, so leaving this step backward or forward is never blocked.
	 */
	@Override
	public boolean ok4previous() {
		return true;
	}

	@Override
	public boolean ok4next() {
		return true;
	}

}
