/*
 * Builds a PDF report of a project's inputs and calculation results and opens it in the system
 * viewer. createReport asks the user for a target file and then starts a worker thread. The worker
 * loads logo images and renders the stored charts into a map keyed by id, assembles an HTML-like
 * markup string through the add* section builders, and hands both to PdfCreator. The markup refers
 * to images by the same keys that loadImages puts in the map, so a key changed in one place must
 * be changed in the other. addContents picks the section builders by contaminant type and
 * GuiState. The builders share table helpers that lay out label, symbol, value and unit cells two
 * per row and underline values that differ from those of a freshly built ProjectConfig.
 */
package be.ralbelio.rma.leach.fleach.reporting;

import be.ralbelio.rma.leach.Config;
import be.ralbelio.rma.leach.engine.Calc;
import be.ralbelio.rma.leach.fleach.ProjectConfig;
import be.ralbelio.rma.leach.fleach.gui.components.PleaseWaitDialog;
import be.ralbelio.rma.leach.fleach.gui.data.GuiState;
import be.ralbelio.rma.leach.fleach.gui.data.ResultStore;
import be.ralbelio.rma.leach.fleach.tools.ScientificFormat;
import be.ralbelio.rma.leach.tools.NumberTools;
import be.ralbelio.rma.leach.tools.OSTools;
import be.ralbelio.rma.pdfcreator.tools.ResourceTools;
import be.ralbelio.rma.pdfcreator.PdfCreator;
import be.ralbelio.rma.pdfcreator.model.font.FreeSerifFont;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.ResourceBundle;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.log4j.Logger;
import org.jfree.chart.JFreeChart;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * All members are static, so a report is produced without creating an instance; the only shared
 * objects are the logger, the three bundles, the chart width and the number formatter.
 */
public class Reports {

    /**
     * Used only to dump the generated markup when debug logging is enabled.
     */
    private static Logger logger = Logger.getLogger(Reports.class);

    /**
     * Bundle "report" supplies section titles, column headings, fixed texts and the footer pattern
     * that appear only in the PDF.
     */
    private static final ResourceBundle reportLabels
            = ResourceBundle.getBundle("report");
    /**
     * Bundle "labels" supplies the input-screen wording reused in the report, so report rows read
     * like the screens they came from, as well as the texts of the file, wait and error dialogs.
     */
    private static final ResourceBundle guiLabels = ResourceBundle.getBundle("labels");
    /**
     * Bundle "configuration" supplies parameter symbols and units, keyed "symbol.<label>" and
     * "unit.<label>". It also holds the critical levels under "cgwcrit.*" keys, which the Mo
     * sections parse as doubles.
     */
    private static final ResourceBundle configLabels
            = ResourceBundle.getBundle("configuration");

