/*
 * Builds one wizard page where the user enters a time value t, a threshold for the receptor or
 * plume, a threshold for the soil profile and optional stepped concentration additions, and stores
 * them in the project's Config. The constructor lays out the widgets and wires listeners, and
 * loadConfig must run before anything else uses the page: it stores the ProjectConfig, shows or
 * hides each section for the chosen calculations and fills the fields. The visible flags that
 * loadConfig sets also decide which sections validateFields checks and which
 * copyFields2ProjectConfig writes back. The navigation hooks validate first, then copy, save or
 * start the engine run.
 */
package be.ralbelio.rma.leach.fleach.gui;

import be.ralbelio.rma.leach.Config;
import be.ralbelio.rma.leach.charts.VitoColors;
import be.ralbelio.rma.leach.engine.Calc;
import be.ralbelio.rma.leach.fleach.ProjectConfig;
import be.ralbelio.rma.leach.fleach.gui.components.ConstrainedDoubleJTextField;
import be.ralbelio.rma.leach.fleach.gui.components.ConstrainedStringJTextField;
import be.ralbelio.rma.leach.fleach.gui.components.FloatingPanel;
import be.ralbelio.rma.leach.fleach.gui.components.SteppedInputJPanel;
import be.ralbelio.rma.leach.fleach.gui.data.ResultStore;
import be.ralbelio.rma.leach.fleach.gui.tools.EngineInterface;
import be.ralbelio.rma.leach.fleach.gui.tools.GridBagTools;
import be.ralbelio.rma.leach.fleach.gui.tools.GuiTools;
import be.ralbelio.rma.leach.fleach.gui.tools.MessageTools;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This class represents step 11 of the wizard.
 */
