/*
 * Builds the wizard step where the user ticks which results to compute: receptor, soil and plume,
 * each with one or two text lines drawn gray while its box is unticked. loadConfig must run first.
 * It stores the ProjectConfig that every later call uses and copies the stored flags into the
 * boxes. It also hides the soil box when Calc.zConcentrationExceedsSolubility is true for the
 * config, and hides the plume box unless the scenario is 2. When the user leaves the step or
 * saves, the ticks are written back to that ProjectConfig, but only if at least one box is ticked.
 */
package be.ralbelio.rma.leach.fleach.gui;

import be.ralbelio.rma.leach.engine.Calc;
import be.ralbelio.rma.leach.fleach.ProjectConfig;
import be.ralbelio.rma.leach.fleach.gui.components.FloatingPanel;
import be.ralbelio.rma.leach.fleach.gui.tools.GridBagTools;
import be.ralbelio.rma.leach.fleach.gui.tools.MessageTools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class Step10OutputOptions extends StepPanel
		{
	
	private static final long serialVersionUID = -4424721193846913212L;
	
	/**
	 * loadConfig may hide and untick outputSoil and outputPlume; outputReceptor is always shown,
	 * and each box's label array is recoloured by its ChangeListener.
	 */
	private JCheckBox outputReceptor;
	private JCheckBox outputSoil;
	private JCheckBox outputPlume;
	/**
	 * These are empty labels that stand in the checkbox column while the matching box is hidden;
	 * GridBagLayout skips invisible components, so showing exactly one of the pair keeps the text
	 * in the second column.
	 */
	private JLabel outputSoilPlaceHolder;
	private JLabel outputPlumePlaceHolder;
	private JLabel[] receptorLabels;
	private JLabel[] soilLabels;
	private JLabel[] plumeLabels;
	/**
	 * Used only as the owner of error dialogs.
	 */
	private Component parent;
	/**
	 * Null until loadConfig runs; ok4previous, ok4next and prepareSave write into it without
	 * checking.
	 */
	private ProjectConfig projectConfig;
	
	public Step10OutputOptions(Component parent)
			{
			this.parent = parent;
			
			//Create Layout
			setLayout(new BorderLayout());
			
			//Create top panel
			
			JPanel northPanel = new JPanel();
			
			GridBagLayout gbl = new GridBagLayout();
			northPanel.setLayout(gbl);
			add(northPanel, BorderLayout.NORTH);
			GridBagTools.add(northPanel, new JLabel("<html><h1>"
					+ labels.getString("step10.title") + "</h1></html>",
					JLabel.CENTER), gbl, GridBagTools.GBCON_FILL_HORIZONTAL_LASTINROW);
			
			//Create main panel
			
			JPanel placeholder = new JPanel();
			
			// All option rows go into contents, while placeholder is what this panel puts in its
			// center.
			FloatingPanel contents = new FloatingPanel(placeholder);
			
			add(placeholder, BorderLayout.CENTER);
			
			gbl = new GridBagLayout();
			contents.setLayout(gbl);
			
			outputReceptor = new JCheckBox();
			receptorLabels = new JLabel[1];
			receptorLabels[0] = new JLabel(labels.getString("step10.label.receptor"));
			GridBagTools.add(contents, outputReceptor, gbl, GridBagTools.GBCON_NOFILL);
			GridBagTools.add(contents, receptorLabels[0], gbl, GridBagTools.GBCON_FILL_HORIZONTAL_LASTINROW);
			// Blank row spacing the receptor group from the soil group.
			GridBagTools.add(contents, new JLabel(" "), gbl, GridBagTools.GBCON_FILL_HORIZONTAL_LASTINROW);
			
			outputSoil = new JCheckBox();
			soilLabels = new JLabel[2];
			soilLabels[0] = new JLabel(labels.getString("step10.label.soil.0"));
			soilLabels[1] = new JLabel(labels.getString("step10.label.soil.1"));
			GridBagTools.add(contents, outputSoil, gbl, GridBagTools.GBCON_NOFILL);
			outputSoilPlaceHolder = new JLabel();
			GridBagTools.add(contents, outputSoilPlaceHolder, gbl, GridBagTools.GBCON_NOFILL);
			outputSoilPlaceHolder.setVisible(false);
			GridBagTools.add(contents, soilLabels[0], gbl, GridBagTools.GBCON_FILL_HORIZONTAL_LASTINROW);
			// Empty cell under the checkbox column so the second soil line lines up with the
			// first.
			GridBagTools.add(contents, new JLabel(), gbl, GridBagTools.GBCON_NOFILL);
			GridBagTools.add(contents, soilLabels[1], gbl, GridBagTools.GBCON_FILL_HORIZONTAL_LASTINROW);
			GridBagTools.add(contents, new JLabel(" "), gbl, GridBagTools.GBCON_FILL_HORIZONTAL_LASTINROW);
			
			outputPlume = new JCheckBox();
			GridBagTools.add(contents, outputPlume, gbl, GridBagTools.GBCON_NOFILL);
			outputPlumePlaceHolder = new JLabel();
			GridBagTools.add(contents, outputPlumePlaceHolder, gbl, GridBagTools.GBCON_NOFILL);
			outputPlumePlaceHolder.setVisible(false);
			plumeLabels = new JLabel[2];
			plumeLabels[0] = new JLabel(labels.getString("step10.label.plume.0"));
			plumeLabels[1] = new JLabel(labels.getString("step10.label.plume.1"));
			GridBagTools.add(contents, plumeLabels[0], gbl, GridBagTools.GBCON_FILL_HORIZONTAL_LASTINROW);
			GridBagTools.add(contents, new JLabel(), gbl, GridBagTools.GBCON_NOFILL);
			GridBagTools.add(contents, plumeLabels[1], gbl, GridBagTools.GBCON_FILL_HORIZONTAL_LASTINROW);
			
			outputReceptor.addChangeListener(new ChangeListener()
					{
					
					// A null foreground lets a ticked box's labels return to their default colour;
					// unticked they turn gray.
					public void stateChanged(ChangeEvent e)
							{
							for (int i = 0; i < receptorLabels.length; i += 1)
								receptorLabels[i]
									.setForeground(outputReceptor.isSelected() ? null : StepPanel.disabledColor);
							}
					});
			
			outputSoil.addChangeListener(new ChangeListener()
					{
					
					public void stateChanged(ChangeEvent e)
							{
							for (int i = 0; i < soilLabels.length; i += 1)
								soilLabels[i]
									.setForeground(outputSoil.isSelected() ? null : StepPanel.disabledColor);
							}
					});
			outputPlume.addChangeListener(new ChangeListener()
					{
					
					public void stateChanged(ChangeEvent e)
							{
							for (int i = 0; i < plumeLabels.length; i += 1)
								plumeLabels[i]
									.setForeground(outputPlume.isSelected() ? null : StepPanel.disabledColor);
							}
					});
			// All boxes start unticked, so all labels start gray; loadConfig's setSelected(true)
			// changes the state and fires the listener, which restores the colour for ticked
			// boxes.
			for (JLabel label : receptorLabels)
				label.setForeground(StepPanel.disabledColor);
			for (JLabel label : soilLabels)
				label.setForeground(StepPanel.disabledColor);
			for (JLabel label : plumeLabels)
				label.setForeground(StepPanel.disabledColor);
			
			}
	
	/**
	 * True when at least one output is ticked; hidden boxes are unticked, so with soil hidden and
	 * scenario not 2 only the receptor box can pass.
	 */
	private boolean validateFields()
			{
			
			int count = 0;
			
			if (outputReceptor.isSelected()) count += 1;
			if (outputSoil.isSelected()) count += 1;
			if (outputPlume.isSelected()) count += 1;
			
			return count > 0;
			
			}
	
	/**
	 * Hidden boxes are unticked by loadConfig, so their flags are stored as false.
	 */
	private void copyFields2ProjectConfig()
			{
			projectConfig.setCalculateReceptor(outputReceptor.isSelected());
			projectConfig.setCalculateSoil(outputSoil.isSelected());
			projectConfig.setCalculatePlume(outputPlume.isSelected());
			}
	
	@Override
	public void loadConfig(ProjectConfig projectConfig)
			{
			this.projectConfig = projectConfig;
			outputReceptor.setSelected(projectConfig.isCalculateReceptor());
			// Unticking before hiding keeps a hidden soil box out of validateFields and stores
			// false for it on the next copy.
			if (Calc.zConcentrationExceedsSolubility(projectConfig.getConfig()))
				{
				outputSoil.setSelected(false);
				outputSoil.setVisible(false);
				outputSoilPlaceHolder.setVisible(true);
				}
			else
				{
				outputSoil.setSelected(projectConfig.isCalculateSoil());
				outputSoil.setVisible(true);
				outputSoilPlaceHolder.setVisible(false);
				}
			// Plume is offered only for scenario 2; for any other value the stored plume flag is
			// replaced by false on the next copy.
			if (projectConfig.getScenario() == 2)
				{
				outputPlume.setSelected(projectConfig.isCalculatePlume());
				outputPlume.setVisible(true);
				outputPlumePlaceHolder.setVisible(false);
				}
			else
				{
				outputPlume.setSelected(false);
				outputPlume.setVisible(false);
				outputPlumePlaceHolder.setVisible(true);
				}
			}
	
	@Override
	public boolean needPrevious()
			{
			return true;
			}
	
	@Override
	public boolean needNext()
			{
			return true;
			}
	
	@Override
	public boolean needSave()
			{
			return true;
			}
	
	@Override
	public boolean ok4previous()
			{
			// With no box ticked nothing is copied or saved, yet true is returned, so going back
			// still proceeds and ProjectConfig keeps its earlier flags.
			if (validateFields())
				{
				copyFields2ProjectConfig();
				projectConfig.save();
				}
			return true;
			}
	
	@Override
	public boolean ok4next()
			{
			// Going forward is refused with an error dialog while no box is ticked.
			if (validateFields())
				{
				copyFields2ProjectConfig();
				projectConfig.save();
				return true;
				}
			else
				{
				String message = labels.getString("step10.error.next.message");
				String title = labels.getString("step10.error.next.title");
				MessageTools.showErrorMessage(parent, message, title);
				return false;
				}
			}
	
	@Override
	public void prepareSave()
			{
			// Copies without calling projectConfig.save(); on invalid input it shows an error and
			// leaves ProjectConfig unchanged, and since the method returns nothing the caller gets
			// no result.
			if (validateFields())
				{
				copyFields2ProjectConfig();
				}
			else
				{
				String message = labels.getString("step10.error.save.message");
				String title = labels.getString("step10.error.save.title");
				MessageTools.showErrorMessage(parent, message, title);
				}
			}
	
		}
