/*
 * Renders a Throwable and its chain of causes as text. extractStackTrace gives one line for the
 * class and message, then one line per stack frame. getStackTrace joins these lines with newlines
 * and, for each cause, appends a blank line and "Caused by: " by recursing with the text built so
 * far. extractParentDirectory returns a path's parent, or "." when there is none.
 */
package be.ralbelio.rma.leach.fleach.tools;

import java.util.Vector;

/**
 * Tools to convert strings to other strings
 */

public class StringTools {
    
    public static String getStackTrace( Throwable e ) {
        return getStackTrace( e, null );
    }
    
    private static String getStackTrace(Throwable e, String trace) {
        
        String out = trace == null ? "" : trace ;
        Vector<String> lines = extractStackTrace( e );

        for ( int i = 0; i < lines.size(); i++ ) {
            out += lines.get( i );
            if ( i < lines.size() - 1 ) {
                out += "\n";
            }
        }
        
        if ( e.getCause() != null ) {
            out += "\n\nCaused by: ";
            out = getStackTrace(e.getCause(), out);
        }

        return out;
    }

    public static Vector<String> extractStackTrace( Throwable e ) {
        Vector<String> out = new Vector<String>();

        out.add( e.getClass().getName() + ": " + e.getMessage() );
        StackTraceElement[] elements = e.getStackTrace();

        for ( int i = 0; i < elements.length; i++ ) {
            out.add( "" + elements[i] );
        }

        return out;
    }

    public static String extractParentDirectory( String path ) {
        String parent = new java.io.File( path ).getParent();
        return parent == null ? "." : parent;
    }
}