public class Step11ModelOptions extends StepPanel {
	private static final long serialVersionUID = 4464180012481632973L;
	/**
	 * Accepts only values between getMin("t") and getMax("t"); its caret listener below turns each
	 * valid value into the read-only time fields.
	 */
	private ConstrainedDoubleJTextField tField = new ConstrainedDoubleJTextField( 
			getMin( "t" ), getMax( "t" ), format );
	/**
	 * Shown only when the project calculates the receptor; loadConfig sets this and the other
	 * panel flags below.
	 */
	private JPanel receptorPanel;
	private JPanel evolutionPanel;
	private JPanel receptorPanel2;
	/**
	 * The visible flags of receptorPanel2, soilPanel2 and additionPanel act as state: the copy and
	 * validate methods read or write a section only while its panel is visible.
	 */
	private JPanel soilPanel2;
	private JPanel additionPanel;
	private JLabel evolutionTitleLabel = new JLabel( "", SwingConstants.CENTER );
	/**
	 * A spacing label between the receptor and evolution columns, shown only when both are
	 * visible.
	 */
	private JLabel timeSeparator = new JLabel( "           " );
	private JLabel contaminantNameLabel = new JLabel();
	private JRadioButton thresholdStandard;
	private JRadioButton thresholdCustom;
	private JLabel thresholdSeparator = new JLabel( "           " );
	private JLabel receptor2TitleLabel = new JLabel( "", SwingConstants.CENTER );
	private JLabel thresholdStandardLabel = new JLabel();
	private ConstrainedStringJTextField thresholdCustomDescription = new ConstrainedStringJTextField(
			null, "", false );
	private ConstrainedDoubleJTextField thresholdCustomValue = new ConstrainedDoubleJTextField(
			getMin( "threshold" ), getMax( "threshold" ), format );
	private ConstrainedDoubleJTextField thresholdSoil = new ConstrainedDoubleJTextField(
			getMin( "threshold.soil"), getMax( "threshold.soil"), format );
	private JCheckBox addition;
	private SteppedInputJPanel additionSteps;
	private MainWindow mainWindow;
	private ResultStore store;
	/**
	 * Stays null until loadConfig runs; the caret listener checks for null so that typing before
	 * then fills in nothing.
	 */
	private ProjectConfig projectConfig;
	/**
	 * Initializes the contents of this panel.
	 * 
	 * @param mainWindow
	 *            a reference to the MainWindow instance
	 * @param store
	 *            a reference to the ResultStore instance
	 */
	public Step11ModelOptions( MainWindow mainWindow, ResultStore store ) {
		this.mainWindow = mainWindow;
		this.store = store;

		setLayout( new BorderLayout( ) );
		JPanel northPanel = new JPanel( );
		GridBagLayout gbl = new GridBagLayout( );
		northPanel.setLayout( gbl );
		add( northPanel, BorderLayout.NORTH );
		GridBagTools.add( northPanel, new JLabel( "<html><h1>"
				+ labels.getString( "step11.title" ) + "</h1></html>",
				SwingConstants.CENTER ), gbl,
				GridBagTools.GBCON_FILL_HORIZONTAL_LASTINROW );
		// The placeholder, not contents, goes into the CENTER slot; contents is handed to
		// FloatingPanel together with the placeholder.
		JPanel placeholder = new JPanel( );
		FloatingPanel contents = new FloatingPanel( placeholder );
		add( placeholder, BorderLayout.CENTER );

		gbl = new GridBagLayout( );
		contents.setLayout( gbl );
		JPanel tPanel = new JPanel( );
		GridBagLayout tLayout = new GridBagLayout( );
		tPanel.setLayout( tLayout );
		GridBagTools.add( contents, tPanel, gbl, 
				GridBagTools.GBCON_FILL_HORIZONTAL_LASTINROW );
		GridBagTools.add( tPanel, 
				new JLabel( labels.getString( "step11.label.t" ), 
						SwingConstants.RIGHT ),	tLayout,
				GridBagTools.GBCON_FILL_HORIZONTAL );
		GuiTools.setPreferredWidth( tField, 150 );
		GridBagTools.add( tPanel, tField, tLayout,
				GridBagTools.GBCON_FILL_HORIZONTAL );
		GridBagTools.add( tPanel,
				new JLabel( configuration.getString( "unit.t" ) ), tLayout,
				GridBagTools.GBCON_FILL_HORIZONTAL_LASTINROW );

		tPanel = new JPanel( );
		FloatingPanel fPanel = new FloatingPanel( tPanel );
		GridBagLayout fLayout = new GridBagLayout( );
		fPanel.setLayout( fLayout );
		GridBagTools.add( contents, tPanel, gbl,
				GridBagTools.GBCON_FILL_HORIZONTAL_LASTINROW );

		GridBagTools.add( fPanel,
				new JLabel( labels.getString( "step11.title.times" ),
						SwingConstants.CENTER ), fLayout,
						GridBagTools.GBCON_FILL_HORIZONTAL_LASTINROW );

		receptorPanel = new JPanel( );
		GridBagLayout receptorLayout = new GridBagLayout( );
		receptorPanel.setLayout( receptorLayout );
		GridBagConstraints gbc = GridBagTools
				.getClone( GridBagTools.GBCON_NOFILL );
		gbc.anchor = GridBagConstraints.NORTH;
		GridBagTools.add( fPanel, receptorPanel, fLayout, gbc );
		GridBagTools.add(
				receptorPanel,
				new JLabel( "<html><u>"
						+ labels.getString( "step11.title.times.receptor" )
						+ "</u></html>", SwingConstants.CENTER ), receptorLayout,
						GridBagTools.GBCON_FILL_HORIZONTAL_LASTINROW );
		// Six rows of start and end times; row i spans time factors i and i+1, so the factor list
		// must hold at least seven entries.
		JTextField[][] receptorTimes = new JTextField[6][2];
		for ( int i = 0; i < receptorTimes.length; i++ ) {
			for ( int j = 0; j < receptorTimes[i].length; j++ ) {
				receptorTimes[i][j] = new JTextField( );
				// These cells only display values derived from t, so the user cannot edit them.
				receptorTimes[i][j].setEditable( false );
			}
			GridBagTools.add( receptorPanel, receptorTimes[i][0],
					receptorLayout, GridBagTools.GBCON_FILL_HORIZONTAL_EXPAND );
			GridBagTools.add( receptorPanel, new JLabel( "-",
					SwingConstants.CENTER ), receptorLayout,
					GridBagTools.GBCON_FILL_HORIZONTAL );
			GridBagTools.add( receptorPanel, receptorTimes[i][1],
					receptorLayout, GridBagTools.GBCON_FILL_HORIZONTAL_EXPAND );
			GridBagTools.add(
					receptorPanel,
					new JLabel( configuration.getString( "unit.t" ) ),
					receptorLayout, GridBagTools.GBCON_FILL_HORIZONTAL_LASTINROW );
		}

		GridBagTools.add( fPanel, timeSeparator, fLayout,
				GridBagTools.GBCON_NOFILL );

		evolutionPanel = new JPanel( );
		GridBagLayout evolutionLayout = new GridBagLayout( );
		evolutionPanel.setLayout( evolutionLayout );
		gbc = GridBagTools.getClone( GridBagTools.GBCON_NOFILL );
		gbc.anchor = GridBagConstraints.NORTH;
		GridBagTools.add( fPanel, evolutionPanel, fLayout, gbc );
		GridBagTools.add( evolutionPanel, evolutionTitleLabel, evolutionLayout,
				GridBagTools.GBCON_FILL_HORIZONTAL_LASTINROW );
		// One read-only time per factor 0 to 6, matching the seven factors that the receptor rows
		// use.
		JTextField[] evolutionTimes = new JTextField[7];
		for ( int i = 0; i < evolutionTimes.length; i++ ) {
			evolutionTimes[i] = new JTextField( );
			evolutionTimes[i].setEditable( false );
			GridBagTools.add( evolutionPanel, evolutionTimes[i], evolutionLayout,
					GridBagTools.GBCON_FILL_HORIZONTAL_EXPAND );
			GridBagTools.add( evolutionPanel,
					new JLabel( configuration.getString( "unit.t" ) ),
					evolutionLayout,
					GridBagTools.GBCON_FILL_HORIZONTAL_LASTINROW );
		}
		
		// Draws a separator line between the time section and the contaminant section.
		GridBagTools.drawLine( contents, gbl, VitoColors.hoofdkleurBlauw );

		GridBagTools.add( contents, contaminantNameLabel, gbl,
				GridBagTools.GBCON_NOFILL_LASTINROW );
		tPanel = new JPanel( );
		fPanel = new FloatingPanel( tPanel );
		GridBagTools.add( contents, tPanel, gbl,
				GridBagTools.GBCON_NOFILL_LASTINROW );
		fLayout = new GridBagLayout( );
		fPanel.setLayout( fLayout );

		receptorPanel2 = new JPanel( );
		receptorLayout = new GridBagLayout( );
		receptorPanel2.setLayout( receptorLayout );
		gbc = GridBagTools.getClone( GridBagTools.GBCON_FILL_HORIZONTAL );
		gbc.anchor = GridBagConstraints.NORTH;
		GridBagTools.add( fPanel, receptorPanel2, fLayout, gbc );
		GridBagTools.add( receptorPanel2, receptor2TitleLabel, receptorLayout,
				GridBagTools.GBCON_FILL_HORIZONTAL_LASTINROW );
		GridBagTools.add(receptorPanel2, new JLabel( labels.getString(
				"step11.title.contaminant.threshold" ) ), receptorLayout,
				GridBagTools.GBCON_FILL_HORIZONTAL_LASTINROW );
		// The standard threshold is selected at construction, and the initial disabling further
		// down matches that choice.
		thresholdStandard = new JRadioButton( "", true );
		GridBagTools.add( receptorPanel2, thresholdStandard, receptorLayout, GridBagTools.GBCON_NOFILL );
		GridBagTools.add( receptorPanel2, thresholdStandardLabel,
				receptorLayout, GridBagTools.GBCON_FILL_HORIZONTAL_EXPAND_LASTINROW );
		thresholdCustom = new JRadioButton( );
		GridBagTools.add( receptorPanel2, thresholdCustom, receptorLayout,
				GridBagTools.GBCON_NOFILL );
		JLabel[] thresholdCustomLabels = new JLabel[4];
		thresholdCustomLabels[0] = new JLabel( labels.getString(
				"step11.title.contaminant.threshold.custom.0" ) );
		GridBagTools.add( receptorPanel2, thresholdCustomLabels[0],
				receptorLayout, GridBagTools.GBCON_FILL_HORIZONTAL_EXPAND_LASTINROW );
		
		// This empty label fills the radio-button column so that the description row lines up
		// under the custom option's text.
		GridBagTools.add( receptorPanel2, new JLabel( ), receptorLayout,
				GridBagTools.GBCON_NOFILL );
		thresholdCustomLabels[1] = new JLabel( labels.getString(
				"step11.title.contaminant.threshold.custom.1" ),
				SwingConstants.RIGHT );
		GridBagTools.add( receptorPanel2, thresholdCustomLabels[1],
				receptorLayout, GridBagTools.GBCON_NOFILL );
		GridBagTools.add( receptorPanel2, thresholdCustomDescription,
				receptorLayout, GridBagTools.GBCON_FILL_HORIZONTAL_EXPAND_LASTINROW );
		GridBagTools.add( receptorPanel2, new JLabel( ), receptorLayout,
				GridBagTools.GBCON_NOFILL );
		thresholdCustomLabels[2] = new JLabel( labels.getString(
				"step11.title.contaminant.threshold.custom.2" ),
				SwingConstants.RIGHT );
		GridBagTools.add( receptorPanel2, thresholdCustomLabels[2], receptorLayout,
				GridBagTools.GBCON_NOFILL );
		GuiTools.setPreferredWidth( thresholdCustomValue, 75 );
		GridBagTools.add( receptorPanel2, thresholdCustomValue, receptorLayout,
				GridBagTools.GBCON_FILL_HORIZONTAL_EXPAND );
		thresholdCustomLabels[3] = new JLabel( "<html>"
				+ configuration.getString( "unit.threshold" ) + "</html>" );
		GridBagTools.add( receptorPanel2, thresholdCustomLabels[3], receptorLayout,
				GridBagTools.GBCON_FILL_HORIZONTAL_EXPAND_LASTINROW );
		// The group makes the standard and custom choices mutually exclusive.
		ButtonGroup bg = new ButtonGroup( );
		bg.add( thresholdStandard );
		bg.add( thresholdCustom );
		// The change listener only reacts to later changes, so the starting disabled state for the
		// custom inputs is set here by hand.
		thresholdCustomDescription.setEnabled( false);
		thresholdCustomValue.setEnabled( false );
		for ( int i = 0; i < thresholdCustomLabels.length; i++ ) {
			thresholdCustomLabels[i].setForeground( disabledColor );
		}

		GridBagTools.add( fPanel, thresholdSeparator, fLayout,
				GridBagTools.GBCON_NOFILL );
		soilPanel2 = new JPanel( );
		GridBagLayout soilLayout = new GridBagLayout( );
		soilPanel2.setLayout( soilLayout );
		gbc = GridBagTools.getClone( GridBagTools.GBCON_FILL_HORIZONTAL );
		gbc.anchor = GridBagConstraints.NORTH;
		GridBagTools.add( fPanel, soilPanel2, fLayout, gbc );
		GridBagTools.add(soilPanel2, new JLabel( "<html><center><u>"
				+ labels.getString( "step11.title.contaminant.soil" )
				+ "</u></center></html>", SwingConstants.CENTER ), soilLayout,
				GridBagTools.GBCON_FILL_HORIZONTAL_LASTINROW );
		GridBagTools.add( soilPanel2, new JLabel( labels.getString(
				"step11.title.contaminant.soil.threshold" ) ), soilLayout,
				GridBagTools.GBCON_FILL_HORIZONTAL_LASTINROW );
		GridBagTools.add( soilPanel2, thresholdSoil, soilLayout,
				GridBagTools.GBCON_FILL_HORIZONTAL_EXPAND );
		GridBagTools.add( soilPanel2,
				new JLabel( configuration.getString( "unit.threshold.soil" ) ),
				soilLayout, GridBagTools.GBCON_FILL_HORIZONTAL_LASTINROW );

		GridBagTools.drawLine( contents, gbl, VitoColors.hoofdkleurBlauw );

		additionPanel = new JPanel( );
		GridBagLayout additionLayout = new GridBagLayout( );
		additionPanel.setLayout( additionLayout );
		GridBagConstraints additionGbc = GridBagTools
				.getClone( GridBagTools.GBCON_FILL_EXPAND );
		// Spans three grid columns of the contents layout.
		additionGbc.gridwidth = 3;
		GridBagTools.add( contents, additionPanel, gbl, additionGbc );

		addition = new JCheckBox( );
		GridBagTools.add( additionPanel, addition, additionLayout,
				GridBagTools.GBCON_NOFILL );
		JLabel[] additionLabels = new JLabel[3];
		additionLabels[0] = new JLabel( labels
				.getString( "step11.title.addition.0" ) );
		additionLabels[1] = new JLabel( labels
				.getString( "step11.title.addition.1" ) );
		additionLabels[2] = new JLabel( labels
				.getString( "step11.title.addition.2" ), SwingConstants.CENTER );
		GridBagTools.add( additionPanel, additionLabels[0], additionLayout,
				GridBagTools.GBCON_FILL_HORIZONTAL_EXPAND_LASTINROW );
		GridBagTools.add( additionPanel, additionLabels[1], additionLayout,
				GridBagTools.GBCON_FILL_HORIZONTAL_LASTINROW );
		GridBagTools.add( additionPanel, additionLabels[2], additionLayout,
				GridBagTools.GBCON_FILL_HORIZONTAL_LASTINROW );
		additionSteps = new SteppedInputJPanel( 1, 9, labels
				.getString( "step11.addition.stepName" ), labels
				.getString( "step11.addition.label.1" ), labels
				.getString( "step11.addition.label.2" ), labels
				.getString( "step11.addition.label.3" ), configuration
				.getString( "unit.stepconc" ), getMin( "step" ),
				getMax( "step" ), getMin( "stepconc" ), getMax( "stepconc" ),
				false );
		GridBagTools.add( additionPanel, additionSteps, additionLayout,
				GridBagTools.GBCON_FILL_HORIZONTAL_LASTINROW );

		// The checkbox starts unselected, so the addition labels and steps start greyed and
		// disabled; the checkbox listener undoes this when it is ticked.
		for ( JLabel label : additionLabels )
			label.setForeground( disabledColor );
		additionSteps.setEnabled( false );

		// Runs on every caret move or edit, and recomputes only when t is valid and a project is
		// loaded. Each displayed time is the factor times t. For example, with t = 20 and factors
		// 0 and 0.5 first, row 0 shows 0 to 10 and the first evolution field shows 0.
		tField.addCaretListener( new CaretListener( ) {
			@Override
			public void caretUpdate( CaretEvent e ) {
				if ( tField.containsValidValue( )
						&& projectConfig != null ) {
					double t = tField.getValue( );
					List<Double> timeFactors = projectConfig.getConfig( )
							.getList( Config.TIME_FACTOR, Double.class );
					// Reads factors 0 to 6 in total, through index i+1 for i up to 5.
					for ( int i = 0; i < 6; i++ ) {
						receptorTimes[i][0].setText( format.format(  timeFactors
										.get( i ) * t ) );
						receptorTimes[i][1].setText( format
								.format(  timeFactors.get( i + 1 ) * t ) );
					}
					for ( int i = 0; i < evolutionTimes.length; i++ ) {
						evolutionTimes[i].setText( format
								.format(  timeFactors.get( i ) * t ) );
					}
				}
			}
		} );
		// One listener serves both radio buttons because selecting one deselects the other.
		// Setting the foreground to null lets a label fall back to its inherited colour instead of
		// the disabled one.
		ChangeListener thresholdChangeListener = new ChangeListener( ) {
			@Override
			public void stateChanged( ChangeEvent e ) {
				thresholdStandardLabel.setForeground( thresholdStandard.isSelected( ) ? null
						: disabledColor );
				boolean enabled = thresholdCustom.isSelected( );
				thresholdCustomDescription.setEnabled( enabled );
				thresholdCustomValue.setEnabled( enabled );
				for ( JLabel label : thresholdCustomLabels )
					label.setForeground( enabled ? null : disabledColor );
			}
		};
		thresholdStandard.addChangeListener( thresholdChangeListener );
		thresholdCustom.addChangeListener( thresholdChangeListener );
		// Ticking the checkbox enables the stepped input and restores the label colours; unticking
		// greys them again.
		addition.addChangeListener( new ChangeListener( ) {
			@Override
			public void stateChanged( ChangeEvent e ) {
				boolean selected = addition.isSelected( );
				for ( JLabel label : additionLabels )
					label.setForeground( selected ? null : disabledColor );
				additionSteps.setEnabled( selected );
			}
		} );
	}
	
