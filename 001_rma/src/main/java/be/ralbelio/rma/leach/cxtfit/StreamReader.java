package be.ralbelio.rma.leach.cxtfit;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;

/**
 * Copies a process stream line by line to a writer, on a daemon thread.
 */
public class StreamReader extends Thread {
    private final BufferedReader in;
    private final PrintWriter out;

    public StreamReader(InputStream in, PrintWriter out) {
        this.in = new BufferedReader(new InputStreamReader(in));
        this.out = out;
        setDaemon(true);
        start();
    }

    @Override
    public void run() {
        try {
            String line;
            while ((line = in.readLine()) != null) {
                synchronized (out) {
                    out.println(line);
                    out.flush();
                }
            }
        } catch (IOException e) {
            // the process has ended
        }
    }
}