    /**
     * create a report for the F-LEACH data and store the resulting PDF
     * file under a name and a location which can be chosen by the user.
     *
     * @param projectConfig the configuration of the Project
     * @param store the results
     * @param parent the parent window
     */
    public static void createReport(final ProjectConfig projectConfig,
                                    final ResultStore store,
                                    Window parent) {
        // Everything up to reportThread.start() runs in the caller's thread. Each early return
        // (chooser cancelled, overwrite refused) happens before the wait dialog exists, so those
        // paths have nothing to hide or clean up.
        JFileChooser chooser = new JFileChooser();
        chooser.setFileFilter(new FileNameExtensionFilter(reportLabels.getString("report.pdf.description"), "pdf"));
        chooser.setAcceptAllFileFilterUsed(false);
        // The chooser starts in the folder that holds the project configuration file. This relies
        // on getProjectConfigFile() returning a file that has a parent directory.
        File dir
                = projectConfig.getProjectConfigFile().getParentFile();
        chooser.setCurrentDirectory(dir);
        // The proposed name is the bundle's default report name, placed in that same folder.
        chooser.setSelectedFile(new File(dir.getAbsolutePath() + File.separator
                + reportLabels.getString("report.default.name")));
        int answer = chooser.showSaveDialog(parent);
        // Any answer other than approve, including cancel and an error, ends the method without
        // writing anything.
        if (answer != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File tmpFile = chooser.getSelectedFile();
        // Appends ".pdf" unless the path already ends with it, ignoring case. "report" becomes
        // "report.pdf", while "Run.PDF" is kept as is. The length test stops substring from
        // failing on paths shorter than four characters.
        if (tmpFile.getAbsolutePath().length() < 4
                || !tmpFile.getAbsolutePath().substring(
                        tmpFile.getAbsolutePath().length() - 4).toLowerCase().equals(
                        ".pdf")) {
            tmpFile = new File(tmpFile.getAbsolutePath() + ".pdf");
        }
        // A final copy is needed so the anonymous worker Runnable can capture the chosen file.
        final File file = tmpFile;
        // The existence check runs after the extension is appended, so it tests the file that will
        // actually be written rather than the name the user typed.
        if (file.exists())
        {
            /* if the file exists ask the user if it is ok to overwrite */
            String message = MessageFormat.format(
                    guiLabels.getString("report.exists.message"),
                    file.getAbsolutePath());
            String title = guiLabels.getString("report.exists.title");
            answer = JOptionPane.showConfirmDialog(parent,
                    message, title,
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.WARNING_MESSAGE);

            // Both NO and closing the confirmation dialog abort; only an explicit YES lets the
            // existing file be overwritten.
            if (answer != JOptionPane.YES_OPTION) {
                return;
            }
        }

        /* while generating the report show a dialog informing the user of the
         * process.
         */
        String title = guiLabels.getString("report.wait.title");
        String message = guiLabels.getString("report.wait.message");
        // The wait dialog is created here and hidden again only by the worker's finally block, so
        // every worker outcome ends by hiding it.
        final PleaseWaitDialog dialog
                = new PleaseWaitDialog(parent, title, message);
        // Showing is queued to the event thread. The worker may therefore start building before
        // the dialog is on screen, and the order of the two is not guaranteed.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                dialog.setVisible(true);
            }
        });

        //add a thread to generate the report
        Thread reportThread = new Thread(new Runnable() {
            // The worker builds the footer, the image map and the markup, writes the PDF and then
            // opens it. A failure at any step skips the remaining steps, and the finally block
            // still removes the wait dialog.
            public void run() {

                // The footer pattern receives the project name as its first argument and, as the
                // second, the run name followed by a line break and the "<#>/<##>" tokens plus the
                // closing center tag. The tokens are passed to PdfCreator untouched.
                String footer = "<center>"
                        + MessageFormat.format(reportLabels.getString("footer"),
                        projectConfig.getProjectName(),
                        projectConfig.getRunName()
                                + "<br><#>/<##></center>");
                // A null header is handed to generate, so pages get a footer but no header text.
                String header = null;

                // Receives all report markup; addContents appends every section in reading order.
                StringBuffer contents = new StringBuffer();
                try {
                    // Images are loaded first. Each "img src=" key that the markup uses must be a
                    // key of this map, and the section builders only emit chart keys for charts
                    // that loadImages also rendered.
                    java.util.Map<String, BufferedImage> images = loadImages(store);
                    addContents(contents, projectConfig, store);

                    // The guard keeps the often very long markup string from being built into a
                    // log message when debug output is off.
                    if (logger.isDebugEnabled()) {
                        logger.debug("report source code: " + contents.toString());
                    }
                    // The margins, the base font size and the factor for h2 headings are set on
                    // the layout before generate is called, since generate reads the layout at
                    // that point.
                    PdfCreator pdf = new PdfCreator(new FreeSerifFont());
                    pdf.getLayout().setTopMargin(20f);
                    pdf.getLayout().setLeftMargin(10f);
                    pdf.getLayout().setRightMargin(10f);
                    pdf.getLayout().setBottomMargin(20f);
                    pdf.getLayout().setFontSize(9f);
                    pdf.getLayout().setH2Factor(1.2f);
                    // Writes the whole PDF to the chosen file; the viewer is started only after
                    // generate returns normally.
                    pdf.generate(contents.toString(), header,
                            footer, images, file);
                    openPdfFile(file, parent);

                } catch (FileNotFoundException e) {
                    String message = MessageFormat.format(
                            guiLabels.getString(
                                    "report.overwrite.failed.message"),
                            file.getAbsolutePath());
                    String title = guiLabels.getString(
                            "report.overwrite.failed.title");
                    JOptionPane.showMessageDialog(parent, message,
                            title, JOptionPane.ERROR_MESSAGE);
                    return;
                } catch (IOException e) {
                    // Other I/O failures are rethrown unchecked inside the worker thread.
                    // createReport has already returned by then, so the exception ends the worker
                    // rather than reaching the original caller.
                    throw new RuntimeException(
                            "Failed to create report in "
                                    + file.getAbsolutePath(), e);
                } finally {
                    // Hiding is queued to the event thread and runs after success, after the
                    // handled write failure and after the rethrown exception alike.
                    SwingUtilities.invokeLater(() -> dialog.setVisible(false));
                }
            }
        });

        // The worker is started and not joined; createReport returns while the report is still
        // being built.
        reportThread.start();

    }

    /**
     * open a pdf file with the system default program for pdf files.
     *
     * @param file the file to open.
     */
    private static void openPdfFile(File file, Window parent) {
        // On Unix-like systems the file is handed to the xdg-open desktop command. Elsewhere it
        // goes through rundll32's url.dll FileProtocolHandler, which opens it with the application
        // registered for PDF.
        String[] command = null;
        if (OSTools.isUnix()) {
            command = new String[]{
                    OSTools.isUnix()
                            ? "xdg-open"
                            : "start",
                    file.getAbsolutePath()
            };
        } else {
            command = new String[]
                    {"rundll32", "url.dll,FileProtocolHandler",
                            file.getAbsolutePath()};
        }
        // The viewer process is started but never waited for. Only a failure to start it reaches
        // the catch; whatever the viewer does afterwards is not observed.
        ProcessBuilder pb = new ProcessBuilder(command);
        try {
            pb.start();
        } catch (IOException e) {
            // A warning rather than an error is shown, because the PDF has already been written
            // and only opening it failed.
            String message = MessageFormat.format(
                    guiLabels.getString("report.open.failed.message"),
                    file.getAbsolutePath());
            String title = guiLabels.getString("report.open.failed.title");
            JOptionPane.showMessageDialog(parent, message,
                    title, JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * convert an image into a BufferedImage.
     *
     * @param image the input image.
     *
     * @return the BufferedImage.
     */
    private static BufferedImage image2BufferedImage(Image image) {
        // Width and height are read with a null observer, so the source image must already report
        // its real size. The ARGB buffer keeps the transparency of the logo files.
        BufferedImage bi = new BufferedImage(
                image.getWidth(null), image.getHeight(null),
                BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = bi.createGraphics();
        g2d.drawImage(image, 0, 0, null);
        // Releases the graphics context once the single draw is done; the buffer keeps the drawn
        // pixels.
        g2d.dispose();
        return bi;
    }

    /**
     * load the images required for the report and insert them into
     * a map using a unique id as key
     *
     * @return a Map containing the id of the image as key and the loaded image
     *         as value.
     */
    private static java.util.Map<String, BufferedImage> loadImages(ResultStore store) {
        // The map returned here is the whole image table PdfCreator sees; markup keys that are
        // missing from it have no image to draw.
        java.util.Map<String, BufferedImage> out = new HashMap<String, 
                BufferedImage>();

        // keys and resources are parallel arrays: the image at resources[i] is stored under
        // keys[i]. Both must keep the same length and order when entries are added.
        String[] keys
                = new String[]{"f-leach-logo", "vito-logo", "ovam-logo", 
                "scenario1", "scenario2"};
        String[] resources
                = new String[]{
                "/images/f-leach-logo.png", "/images/VITO_logo_CMYK_halo.png",
                "/images/ovam_logo.png", 
                "/images/scenario1.GIF", "/images/scenario2.GIF"};
        // Each classpath image is loaded through ResourceTools and redrawn into a BufferedImage,
        // the value type the map holds.
        for (int i = 0; i < keys.length; i++) {
            Image image = ResourceTools.getImage(resources[i]);
            out.put(keys[i], image2BufferedImage(image));
        }


        // Charts are optional. Only the charts present in the store are rendered, and their keys
        // are exactly the ones addSprCharts and addMoTier2Content emit after checking the same
        // getters.
        BufferedImage bi;
        if (store.getReceptorChart() != null) {
            bi = chart2image(store.getReceptorChart());
            out.put("spr-receptor", bi);
        }
        if (store.getSoilChart() != null) {
            bi = chart2image(store.getSoilChart());
            out.put("spr-soil", bi);
        }
        if (store.getPlumeChart() != null) {
            bi = chart2image(store.getPlumeChart());
            out.put("spr-plume", bi);
        }
        if (store.getOilReceptorChart() != null) {
            bi = chart2image(store.getOilReceptorChart());
            out.put("oil-receptor", bi);
        }
        if (store.getTotalOilReceptorChart() != null) {
            bi = chart2image(store.getTotalOilReceptorChart());
            out.put("oil-total-receptor", bi);
        }
        if (store.getOilCwChart() != null) {
            bi = chart2image(store.getOilCwChart());
            out.put("oil-cw", bi);
        }
        if (store.getOilCgwChart() != null) {
            bi = chart2image(store.getOilCgwChart());
            out.put("oil-cgw", bi);
        }
        return out;
    }

    /**
     * add the contents of the report to the StringBuffer.
     *
     * @param contents      the StringBuffer for the contents.
     * @param projectConfig the F-LEACH configuration.
     * @param store         the results.
     */
    private static void addContents(StringBuffer contents,
                                    ProjectConfig projectConfig,
                                    ResultStore store) {
        // The title block with the logos always comes first, whichever content branch follows.
        addTitle(contents, projectConfig);
        // Contaminant type 2 gets the Mo sections; every other type gets the Spr sections. In both
        // branches the tier-2 parts are added only while GuiState reports TIER2.
        if (projectConfig.getContaminantType() == 2) {
            addMoTier1Content(contents, projectConfig, store);
            if (GuiState.getState() == GuiState.TIER2) {
                addMoTier2Content(contents, projectConfig, store);
            }
        } else {
            // In the Spr branch the chart section is placed before the tier-1 input data, so in
            // TIER2 state the charts open the report body.
            if (GuiState.getState() == GuiState.TIER2) {
                addSprCharts(contents, store);
            }
            addSprTier1Content(contents, projectConfig, store);
            if (GuiState.getState() == GuiState.TIER2) {
                addSprTier2Content(contents, projectConfig, store);
            }
        }
    }

    private static void addMoTier2Content(StringBuffer contents,
                                          ProjectConfig projectConfig,
                                          ResultStore store) {
        // This section assumes the oil receptor chart and the total oil receptor chart are
        // present, and in scenario 2 also the Cgw chart, because their datasets are read further
        // down without a null check.
        contents.append("<h1>"
                + reportLabels.getString("title.mo.inputdata.tier2") + "</h1>");

        contents.append("<h2>"
                + guiLabels.getString("step9.mo.location") + "</h2>");

        // The live configuration is compared against the configuration of a freshly built
        // ProjectConfig, and values that differ from it are underlined by getParameterData.
        Config config = projectConfig.getConfig();
        Config defaultConfig = new ProjectConfig().getConfig();

        contents.append("<table><tr>");
        // Scenario 1 lists three parameters, laid out as rows (Z, D_0) and (D_1, padding).
        // Scenario 2 lists five, giving three rows with the last one padded.
        if (projectConfig.getScenario() == 1) {
            addParameters(
                    new Integer[]{Config.Z, Config.D_0, Config.D_1},
                    new String[]{"z", "d_0", "d_1"},
                    new String[]{"step5", "step9.mo", "step9.mo"},
                    contents, config, defaultConfig, true);
        } else {
            addParameters(
                    new Integer[]{Config.Z, Config.D_0,
                            Config.D_1, Config.X, Config.X1},
                    new String[]{"z", "d_0", "d_1", "x", "x1"},
                    new String[]{"step5", "step9.mo", "step9.mo", "step9.mo",
                            "step9.mo"},
                    contents, config, defaultConfig, true);
        }
        contents.append("</tr></table>");
        contents.append("<h2>"
                + reportLabels.getString("title.mo.time") + "</h2>");

        contents.append("<table><tr>");
        addParameter(contents, new String[]{"",
                configLabels.getString("symbol.t") + " =",
                format(config.get(Config.T, Double.class)),
                configLabels.getString("unit.t")}, false);

        contents.append("<td> </td></tr></table>");


        contents.append("<h2>"
                + guiLabels.getString("step9.mo.reactions") + "</h2>");


        // Width of the first column, which holds the oil names, shared by the reaction table and
        // both risk tables of this section.
        int firstWidth = 50;
        //field with the header of the table.
        contents.append("<table><tr>");
        contents.append("<td width=" + firstWidth + "> </td>");
        // First header row: each process column shows either its active label or its "no ..."
        // label. The aquifer column exists only in scenario 2.
        contents.append("<td><center><i>"
                + (config.get(Config.SOIL_DECOMPOSITION_SET, Boolean.class)
                ? guiLabels.getString("step9.mo.label.soil.decomposition")
                : reportLabels.getString("label.mo.nodecomposition"))
                + "</i></center></td>");
        contents.append("<td><center><i>"
                + (config.get(Config.SOIL_EVAPORATION_SET, Boolean.class)
                ? guiLabels.getString("step9.mo.label.soil.evaporation")
                : reportLabels.getString("label.mo.noevaporation"))
                + "</i></center></td>");
        if (projectConfig.getScenario() == 2) {
            contents.append("<td><center><i>"
                    + (config.get(Config.AQUIFER_DECOMPOSITION_SET,
                    Boolean.class)
                    ? guiLabels.getString(
                    "step9.mo.label.aquifer.decomposition")
                    : reportLabels.getString(
                    "label.mo.nodecomposition.aquifer"))
                    + "</i></center></td>");
        }
        // Second header row: a description appears only under active processes, and inactive ones
        // get a blank cell so the columns stay aligned with the row above.
        contents.append("</tr><tr>");
        contents.append("<td width=" + firstWidth + "> </td>");
        if (config.get(Config.SOIL_DECOMPOSITION_SET, Boolean.class)) {
            contents.append("<td><center><i>"
                    + guiLabels.getString("step9.mo.label.thalf1")
                    + "</i></center></td>");
        } else {
            contents.append("<td> </td>");
        }
        if (config.get(Config.SOIL_EVAPORATION_SET, Boolean.class)) {
            contents.append("<td><center><i>"
                    + guiLabels.getString("step9.mo.label.mug")
                    + "</i></center></td>");
        } else {
            contents.append("<td> </td>");
        }
        if (projectConfig.getScenario() == 2) {
            if (config.get(Config.AQUIFER_DECOMPOSITION_SET, Boolean.class)) {
                contents.append("<td><center><i>"
                        + guiLabels.getString("step9.mo.label.thalf2")
                        + "</i></center></td>");
            } else {
                contents.append("<td> </td>");
            }
        }
        // Third header row: symbol and unit for each active process, blank cells otherwise.
        contents.append("</tr><tr>");
        contents.append("<td width=" + firstWidth + "> </td>");
        if (config.get(Config.SOIL_DECOMPOSITION_SET, Boolean.class)) {
            contents.append("<td><center><i>"
                    + configLabels.getString("symbol.thalf1") + " ("
                    + configLabels.getString("unit.thalf1")
                    + ")</i></center></td>");
        } else {
            contents.append("<td> </td>");
        }
        if (config.get(Config.SOIL_EVAPORATION_SET, Boolean.class)) {
            contents.append("<td><center><i>"
                    + configLabels.getString("symbol.mug") + " ("
                    + configLabels.getString("unit.mug")
                    + ")</i></center></td>");
        } else {
            contents.append("<td> </td>");
        }
        if (projectConfig.getScenario() == 2) {
            if (config.get(Config.AQUIFER_DECOMPOSITION_SET, Boolean.class)) {
                contents.append("<td><center><i>"
                        + configLabels.getString("symbol.thalf2") + " ("
                        + configLabels.getString("unit.thalf2")
                        + ")</i></center></td>");
            } else {
                contents.append("<td> </td>");
            }
        }
        // All of these lists are indexed by oil position, so each must be at least as long as
        // oilNames for the loop below.
        java.util.List<String> oilNames
                = config.getList(Config.OIL_NAMES, String.class);
        java.util.List<Double> thalf1
                = config.getList(Config.THALF1, Double.class);
        java.util.List<Double> thalf2
                = config.getList(Config.THALF2, Double.class);
        java.util.List<Double> mug = config.getList(Config.MU_G, Double.class);
        // defaultMug holds the values computed from the configuration and its D_0 and D_1 entries.
        // A mug entry that differs from its computed counterpart is underlined in the table.
        double[] defaultMug = projectConfig.calcMineralOilMug(config,
                config.get(Config.D_0, Double.class),
                config.get(Config.D_1, Double.class));
        java.util.List<Double> fractions
                = config.getList(Config.MO_WEIGHT_FRACTION1,
                Double.class);
        java.util.List<Double> fractions2 = config.getList(Config.MO_WEIGHT_FRACTION2,
                Double.class);

        // Data rows are written only if at least one process column is active; otherwise the table
        // keeps only its header rows.
        if (config.get(Config.SOIL_DECOMPOSITION_SET, Boolean.class)
                || config.get(Config.SOIL_EVAPORATION_SET, Boolean.class)
                || (projectConfig.getScenario() == 2 &&
                config.get(Config.AQUIFER_DECOMPOSITION_SET, Boolean.class))) {
            for (int o = 0; o < oilNames.size(); o++) {
                // An oil gets a row if its fraction1 is positive, or in scenario 2 with aquifer
                // decomposition if its fraction2 is positive. For example, fraction1 0 and
                // fraction2 0.3 shows the row in scenario 2 with aquifer decomposition, but hides
                // it in scenario 1.
                if ((fractions.get(o) > 0.0)
                        || ((projectConfig.getScenario() == 2)
                        && config.get(Config.AQUIFER_DECOMPOSITION_SET,
                        Boolean.class)
                        && (fractions2.get(o) > 0.0))) {
                    contents.append("</tr><tr>");
                    contents.append("<td width=" + firstWidth
                            + "><right>" + oilNames.get(o)
                            + "</right></td>");
                    contents.append("<td><center>"
                            + (config.get(Config.SOIL_DECOMPOSITION_SET,
                            Boolean.class)
                            ? format(thalf1.get(o)) : " ")
                            + "</center></td>");
                    // Underlining applies only when evaporation is active and the stored mug
                    // differs from the computed default for that oil.
                    boolean underline
                            = config.get(Config.SOIL_EVAPORATION_SET,
                            Boolean.class)
                            && !NumberTools.equal(mug.get(o), defaultMug[o]);
                    contents.append("<td><center>"
                            + (underline ? "<u>" : "")
                            + (config.get(Config.SOIL_EVAPORATION_SET,
                            Boolean.class)
                            ? format(mug.get(o))
                            : " ")
                            + (underline ? "</u>" : "")
                            + "</center></td>");
                    if (projectConfig.getScenario() == 2) {
                        contents.append("<td><center>"
                                + (config.get(Config.AQUIFER_DECOMPOSITION_SET,
                                Boolean.class)
                                ? format(thalf2.get(o)) : " ")
                                + "</center></td>");
                    }
                }
            }
        }
        // Closes the last row and the reaction table, whether or not data rows were written.
        contents.append("</tr></table><br>");

        contents.append("<h1>"
                + reportLabels.getString("title.results.tier2") + "</h1>");

        //add the graphs
        contents.append("<center>");
        // At most four charts are placed. Receptor and total receptor both present gives count 2,
        // and the row breaks; Cw then makes count 3, so Cgw shares the second row with Cw. With
        // only one of the first two, the break falls after Cw and Cgw starts a new row.
        contents.append("<table><tr>");
        int count = 0;
        if (store.getOilReceptorChart() != null) {
            contents.append("<td width=" + (chartWidth + 4)
                    + "><img src=oil-receptor width=" + chartWidth  + "></td>");
            count++;
        }
        if (store.getTotalOilReceptorChart() != null) {
            contents.append("<td width=" + (chartWidth + 4)
                    + "><img src=oil-total-receptor width=" + chartWidth + "></td>");
            count++;
        }
        if (count == 2) {
            contents.append("</tr></table></center>");
            contents.append("<center>");
            contents.append("<table><tr>");
        }
        if (store.getOilCwChart() != null) {
            contents.append("<td width=" + (chartWidth + 4)
                    + "><img src=oil-cw width=" + chartWidth  + "></td>");
            count++;
        }
        if (count == 2) {
            contents.append("</tr></table></center>");
            contents.append("<center>");
            contents.append("<table><tr>");
        }
        // The Cgw chart is placed only in scenario 2 and does not update count, since no later
        // break depends on it.
        if ((projectConfig.getScenario() == 2)
                && (store.getOilCgwChart() != null)) {
            contents.append("<td width=" + (chartWidth + 4)
                    + "><img src=oil-cgw width=" + chartWidth  + "></td>");
        }
        contents.append("</tr></table>");
        contents.append("</center>");
        contents.append("<br>"); // to add some space

        // The risk heading is the single-result title for scenario 1 and the plural title for
        // scenario 2.
        contents.append("<h1>"
                + (projectConfig.getScenario() == 1
                ? reportLabels.getString("title.risk.single")
                : reportLabels.getString("title.risk.more"))
                + "</h1>");
        contents.append("<p>"
                + reportLabels.getString("results.footnote.risk.mo")
                + "</p>");
        if ((projectConfig.getScenario() == 2)) {
            contents.append("<h2>"
                    + reportLabels.getString("title.mo.unsaturated") + "</h2>");
        }
        contents.append("<table><tr>");
        contents.append("<td width=" + firstWidth + "> </td>");
        contents.append("<td><center><i>"
                + configLabels.getString("symbol.cgwmax") + " ("
                + configLabels.getString("unit.cgwmax")
                + ")</i></center></td>");
        contents.append("<td><center><i>"
                + configLabels.getString("symbol.cgwcrit") + " ("
                + configLabels.getString("unit.cgwcrit")
                + ")</i></center></td>");
        contents.append("<td><center><i>"
                + reportLabels.getString("label.mo.exceeding")
                + " (" + configLabels.getString("unit.t")
                + ")</i></center></td>");
        // Set when any row of a table has no exceedance, so that one explanatory footnote is
        // printed under that table.
        boolean addFootnote = false;
        double max;
        Double exceeding;
        double cgwCrit;

        // seriesIndex counts only the oils that are listed, so the k-th listed oil reads the k-th
        // series of the receptor dataset while o still indexes names and critical levels. With
        // fractions [0.2, 0, 0.5], oil 0 reads series 0 and oil 2 reads series 1.
        int seriesIndex = 0;
        for (int o = 0; o < oilNames.size(); o++) {
            //don't show oil types with a fraction of zero
            if (fractions.get(o) > 0.0) {
                contents.append("</tr><tr>");
                contents.append("<td width=" + firstWidth + "><right>"
                        + oilNames.get(o) + "</right></td>");
                // The critical level comes from the bundle key "cgwcrit." plus the oil index o. A
                // missing key or non-numeric text throws and aborts report generation.
                cgwCrit = Double.parseDouble(
                        configLabels.getString("cgwcrit." + o));
                // Element 0 is the maximum concentration of the series and element 1 the x value
                // of the first point above cgwCrit, or null if no point is above it.
                Double[] maxExceeding
                        = getMaxAndTimeExceeding(
                                store.getOilReceptorChart().getXYPlot().getDataset(),
                                seriesIndex, cgwCrit);
                max = maxExceeding[0];
                exceeding = maxExceeding[1];
                contents.append("<td><center>" + format(max)
                        + "</center></td>");
                contents.append("<td><center>" + format(cgwCrit)
                        + "</center></td>");
                contents.append("<td><center>"
                        + (exceeding == null
                        ? reportLabels.getString("label.mo.noexceeding")
                        : format(exceeding))
                        + "</center></td>");
                // A null exceedance prints the "no exceeding" label and turns on the footnote.
                if (exceeding == null) {
                    addFootnote = true;
                }
                seriesIndex++;
            }
        }

        // add a row for the total concentration
        contents.append("</tr><tr>");
        contents.append("<td width=" + firstWidth + "><right>"
                + reportLabels.getString("label.mo.exceeding.total")
                + "</right></td>");
        // The total row uses series 0 of the total receptor chart and the "cgwcrit.total.1" level,
        // not a sum of the per-oil rows.
        cgwCrit = Double.parseDouble(configLabels.getString("cgwcrit.total.1"));
        Double[] maxExceeding
                = getMaxAndTimeExceeding(
                        store.getTotalOilReceptorChart().getXYPlot().getDataset(),
                        0, cgwCrit);
        max = maxExceeding[0];
        exceeding = maxExceeding[1];
        contents.append("<td><center>" + format(max)
                + "</center></td>");
        contents.append("<td><center>" + format(cgwCrit)
                + "</center></td>");
        contents.append("<td><center>"
                + (exceeding == null
                ? reportLabels.getString("label.mo.noexceeding")
                : format(exceeding))
                + "</center></td>");
        if (exceeding == null) {
            addFootnote = true;
        }
        contents.append("</tr></table><br>");
        // The footnote is printed once below the table when at least one row, including the total,
        // never exceeded its level.
        if (addFootnote) {
            contents.append("<right><i>"
                    + reportLabels.getString("label.mo.noexceeding.footnote")
                    + "</i></right><br>");
        }
        // Scenario 2 adds a second table for the other domain. It uses fraction2, the "cgwcrit2."
        // keys and the Cgw chart, in the same row layout as the first table.
        if ((projectConfig.getScenario() == 2)) {
            contents.append("<h2>"
                    + reportLabels.getString("title.mo.saturated") + "</h2>");
            contents.append("<table><tr>");
            contents.append("<td width=" + firstWidth + "> </td>");
            contents.append("<td><center><i>"
                    + configLabels.getString("symbol.cgwmax") + " ("
                    + configLabels.getString("unit.cgwmax")
                    + ")</i></center></td>");
            contents.append("<td><center><i>"
                    + configLabels.getString("symbol.cgwcrit") + " ("
                    + configLabels.getString("unit.cgwcrit")
                    + ")</i></center></td>");
            contents.append("<td><center><i>"
                    + reportLabels.getString("label.mo.exceeding")
                    + " (" + configLabels.getString("unit.t")
                    + ")</i></center></td>");
            // Flag and series counter are reset so this table's footnote and series numbering do
            // not carry over from the first table.
            addFootnote = false;
            seriesIndex = 0;
            for (int o = 0; o < oilNames.size(); o++) {
                //don't show oil types with a fraction of zero
                if (fractions2.get(o) > 0.0) {
                    contents.append("</tr><tr>");
                    contents.append("<td width=" + firstWidth + "><right>"
                            + oilNames.get(o) + "</right></td>");
                    cgwCrit = Double.parseDouble(
                            configLabels.getString("cgwcrit2." + o));
                    maxExceeding
                            = getMaxAndTimeExceeding(
                                    store.getOilCgwChart().getXYPlot().getDataset(),
                                    seriesIndex, cgwCrit);
                    max = maxExceeding[0];
                    exceeding = maxExceeding[1];
                    contents.append("<td><center>" + format(max)
                            + "</center></td>");
                    contents.append("<td><center>" + format(cgwCrit)
                            + "</center></td>");
                    contents.append("<td><center>"
                            + (exceeding == null
                            ? reportLabels.getString("label.mo.noexceeding")
                            : format(exceeding))
                            + "</center></td>");
                    if (exceeding == null) {
                        addFootnote = true;
                    }
                    seriesIndex++;
                }
            }
            // add a row for the total concentration
            contents.append("</tr><tr>");
            contents.append("<td width=" + firstWidth + "><right>"
                    + reportLabels.getString("label.mo.exceeding.total")
                    + "</right></td>");
            // Here the total is built by summing every series of the Cgw dataset point by point,
            // because this path has no separate total chart.
            cgwCrit = Double.parseDouble(configLabels.getString("cgwcrit.total.2"));
            XYSeriesCollection total = calculateTotal(
                    store.getOilCgwChart().getXYPlot().getDataset());
            maxExceeding
                    = getMaxAndTimeExceeding(total,
                    0, cgwCrit);
            max = maxExceeding[0];
            exceeding = maxExceeding[1];
            contents.append("<td><center>" + format(max)
                    + "</center></td>");
            contents.append("<td><center>" + format(cgwCrit)
                    + "</center></td>");
            contents.append("<td><center>"
                    + (exceeding == null
                    ? reportLabels.getString("label.mo.noexceeding")
                    : format(exceeding))
                    + "</center></td>");
            if (exceeding == null) {
                addFootnote = true;
            }
            contents.append("</tr></table><br>");
            if (addFootnote) {
                contents.append("<right><i>"
                        + reportLabels.getString("label.mo.noexceeding.footnote")
                        + "</i></right><br>");
            }
        }
    }

    /**
     * calculate the chart which represents the sum of all series of the given
     * chart.
     * @param dataset the dataset to sum the series for.
     * @return the resulting series.
     */
    private static XYSeriesCollection calculateTotal(XYDataset dataset) {
        // Sums all series point by point, taking x from series 0. For series y values [1, 2] and
        // [3, 4] the result has y [4, 6] at series 0's x values. Every series must have at least
        // as many items as series 0.
        XYSeriesCollection out = new XYSeriesCollection();
        XYSeries total = new XYSeries("");
        for (int i = 0; i < dataset.getItemCount(0); i++) {
            Number x = dataset.getX(0, i);
            double y = 0.0;
            for (int s = 0; s < dataset.getSeriesCount(); s++) {
                y += dataset.getY(s, i).doubleValue();
            }
            total.add(x.doubleValue(), y);
        }
        out.addSeries(total);
        return out;
    }

    /**
     * determine the maximum concentration level of a chart and the first time
     * where this level exceeds a threshold value.
     * @param dataset       the dataset to check.
     * @param seriesIndex   the index of the series to check.
     * @param threshold     the threshold value.
     * @return the Double[2] array with the maximum value ([0]) and the time
     *         where the threshold is exceeded the first time ([1]).
     */
    private static Double[] getMaxAndTimeExceeding(XYDataset dataset,
                                             int seriesIndex,
                                             double threshold) {
        // Starting from the most negative double means any data point replaces it, but an empty
        // series returns -Double.MAX_VALUE as its maximum. For y [0.5, 2, 1] and threshold 1 the
        // result is max 2, and the exceedance is the x of the second point, because the test is
        // strictly greater.
        double max = - Double.MAX_VALUE;
        Double exceeding = null;
        for (int i = 0; i < dataset.getItemCount(seriesIndex); i++) {
            double conc = dataset.getY(seriesIndex, i).doubleValue();
            max = Math.max(max, conc);
            if ((exceeding == null) && (conc > threshold)) {
                exceeding = dataset.getX(seriesIndex, i).doubleValue();
            }
        }
        return new Double[]{max, exceeding};
    }

    private static void addSprTier2Content(StringBuffer contents,
                                           ProjectConfig projectConfig,
                                           ResultStore store) {
        // The soil section shows CGW0 with default checking and then the layer table built from
        // the Z_BEGIN, Z_END and Z_CONCENTRATION lists.
        contents.append("<h2>"
                + guiLabels.getString("step8.title.soil") + "</h2>");
        Config config = projectConfig.getConfig();
        Config defaultConfig = new ProjectConfig().getConfig();

        contents.append("<table><tr>");

        ParameterData pd = getParameterData(Config.CGW0,
                "cgw0", "step8", config, defaultConfig, true);
        addParameter(contents, pd.getValues(), pd.isUnderline());
        contents.append("</tr><tr>");
        contents.append("<td>"
                + guiLabels.getString("step8.label.layers") + "</td>");
        contents.append("</tr>");
        addSteppedConcentrations(contents, config,
                Config.Z_BEGIN, Config.Z_END,
                Config.Z_CONCENTRATION, "step8.soil.stepName",
                "unit.z", "unit.zconc");
        contents.append("</table><br>");
        // The aquifer step table uses the X_* lists and appears only in scenario 2.
        if (projectConfig.getScenario() == 2) {
            contents.append("<h2>"
                    + guiLabels.getString("step8.title.aquifer") + "</h2>");
            contents.append("<table><tr>");
            contents.append("<td>"
                    + guiLabels.getString("step8.label.steps") + "</td>");
            contents.append("</tr>");
            addSteppedConcentrations(contents, config,
                    Config.X_BEGIN, Config.X_END,
                    Config.X_CONCENTRATION, "step8.aquifer.stepName",
                    "unit.x", "unit.stepconc");
            contents.append("</table><br>");
        }
        // Contaminant type 0 skips all of the process parameters below.
        if (projectConfig.getContaminantType() != 0) {
            contents.append("<h2>"
                    + guiLabels.getString("step9.title.soil") + "</h2>");

            if (config.get(Config.SOIL_EVAPORATION_SET, Boolean.class)) {
                contents.append("<p>"
                        + guiLabels.getString("step9.title.soil.evaporation") + "</p>");
                contents.append("<table><tr>");
                // The null entry makes getParameterData compute "thetaa" through Calc.calcThetaA.
                // Default checking is off here, so neither value is underlined.
                addParameters(new Integer[]{null, Config.MU_G},
                        new String[]{"thetaa", "mug"},
                        new String[]{"step9", "step9"},
                        contents, config, defaultConfig, false);
                contents.append("</tr></table><br>");
            }
            if (config.get(Config.SOIL_DECOMPOSITION_SET, Boolean.class)) {
                contents.append("<p>"
                        + guiLabels.getString("step9.title.soil.decomposition") + "</p>");
                contents.append("<table><tr>");
                // Default checking is off, yet true is passed to addParameter, so the half-life
                // value is always shown underlined. The same pattern applies to the other process
                // parameters below.
                pd = getParameterData(Config.THALF1,
                        "thalf1", "step9", config, defaultConfig, false);
                addParameter(contents, pd.getValues(), true);
                contents.append("</tr></table><br>");
            }
            if (config.get(Config.SOIL_PRODUCTION_SET, Boolean.class)) {
                contents.append("<p>"
                        + guiLabels.getString("step9.title.soil.production") + "</p>");
                contents.append("<table><tr>");
                pd = getParameterData(Config.GAMMA1,
                        "gamma1", "step9", config, defaultConfig, false);
                addParameter(contents, pd.getValues(), true);
                contents.append("</tr></table><br>");
            }

            if (projectConfig.getScenario() == 2) {
                contents.append("<h2>"
                        + guiLabels.getString("step9.title.aquifer") + "</h2>");

                if (config.get(Config.AQUIFER_DECOMPOSITION_SET, Boolean.class)) {
                    contents.append("<p>"
                            + guiLabels.getString("step9.title.aquifer.decomposition") + "</p>");
                    contents.append("<table><tr>");
                    pd = getParameterData(Config.THALF2,
                            "thalf2", "step9", config, defaultConfig, false);
                    addParameter(contents, pd.getValues(), true);
                    contents.append("</tr></table><br>");
                }
                if (config.get(Config.AQUIFER_PRODUCTION_SET, Boolean.class)) {
                    contents.append("<p>"
                            + guiLabels.getString("step9.title.aquifer.production") + "</p>");
                    contents.append("<table><tr>");
                    pd = getParameterData(Config.GAMMA2,
                            "gamma2", "step9", config, defaultConfig, false);
                    addParameter(contents, pd.getValues(), true);
                    contents.append("</tr></table><br>");
                }
            }
        }
        contents.append("<h2>"
                + reportLabels.getString("title.addition") + "</h2>");
        // An empty STEP_BEGIN list replaces the addition table with a centred "no addition"
        // sentence.
        if (config.getList(Config.STEP_BEGIN, Double.class).isEmpty()) {
            contents.append("<p><center>"
                    + reportLabels.getString("no.addition") + "</center></p>");
        } else {
            contents.append("<table>");
            addSteppedConcentrations(contents, config,
                    Config.STEP_BEGIN, Config.STEP_END,
                    Config.STEP_CONCENTRATION, "step11.addition.stepName",
                    "unit.t", "unit.stepconc");
            contents.append("</table><br>");
        }

        // Counts the result series present in the store; more than one selects the plural risk
        // heading.
        int count = 0;
        if (store.getReceptorSeries() != null) {
            count++;
        }
        if (store.getSoilSeries() != null) {
            count++;
        }
        if (store.getPlumeSeries() != null) {
            count++;
        }
        //the results
        contents.append("<h1>"
                + reportLabels.getString(count > 1
                ? "title.risk.more" : "title.risk.single") + "</h1>");
        contents.append("<table><tr>");

        /* add the maximum time */
        java.util.List<Double> timeFactors
                = config.getList(Config.TIME_FACTOR, Double.class);
        // Total simulated time is T multiplied by the last time factor. For example, T 10 with
        // factors [0, 1, 2] gives 20. The list must not be empty.
        double time
                = config.get(Config.T, Double.class) * timeFactors.get(timeFactors.size() - 1);
        addParameter(contents,
                new String[] {reportLabels.getString("title.time"),
                        "", format(time), configLabels.getString("unit.t")},
                false);

        contents.append("</tr></table><br>");
        if (store.getReceptorSeries() != null) {
            // The receptor table starts with the contaminant name and the table title, followed by
            // a scenario-specific sentence filled with the X value and its unit.
            int firstWidth = 40;
            contents.append("<table><tr>");
            contents.append("<td width=" + firstWidth
                    + "><center><b>"
                    + config.get(Config.CONTAMINANT_NAME, String.class)
                    + "</b></center></td>");
            contents.append("<td><center><b>"
                    + reportLabels.getString("risk.receptor.title")
                    + "</b></center></td>");
            contents.append("</tr><tr>");
            // The bundle key is "risk.receptor.scenario" followed by the scenario number, so each
            // scenario used needs its own entry.
            contents.append("<td width=" + firstWidth + "> </td><td><center>"
                    + MessageFormat.format(reportLabels.getString(
                    "risk.receptor.scenario" + projectConfig.getScenario()),
                    format(config.get(Config.X, Double.class)),
                    configLabels.getString("unit.x"))
                    + "</center></td>");
            contents.append("</tr><tr>");
            contents.append("<td width=" + firstWidth + "> </td>");
            if (projectConfig.getScenario() == 2) {
                contents.append("<td><center>"
                        + reportLabels.getString("risk.receptor.cmax.noleach")
                        + " (" + configLabels.getString("unit.cgw") + ")"
                        + "</center></td>");
            }
            contents.append("<td><center>"
                    + reportLabels.getString("risk.receptor.cmax.leach")
                    + " (" + configLabels.getString("unit.cgw")
                    + ")</center></td>");
            double t = config.get(Config.T, Double.class);
            // One row per interval between consecutive time factors. T 10 with factors [0, 1, 2]
            // gives rows 0 - 10 and 10 - 20. getMaxY includes both bounds, so a point exactly at
            // 10 counts in both rows.
            for (int i = 1; i < timeFactors.size(); i++) {
                double minX = t * timeFactors.get(i - 1);
                double maxX = t * timeFactors.get(i);
                contents.append("</tr><tr>");
                contents.append("<td width=" + firstWidth
                        + "><center>" + format(minX) + " - "
                        + format(maxX) + " "
                        + configLabels.getString("unit.t") + "</center></td>");
                // Scenario 2 adds a column with the maxima of the no-leach receptor series, which
                // must then be present in the store.
                if (projectConfig.getScenario() == 2) {
                    contents.append("<td><center>"
                            + format(getMaxY(store.getReceptorNoLeachSeries(), minX, maxX))
                            + "</center></td>");
                }
                contents.append("<td><center>"
                        + format(getMaxY(store.getReceptorSeries(),
                        minX, maxX))
                        + "</center></td>");
            }
            contents.append("</tr><tr><td> </td></tr><tr>");
            contents.append("<td width=" + firstWidth + "> </td><td><center>"
                    + reportLabels.getString("risk.receptor.exceeding")
                    + " (" + configLabels.getString("unit.t")
                    + ")</center></td>");
            contents.append("</tr><tr>");
            contents.append("<td width=" + firstWidth + "><center>"
                    + reportLabels.getString("risk.receptor.threshold")
                    + " (" + configLabels.getString("unit.threshold")
                    + ")</center></td>");
            if (projectConfig.getScenario() == 2) {
                contents.append("<td><center>"
                        + reportLabels.getString("risk.receptor.exceeding.noleach")
                        + "</center></td>");
            }
            contents.append("<td><center>"
                    + reportLabels.getString("risk.receptor.exceeding.leach")
                    + "</center></td>");
            contents.append("</tr><tr>");
            // The threshold row lists the threshold and, per column, the x of the first point
            // strictly above it, or the "no exceeding" label.
            double threshold = config.get(Config.THRESHOLD, Double.class);
            contents.append("<td width=" + firstWidth
                    + "><center>" + format(threshold)
                    + "</center></td>");
            if (projectConfig.getScenario() == 2) {
                Double exceeding = getXwhereYexceeds(store.getReceptorNoLeachSeries(),
                                                     threshold);
                contents.append("<td><center>" + (exceeding != null
                    ? format(exceeding)
                    : reportLabels.getString("risk.receptor.noexceeding"))
                    + "</center></td>");
            }
            Double exceeding = getXwhereYexceeds(store.getReceptorSeries(),
                                                 threshold);
            contents.append("<td><center>" + (exceeding != null
                    ? format(exceeding)
                    : reportLabels.getString("risk.receptor.noexceeding"))
                    + "</center></td>");
            contents.append("</tr></table><br>");
        }

        if (store.getSoilSeries() != null) {
            int firstWidth = 40;
            contents.append("<table><tr>");
            contents.append("<td width=" + firstWidth
                    + "><center><b>"
                    + config.get(Config.CONTAMINANT_NAME, String.class)
                    + "</b></center></td>");
            contents.append("<td><center><b>"
                    + reportLabels.getString("risk.soil.title")
                    + "</b></center></td>");
            contents.append("</tr><tr>");
            contents.append("<td width=" + firstWidth + "> </td>");
            contents.append("<td><center>"
                    + reportLabels.getString("risk.soil.cmax")
                    + " (" + configLabels.getString("unit.cb")
                    + ")</center></td>");
            // The leached-fraction column is omitted whenever additions are defined.
            boolean addition
                    = config.getList(Config.STEP_BEGIN,
                    Double.class).size() > 0;
            if (!addition) {
                contents.append("<td><center>"
                        + reportLabels.getString("risk.soil.leached")
                        + "</center></td>");
            }
            double t = config.get(Config.T, Double.class);
            // One row per time factor; the soil series list must hold at least as many series as
            // there are factors.
            for (int i = 0; i < timeFactors.size(); i++) {
                XYSeries series = store.getSoilSeries().get(i);
                contents.append("</tr><tr>");
                contents.append("<td width=" + firstWidth
                        + "><center>"
                        + reportLabels.getString("risk.soil.timeprefix") + " "
                        + format(t * timeFactors.get(i))
                        + " " + configLabels.getString("unit.t")
                        + "</center></td>");
                // The maximum is taken over the whole series, from its first to its last x, so
                // each series must contain at least one point.
                contents.append("<td><center>"
                        + format(getMaxY(series,
                        series.getX(0).doubleValue(),
                        series.getX(series.getItemCount() - 1).doubleValue()))
                        + "</center></td>");
                // Row 0 always shows 0, because getFractionLeached measures later profiles against
                // the first one.
                if (!addition) {
                    contents.append("<td><center>"
                            + format(getFractionLeached(store.getSoilSeries(), i))
                            + "</center></td>");
                }
            }
            contents.append("</tr><tr><td> </td></tr><tr>");
            contents.append("<td width=" + firstWidth + "> </td>");
            contents.append("<td><center>"
                    + reportLabels.getString("risk.soil.threshold")
                    + " (" + configLabels.getString("unit.cb")
                    + ")</center></td>");
            // These filler cells keep the threshold rows as wide as the data rows when the leached
            // column is present.
            if (!addition) {
                contents.append("<td> </td>");
            }
            contents.append("</tr><tr>");
            contents.append("<td width=" + firstWidth + "> </td>");
            contents.append("<td><center>" + format(config.get(Config.THRESHOLD_PROFILE, Double.class))
                    + "</center></td>");
            if (!addition) {
                contents.append("<td> </td>");
            }
            contents.append("</tr></table><br>");
        }

        // The plume table mirrors the soil table without a leached column and uses THRESHOLD as
        // its threshold.
        if (store.getPlumeSeries() != null) {
            int firstWidth = 40;
            contents.append("<table><tr>");
            contents.append("<td width=" + firstWidth
                    + "><center><b>"
                    + config.get(Config.CONTAMINANT_NAME, String.class)
                    + "</b></center></td>");
            contents.append("<td><center><b>"
                    + reportLabels.getString("risk.plume.title")
                    + "</b></center></td>");
            contents.append("</tr><tr>");
            contents.append("<td width=" + firstWidth + "> </td>");
            contents.append("<td><center>"
                    + reportLabels.getString("risk.plume.cmax")
                    + " (" + configLabels.getString("unit.cgw")
                    + ")</center></td>");
            double t = config.get(Config.T, Double.class);
            for (int i = 0; i < timeFactors.size(); i++) {
                XYSeries series = store.getPlumeSeries().get(i);
                contents.append("</tr><tr>");
                contents.append("<td width=" + firstWidth
                        + "><center>"
                        + reportLabels.getString("risk.plume.timeprefix") + " "
                        + format(t * timeFactors.get(i))
                        + " " + configLabels.getString("unit.t")
                        + "</center></td>");
                contents.append("<td><center>"
                        + format(getMaxY(series,
                        series.getX(0).doubleValue(),
                        series.getX(series.getItemCount() - 1).doubleValue()))
                        + "</center></td>");
            }
            contents.append("</tr><tr><td> </td></tr><tr>");
            contents.append("<td width=" + firstWidth + "> </td>");
            contents.append("<td><center>"
                    + reportLabels.getString("risk.plume.threshold")
                    + " (" + configLabels.getString("unit.cgw") + ")"
                    + "</center></td>");
            contents.append("</tr><tr>");
            contents.append("<td width=" + firstWidth + "> </td>");
            contents.append("<td><center>"
                    + format(config.get(Config.THRESHOLD, Double.class))
                    + "</center></td>");
            contents.append("</tr></table><br>");
        }

    }

    private static double getFractionLeached(java.util.List<XYSeries> seriesCollection, int seriesIndex) {
        // The first profile is the reference, so asking for it returns 0 without summing.
        if (seriesIndex == 0) {
            return 0.0;
        }
        // Compares the y sums over series 0's item count. Sums 200 and 150 give 100 * 50 / 200 =
        // 25 percent, and a later sum above the first is clamped to 0. The later series must have
        // at least as many items as series 0.
        double sum0 = 0.0;
        double sumIndex = 0.0;
        for (int i = 0; i < seriesCollection.get(0).getItemCount(); i++) {
            sum0 += seriesCollection.get(0).getY(i).doubleValue();
            sumIndex +=  seriesCollection.get(seriesIndex).getY(i).doubleValue();
        }
        return Math.max(100 * (sum0 - sumIndex) / sum0, 0);
    }

    /**
     * get the maximum y value for a given range of the x-values of an
     * XYSeries.
     * @param series the series
     * @param minX   the minimum x value.
     * @param maxX      the maximum x value.
     * @return the maximum y value within the range.
     */
    private static double getMaxY(
            XYSeries series, double minX, double maxX) {
        // Both bounds are inclusive. When no point lies in [minX, maxX] the result stays
        // -Double.MAX_VALUE and is formatted as is.
        double max = - Double.MAX_VALUE;
        for (int i = 0; i < series.getItemCount(); i++) {
            double x = series.getX(i).doubleValue();
            if ((x >=  minX) && (x <= maxX)) {
                double y = series.getY(i).doubleValue();
                max = Math.max(max, y);
            }
        }
        return max;
    }

    /**
     * return the first x value where the y value exceeds a given value.
     * @param series        the series to search.
     * @param yThreshold    the y threshold
     * @return the first x value where y exceeds the yThreshold.
     */
    private static Double getXwhereYexceeds(XYSeries series, double yThreshold) {
        // Scans in series order and returns the first x whose y is strictly above the threshold; a
        // y equal to it does not count.
        for (int i = 0; i < series.getItemCount(); i++) {
            if (series.getY(i).doubleValue() > yThreshold) {
                return series.getX(i).doubleValue();
            }
        }
        // A null result means the threshold is never exceeded, and the callers print the "no
        // exceeding" label instead.
        return null;
    }

    private static void addSteppedConcentrations(StringBuffer contents,
                                                 Config config,
                                                 int begin, int end, int concentration,
                                                 String stepPrefixKey,
                                                 String stepUnitKey,
                                                 String concUnitKey) {
        // The three lists are read in parallel by index, so ends and concs must be at least as
        // long as begins.
        java.util.List<Double> begins = config.getList(begin, Double.class);
        java.util.List<Double> ends = config.getList(end, Double.class);
        java.util.List<Double> concs = config.getList(concentration, Double.class);
        String stepPrefix = guiLabels.getString(stepPrefixKey);
        String stepUnit = configLabels.getString(stepUnitKey);
        String concUnit = configLabels.getString(concUnitKey);
        // Column headings are written only when there is at least one step, so an empty list
        // leaves just the caller's rows.
        if (begins.size() > 0) {
            contents.append("<tr>");
            contents.append("<td width=20> </td>");
            contents.append("<td><center><i><u>"
                    + reportLabels.getString("steps.title.begin")
                    + "</u></i></center></td>");
            contents.append("<td><center><i><u>"
                    + reportLabels.getString("steps.title.end")
                    + "</u></i></center></td>");
            contents.append("<td><center><i><u>"
                    + reportLabels.getString("steps.title.concentration")
                    + "</u></i></center></td>");
            contents.append("</tr>");
        }
        for (int i = 0; i < begins.size(); i++) {
            contents.append("<tr>");
            // Steps are numbered from 1 in the report while the lists are indexed from 0.
            contents.append("<td width=20><right>"
                    + stepPrefix + " " + (i + 1) + "</right></td>");
            contents.append("<td><center>" + format(begins.get(i))
                    + " " + stepUnit + "</center></td>");
            contents.append("<td><center>" + format(ends.get(i))
                    + " " + stepUnit + "</center></td>");
            contents.append("<td><center>" + format(concs.get(i))
                    + " " + concUnit + "</center></td>");
            contents.append("</tr>");
        }
    }

    /**
     * the width of the charts in the report.
     */
    private static int chartWidth = 85;

    /**
     * add the Charts of an SPR job to the report.
     * @param contents
     * @param store
     */
    private static void addSprCharts(StringBuffer contents, ResultStore store) {
        // Charts are collected in a fixed order (receptor, soil, plume) and only if present, using
        // the same keys as loadImages.
        java.util.List<String> images = new ArrayList<String>();
        if (store.getReceptorChart() != null) {
            images.add("spr-receptor");
        }
        if (store.getSoilChart() != null) {
            images.add("spr-soil");
        }
        if (store.getPlumeChart() != null) {
            images.add("spr-plume");
        }
        // The heading is plural when more than one chart is present.
        contents.append("<h1>"
                + reportLabels.getString(images.size() > 1 ? "title.charts" : "title.chart")
                + "</h1>");
        contents.append("<center><table><tr>");
        int count = 0;
        for (String image : images) {
            // The row breaks once, before the third image, so at most two charts share a row. With
            // three charts, plume sits alone in the second row.
            if (count == 2) {
                contents.append("</tr><tr>");
            }
            contents.append("<td width=" + (chartWidth + 4)
                    + "><img src=" + image + " width=" + chartWidth
                    + "></td>");
            count++;
        }
        contents.append("</tr></table></center>");
    }

    /**
     * add the Tier1 input data and the the Tier1 results of a SPR job to the
     * report.
     *
     * @param contents      the StringBuffer to which the report contents
     *                      shoudl be added.
     * @param projectConfig the ProjectConfig.
     * @param store         the calculation results.
     */
    private static void addSprTier1Content(StringBuffer contents,
                                           ProjectConfig projectConfig,
                                           ResultStore store) {
        // The scenario description and image are looked up by scenario number; only "scenario1"
        // and "scenario2" images are loaded, so only those two scenarios can have a picture.
        contents.append("<h1>"
                + reportLabels.getString("title.inputdata") + "</h1>");
        contents.append("<table><tr>");
        contents.append("<td>"
                + guiLabels.getString(
                "step4.scenario"
                        + projectConfig.getScenario()
                        + ".description")
                + "</td>");
        int width = 40;
        contents.append("<td width=" + (width + 4)
                + "><img src=scenario" + projectConfig.getScenario()
                + " width=" + width + "></td>");
        contents.append("</tr></table>");

        Config config = projectConfig.getConfig();
        Config defaultConfig = new ProjectConfig().getConfig();

        contents.append("<h2>"
                + reportLabels.getString("title.unsaturated") + "</h2>");
        contents.append("<table><tr>");
        // Six parameters, laid out as three rows of two, with default checking.
        addParameters(
                new Integer[]{
                        Config.Q,
                        Config.RHO1,
                        Config.THETA_1,
                        Config.D1,
                        Config.Z,
                        Config.L
                },
                new String[]{"q", "rho1", "theta1", "d1", "z", "l"},
                new String[]{"step5", "step5", "step5", "step5", "step5", "step5"},
                contents, config, defaultConfig, true);
        contents.append("</tr></table><br>");

        contents.append("<h2>"
                + reportLabels.getString("title.saturated") + "</h2>");
        contents.append("<table><tr>");
        // Scenario 1 lists four parameters, giving two full rows. The null entry makes
        // getParameterData compute "mz" through Calc.calcMz.
        if (projectConfig.getScenario() == 1) {
            addParameters(
                    new Integer[]{
                            Config.I,
                            Config.K,
                            null,
                            Config.D
                    },
                    new String[]{"i", "k", "mz", "d"},
                    new String[]{"step5", "step5", "step5", "step5"},
                    contents, config, defaultConfig, true);
        } else {
            // Scenario 2 lists nine parameters, giving five rows with the last one padded; mz is
            // again computed rather than read.
            addParameters(
                    new Integer[]{
                            Config.I,
                            Config.K,
                            Config.THETA_S2,
                            Config.RHO2,
                            Config.D,
                            Config.X,
                            null,
                            Config.DL,
                            Config.D2
                    },
                    new String[]{"i", "k", "thetas2", "rho2", "d", "x", "mz", "dl", "d2"},
                    new String[]{"step5", "step5", "step5", "step5", "step5", "step5", "step5", "step5", "step5"},
                    contents, config, defaultConfig, true);
        }
        contents.append("</tr></table><br>");

        contents.append("<h2>"
                + reportLabels.getString("title.contaminant") + "</h2>");
        contents.append("<table><tr>");
        //add the general contaminant information
        java.util.List<String[]> values = new ArrayList<String[]>();
        java.util.List<Boolean> underline = new ArrayList<Boolean>();

        //first add the type of contaminant, the name and an optional
        //description
        String type = reportLabels.getString(
                (projectConfig.getContaminantType() == 0
                        ? "contaminant.heavymetal"
                        : "contaminant.other"));
        values.add(new String[]{
                reportLabels.getString("contaminant.type"),
                "", type, ""});
        underline.add(false);
        values.add(new String[]{
                reportLabels.getString("contaminant.name"),
                "", config.get(Config.CONTAMINANT_NAME, String.class), ""});
        underline.add(false);
        String description = projectConfig.getContaminantDescription();
        // A blank or whitespace-only description adds no row.
        if (description != null && !description.trim().equals("")) {
            values.add(new String[]{
                    reportLabels.getString("contaminant.description"),
                    "", description, ""});
            underline.add(false);
        }
        //add the s parameter
        ParameterData pd = getParameterData(Config.S,
                "s", "step6", config, defaultConfig, true);
        values.add(pd.getValues());
        underline.add(pd.isUnderline());

        //add the henry parameter
        pd = getParameterData(Config.H,
                "h", "step6", config, defaultConfig, true);
        values.add(pd.getValues());
        underline.add(pd.isUnderline());

        //add the diffusion coefficient parameter
        pd = getParameterData(Config.DA,
                "da", "step6", config, defaultConfig, true);
        values.add(pd.getValues());
        underline.add(pd.isUnderline());

        //add the koc parameter which is not needed for heavy metals
        if (projectConfig.getContaminantType() != 0) {
            pd = getParameterData(Config.KOC,
                    "koc", "step6", config, defaultConfig, true);
            values.add(pd.getValues());
            underline.add(pd.isUnderline());
        }
        // if the corresponding chart is shown, add the soil threshold
        if (store.getSoilChart() != null) {
            values.add(new String[]{
                    guiLabels.getString("step11.title.contaminant.soil.threshold"), "",
                    format(config.get(Config.THRESHOLD_PROFILE, Double.class)), configLabels.getString("unit.threshold.soil")});
            underline.add(true);
        }
        // if the corresponding chart is shown, add the groundwater thresholds
        if (store.getReceptorChart() != null || store.getPlumeChart() != null) {
            values.add(new String[]{
                    guiLabels.getString("step11.title.contaminant.threshold"), "",
                    format(config.get(Config.THRESHOLD, Double.class)), configLabels.getString("unit.threshold")});
            underline.add(true);
            description = projectConfig.getDescriptionCustomThreshold();
            if (description != null && !description.trim().equals("")) {
                values.add(new String[] {
                        guiLabels.getString("report.label.threshold.description"), "",
                        description, ""
                });
                underline.add(false);
            }
            values.add(new String[]{
                    guiLabels.getString("step11.title.contaminant.threshold.standard"), "",
                    format(projectConfig.getStandardThreshold()), configLabels.getString("unit.threshold")});
            underline.add(false);
        }

        //the foc, not for heavy metals
        if (projectConfig.getContaminantType() != 0) {
            pd = getParameterData(Config.FOC1,
                    "foc1", "step6", config, defaultConfig, true);
            values.add(pd.getValues());
            underline.add(pd.isUnderline());
        }
        //the kd1
        pd = getParameterData(Config.KD1,
                "kd1", "step6", config, defaultConfig, true);
        values.add(pd.getValues());
        underline.add(pd.isUnderline());
        if (projectConfig.getScenario() == 2) {
            if (projectConfig.getContaminantType() != 0) {
                pd = getParameterData(Config.FOC2,
                        "foc2", "step6", config, defaultConfig, true);
                values.add(pd.getValues());
                underline.add(pd.isUnderline());
            }
            pd = getParameterData(Config.KD2,
                    "kd2", "step6", config, defaultConfig, true);
            values.add(pd.getValues());
            underline.add(pd.isUnderline());
        }

        // Lays out all collected rows two per line, padding an odd count.
        addParameters(contents, values, underline);
        contents.append("</tr></table><br>");

        contents.append("<h2>"
                + reportLabels.getString("title.results.tier1") + "</h2>");
        contents.append("<center><table><tr>");

        //put everything in 2 columns
        values = new ArrayList<String[]>();
        underline = new ArrayList<Boolean>();
        //add the test value
        double testValue = Calc.calcTier1TestValue(config);
        values.add(new String[]{
                guiLabels.getString("step7.label.testvalue"),
                configLabels.getString("symbol.testvalue") + " =", format(testValue),
                configLabels.getString("unit.testvalue")});
        underline.add(false);

        //add the highest value
        double measuredValue
                = projectConfig.getMeasuredConcentration();
        // Tier 2 is required only when the measurement is strictly above the test value; an equal
        // value counts as below.
        boolean tier2Required = measuredValue > testValue;
        values.add(new String[]{
                guiLabels.getString("step7.label.highestconc"), " ", format(measuredValue),
                configLabels.getString("unit.measuredconc")});
        underline.add(tier2Required);

        addParameters(contents, values, underline);

        // The explanation cell is fixed at width 120 and holds three bundle lines.
        contents.append("</tr><tr><td width=120>");

        // The keys are "step7.label.higher.0" to ".2" or "step7.label.lower.0" to ".2", so all six
        // must exist in the labels bundle.
        String prefix = "step7.label." + (tier2Required ? "higher."
                : "lower.");
        for (int i = 0; i < 3; i++) {
            contents.append(
                    guiLabels.getString(prefix + i) + "<br>");
        }
        // If tier 2 is needed but the GUI is not in TIER2 state, an underlined note says tier 2
        // was not done.
        if (tier2Required && GuiState.getState() != GuiState.TIER2) {
            contents.append("<u>"
                    + reportLabels.getString("tier2.not.done") + "</u>");
        }
        contents.append("</td></tr></table></center>");
        contents.append("<br>");

    }

    /**
     * add a set of parameters to the contents, two parameters per row.
     *
     * @param contents          the StringBuffer to which the parameters should be added.
     * @param parameters        the indices of the parameters for which to add
     *                          the info to the contents.
     * @param parameterLabels   the parameter Labels of the parameters.
     * @param labelPrefixes     the label prefixes of the parameters.
     * @param config            the Config.
     * @param defaultConfig     the DefaultConfig.
     * @param check4default     if true the default value will be checked. If
     *                          unequal it will be underlined in the report.
     */
    private static void addParameters(
            final Integer[] parameters,
            final String[] parameterLabels,
            final String[] labelPrefixes,
            final StringBuffer contents,
            final Config config,
            final Config defaultConfig,
            boolean check4default) {
        // Wraps the arrays as lists and delegates. The three arrays must have equal length, and
        // null entries in parameters mark values that getParameterData computes.
        addParameters(Arrays.asList(parameters), Arrays.asList(parameterLabels),
                Arrays.asList(labelPrefixes),
                contents, config, defaultConfig, check4default);
    }

    /**
     * add a set of parameters to the contents, two parameters per row.
     *
     * @param contents          the StringBuffer to which the parameters should be added.
     * @param parameters        the indices of the parameters for which to add
     *                          the info to the contents.
     * @param parameterLabels   the parameter Labels of the parameters.
     * @param labelPrefixes     the label prefixes of the parameters.
     * @param config            the Config.
     * @param defaultConfig     the DefaultConfig.
     * @param check4default     if true the default value will be checked. If
     *                          unequal it will be underlined in the report.
     */
    private static void addParameters(final java.util.List<Integer> parameters,
                                      final java.util.List<String> parameterLabels,
                                      final java.util.List<String> labelPrefixes,
                                      final StringBuffer contents,
                                      final Config config,
                                      final Config defaultConfig,
                                      boolean check4default) {

        // Builds one ParameterData per index and collects its cells and underline flag into
        // parallel lists for the two-column layout.
        java.util.List<String[]> values = new ArrayList<String[]>();
        java.util.List<Boolean> underline = new ArrayList<Boolean>();
        for (int i = 0; i < parameters.size(); i++) {
            ParameterData pd = getParameterData(parameters.get(i), parameterLabels.get(i),
                    labelPrefixes.get(i), config, defaultConfig, check4default);
            values.add(pd.getValues());
            underline.add(pd.isUnderline());
        }

        addParameters(contents, values, underline);
    }

    /**
     * get the parameter data which are required to add the physical parameter to
     * the report.
     *
     * @param parameter     the parameters corresponding to this value.
     * @param parameterLabel    the parameter label in the bundle.
     * @param labelPrefix       the prefix of the labels in the bundle.
     * @param config            the Config.
     * @param defaultConfig     the Default Config.
     * @param check4default     if the underline should be set.
     * @return the values, as well as the underline attribute
     */
    private static ParameterData getParameterData(Integer parameter,
                                                  String parameterLabel,
                                                  String labelPrefix,
                                                  Config config,
                                                  Config defaultConfig,
                                                  boolean check4default)
            {
        // The four cells are label, symbol with " =", formatted value and unit, taken from the
        // bundles under labelPrefix.label.<label>, symbol.<label> and unit.<label>.
        String[] values = new String[4];
        values[0] = guiLabels.getString(labelPrefix + ".label." + parameterLabel);
        values[1] = configLabels.getString("symbol." + parameterLabel) + " =";
        String value = "";
        boolean underline = false;
        // With a parameter index, the value is read as a Double, and with checking on it is
        // underlined when NumberTools reports it unequal to the default configuration's value.
        if (parameter != null) {
            underline = check4default
                    ? !NumberTools.equal(
                            config.get(parameter, Double.class),
                            defaultConfig.get(parameter, Double.class))
                    : false;
            value = format(config.get(parameter, Double.class));
        } else {
            // A null index is resolved by label: "mz" and "thetaa" are computed through Calc; any
            // other label leaves the value cell empty and not underlined.
            if (parameterLabel.equals("mz")) {
                value = format(Calc.calcMz(config));
            } else if (parameterLabel.equals("thetaa")) {
                value = format(Calc.calcThetaA(config));
            }
        }
        values[2] = value;
        values[3] = configLabels.getString("unit." + parameterLabel);
        ParameterData pd = new ParameterData();
        pd.setValues(values);
        pd.setUnderline(underline);
        return pd;
    }

    /**
     * add a list of parameters to the contents StringBuffer, two parameters
     * per row. An odd count is padded with an empty parameter.
     *
     * @param contents      the StringBuffer to which the data is added.
     * @param values        the values that should be added.
     * @param underline     if parameter should be underlined or not.
     */
    private static void addParameters(StringBuffer contents,
                                      java.util.List<String[]> values,
                                      java.util.List<Boolean> underline) {
        // Starts a new row before every even index except the first. Five parameters give the rows
        // (0, 1), (2, 3) and (4, padding).
        for (int i = 0; i < underline.size(); i++) {
            if (i > 0 && i % 2 == 0) {
                contents.append("</tr><tr>");
            }
            addParameter(contents, values.get(i), underline.get(i));
        }

        // An odd count gets a blank fourth parameter so that the last row has as many cells as the
        // others.
        if (underline.size() % 2 != 0) {
            addParameter(contents, new String[]{" ", " ", " ", " "}, false);
        }
    }

    /**
     * add a parameter to the contents StringBuffer.
     *
     * @param contents      the StringBuffer to which the parameters are added.
     * @param values        the values of each of the columns (label, symbol,
     *                      value and unit).
     * @param underline     if the value should be underlined or not.
     */
    private static void addParameter(StringBuffer contents, String[] values,
                                     boolean underline) {
        // Each parameter takes three cells. Underlining wraps only the value, and the unit follows
        // after a space outside the underline.
        contents.append("<td><right><i>"
                + values[0]
                + "</i></right></td>");
        contents.append("<td width=17><right>"
                + values[1]
                + "</right></td>");
        contents.append("<td width=35>"
                + (underline ? "<u>" : "")
                + values[2]
                + (underline ? "</u> " : " ")
                + values[3]
                + "</td>");
    }

    private static void addMoTier1Content(StringBuffer contents,
                                          ProjectConfig projectConfig,
                                          ResultStore store) {
        // The Mo tier-1 section starts with the same scenario text and image as the Spr one, then
        // lists seven unsaturated parameters in four rows with the last padded.
        contents.append("<h1>"
                + reportLabels.getString("title.inputdata") + "</h1>");
        contents.append("<table><tr>");
        contents.append("<td>"
                + guiLabels.getString("step4.scenario"
                + projectConfig.getScenario()
                + ".description") + "</td>");
        int width = 40;
        contents.append("<td width=" + (width + 4)
                + "><img src=scenario" + projectConfig.getScenario()
                + " width=" + width + "></td>");

        contents.append("</tr></table>");
        Config config = projectConfig.getConfig();
        Config defaultConfig = new ProjectConfig().getConfig();

        contents.append("<h2>"
                + reportLabels.getString("title.unsaturated") + "</h2>");
        contents.append("<table><tr>");
        addParameters(
                new Integer[] {Config.Q, Config.RHO1, Config.THETA_1,
                        Config.D1, Config.L, Config.THETA_S1,
                        Config.Z},
                new String[]{"q", "rho1", "theta1", "d1", "l", "thetas1", "z"},
                new String[]{"step5", "step5", "step5", "step5", "step5", "step5", "step5"},
                contents, config, defaultConfig, true);
        contents.append("</tr></table><br>");

        contents.append("<h2>"
                + reportLabels.getString("title.saturated") + "</h2>");
        contents.append("<table><tr>");
        // Scenario 1 lists five saturated parameters in three rows; scenario 2 lists nine in five
        // rows. Both compute mz through Calc.
        if (projectConfig.getScenario() == 1) {
            addParameters(
                    new Integer[] {Config.I, Config.K, Config.D,
                        null, Config.DL},
                    new String[]{"i", "k", "d", "mz", "dl"},
                    new String[] {"step5", "step5", "step5", "step5", "step5"},
                    contents, config, defaultConfig, true);
        } else {
            addParameters(
                    new Integer[] {Config.I, Config.K, Config.D, Config.RHO2,
                            Config.X, Config.D2, Config.THETA_S2, null, Config.DL},
                    new String[]{"i", "k", "d", "rho2", "x", "d2", "thetas2", "mz", "dl"},
                    new String[] {"step5", "step5", "step5", "step5", "step5", "step5", "step5", "step5", "step5"},
                    contents, config, defaultConfig, true);
        }
        contents.append("</tr></table><br>");

        contents.append("<h2>"
                + reportLabels.getString("title.mo.contaminant") + "</h2>");
        contents.append("<table><tr>");

        // foc1 and foc2 share one row; in scenario 1 an empty cell takes the place of foc2.
        ParameterData pd = getParameterData(Config.FOC1,
               "foc1", "step6.mo", config, defaultConfig, true);
        addParameter(contents, pd.getValues(), pd.isUnderline());

        //add also the foc2 for the saturated domain
        if (projectConfig.getScenario() == 2) {
            pd = getParameterData(Config.FOC2,
                           "foc2", "step6.mo", config, defaultConfig, true);
            addParameter(contents, pd.getValues(), pd.isUnderline());
        } else {
            contents.append("<td> </td>");
        }
        contents.append("</tr>");

        int firstWidth = 45;
        //field with the header of the table.
        contents.append("<tr>"
                + "<td width=" + firstWidth + "> </td>");
        // parameters and parameterLabels are parallel arrays. Each column shows the symbol of one
        // per-oil list, and the unit in parentheses only when the bundle's unit text is not empty.
        int[] parameters = new int[] {Config.MW, Config.S, Config.H,
                                      Config.KOC, Config.DA,
                                      Config.RHONA, Config.KD1};
        String[] parameterLabels = new String[] {"mw", "s", "h", "koc", "da", "rhona", "kd1"};
        for (int i = 0; i < parameters.length; i++) {
            String unit = configLabels.getString("unit." + parameterLabels[i]);
            contents.append("<td><center><i>" + configLabels.getString("symbol." + parameterLabels[i])
                    + (unit.equals("") ? "" : " (" + unit + ")")
                    + "</i></center></td>");
        }
        //add also the Kd2 value
        if (projectConfig.getScenario() == 2) {
            contents.append("<td><center><i>"
                    + configLabels.getString("symbol." + "kd2") + " ("
                    + configLabels.getString("unit." + "kd2")
                    + ")</i></center></td>");
        }
        contents.append("</tr>");

        java.util.List<String> oilNames
                = config.getList(Config.OIL_NAMES, String.class);
        java.util.List<Double> fractions
                = config.getList(Config.MO_WEIGHT_FRACTION1,
                Double.class);
        java.util.List<Double> fractions2 = config.getList(Config.MO_WEIGHT_FRACTION2,
                Double.class);
        // An oil is listed if either of its fractions that applies to the scenario is positive.
        // The per-oil lists read by index must cover every listed oil.
        for (int o = 0; o < oilNames.size(); o++) {
                //don't show oil types with a fraction of zero
            if ((fractions.get(o) > 0.0) || (projectConfig.getScenario() == 2 && fractions2.get(o) > 0.0)) {
                contents.append("<tr><td width=" + firstWidth
                        + "><right>"
                        + oilNames.get(o) + "</right></td>");
                for (int i = 0; i < parameters.length; i++) {
                    contents.append("<td><center>"
                            + format(config.getList(parameters[i], Double.class).get(o)) + "</center></td>");
                }
                //add also the Kd2 value
                if (projectConfig.getScenario() == 2)
                {
                    contents.append("<td><center>"
                            + format(config.getList(Config.KD2, Double.class).get(o))
                            + "</center></td>");
                }
                contents.append("</tr>");
            }
        }
        contents.append("</table><br>");

        contents.append("<h2>"
                + reportLabels.getString("title.mo.concentrations") + "</h2>");
        if (projectConfig.getScenario() == 2) {
            contents.append("<h3>"
                    + reportLabels.getString("title.mo.unsaturated")
                    + "</h3>");
        }
        contents.append("<table><tr>");

        pd = getParameterData(Config.MO_CB1,
               "cbmo", "step7.mo", config, defaultConfig, true);
        addParameter(contents, pd.getValues(), pd.isUnderline());
        contents.append("<td> </td></tr>");

        contents.append("<tr>"
                + "<td width=" + firstWidth + "> </td>");
        contents.append("<td><center><i>"
                + guiLabels.getString("step7.mo.fraction1") + " ("
                + configLabels.getString("unit.fraction1")
                + ")</i></center></td>");
        contents.append("<td><center><i>"
                + configLabels.getString("symbol.cb") + " ("
                + configLabels.getString("unit.cb")
                + ")</i></center></td>");
        contents.append("</tr>");
        // Each row shows the fraction as a percentage and its share of the total concentration.
        // Fraction 0.25 with total 400 gives 25 and 100.
        double totalConc = config.get(Config.MO_CB1, Double.class);
        for (int o = 0; o < oilNames.size(); o++) {
            //don't list components which don't take part in the calculations
            //so with a fraction smaller equal to zero
            if (fractions.get(o) > 0.0) {
                double fraction = config.getList(Config.MO_WEIGHT_FRACTION1, Double.class).get(o);
                contents.append("<tr><td width=" + firstWidth
                        + "><right>"
                        + oilNames.get(o) + "</right></td>");
                contents.append("<td><center>"
                        + format(fraction * 100.0) + "</center></td>");
                contents.append("<td><center>"
                        + format(fraction * totalConc) + "</center></td>");
                contents.append("</tr>");
            }
        }
        contents.append("</table><br>");

        if (projectConfig.getScenario() == 2) {
            contents.append("<h3>"
                    + reportLabels.getString("title.mo.saturated")
                    + "</h3>");
            contents.append("<table><tr>");
            pd = getParameterData(Config.MO_CB2,
                   "cbmo2", "step7.mo", config, defaultConfig, true);
            addParameter(contents, pd.getValues(), pd.isUnderline());
            contents.append("<td> </td></tr>");

            contents.append("<tr>"
                    + "<td width=" + firstWidth + "> </td>");
            contents.append("<td><center><i>"
                    + guiLabels.getString("step7.mo.fraction2") + " ("
                    + configLabels.getString("unit.fraction2")
                    + ")</i></center></td>");
            contents.append("<td><center><i>"
                    + configLabels.getString("symbol.cb2") + " ("
                    + configLabels.getString("unit.cb2")
                    + ")</i></center></td>");
            contents.append("</tr>");
            totalConc = config.get(Config.MO_CB2, Double.class);
            for (int o = 0; o < oilNames.size(); o++) {
                //don't list components which don't take part in the calculations
                //so with a fraction smaller equal to zero
                if (fractions2.get(o) > 0.0) {
                    double fraction = config.getList(Config.MO_WEIGHT_FRACTION2, Double.class).get(o);
                    contents.append("<tr><td width=" + firstWidth
                            + "><right>"
                            + oilNames.get(o) + "</right></td>");
                    contents.append("<td><center>"
                            + format(fraction * 100.0) + "</center></td>");
                    contents.append("<td><center>"
                            + format(fraction * totalConc) + "</center></td>");
                    contents.append("</tr>");
                }
            }
            contents.append("</table><br>");
        }

        contents.append("<h2>"
                + reportLabels.getString("title.results.tier1") + "</h2>");
        contents.append("<p>"
                + reportLabels.getString("results.footnote.tier1.mo") + "</p>");
        if (projectConfig.getScenario() == 2) {
            contents.append("<h3>"
                    + reportLabels.getString("title.mo.unsaturated")
                    + "</h3>");
        }
        contents.append("<table><tr>");

        contents.append("<td width=" + firstWidth + "> </td>");
        parameterLabels = new String[]{"xnapl", "cw", "cgw", "cgwcrit"};
        for (int i = 0; i < parameterLabels.length; i++) {
            String unit = configLabels.getString("unit." + parameterLabels[i]);
            contents.append("<td><center><i>" + configLabels.getString("symbol." + parameterLabels[i])
                    + (unit.equals("") ? "" : " (" + unit + ")")
                    + "</i></center></td>");
        }
        contents.append("</tr>");
        // The soil output's cw array is indexed by oil position, like the config lists.
        double[] cw = store.getOutputTier1Soil().getCw();
        double sum = 0.0;
        for (int o = 0; o < oilNames.size(); o++) {
            //don't list components which don't take part in the calculations
            //so with a fraction smaller equal to zero
            if (fractions.get(o) > 0.0) {
                contents.append("<tr><td width=" + firstWidth
                        + "><right>"
                        + oilNames.get(o) + "</right></td>");
                contents.append("<td><center>"
                        + format(store.getOutputTier1Soil().getXnapl()[o])
                        + "</center></td>");
                contents.append("<td><center>"
                        + format(cw[o]) + "</center></td>");
                // cgw is derived from cw through Calc and added to the running total, so only
                // listed oils contribute to the sum.
                double cgw = Calc.transformMineralOilConc(config, cw[o]);
                sum += cgw;
                double cgwCrit = Double.parseDouble(configLabels.getString("cgwcrit." + o));
                // A cgw strictly above its critical level is underlined; an equal value is not.
                contents.append("<td><center>" + (cgw > cgwCrit ? "<u>" : "")
                        + format(cgw)
                        + (cgw > cgwCrit ? "</u>" : "")
                        + "</center></td>");
                contents.append("<td><center>"
                        + format(cgwCrit) + "</center></td>");
                contents.append("</tr>");
            }
        }
        contents.append("<tr><td width=" + firstWidth
                + "><right>"
                + guiLabels.getString("step8.mo.total") + "</right></td>");
        contents.append("<td> </td><td> </td>");
        // The total of the listed oils is compared with "cgwcrit.total.1" and underlined when it
        // is strictly above.
        double cgwCrit = Double.parseDouble(configLabels.getString("cgwcrit.total.1"));
        contents.append("<td><center>" + (sum > cgwCrit ? "<u>" : "")
                + format(sum)
                + (sum > cgwCrit ? "</u>" : "")
                + "</center></td>");
        contents.append("<td><center>"
                + format(cgwCrit) + "</center></td>");
        contents.append("</tr>");
        contents.append("<tr>");
        // Calc.calcSrNapl1 derives the value shown from the configuration and the soil tier-1
        // output; the row ends with a filler cell.
        addParameter(contents,
                new String[]{guiLabels.getString("step8.mo.srnapl"),
                        configLabels.getString("symbol.srnapl1") + " =",
                format(Calc.calcSrNapl1(config, store.getOutputTier1Soil())),
                        configLabels.getString("unit.srnapl1")}, false);
        contents.append("<td> </td></tr>");

        contents.append("</table><br>");

        // In scenario 2 the aquifer output's cgw values are used directly, without transformation,
        // and are summed against "cgwcrit.total.2".
        if (projectConfig.getScenario() == 2) {
            contents.append("<h3>"
                    + reportLabels.getString("title.mo.saturated")
                    + "</h3>");
            contents.append("<table><tr>");
            contents.append("<td width=" + firstWidth + "> </td>");
            parameterLabels = new String[]{"xnapl", "cgw", "cgwcrit"};
            for (int i = 0; i < parameterLabels.length; i++) {
                String unit = configLabels.getString("unit." + parameterLabels[i]);
                contents.append("<td><center><i>" + configLabels.getString("symbol." + parameterLabels[i])
                        + (unit.equals("") ? "" : " (" + unit + ")")
                    + "</i></center></td>");
            }
            contents.append("</tr>");
            sum = 0.0;
            for (int o = 0; o < oilNames.size(); o++) {
                //don't list components which don't take part in the calculations
                //so with a fraction smaller equal to zero
                double[] cgw = store.getOutputTier1Aquifer().getCgw();
                if (fractions2.get(o) > 0.0) {
                    contents.append("<tr><td width=" + firstWidth
                            + "><right>"
                            + oilNames.get(o) + "</right></td>");
                    contents.append("<td><center>"
                            + format(store.getOutputTier1Aquifer().getXnapl()[o])
                            + "</center></td>");
                    sum += cgw[o];
                    cgwCrit = Double.parseDouble(configLabels.getString("cgwcrit2." + o));
                    contents.append("<td><center>"
                            + (cgw[o] > cgwCrit ? "<u>" : "")
                            + format(cgw[o])
                            + (cgw[o] > cgwCrit ? "</u>" : "")
                            + "</center></td>");
                    contents.append("<td><center>"
                            + format(cgwCrit) + "</center></td>");
                    contents.append("</tr>");
                }
            }
            contents.append("<tr><td width=" + firstWidth
                    + "><right>"
                    + guiLabels.getString("step8.mo.total") + "</right></td>");
            contents.append("<td> </td>");
            cgwCrit = Double.parseDouble(configLabels.getString("cgwcrit.total.2"));
            contents.append("<td><center>"
                    + (sum > cgwCrit ? "<u>" : "")
                    + format(sum)
                    + (sum > cgwCrit ? "</u>" : "")
                    + "</center></td>");
            contents.append("<td><center>"
                    + format(cgwCrit) + "</center></td>");
            contents.append("</tr>");
            contents.append("<tr>");
            addParameter(contents,
                    new String[]{guiLabels.getString("step8.mo.srnapl"),
                            configLabels.getString("symbol.srnapl2") + " =",
                            format(Calc.calcSrNapl2(config, store.getOutputTier1Aquifer())),
                            configLabels.getString("unit.srnapl2")}, false);
            contents.append("<td> </td></tr>");

            contents.append("</table><br>");
        }
    }

    private static void addTitle(StringBuffer contents,
                                 ProjectConfig projectConfig) {
        //first we have to create a title for the simulation job
        //which shows the logos first.
        int fLeachWidth = 75;
        // The version text combines three labels-bundle entries as prefix, short version and, in
        // parentheses, a third entry.
        String versionString
                = guiLabels.getString("app.version.prefix") + " "
                  + guiLabels.getString("app.version.short")
                  + " (" + guiLabels.getString("app.version.year") + ")";
        //set up a table with the F-LEACH logo at the top and the version right
        contents.append(
                "<center><table><tr><td width=" + fLeachWidth
                + "><img src=f-leach-logo width=" + (fLeachWidth - 4)
                + "></td></tr><tr><td width=" + fLeachWidth
                + "><right><i>" + versionString + "</i></right></td></tr>");
        // The two logos are sized by height, while the first logo is sized by width, 4 less than
        // its cell.
        int logoHeight = 20;
        contents.append("<tr><td><img src=ovam-logo height="
                + logoHeight + "></td><td><right>"
                + "<img src=vito-logo height=" + logoHeight + "></right>"
                + "</td></tr></table>");
        //add the project name
        String projectTitle = MessageFormat.format(
                reportLabels.getString("title.project"),
                projectConfig.getProjectName());
        //add the run title
        String runTitle = MessageFormat.format(
                reportLabels.getString("title.run"),
                projectConfig.getRunName());
        // Project and run names are placed into bundle patterns and written as centred title
        // lines.
        contents.append(
                "<center><title>" + projectTitle
                        + "</title></center><center>"
                        + "<title>" + runTitle + "</title></center>");
        String description = projectConfig.getDescription();
        // An empty or null project description adds nothing; a non-empty one is inserted into the
        // markup as it is.
        if (description != null && !description.equals("")) {
            contents.append(
                    "<center>" + description + "</center><br>");
        }
        //add a fixed string describing what this paper is about
        //depending on the contaminant-Type
        String subtitle
                = reportLabels.getString(projectConfig.getContaminantType()
                == 2
                ? "subtitle.mo"
                : "subtitle");
        contents.append("<center><title>" + subtitle + "</title></center>");
    }

    //render a copy of a chart with a white background as image
    private static BufferedImage chart2image(JFreeChart myChart) {
        try {
            // The chart is cloned so that changing the paints for print does not alter the chart
            // shown elsewhere.
            JFreeChart chart = (JFreeChart) myChart.clone();
            chart.getXYPlot().setBackgroundPaint(Color.white);
            chart.getXYPlot().setDomainGridlinePaint(Color.gray);
            chart.getXYPlot().setRangeGridlinePaint(Color.gray);

            // Rendered at 800 by 600 pixels; the markup's width attribute scales it down when
            // placed in the PDF.
            return chart.createBufferedImage(800, 600);
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException("Failed to convert chart into image", e);
        }
    }

    /**
     * One formatter instance is shared by every format call in the report.
     */
    private static final ScientificFormat sf
            = new ScientificFormat(4);

    /**
     * format a number for using in the report.
     * @param number the number to format.
     * @return a String representation of the number.
     */
    private static String format(double number) {
        // htmlFormat returns text meant for the markup, so every number in the report passes
        // through this one method.
        return sf.htmlFormat(number);
    }

}