	@Override
	public void loadConfig( ProjectConfig projectConfig ) {
		this.projectConfig = projectConfig;
		receptorPanel.setVisible( projectConfig.isCalculateReceptor( ) );
		// The evolution times serve both the soil and the plume calculation, so either one shows
		// the panel.
		evolutionPanel.setVisible( projectConfig.isCalculateSoil( )
				|| projectConfig.isCalculatePlume( ) );
		if ( projectConfig.isCalculateSoil( )
				|| projectConfig.isCalculatePlume( )) {
			// Picks the title from the two flags: plume only gives the plume title, soil only
			// gives the soil title, and both give the combined one. The else branch is reached
			// only when both are true, since the surrounding if excludes both false.
			String title = "";
			if ( ! projectConfig.isCalculateSoil( ))
				title = labels.getString( "step11.title.times.plume" );
			else if ( ! projectConfig.isCalculatePlume( ))
				title = labels.getString( "step11.title.times.soil" );
			else
				title = labels.getString( "step11.title.times.soilandplume" );
			evolutionTitleLabel.setText( "<html><center><u>"
					+ title + "</u></center></html>" );		
		}
		// Evaluated after both panels have their visibility set, so the separator appears only
		// between two visible columns.
		timeSeparator.setVisible( receptorPanel.isVisible( )
				&& evolutionPanel.isVisible( ));
		Config config = projectConfig.getConfig( );
		contaminantNameLabel.setText( labels
				.getString( "step11.title.contaminant" )
				+ " "
				+ config.get( Config.CONTAMINANT_NAME, String.class ));
		// The threshold choice applies to the receptor and plume calculations, so either one shows
		// it.
		receptorPanel2.setVisible( projectConfig.isCalculateReceptor( )
				|| projectConfig.isCalculatePlume( ));
		if ( projectConfig.isCalculateReceptor( )
				|| projectConfig.isCalculatePlume( )) {
			String title = "";
			if ( ! projectConfig.isCalculateReceptor( ))
				title = labels
				.getString( "step11.title.contaminant.plume" );
			else if ( ! projectConfig.isCalculatePlume( ))
				title = labels
				.getString( "step11.title.contaminant.receptor" );
			else
				title = labels
				.getString( "step11.title.contaminant.receptorandplume" );
			receptor2TitleLabel.setText( "<html><center><u>"
					+ title + "</u></center></html>" );
		}
		// The standard option's text shows the project's standard threshold value in the shared
		// number format, followed by the threshold unit.
		thresholdStandardLabel.setText( "<html>"
				+ labels.getString( "step11.title.contaminant.threshold.standard" )
				+ " "
				+ format.format(
						projectConfig.getStandardThreshold( ))
				+ " "
				+ configuration.getString( "unit.threshold" )
				+ "</html>" );
		soilPanel2.setVisible( projectConfig.isCalculateSoil( ));
		// The separator appears only between two visible columns.
		thresholdSeparator.setVisible( receptorPanel2.isVisible( )
				&& soilPanel2.isVisible( ));
		
		// When Calc.zConcentrationExceedsSolubility reports true for this config, additions are
		// not offered. The stored step lists are then emptied at once, because
		// copyFields2ProjectConfig skips a hidden additionPanel and would never clear them.
		boolean noAdditionAllowed = Calc.zConcentrationExceedsSolubility( config );
		additionPanel.setVisible( ! noAdditionAllowed );
		if ( noAdditionAllowed) {
			List<Double> stepBegin = new ArrayList<Double>( );
			List<Double> stepEnd = new ArrayList<Double>( );
			List<Double> stepConc = new ArrayList<Double>( );
			config.setList( Config.STEP_BEGIN, stepBegin );
			config.setList( Config.STEP_END, stepEnd );
			config.setList( Config.STEP_CONCENTRATION, stepConc );
		}

		// Runs last so that it sees the visibility chosen above.
		copyProjectConfig2Fields( projectConfig );
	}

