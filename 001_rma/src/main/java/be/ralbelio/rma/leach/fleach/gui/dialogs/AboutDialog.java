/*
 * Modal about box that shows the application name, version and localized text lines, one centered
 * label per row, with an OK button underneath. The constructor builds the dialog, centers it and
 * shows it, so creating an instance is all a caller does. Because the dialog is application-modal,
 * the constructor does not return until the dialog is hidden.
 */
package be.ralbelio.rma.leach.fleach.gui.dialogs;

import be.ralbelio.rma.leach.fleach.gui.tools.GridBagTools;

import java.awt.Dialog;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Dialog with information about the application
 */
public class AboutDialog extends JDialog {

	private static final long serialVersionUID = -3088638021236298918L;

	private static final ResourceBundle labels = ResourceBundle.getBundle("labels");  
	
	/**
	 * Field initializers run before the constructor body, so this array is filled from the bundle
	 * before the loop reads it. The empty strings become blank rows that space out the text and
	 * the button.
	 */
	private final String[] messages = new String[] {
		labels.getString("app.name"),
		labels.getString("app.version.prefix")+" "+labels.getString("app.version"),
		"",
		"",
		labels.getString("about.0"),		
		labels.getString("about.1"),   
		labels.getString("about.2"),
		labels.getString("about.3"), 
		labels.getString("about.4"),
		labels.getString("about.5"), 
		labels.getString("about.6"),
		labels.getString("about.7"), 
		labels.getString("about.8"),
		labels.getString("about.9"), 
		labels.getString("about.10"),
		labels.getString("about.11"), 
		"",
		"", 
		""           
	};
	
	private AboutDialog self;
	
	public AboutDialog(Window parent) {
		super(parent, Dialog.ModalityType.APPLICATION_MODAL);
		this.setTitle(labels.getString("app.name")+" "+labels.getString("app.version.short"));
		self = this;
		GridBagLayout gbl = new GridBagLayout();
		this.setLayout(gbl);
		
		for (int i=0; i<messages.length; i++) {			
			GridBagTools.add(this, new JLabel(messages[i], SwingConstants.CENTER), gbl, GridBagTools.GBCON_FILL_HORIZONTAL_LASTINROW);
		}
		JButton okButton = new JButton(labels.getString("about.ok"));
		okButton.addActionListener(new ActionListener() {			
			public void actionPerformed(ActionEvent e) {
				// Hides the dialog rather than disposing it; only the window's close control
				// disposes it, through the close operation set below.
				self.setVisible(false);			
			}
		});
		GridBagTools.add(this, okButton, gbl, GridBagTools.GBCON_NOFILL_LASTINROW);
		this.setSize(250,325);
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);		
		// Centers on the parent, so it must follow setSize because it uses the dialog's own size.
		// For example, a parent at x=100 that is 800 wide gives 100 + 400 - 125 = 375.
		this.setLocation(parent.getLocationOnScreen().x + parent.getWidth()/2 - getWidth()/2, parent.getLocationOnScreen().y + parent.getHeight()/2 - getHeight()/2);
		this.setVisible(true);			
	}
	
}
