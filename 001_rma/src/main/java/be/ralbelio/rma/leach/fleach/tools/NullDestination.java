package be.ralbelio.rma.leach.fleach.tools;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads and discards a process stream on a daemon thread, so that the process never blocks on a full pipe.
 */
public class NullDestination extends Thread {
    private final InputStream in;

    public NullDestination( InputStream in ) {
        this.in = in;
        setDaemon( true );
        start();
    }

    @Override
    public void run() {
        byte[] buffer = new byte[4096];
        try {
            while ( in.read( buffer ) >= 0 ) {
                // discard
            }
        } catch ( IOException e ) {
            // the process has ended
        }
    }
}