	/**
	 * Fills only the sections that are currently visible. The custom value and description are
	 * loaded only when the project does not use the standard threshold. The three step lists are
	 * read by stepBegin's indices, so stepEnd and stepConc must be at least that long.
	 */
	private void copyProjectConfig2Fields( ProjectConfig projectConfig ) {
		Config config = projectConfig.getConfig( );
		// Setting t moves the caret, which triggers the listener that recomputes the derived time
		// fields, provided projectConfig is already set.
		tField.setValue( config.get( Config.T, Double.class ));
		if ( receptorPanel2.isVisible( )) {
			if ( projectConfig.isUseStandardThreshold( ))
				thresholdStandard.setSelected( true );
			else {
				thresholdCustom.setSelected( true );
				thresholdCustomValue.setValue( config
						.get( Config.THRESHOLD, Double.class ));
				thresholdCustomDescription.setText( projectConfig.getDescriptionCustomThreshold( ));
			}
		}
		if ( soilPanel2.isVisible( )) {
			thresholdSoil.setValue( config
					.get( Config.THRESHOLD_PROFILE, Double.class ));
		}
		if ( additionPanel.isVisible( )) {
			List<Double> stepBegin = config.getList( Config.STEP_BEGIN, Double.class );
			List<Double> stepEnd = config.getList( Config.STEP_END, Double.class );
			List<Double> stepConc = config.getList( Config.STEP_CONCENTRATION, Double.class );
			// The checkbox is ticked exactly when stored steps exist. An empty list leaves it
			// unticked with zero steps.
			addition.setSelected( stepBegin.size( ) > 0 );
			additionSteps.setStepCount( stepBegin.size( ));
			for ( int i = 0; i < stepBegin.size( ); i++) {
				additionSteps.setBegin( i, stepBegin.get( i ) );
				additionSteps.setEnd( i, stepEnd.get( i ) );
				additionSteps.setValue( i, stepConc.get( i ) );
			}
		}
	}

