package be.ralbelio.rma.leach.tools;

import org.apache.log4j.Logger;

public class OSTools {
	private final static Logger logger = Logger.getLogger(OSTools.class);

	private final static String os = System.getProperty("os.name")
			.toLowerCase();
	private final static String arch = System.getProperty("os.arch")
			.toLowerCase();

	public final static String getOs() {
		return os;
	}

	public static boolean isWindows() {
		return os.indexOf("win") >= 0;
	}

	public static boolean isWindows64() {
		return isWindows() && arch.indexOf("amd64") >= 0;
	}

	public static boolean isMac() {
		return os.indexOf("mac") >= 0;
	}

	public static boolean isUnix() {
		return os.indexOf("nix") >= 0 || os.indexOf("nux") >= 0
				|| os.indexOf("aix") > 0;

	}

	public static boolean isSolaris() {
		return os.indexOf("sunos") >= 0;
	}

	/**
	 * converts resources names such as "/be/ralbelio/..." to paths in the appropriate OS style
	 * @param resource a path string in absolute resource path representation (as used in Class.getResource...)
	 * @return the path after conversion to the OS style
	 */
	public static String resourceToPath(String resource) {
		String out = resource.substring(1);
		if (isWindows()) {
			return out.replace('/', '\\');
		} else {
			return out;
		}
	}

	/**
	 * this writes properties of interest to the log level "info"
	 */
	public static void report() {
		for (Object key : System.getProperties().keySet()) {
			if (key.toString().startsWith("os")) {
				String message = key + " = " +System.getProperty(key.toString());
				logger.info(message);
			}
		}
		String message = "windows amd64 = " + (System.getenv("ProgramFiles(x86)") == null ? "false" : "true");
		logger.info(message);
	}
	
	/**
	 * this writes properties of interest to a String
	 * @return the String with the properties
	 */
	public static String report2String() {
		String message = "";
		for (Object key : System.getProperties().keySet()) {
			if (key.toString().startsWith("os")) {
				message += key +" = " +System.getProperty(key.toString()) + "\n";
			}
		}
		message += "windows amd64 = " + (System.getenv("ProgramFiles(x86)") == null ? "false" : "true");
		return message;
	}
}
