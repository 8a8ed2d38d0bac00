package be.ralbelio.rma.leach.tools;

public class TextTools {
	private TextTools() {
		// no instances
	}

	/** Removes the HTML tags of a label and decodes its basic entities. */
	public static String stripHTML(String s) {
		if (s == null) {
			return null;
		}
		String out = s.replaceAll("<[^>]*>", "").replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
				.replace("&quot;", "\"");
		StringBuilder sb = new StringBuilder();
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("&#(\\d+);").matcher(out);
		while (m.find()) {
			m.appendReplacement(sb, java.util.regex.Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(m.group(1)))));
		}
		m.appendTail(sb);
		return sb.toString().replace("&amp;", "&").trim();
	}
}