	/**
	 * Expects loadConfig to have set projectConfig and the fields to have passed validateFields.
	 * Sections that are hidden keep whatever the Config already holds.
	 */
	private void copyFields2ProjectConfig( ) {
		Config config = projectConfig.getConfig( );
		config.set( Config.T, tField.getValue( ));
		if ( receptorPanel2.isVisible( )) {
			projectConfig.setUseStandardThreshold( thresholdStandard.isSelected( ));
			// With the standard choice, THRESHOLD is still written, using the standard value, so
			// the Config always holds a number. The stored custom description is left unchanged.
			if ( thresholdStandard.isSelected( ))
				config.set( Config.THRESHOLD, projectConfig.getStandardThreshold( ));
			else {
				config.set( Config.THRESHOLD, thresholdCustomValue.getValue( ));
				projectConfig.setDescriptionCustomThreshold( thresholdCustomDescription.getText( ));
			}
		}
		if ( soilPanel2.isVisible( )) {
			config.set( Config.THRESHOLD_PROFILE, thresholdSoil.getValue( ));
		}
		if ( additionPanel.isVisible( )) {
			// New lists are always written while the panel is visible. An unticked checkbox
			// therefore stores three empty lists and drops any earlier steps.
			List<Double> stepBegin = new ArrayList<Double>( );
			List<Double> stepEnd = new ArrayList<Double>( );
			List<Double> stepConc = new ArrayList<Double>( );
			if ( addition.isSelected( )) {
				for ( int i = 0; i < additionSteps.getStepCount( ); i++) {
					stepBegin.add( additionSteps.getBegin( i ));
					stepEnd.add( additionSteps.getEnd( i ));
					stepConc.add( additionSteps.getValue( i ));
				}
			}
			config.setList( Config.STEP_BEGIN, stepBegin );
			config.setList( Config.STEP_END, stepEnd );
			config.setList( Config.STEP_CONCENTRATION, stepConc );
		}
	}
	
