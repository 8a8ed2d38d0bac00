/*
 * Shows log text in a read-only scrolling frame that a LogForwarder writes to through append. The
 * constructor registers the window with the forwarder. The close button hands the forwarder null
 * and disposes the window. The save button passes the text area to GuiTools for saving.
 */
package be.ralbelio.rma.leach.fleach.gui.components;

import be.ralbelio.rma.leach.fleach.gui.tools.GuiTools;
import be.ralbelio.rma.leach.fleach.gui.tools.LogForwarder;
import be.ralbelio.rma.leach.text.Props;
import be.ralbelio.rma.leach.tools.OSTools;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultCaret;

public class DebugWindow extends JFrame {
	
	private static final long serialVersionUID = 5548846303309450838L;

	private JTextArea textArea = new JTextArea();
	
	private JScrollPane scrollPane;
	
	private LogForwarder logForwarder;
	
	private DebugWindow self;
	
	public DebugWindow(LogForwarder logForwarder) {
		super(Props.getLabel("debug.title"));
		this.logForwarder = logForwarder;
		self = this;
		setLayout(new BorderLayout());
		// The caret is set to ALWAYS_UPDATE so it follows text appended from any thread, not only
		// the event thread.
		textArea.setEditable(false);
		((DefaultCaret)textArea.getCaret()).setUpdatePolicy(DefaultCaret.ALWAYS_UPDATE);
		scrollPane = new JScrollPane(textArea);
		add(scrollPane, BorderLayout.CENTER);
		
		JButton saveButton = new JButton(Props.getLabel("debug.save"));
		JButton closeButton = new JButton(Props.getLabel("debug.close"));
		
		int saveWidth = saveButton.getPreferredSize().width;
		int closeWidth = closeButton.getPreferredSize().width;
		
		// Gives both buttons the wider preferred width, e.g. save 80 and close 70 make close 80 as
		// well.
		if (saveWidth > closeWidth) {
			GuiTools.setPreferredWidth(closeButton, saveWidth);
		}
		else {
			GuiTools.setPreferredWidth(saveButton, closeWidth);
		}
		
		JPanel southPanel = new JPanel();
		FloatingPanel contents = new FloatingPanel(southPanel);
		contents.setLayout(new FlowLayout());
		contents.add(saveButton);
		contents.add(closeButton);
		add(southPanel, BorderLayout.SOUTH);
		
		saveButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				GuiTools.saveTextAreaToFile(textArea);
			}
		});
		
		closeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The forwarder gets null in place of this window before it is disposed.
				self.logForwarder.setDebugWindow(null);
				self.dispose();
			}
		});
		
		// Registration happens before pack, while the constructor is still running.
		logForwarder.setDebugWindow(this);
		
		// The title-bar close control does nothing, so only the close button disposes the window
		// and resets the forwarder.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		getContentPane().setPreferredSize(new Dimension(500,800));
		pack();
		OSTools.report();
	}
	
	/**
	 * Appends at the end, then puts the caret at the start of the last line so the view scrolls to
	 * the newest output. getLineCount is at least 1, so the index is never negative, and a
	 * BadLocationException is ignored.
	 */
	public void append(String str) {
		textArea.append(str);
		try {
			textArea.setCaretPosition(textArea.getLineStartOffset(textArea.getLineCount()-1));
		} catch (BadLocationException e) {
		}
	}
}
