package be.ralbelio.rma.leach.fleach.gui.components;

import be.ralbelio.rma.leach.fleach.gui.StepPanel;
import be.ralbelio.rma.leach.fleach.gui.tools.GridBagTools;
import be.ralbelio.rma.leach.fleach.gui.tools.GuiTools;

import java.awt.Dimension;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SteppedInputJPanel extends JPanel implements CaretListener {

	private static final long serialVersionUID = 7618422812340500322L;

	private JSlider slider;
	private JTextField[] beginFields;
	private ConstrainedDoubleJTextField beginField0;
	private ConstrainedDoubleJTextField[] endFields;
	private ConstrainedDoubleJTextField[] valueFields;
	private JLabel[][] labels;
	
	//boundarys within the values should be selected
	private double lowerBound; //e.g. bottom of the water
	private double upperBound; //e.g. surface of the water
	private boolean limited;   //if true the slider is limited to the boundaries of the field

	private double minLayerTickness = 0.001; //hack to prevent that the formated end value of a layer leads not to the begin value of the next layer
	
	public SteppedInputJPanel(int minSteps, int maxSteps, String stepName,
			String label1, String label2, String label3, String label4,double lowerBound, double upperBound,
			double valueLowerBound, double valueUpperBound, boolean limited) {
		super();
		this.limited = limited;
		this.lowerBound = lowerBound;
		this.upperBound = upperBound;
		
		GridBagLayout gbl = new GridBagLayout();
		setLayout(gbl);

		slider = new JSlider(JSlider.HORIZONTAL, minSteps, maxSteps, minSteps);
		slider.setMajorTickSpacing(1);
		slider.setPaintTicks(true);
		slider.setPaintLabels(true);
		slider.setSnapToTicks(true);
		GuiTools.scaleFont(slider, 0.8);

		GridBagTools.add(this, slider, gbl,
				GridBagTools.GBCON_FILL_HORIZONTAL_EXPAND_LASTINROW);
		slider.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent arg0) {
				arrangeComponents();
			}
		});

		beginFields = new JTextField[maxSteps - 1];
		endFields = new ConstrainedDoubleJTextField[maxSteps];
		valueFields = new ConstrainedDoubleJTextField[maxSteps];
		labels = new JLabel[maxSteps][4];

		for (int i = 0; i < maxSteps; i++) {
			if (i == 0) {
				beginField0 = new ConstrainedDoubleJTextField(lowerBound, upperBound, StepPanel.format);
				resetPreferredSize(beginField0);
			}
			else
				beginFields[i - 1] = new JTextField();
			endFields[i] = new ConstrainedDoubleJTextField(lowerBound, upperBound, StepPanel.format);
			resetPreferredSize(endFields[i]);
			valueFields[i] = new ConstrainedDoubleJTextField(valueLowerBound, valueUpperBound, StepPanel.format);
			resetPreferredSize(valueFields[i]);

			//top and bottom are switched on purpose 
			//because the sea top has a higher hight (default: 2 m) than the bottom (0m)
			labels[i][0] = new JLabel(stepName + " " + (i + 1) + " "
					+ label1, SwingConstants.RIGHT);
			labels[i][1] = new JLabel(label2);
			labels[i][2] = new JLabel(label3);
			labels[i][3] = new JLabel("<html>" + label4 + "</html>",SwingConstants.LEFT);

			GridBagTools.add(this, labels[i][0], gbl,
					GridBagTools.GBCON_FILL_HORIZONTAL);
			GridBagTools.add(this, i == 0 ? beginField0 : beginFields[i - 1],
					gbl, GridBagTools.GBCON_FILL_HORIZONTAL_EXPAND);
			GridBagTools.add(this, labels[i][1], gbl,
					GridBagTools.GBCON_FILL_HORIZONTAL);
			GridBagTools.add(this, endFields[i], gbl,
					GridBagTools.GBCON_FILL_HORIZONTAL_EXPAND);
			GridBagTools.add(this, labels[i][2], gbl,
					GridBagTools.GBCON_FILL_HORIZONTAL);
			GridBagTools.add(this, valueFields[i], gbl,
					GridBagTools.GBCON_FILL_HORIZONTAL_EXPAND);
			GridBagTools.add(this, labels[i][3], gbl,
					GridBagTools.GBCON_FILL_HORIZONTAL_LASTINROW);
			
			//if the field is predefined setting the bounds limits the input range, but does not set values which should not be changed
			if (i==0 && !limited)
			{
				beginField0.addCaretListener(this);
			}
			endFields[i].addCaretListener(this);
		}
		
		arrangeComponents();
	}
	
	/**
	 * For the alignment of the text fields the preferred size has to be limited
	 */
	private void resetPreferredSize(ConstrainedDoubleJTextField field)
	{
		Dimension dim = field.getPreferredSize();
		dim.width = 100;
		field.setPreferredSize(dim);
	}
	
	private void arrangeComponents()
	{
		if (limited)
		{
			//descend => the current upper boundary is the lowest value
			//top and bottom are switched on purpose 
			//because the sea top has a higher hight (default: 2 m) than the bottom (0m)
		
			beginField0.setValue(lowerBound);
			beginField0.setEditable(false);
	
			//other begin bounds are limited in the caret update method
			if (slider.getValue()>0)
			{
				endFields[slider.getValue() - 1].setMaxValue(upperBound);
				endFields[slider.getValue() - 1].setValue(upperBound);
				endFields[slider.getValue() - 1].setEditable(false);
			}
		}
		
		for (int i = 0; i < slider.getMaximum(); i++) {
			if (i == 0)
				beginField0.setEditable(!limited);
			else				
				beginFields[i-1].setEditable(false);
						
			if (i == slider.getValue() - 1)
			{
				endFields[i].setEditable(!limited);
			}
			else
			{
				endFields[i].setEditable(true);//only temporarly needed (avoids illegal state errors with bounds)
			}

			boolean visible = i < slider.getValue();
			if (i==0)
			{
				beginField0.setVisible(visible);
			}
			else
				beginFields[i-1].setVisible(visible);
			
			endFields[i].setVisible(visible);
			valueFields[i].setVisible(visible);
			for (int l = 0; l < labels[i].length; l++)
				labels[i][l].setVisible(visible);
		}
	}
	
	/**
	 * If fields are filled the neighbour ranges will be limited
	 * Use a caret listener instead of a document listener to prevent the reevaluation of the fields due to the setText method
	 * In other words the neighbour layer fields will be cleared if the user inserted values to a layer field the same as in case of the setText method
	 */
	@Override
	public void caretUpdate(CaretEvent e) {
		//descend => the current upper boundary is the lowest value
		//top and bottom are switched on purpose 
		//because the sea top has a higher hight (default: 2 m) than the bottom (0m)
		
		//ascend
		for (int i = 0; i < slider.getValue(); i++) {
			if (i==0)
			{
				//the min boundary of the begin layer 
				//should be set to avoid the upper layer boundary to be lower as the begin layer boundary
				beginField0.setMinValue(limited?lowerBound:0);//zet overeen met limited waarde in dat geval the begindbound=0)
				
				//the min boundary of the first layer 
				//should be always at least one step more than the begin value of the first layer
				//it should be set to avoid illegal states
				endFields[i].setMinValue(beginField0.containsValidValue()?beginField0.getValue()+minLayerTickness:beginField0.getMinValue()+minLayerTickness);
			}
			else
			{
				endFields[i].setMinValue(endFields[i-1].containsValidValue()?endFields[i-1].getValue()+minLayerTickness:endFields[i-1].getMinValue()+minLayerTickness);
			}
			
			//descend => the current upper boundary is the lowest value
			//the min boundary of the last layer 
			//should be always at least one step more than the min boundary of the last but one layer
			//it should be set to avoid illegal states
			if (i==slider.getValue()-1 && limited)
				endFields[i].setMinValue(upperBound);
		}
		
		//descend
		for (int i = slider.getValue() - 1; i >= 0; i--) {
			if (i==slider.getValue()-1)
			{
				//the max boundary of the last displayed layer should be always the max boundary
				endFields[i].setMaxValue(limited?upperBound:Double.MAX_VALUE);
			}
			else
			{
				endFields[i].setMaxValue(endFields[i + 1].containsValidValue() ? endFields[i + 1].getValue() - minLayerTickness
						: endFields[i + 1].getMaxValue() - minLayerTickness);
			}
			
			if (i==0)
			{	
				//the max boundary of the first layer should be always at least one tick less than the begin boundary
				//if the begin value of the first layer is not limited => set corresponding to the first step
				beginField0.setMaxValue(limited?lowerBound:
					endFields[0].containsValidValue() ? endFields[0].getValue() - minLayerTickness: endFields[0].getMaxValue() - minLayerTickness);
			}
			
			//if a layer field is clear because of changes to the neighbour it is not cleared
			//if the formated value is out of the interval use the max or min value instead
			//the formated value string will have same value (!) but could differ due to rounding
			//and than also the other fields will have wrong values
			if (i<slider.getValue()-1 && limited && endFields[i].getValue() == upperBound) //fix bug that the value begin=0 is set
			{
				endFields[i].clear();				
			}

			//keeps the begin fields up to date (no action listener is possible here to check input (because swing has no blur event to check input)
			if (i<slider.getValue()-1)
			{
				if (endFields[i].containsValidValue())
					beginFields[i].setText(StepPanel.format.format(endFields[i].getValue()));
				else
					beginFields[i].setText("");
			}
		}
	}
	
	public int getStepCount() {
		return slider.getValue();
	}

	public double getBegin(int stepIndex) {
		if (stepIndex == 0)
			return beginField0.getValue();
		return Double.parseDouble(beginFields[stepIndex - 1].getText().replace(',','.'));
	}

	public double getEnd(int stepIndex) {
		return endFields[stepIndex].getValue();
	}

	public double getValue(int stepIndex) {
		return valueFields[stepIndex].getValue();
	}

	public void clear() {
		for (int i = 0; i < endFields.length; i++) {
			endFields[i].clear();
			valueFields[i].clear();
		}
		if (!limited)
			beginField0.clear();
		slider.setValue(slider.getMinimum());
	}

	public void setStepCount(int steps) {
		slider.setValue(steps);
	}

	/**
	 * Set the start/begin
	 * @param stepIndex
	 * @param value
	 */
	public void setBegin(int stepIndex, double value) {
		if (stepIndex==0)
			beginField0.setValue(value);
		else
			endFields[stepIndex-1].setValue(value);		
	}

	/**
	 * Set the end
	 * @param stepIndex
	 * @param value
	 */
	public void setEnd(int stepIndex, double value) {
		endFields[stepIndex].setValue(value);
	}

	public void setValue(int stepIndex, double value) {
		valueFields[stepIndex].setValue(value);
	}

	@Override
	public void setEnabled(boolean enabled) {
		slider.setEnabled(enabled);
		for (int i = 0; i < beginFields.length; i++)
			beginFields[i].setEnabled(enabled);
		beginField0.setEnabled(enabled);
		for (int i = 0; i < endFields.length; i++)
			endFields[i].setEnabled(enabled);
		for (int i = 0; i < valueFields.length; i++)
			valueFields[i].setEnabled(enabled);

		for (int i = 0; i < labels.length; i++)
			for (int j = 0; j < labels[i].length; j++)
				labels[i][j].setForeground(enabled?null:StepPanel.disabledColor);
	}

	public boolean containsValidValues() {
		if (!beginField0.containsValidValue())
			return false;
		
		for (int i = 0; i < slider.getValue(); i++) {
			if (!endFields[i].containsValidValue())
				return false;
			if (!valueFields[i].containsValidValue())
				return false;
		}
		return true;
	}
	
	public void setUpperBound(double upperBound) {
		this.upperBound = upperBound;
		arrangeComponents();
	}
}