	/**
	 * Checks t and then only the inputs that are visible and in use. The custom description and
	 * value count only when the custom option is selected, and the steps count only when the
	 * checkbox is ticked.
	 */
	private boolean validateFields( ) {
		if ( ! tField.containsValidValue( ))
			return false;
		if ( receptorPanel2.isVisible( )
				&& thresholdCustom.isSelected( )
				&& ( ! thresholdCustomDescription.containsValidValue( )
						|| ! thresholdCustomValue.containsValidValue( )))
			return false;
		if ( soilPanel2.isVisible( )
				&& ! thresholdSoil.containsValidValue( ))
			return false;
		if ( additionPanel.isVisible( )
				&& addition.isSelected( )
				&& ! additionSteps.containsValidValues( ))
			return false;
		return true;
	}
	
	/**
	 * All four navigation actions are offered on this page.
	 */
	@Override
	public boolean needPrevious( ) {
		return true;
	}

	@Override
	public boolean needNext( ) {
		return true;
	}

	@Override
	public boolean needSave( ) {
		return true;
	}

	@Override
	public boolean needDefault( ) {
		return true;
	}

	/**
	 * Valid input is copied and saved before going back. Otherwise the user is asked whether to go
	 * back anyway; answering yes returns true without copying, so the invalid edits are not
	 * written to the Config.
	 */
	@Override
	public boolean ok4previous( ) {
		if ( validateFields( )) {
			copyFields2ProjectConfig( );
			projectConfig.save( );
			return true;
		}
		String message = labels.getString( "step11.error.previous.message" );
		String title = labels.getString( "step11.error.previous.title" );
		int answer = JOptionPane.showConfirmDialog( mainWindow, message, title,
				JOptionPane.YES_NO_OPTION );
		return answer == JOptionPane.YES_OPTION;
	}

