/*
 * Gives access to bundled resources, looking on the classpath first and falling back to a path on
 * disk. It can also copy a resource into a shared temporary directory for code that needs a real
 * File. getResourceAsFile finds or creates that directory through getTmpDir and builds the file
 * path with resourceToPath. It copies the bytes through exportResource only when the file is not
 * already there, so a copy left by an earlier run is reused. Resource names are expected to start
 * with a separator, since resourceToPath drops the first character.
 */
package be.ralbelio.rma.pdfcreator.tools;

import java.awt.Image;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedList;

import javax.swing.ImageIcon;

public class ResourceTools {

    private static final String tmpPrefix = "pdfcreator_tmp_";

    public static File getResourceAsFile(String resourceName) throws IOException {
        File tmpDir = getTmpDir();
        File targetFile = new File(tmpDir.getAbsolutePath() + File.separator + resourceToPath(resourceName));
        // An existing file is not rewritten, so a changed resource keeps its older copy until that
        // file is removed.
        if (!targetFile.exists()) {
            targetFile.getParentFile().mkdirs();
            exportResource(resourceName, targetFile);
        }
        // Set to delete, in case it was created by this run.
        targetFile.deleteOnExit();
        tmpDir.deleteOnExit();
        return targetFile;
    }

    private static File getTmpDir() throws IOException {
        File tmpDir = null;
        File tmpLocation = new File(System.getProperty("java.io.tmpdir"));
        for (File dir : tmpLocation.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.isDirectory();
            }
        })) {
            // The first matching directory in listing order wins, and one is created only when
            // none matches, so separate runs share the same directory.
            if (dir.getName().startsWith(tmpPrefix)) {
                tmpDir = dir;
                break;
            }
        }
        if (tmpDir == null) {
            tmpDir = Files.createTempDirectory(tmpPrefix).toFile();
        }
        return tmpDir;
    }

    public static void exportResource(String resourceName, File target) throws IOException {
        InputStream is = getResourceAsStream(resourceName);
        OutputStream os = null;
        byte[] buffer = new byte[4096];
        try {
            os = new FileOutputStream(target);
            int len;
            // Copies in 4096-byte chunks until read signals end of stream with -1; the finally
            // block closes the input stream, and the output stream only if it was opened.
            while ((len = is.read(buffer)) > 0) {
                os.write(buffer, 0, len);
            }
        } catch (IOException e) {
            throw e;
        } finally {
            is.close();
            if (os != null) {
                os.close();
            }
        }
    }

    public static InputStream getResourceAsStream(String resourceName) throws FileNotFoundException {
        // First try the classpath, then fall back to the file system
        InputStream is = ResourceTools.class.getResourceAsStream(resourceName);
        // A null from the classpath lookup means not found. The fallback path is then relative to
        // the working directory, and FileNotFoundException propagates if that file is absent too.
        if (is == null) {
            is = new FileInputStream(resourceToPath(resourceName));
        }
        return is;
    }

    public static Image getImage(String resourceName) {
        return new ImageIcon(ResourceTools.class.getResource(resourceName)).getImage();
    }

    public static LinkedList<String> readResource(String resourceName) throws IOException {
        LinkedList<String> lines = new LinkedList<String>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(getResourceAsStream(resourceName), StandardCharsets.UTF_8));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        } finally {
            reader.close();
        }
        return lines;
    }

    public static String resourceToPath(String resource) {
        // Drops the leading character, so "/fonts/a.ttf" becomes "fonts/a.ttf", or "fonts\a.ttf"
        // on Windows; an empty name throws StringIndexOutOfBoundsException.
        String out = resource.substring(1);
        if (isWindows()) {
            return out.replace('/', '\\');
        }
        return out;
    }

    private static boolean isWindows() {
        return (System.getProperty("os.name").toLowerCase().indexOf("win") >= 0);
    }

}
