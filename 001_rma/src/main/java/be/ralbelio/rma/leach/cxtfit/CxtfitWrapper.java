/*
 * Runs an external CXTFIT executable on a list of input lines and returns the lines it writes as
 * output. A caller first hands over the lines with setInput and then calls run. run creates a
 * fresh temporary directory, extracts the Windows or Unix binary from the /cxtfit/ classpath
 * resources into it, and writes the input file. It then starts the binary through a generated
 * batch file or shell script, waits, and reads the output file back. The directory is deleted
 * afterwards unless keepFiles is true, and a non-zero exit code becomes a RuntimeException
 * carrying the process log.
 */
package be.ralbelio.rma.leach.cxtfit;

import be.ralbelio.rma.leach.tools.FileTools;
import be.ralbelio.rma.leach.tools.OSTools;
import be.ralbelio.rma.pdfcreator.tools.ResourceTools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.apache.log4j.Logger;

public class CxtfitWrapper {

    private static final Logger logger = Logger.getLogger(CxtfitWrapper.class);

    private static final String tempDirPrefix = "cxtfit";
    private static final String windowsExename = "CXTFIT01.EXE";
    private static final String linuxExename = "cxtfit01";
    private static final String resourcePrefix = "/cxtfit/";
    private static final String inputFilename = "CXTFIT01.TXT";
    private static final String logFilename = "log.txt";
    private static final String outputFilename = "CXTFIT01.OUT";
    private static final String batFilename = "cxtfit.bat";
    private static final String scriptFilename = "cxtfit.sh";

    /**
     * Stays null until setInput is called, and run refuses to start without it. The caller's list
     * is kept by reference and is read again on every run.
     */
    private List<String> input = null;

    public void setInput(List<String> input) {
        if(logger.isDebugEnabled()) {
            logger.debug("CXTFIT INPUT set to:");
            for(String line : input) {
                logger.debug(" " + line);
            }
        }
        this.input = input;
    }

    public List<String> run() {
        return run(false);
    }

    /**
     * The steps must run in this order: the binary and the input file have to exist before the
     * process starts, and the output file is read only after the process has finished. The finally
     * block deletes the directory on success and on failure alike, so pass keepFiles=true to
     * inspect the files after an error.
     */
    public List<String> run(boolean keepFiles) {
        logger.debug("running CXTFIT");
        if(input == null) {
            throw new NullPointerException("set input first before running cxtfit");
        }
        Path tempDir = null;
        try {
            tempDir = Files.createTempDirectory(tempDirPrefix);
            copyExecutable(tempDir);
            createInputFile(tempDir);
            runCxtfit(tempDir);
            List<String> output = readOutputFile(tempDir);
            if(logger.isDebugEnabled()) {
                logger.debug("got CXTFIT OUTPUT:");
                for(String line : output) {
                    logger.debug(" " + line);
                }
            }
            return output;
        } catch (IOException e) {
            throw new RuntimeException("Failed to run cxtfit", e);
        } finally {
            if(tempDir != null && !keepFiles) {
                FileTools.delete(tempDir.toFile());
            }
        }
    }

    private void copyExecutable(Path target) throws IOException {
        String resource = getCxtfitResource();
        File targetFile = new File(target.toFile().getAbsolutePath() + File.separator + getCxtfitExeName());
        ResourceTools.exportResource(resource, targetFile);
        // An extracted file need not carry the execute bit on Unix, and without it the script
        // could not start the binary.
        if(!targetFile.canExecute()) {
            targetFile.setExecutable(true);
        }
    }

    private String getCxtfitResource() {
        return resourcePrefix + getCxtfitExeName();
    }

    private String getCxtfitExeName() {
        if(OSTools.isWindows()) {
            logger.debug("running on Windows");
            return windowsExename;
        } else if(OSTools.isUnix()) {
            logger.debug("running on Linux");
            return linuxExename;
        } else {
            throw new RuntimeException("OS not supported: " + OSTools.getOs());
        }
    }

