/*
 * Keeps named string settings in a Properties set, optionally Base64-encoding both keys and
 * values, and saves or loads them as XML at saveLocation. All typed getters and setters go through
 * the two synchronized string accessors, and each setter rewrites the whole file when autoSave is
 * on. readFromFile loads a separate set and swaps it in only when its version entry matches, so
 * useBase64 and the save location must be set before it is called.
 */
package be.ralbelio.rma.leach.fleach.legacy;

import be.ralbelio.rma.leach.fleach.tools.StringTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * This class is used by legacy code to handle saving/loading stored projects.
 */

public class Configuration {
	protected static final String VERSION_PROPERTY = "Configuration Version";
	protected static final String version = "Configuration v.2010.01"; // version used by legacy Configuration class
	/**
	 * Holds keys and values in stored form, so both are encoded when useBase64 is on.
	 */
	private Properties props = new Properties();
	private boolean autoSave = false;
	private String saveLocation = java.lang.System.getProperty("user.home") + ".config";
	protected boolean useBase64 = false;

	protected Configuration() {
	}

	public synchronized String getStringProperty(String name) {
		// The key is encoded the same way as in setStringProperty so the lookup finds the stored
		// entry; a missing key returns null in plain mode and throws NullPointerException from the
		// decode path in Base64 mode.
		String myName = useBase64 ? Base64.encodeBytes(name.getBytes()) : name;
		return useBase64 ? new String(Base64.decode(props.getProperty(myName)
				.getBytes())) : props.getProperty(myName);
	}

	public int getIntProperty(String name) throws NumberFormatException {
		try {
			// A missing key ends as NumberFormatException either way: parseInt(null) throws it
			// itself, and the Base64 path's NullPointerException is converted below.
			return Integer.parseInt(getStringProperty(name));
		} catch (NullPointerException e) {
			throw new NumberFormatException("property not found");
		}
	}

	public double getDoubleProperty(String name) throws NumberFormatException {
		try {
			return Double.parseDouble(getStringProperty(name));
		} catch (NullPointerException e) {
			throw new NumberFormatException("property not found");
		}
	}

	public boolean getBooleanProperty(String name) throws NullPointerException {
		// Boolean.parseBoolean(null) is false, so in plain mode a missing key reads as false.
		return Boolean.parseBoolean(getStringProperty(name));
	}

	public synchronized void setStringProperty(String name, String value)
			throws IOException {
		String myName = useBase64 ? Base64.encodeBytes(name.getBytes()) : name;
		String myValue = useBase64 ? Base64.encodeBytes(value.getBytes())
				: value;
		props.setProperty(myName, myValue);
		if (autoSave)
			writeToFile();
	}

	public void setIntProperty(String name, int value) throws IOException {
		setStringProperty(name, "" + value);
	}

	public void setDoubleProperty(String name, double value) throws IOException {
		setStringProperty(name, "" + value);
	}

	public void setBooleanProperty(String name, boolean value)
			throws IOException {
		setStringProperty(name, "" + value);
	}

	public void setAutoSave(boolean autoSave, String saveLocation)
			throws IOException {

		if (autoSave) {
			// The location changes before the flag so the immediate write below goes to the new
			// path; switching off keeps the old location.
			setSaveLocation(saveLocation);
		}
		this.autoSave = autoSave;
		if (autoSave) {
			writeToFile();
		}
	}

	protected void setSaveLocation(String location) {
		saveLocation = location;
		File parentDir = new File(StringTools.extractParentDirectory(saveLocation));
		if (!parentDir.exists())
			parentDir.mkdirs();
	}

	private synchronized void writeToFile() throws IOException {
		OutputStream os = new FileOutputStream(saveLocation);
		props.storeToXML(os, "");
		os.close();
	}

	protected synchronized void readFromFile(String version) throws IOException {
		InputStream is = new FileInputStream(saveLocation);
		Properties temp = new Properties();
		// Loading into a separate set means a failed parse or a version mismatch leaves the
		// current settings untouched.
		temp.loadFromXML(is);
		is.close();

		String versionName = (useBase64 ? Base64.encodeBytes(VERSION_PROPERTY
				.getBytes()) : VERSION_PROPERTY);
		String tempVersion = (useBase64 ? new String(Base64.decode(temp
				.getProperty(versionName, "").getBytes())) : temp.getProperty(versionName, ""));
		if (tempVersion.equals(version))
			this.props = temp;
		else
			throw new IOException("Bad Configuration version: got "
					+ temp.getProperty(VERSION_PROPERTY) + " wanted " + version);
	}
}
