package be.ralbelio.rma.leach.fleach.gui.tools;

import be.ralbelio.rma.leach.text.Props;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.MessageFormat;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Class with handy static GUI tools that proved over the time to be quite common and
 * always look about the same.
 */
public class GuiTools {

	/**
	 * Scales the font of a given component with a given factor.
	 * 
	 * @param component The component.
	 * @param scaleFactor The scaling factor.
	 */
	public static void scaleFont(JComponent component, double scaleFactor)
	{
		Font currentFont = component.getFont();
		Font font = new Font(currentFont.getName(), currentFont.getStyle(), (int)(currentFont.getSize() * scaleFactor));
		component.setFont(font);
	}
	
	/**
	 * Set the preferred width of a component.
	 * 
	 * @param component The component.
	 * @param width The width.
	 */
	public static void setPreferredWidth(JComponent component, int width)
	{
		Dimension d = component.getPreferredSize();
		d.width = width;
		component.setPreferredSize(d);
	}
	
	/**
	 * Set the preferred height of a component.
	 * 
	 * @param component The component.
	 * @param height The height.
	 */
	public static void setPreferredHeight(JComponent component, int height)
	{
		Dimension d = component.getPreferredSize();
		d.height = height;
		component.setPreferredSize(d);
	}
	
	/**
	 * A standard way to show a "structure like" row in de GUI:
	 * A label with the parameter's name, another one with the symbol, the component to use as input
	 * and a label with the unit.
	 * Assumes no next row follows.
	 * 
	 * @param parameterName Name used to request the values from the Properties.
	 * @param component The component to use as input
	 * @param container The container to put in (with GridBagLayout)
	 * @param gbl The layout manager of the container.
	 */
	public static void addParameterInput(String parameterName, Component component, Container container,
			GridBagLayout gbl) {
			addParameterInput(parameterName, component, container, gbl, true);
	}
	
	/**
	 * A standard way to show a "structure like" row in de GUI:
	 * A label with the parameter's name, another one with the symbol, the component to use as input
	 * and a label with the unit.
	 * 
	 * @param parameterName Name used to request the values from the Properties.
	 * @param component The component to use as input
	 * @param container The container to put in (with GridBagLayout)
	 * @param gbl The layout manager of the container.
	 * @param lastInRow Indicates if this will come last in the row.
	 */
	public static void addParameterInput(String parameterName, Component component, Container container,
		GridBagLayout gbl, boolean lastInRow) {
		GridBagTools.add(container, new JLabel(Props.getLabel(parameterName + ".name"), SwingConstants.RIGHT), gbl,
				GridBagTools.GBCON_FILL_HORIZONTAL);
		GridBagTools.add(container, new JLabel("<html>" + Props.getLabel(parameterName + ".symbol") + "</html>",
				SwingConstants.RIGHT), gbl, GridBagTools.GBCON_FILL_HORIZONTAL);
		GridBagTools.add(container, component, gbl, GridBagTools.GBCON_FILL_HORIZONTAL_EXPAND);
		GridBagTools.add(
				container,
				new JLabel("<html>" + Props.getLabel(parameterName + ".unit") + "</html>", SwingConstants.LEFT),
				gbl,
				lastInRow ? GridBagTools.GBCON_FILL_HORIZONTAL_LASTINROW : GridBagTools.GBCON_FILL_HORIZONTAL);
	}

	/**
	 * Creates a file selector dialog to save the contents of a JTextArea with to a text file.
	 * 
	 * @param textArea The JTextArea to save the content of.
	 */
	public static void saveTextAreaToFile(JTextArea textArea)
	{
		// create file selector dialog
		JFileChooser chooser = new JFileChooser();
		chooser.setFileFilter(new FileNameExtensionFilter("text files", "txt"));
		chooser.setAcceptAllFileFilterUsed(false);
		int answer = chooser.showSaveDialog(null);
		
		// process selection
		if (answer == JFileChooser.APPROVE_OPTION)
		{
			File file = chooser.getSelectedFile();
			String filename = file.getAbsolutePath();
			// add ".txt" if the user didn't
			if (!filename.toLowerCase().endsWith(".txt"))
				filename += ".txt";
			
			boolean ok2proceed = true;
			// when file exists, warn before overwriting
			if (new File(filename).exists())
			{
				String message = "<html><center>" + MessageFormat.format(Props.getLabel("savefile.overwrite.message"), filename) + "</center></html>";
				int answer2 = JOptionPane.showConfirmDialog(null,
						message,
						Props.getLabel("savefile.overwrite.title"),
						JOptionPane.YES_NO_OPTION,
						JOptionPane.WARNING_MESSAGE);
				ok2proceed = (answer2 == JOptionPane.YES_OPTION);
			}
			
			if (ok2proceed)
			{
				// actually write the file, show error when not possible
				try
				{
					PrintWriter writer = new PrintWriter(new FileWriter(filename));
					writer.println(textArea.getText());
					writer.close();
				} catch (IOException e)
				{
					String message = "<html><center>" + MessageFormat.format(Props.getLabel("savefile.error.message"), filename) + "</center></html>";
					JOptionPane.showMessageDialog(null, message, Props.getLabel("savefile.error.title"), JOptionPane.ERROR_MESSAGE);
				}
			}
		}
	}
}