	/**
	 * Valid input marks the project ready, saves it and hands it to the engine run together with
	 * the result store. Both paths return false, so this hook never moves the wizard forward by
	 * itself.
	 */
	@Override
	public boolean ok4next( ) {
		if ( validateFields( )) {
			copyFields2ProjectConfig( );
			projectConfig.setReady2runTier2( true );
			projectConfig.save( );
			EngineInterface.runSourcePathReceptorTier2( projectConfig, store, mainWindow );
			return false;
		}
		String message = labels.getString( "step11.error.next.message" );
		String title = labels.getString( "step11.error.next.title" );
		// Unlike going back, invalid input here only shows an error and does not offer to
		// continue.
		MessageTools.showErrorMessage( mainWindow, message, title );
		return false;
	}

	/**
	 * Copies the fields into the Config only when they are valid. Otherwise it shows an error and
	 * leaves the Config as it was.
	 */
	@Override
	public void prepareSave( ) {
		if ( validateFields( )) {
			copyFields2ProjectConfig( );
		}
		else {
			String message = labels.getString( "step11.error.save.message" );
			String title = labels.getString( "step11.error.save.title" );
			MessageTools.showErrorMessage( mainWindow, message, title );
		}
	}

	@Override
	public void setDefault( ) {
		// A fresh ProjectConfig supplies the default values. This local shadows the field, so the
		// loaded project stays the target of later copies. Section visibility is not recomputed,
		// so hidden sections keep their old contents.
		ProjectConfig projectConfig = new ProjectConfig( );
		copyProjectConfig2Fields( projectConfig );
	}
}