    private String getCxtfitCommand(Path workingDir) throws FileNotFoundException {
        // the executable is started through a generated .bat (Windows) or shell script (Unix)
        if(OSTools.isWindows()) {
            createBatFile(workingDir);
            return batFilename;
        } else if(OSTools.isUnix()) {
            createScriptFile(workingDir);
            return scriptFilename;
        } else {
            throw new RuntimeException("OS not supported: " + OSTools.getOs());
        }
    }

    private void createBatFile(Path workingDir) throws FileNotFoundException {
        String wd = workingDir.toFile().getAbsolutePath();
        PrintWriter writer = new PrintWriter(wd + File.separator + batFilename);
        writer.println("@echo off");
        // For an absolute path such as C:\Temp\cxtfit123, the extra line C: switches drive first,
        // because cd alone does not change the current drive in a batch file.
        if(wd.charAt(1) == ':') {
            writer.println(wd.substring(0, 2));
        }
        writer.println("cd " + wd);
        writer.println(windowsExename);
        writer.close();
    }

    private void createScriptFile(Path workingDir) throws FileNotFoundException {
        String wd = workingDir.toFile().getAbsolutePath();
        String filename = wd + File.separator + scriptFilename;
        PrintWriter writer = new PrintWriter(filename);
        // Changing into the temp dir makes it the binary's current directory, which holds the
        // input file written earlier and is where readOutputFile looks for the output.
        writer.println("#!/bin/bash");
        writer.println("cd " + wd);
        writer.println("./" + linuxExename);
        writer.close();
        // ProcessBuilder starts the script directly, so the script needs execute permission.
        new File(filename).setExecutable(true);
    }

    private void createInputFile(Path dir) throws FileNotFoundException {
        File inputFile = new File(dir.toFile().getAbsoluteFile() + File.separator + inputFilename);
        PrintWriter writer = new PrintWriter(inputFile);
        for(String line : input) {
            writer.println(line);
        }
        writer.close();
    }

    private void runCxtfit(Path workingDir) throws IOException {
        String command = workingDir.toFile().getAbsolutePath() + File.separator + getCxtfitCommand(workingDir);
        File log = new File(workingDir.toFile().getAbsolutePath() + File.separator + logFilename);
        Process p = null;
        PrintWriter logWriter = null;

        if(OSTools.isWindows())
        {
            logWriter = new PrintWriter(log);
            p = Runtime.getRuntime().exec(new String[] { command });
            // drain the process output into the log so the process does not block on a full buffer
            new StreamReader(p.getInputStream(), logWriter);
            new StreamReader(p.getErrorStream(), logWriter);
        }
        else
        {
            // On Unix, stderr is merged into stdout and appended straight to the log file, so no
            // reader threads are needed to keep the process from blocking.
            ProcessBuilder pb = new ProcessBuilder(workingDir.toFile().getAbsolutePath() + File.separator + getCxtfitCommand(workingDir));
            pb.directory(workingDir.toFile());
            pb.redirectErrorStream(true);
            pb.redirectOutput(ProcessBuilder.Redirect.appendTo(log));
            p = pb.start();

            assert pb.redirectInput() == ProcessBuilder.Redirect.PIPE;
            assert pb.redirectOutput().file() == log;

            // These checks run only when assertions are enabled. With output redirected to a file,
            // the process input stream is empty and reads -1 at once.
            assert p.getInputStream().read() == -1;
        }

        try {
            p.waitFor();
        } catch (InterruptedException e) {
            throw new IOException("process interrupted", e);
        } finally {
            if(logWriter != null) {
                logWriter.close();
            }
        }
        // A non-zero exit code fails the run, and the captured log is added to the message to show
        // what the binary printed.
        if(p.exitValue() != 0) {
            throw new RuntimeException("cxtfit terminated with error code " + p.exitValue() + " -- log file contents: " + getLogContents(log));
        }
    }

    /**
     * Each line is preceded by a newline, so a non-empty result starts with one and an empty log
     * gives an empty string.
     */
    private String getLogContents(File log) {
        String out = "";
        List<String> lines = FileTools.readFile(log);
        for(String line : lines) {
            out += "\n" + line;
        }
        return out;
    }

    private List<String> readOutputFile(Path dir) {
        File outputFile = new File(dir.toFile() + File.separator + outputFilename);
        return FileTools.readFile(outputFile);
    }
}
