package be.ralbelio.rma.leach.fleach.gui.tools;

import be.ralbelio.rma.leach.fleach.gui.components.DebugWindow;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The logging of the engine is given to this class, which then forwards it to the DebugWindow object.
 * In this way the engine doesn't have to know where it's running or what GUI is used...
 */
public class LogForwarder extends OutputStream {
	private DebugWindow debugWindow = null;
	private byte[] buffer = new byte[4096];
	private int pos = 0;

	@Override
	public void write(int b) throws IOException {
		if (debugWindow != null)
		{
			buffer[pos++] = (byte)b;

			if (pos == buffer.length || b == '\n')
			{
				debugWindow.append(new String(buffer, 0, pos));
				pos = 0;
			}
		}
	}

	public void setDebugWindow(DebugWindow debugWindow) {
		this.debugWindow = debugWindow;
	}

	public DebugWindow getDebugWindow() {
		return debugWindow;
	}
}
