/*
 * Base for wizard step panels, holding the shared label and configuration resource bundles, a
 * number format, the gray used for inactive text, and lookups of numeric bounds from the
 * configuration bundle. Every need and ok4 method returns false and every action method does
 * nothing unless overridden, so a subclass overrides only what its step offers; loadConfig is the
 * one method each must supply.
 */
package be.ralbelio.rma.leach.fleach.gui;

import be.ralbelio.rma.leach.fleach.ProjectConfig;
import be.ralbelio.rma.leach.fleach.gui.helper.SignificantDigitsNumberFormat;

import java.awt.Color;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.JPanel;

public abstract class StepPanel extends JPanel
		{
	
	private static final long serialVersionUID = 1425252378997493238L;
	
	/**
	 * Both bundles load once during class initialisation; if one is absent, getBundle throws and
	 * the class fails to initialise.
	 */
	public static final ResourceBundle labels = ResourceBundle.getBundle("labels");
	public static final ResourceBundle configuration = ResourceBundle.getBundle("configuration");
	public static final SignificantDigitsNumberFormat format = new SignificantDigitsNumberFormat(
			3, 6, 5);
	public static final Color disabledColor = Color.gray;
	
	/**
	 * Reads configuration entry "min." + key, so key "x" with min.x=0.5 gives 0.5; a missing or
	 * empty entry gives -Double.MAX_VALUE, the most negative finite double, meaning no lower
	 * bound. A non-numeric value throws NumberFormatException.
	 */
	public static double getMin(String key)
			{
			try
				{
				String value = configuration.getString("min." + key);
				// Throwing here sends an empty value to the same fallback as a missing key.
				if (value.equals("")) throw new NullPointerException();
				return Double.parseDouble(value);
				}
			catch (NullPointerException | MissingResourceException exc)
				{
				return -Double.MAX_VALUE;
				}
			}
	
	/**
	 * Same lookup as getMin on "max." + key, falling back to Double.MAX_VALUE.
	 */
	public static double getMax(String key)
			{
			try
				{
				String value = configuration.getString("max." + key);
				if (value.equals("")) throw new NullPointerException();
				return Double.parseDouble(value);
				}
			catch (NullPointerException | MissingResourceException exc)
				{
				return Double.MAX_VALUE;
				}
			}
	
	public abstract void loadConfig(ProjectConfig projectConfig);
	
	public boolean needPrevious()
			{
			return false;
			}
	
	public boolean needNext()
			{
			return false;
			}
	
	public boolean needSave()
			{
			return false;
			}
	
	public boolean needEmpty()
			{
			return false;
			}
	
	public boolean needDefault()
			{
			return false;
			}
	
	public boolean needInsert()
			{
			return false;
			}
	
	public boolean needReport()
			{
			return false;
			}
	
	public boolean needRestart()
			{
			return false;
			}
	
	public boolean needRun()
			{
			return false;
			}
	
	/**
	 * Returns false unless a subclass overrides it; Step10OutputOptions overrides both ok4
	 * methods.
	 */
	public boolean ok4previous()
			{
			return false;
			}
	
	public boolean ok4next()
			{
			return false;
			}
	
	public void prepareSave()
			{
			}
	
	public void empty()
			{
			}
	
	public void setDefault()
			{
			}
	
	public void doInsert(ProjectConfig projectConfig)
			{
			}
	
	public boolean ok4run()
			{
			return false;
			}
	
	}
