package be.ralbelio.rma.leach.fleach.tools;

import java.io.IOException;
import java.util.List;

/**
 * Utility tools for interaction with the shell
 */
public class ShellTools {

    /**
     * Executes the given command and waits untill is finished
     * @param command
     * @throws IOException in case the command fails or the return code was != 0
     */
    public static void executeShellCommand( List<String> command ) throws IOException{

        // setup process builder
        ProcessBuilder pb = new ProcessBuilder( command );
        // Merging stderr into stdout leaves one stream to drain, so the child cannot block on a
        // full, unread error pipe.
        pb.redirectErrorStream( true );
        pb.redirectOutput( ProcessBuilder.Redirect.PIPE );

        // start the command
        Process p = pb.start();

        // stream the output to null
        new NullDestination( p.getInputStream() );
        int exitCode;

        // check the return code and command availability
        try {
            exitCode = p.waitFor();
        } catch ( InterruptedException e ) {
            // Stops the child and restores the interrupt flag so callers still see the
            // interruption.
            p.destroy();
            Thread.currentThread().interrupt();
            throw new IOException( "Execution of command '" + concat( command, " " ) + "' failed", e );
        }
        // Any non-zero exit is treated as failure; a missing program already fails in start().
        if ( exitCode != 0 ) {
            throw new IOException( "Exit code for command '" + concat( command, " " ) + "' != 0" );
        }
    }

    /**
     * Joins the items with the separator; an empty list gives "".
     */
    private static String concat( List<String> list, String separator ) {

        StringBuffer sb = new StringBuffer();
        boolean first = true;
        for( String item : list ) {
            if ( first ) {
                sb.append( item );
                first = false;
            } else {
                sb.append( separator );
                sb.append( item );
            }
        }
        return sb.toString();
    }

}
