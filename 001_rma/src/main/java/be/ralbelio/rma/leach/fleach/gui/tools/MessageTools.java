package be.ralbelio.rma.leach.fleach.gui.tools;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Class with some simple, standard message functions to get a standard look and behaviour.
 */
public class MessageTools {
	/**
	 * Shows an error message to the user (used when an exception is catched).
	 * 
	 * @param parent The parent component (most likely your JPanel).
	 * @param message The error message.
	 * @param title The title
	 */
	public static void showErrorMessage(Component parent, String message, String title)
	{
		JOptionPane.showMessageDialog(parent, message, title, JOptionPane.ERROR_MESSAGE);
	}
	
	/**
	 * Shows an information message to the user (used when something happened requested by the user,
	 * but the user needs to know it's done.
	 * 
	 * @param parent The parent component (most likely your JPanel).
	 * @param message The information message.
	 * @param title The title
	 */
	public static void showInformationMessage(Component parent, String message, String title)
	{
		JOptionPane.showMessageDialog(parent, message, title, JOptionPane.INFORMATION_MESSAGE);
	}
	
	/**
	 * Shows an warning message to the user (used when something suspicious happened).
	 * 
	 * @param parent The parent component (most likely your JPanel).
	 * @param message The warning message.
	 * @param title The title
	 */
	public static void showWarningMessage(Component parent, String message, String title)
	{
		JOptionPane.showMessageDialog(parent, message, title, JOptionPane.WARNING_MESSAGE);
	}
}
