package be.ralbelio.rma.leach.fleach.gui.components;

import be.ralbelio.rma.leach.engine.ProgressListener;
import be.ralbelio.rma.leach.fleach.gui.tools.GridBagTools;
import be.ralbelio.rma.leach.fleach.gui.tools.GuiTools;
import be.ralbelio.rma.leach.text.Props;
import be.ralbelio.rma.pdfcreator.tools.ResourceTools;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.DecimalFormat;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.plaf.basic.BasicProgressBarUI;

/**
 * Dialoog voor het tonen van een wachtboodschap tijdens een bepaalde actie.
 * De <code>PleaseWaitDialog</code> bestaat uit een roterend icoontje samen
 * met een boodschap de gebruiker te wachten. 
 * Indien voortgangsinformatie beschikbaar is wordt in plaats van het
 * icoontje een voortgangsbalk weergegeven.
 */
public class PleaseWaitDialog extends JDialog implements ProgressListener {

	private static final long serialVersionUID = -7973018625949165768L;
	private JLabel spinner = new JLabel(new ImageIcon(ResourceTools.getImage("/images/progress-indicator.gif")));
	private JProgressBar progressBar = new JProgressBar();
	
	/**
	 * Aanmaak van een nieuwe dialoog met standaardboodschap (te configureren
	 * via <code>Props.getLabel("please.wait.message")</code>).
	 * @param parent referentie naar het bovenliggende venster
	 */
	public PleaseWaitDialog(Window parent) {
		super(parent, Props.getLabel("please.wait.title"), Dialog.ModalityType.DOCUMENT_MODAL);
		init(parent, Props.getLabel("please.wait.message"));
	}

	/**
	 * Aanmaak van een <code>PleaseWaitDialog</code> met eigen titel
	 * en boodschap.
	 * @param parent referentie naar het bovenliggende venster
	 * @param title de titel voor te weergeven in de titelbalk van het venster
	 * @param message de te tonen boodschap
	 */
	public PleaseWaitDialog(Window parent, String title, String message) {
		super(parent, title, Dialog.ModalityType.DOCUMENT_MODAL);
		init(parent, message);
	}
	
	private void init(Window parent, String message) {
		JPanel contents = new FloatingPanel(getContentPane());
		
		GridBagLayout gbl = new GridBagLayout();
		contents.setLayout(gbl);
		
		JLabel messageLabel = new JLabel(message, SwingConstants.CENTER);
		// Breedte in pixels van het label, rest verloopt automatisch
		// mbv. de gridbaglayout manager.
		int width = 200;
		GuiTools.setPreferredWidth(messageLabel, width);
		GridBagTools.add(contents, messageLabel, gbl, GridBagTools.GBCON_NOFILL_LASTINROW);
		
		// lege ruimte tussen boodschap en voortgangsindicator
		JLabel gap = new JLabel();
		gap.setPreferredSize(new Dimension(width,25));
		GridBagTools.add(contents, gap, gbl, GridBagTools.GBCON_FILL_HORIZONTAL_LASTINROW);

		GridBagTools.add(contents, spinner, gbl, GridBagTools.GBCON_FILL_HORIZONTAL);
		GridBagTools.add(contents, progressBar, gbl, GridBagTools.GBCON_FILL_HORIZONTAL_LASTINROW);
		progressBar.setStringPainted(true);
		progressBar.setUI(new BasicProgressBarUI() {
			@Override
			protected Color getSelectionBackground() { return Color.black; }
			@Override
			protected Color getSelectionForeground() { return Color.white; }
		});
		progressBar.setForeground(null);
		progressBar.setBorder(new LineBorder(Color.darkGray, 1));
		progressBar.setPreferredSize(new Dimension(width, 20));
		progressBar.setVisible(false);
		
		// Sluiten van de dialoog beëindigt de applicatie
		addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent e) {
				System.exit(0);
			}
		});
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setResizable(false);
		// Vaste voorkeursgrootte voor de inhoud van het venster
		getContentPane().setPreferredSize(new Dimension(350,150));
		pack();
		setLocationRelativeTo(parent);
	}
	
	private DecimalFormat format = new DecimalFormat("#");
	
	@Override
	public void progressUpdated(int value, int target) {
		spinner.setVisible(false);
		progressBar.setVisible(true);
		progressBar.setMaximum(target);
		progressBar.setValue(value);
		progressBar.setString(format.format(100.0*value/target)+"%");
	}
}
