/*
 * Looks up display labels and numeric settings from classpath resource bundles. Each bundle is
 * loaded on first use and kept in a static field for later calls.
 */
package be.ralbelio.rma.leach.text;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Props {
	private static ResourceBundle labelBundle = null;
	private static ResourceBundle userLabelBundle = null;

	/**
	 * A key in the optional "labels" bundle overrides "defaultlabels". If that bundle is absent or
	 * lacks the key, the default answers, and a key missing there throws MissingResourceException.
	 */
	public static String getLabel(String key) {
		if (labelBundle == null) {
			labelBundle = ResourceBundle.getBundle("defaultlabels");
		}
		if (userLabelBundle == null) {
			try {
				userLabelBundle = ResourceBundle.getBundle("labels");
			} catch (MissingResourceException e) {
				// no user bundle found
			}
		}
		try {
			if (userLabelBundle != null) {
				return userLabelBundle.getString(key);
			}
		} catch (MissingResourceException e) {
			// no value in user bundle => get default
		}
		return labelBundle.getString(key);
	}

	/**
	 * The resolved label is a MessageFormat pattern, so {0}, {1}, and so on take the args in
	 * order.
	 */
	public static String getLabel(String key, Object... args) {
		return MessageFormat.format(getLabel(key), args);
	}

	private static ResourceBundle valueBundle = null;

	/**
	 * A value that does not parse throws NumberFormatException.
	 */
	public static double getDoubleValue(String key) {
		if (valueBundle == null) {
			valueBundle = ResourceBundle.getBundle("values");
		}
		return Double.parseDouble(valueBundle.getString(key));
	}

	public static int getIntValue(String key) {
		if (valueBundle == null) {
			valueBundle = ResourceBundle.getBundle("values");
		}
		return Integer.parseInt(valueBundle.getString(key));
	}
}
