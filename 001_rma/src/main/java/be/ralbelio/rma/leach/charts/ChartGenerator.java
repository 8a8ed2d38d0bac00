/*
 * Builds JFreeChart line charts from simulation results and from parameters read out of Config,
 * with titles, axis labels and legend keys taken from Props. Each method fills an
 * XYSeriesCollection, creates the chart with ChartFactory.createXYLineChart, and then styles
 * series on the renderer by their index in the collection. The order in which series are added
 * therefore decides each series' stroke and paint. Threshold and source-zone lines are built from
 * the x values of the first input series. The receptor, profile and plume methods overwrite the
 * keys of the series passed in.
 */
package be.ralbelio.rma.leach.charts;

import be.ralbelio.rma.leach.Config;
import be.ralbelio.rma.leach.dto.MineralOilSolverOutput;
import be.ralbelio.rma.leach.dto.MineralOilSolverOutputAquifer;
import be.ralbelio.rma.leach.text.Props;
import be.ralbelio.rma.leach.tools.TextTools;

import java.awt.BasicStroke;
import java.awt.Color;
import java.util.List;
import java.util.Vector;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.ui.RectangleEdge;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class ChartGenerator {

  /**
   * Renames the caller's series and adds a flat threshold line with one point at each x of that
   * series, so both share x values. Series 0 is the concentration (thick) and series 1 the
   * threshold (thin red). THRESHOLD must be set and numeric, because the Double read from config
   * is unboxed.
   */
  public static JFreeChart generateReceptorChart(XYSeries series, Config config) {
    String contaminant = config.get(Config.CONTAMINANT_NAME, String.class);
    String title = Props.getLabel("conc", contaminant);
    String xAxisLabel = Props.getLabel("xlabel1");
    String yAxisLabel = Props.getLabel("ylabel1");
    XYSeriesCollection xyDataset = new XYSeriesCollection();
    series.setKey(Props.getLabel("conc_short", contaminant));
    XYSeries thresholdSeries = new XYSeries(Props.getLabel("threshold"));
    double threshold = config.get(Config.THRESHOLD, Double.class);
    for (int i = 0; i < series.getItemCount(); i++) {
      double time = series.getX(i).doubleValue();
      thresholdSeries.add(time, threshold);
    }
    xyDataset.addSeries(series);
    xyDataset.addSeries(thresholdSeries);
    JFreeChart chart = ChartFactory.createXYLineChart(title, xAxisLabel, yAxisLabel, xyDataset, PlotOrientation.VERTICAL, true, false, false);

    XYItemRenderer rend = chart.getXYPlot().getRenderer();
    rend.setSeriesStroke(0, new BasicStroke(2.0f));
    rend.setSeriesPaint(0, VitoColors.hoofdkleurBlauw);
    rend.setSeriesStroke(1, new BasicStroke(1.0f));
    rend.setSeriesPaint(1, Color.red);
    chart.getLegend().setPosition(RectangleEdge.RIGHT);

    return chart;
  }

  /**
   * Each series is labelled through the after_years text with T times its matching TIME_FACTOR
   * entry; for example, T = 20 with factors [0.5, 1.0] passes 10.0 and 20.0. The factor list needs
   * at least as many entries as there are series.
   */
  public static JFreeChart generateProfileChart(List<XYSeries> seriesCollection, Config config) {
    String title = Props.getLabel("quality");
    String xAxisLabel = Props.getLabel("xlabel2");
    String yAxisLabel = Props.getLabel("ylabel2");
    XYSeriesCollection xyDataset = new XYSeriesCollection();
    XYSeries thresholdSeries = new XYSeries(Props.getLabel("threshold"));
    double threshold = config.get(Config.THRESHOLD_PROFILE, Double.class);
    boolean fillThresholdSeries = true;
    int seriesCount = 0;
    List<Double> timeFactors = config.getList(Config.TIME_FACTOR, Double.class);
    for (XYSeries series : seriesCollection) {
      series.setKey(Props.getLabel("after_years", config.get(Config.T, Double.class) * timeFactors.get(seriesCount)));
      // The threshold line takes its depth points from the first series only, so later series are
      // expected to share them.
      if (fillThresholdSeries) {
        for (int i = 0; i < series.getItemCount(); i++) {
          double z = series.getX(i).doubleValue();
          thresholdSeries.add(z, threshold);
        }
        fillThresholdSeries = false;
      }
      xyDataset.addSeries(series);
      seriesCount++;
    }
    xyDataset.addSeries(thresholdSeries);
    // HORIZONTAL puts the domain (depth) on the vertical axis and the values along the horizontal
    // one.
    JFreeChart chart = ChartFactory.createXYLineChart(title, xAxisLabel, yAxisLabel, xyDataset, PlotOrientation.HORIZONTAL, true, false, false);

    XYItemRenderer rend = chart.getXYPlot().getRenderer();
    for (int i = 0; i < seriesCount; i++) {
      rend.setSeriesStroke(i, new BasicStroke(2.0f));
      rend.setSeriesPaint(i, Colors.getColorTable(seriesCount)[i]);
    }
    // The threshold series was added last, so its index equals seriesCount.
    rend.setSeriesStroke(seriesCount, new BasicStroke(1.0f));
    rend.setSeriesPaint(seriesCount, Color.red);
    chart.getXYPlot().setRenderer(rend);
    chart.getLegend().setPosition(RectangleEdge.RIGHT);
    // Moves the value axis to the opposite edge of the plot.
    chart.getXYPlot().setRangeAxisLocation(AxisLocation.getOpposite(chart.getXYPlot().getRangeAxisLocation()));

    ValueAxis xAxis = chart.getXYPlot().getDomainAxis();
    // Inverting the vertical depth axis makes larger depths appear lower on the chart.
    xAxis.setInverted(true);

    return chart;
  }

  /**
   * Time labels are built as in the profile chart. The highest concentration over all series sets
   * the height of the receptor marker. Because the maximum starts at 0, an empty list or
   * all-negative data gives a marker of zero height.
   */
  public static JFreeChart generatePlumeChart(List<XYSeries> seriesCollection, Config config) {
    String title = Props.getLabel("plume");
    String contaminant = config.get(Config.CONTAMINANT_NAME, String.class);
    String yAxisLabel = Props.getLabel("ylabel3", contaminant);
    String xAxisLabel = Props.getLabel("xlabel3");
    XYSeriesCollection xyDataset = new XYSeriesCollection();
    XYSeries thresholdSeries = new XYSeries(Props.getLabel("threshold"));
    XYSeries sourceZoneSeries = new XYSeries(Props.getLabel("source_zone"));
    double threshold = config.get(Config.THRESHOLD, Double.class);
    double maxConcentration = 0;
    int seriesCount = 0;
    List<Double> timeFactors = config.getList(Config.TIME_FACTOR, Double.class);
    boolean first = true;
    for (XYSeries series : seriesCollection) {
      String seriesName = Props.getLabel("after_years", config.get(Config.T, Double.class) * timeFactors.get(seriesCount));
      series.setKey(seriesName);
      for (int i = 0; i < series.getItemCount(); i++) {
        double z = series.getX(i).doubleValue();
        double conc = series.getY(i).doubleValue();
        maxConcentration = Math.max(maxConcentration, conc);
        // Only the first series supplies x points for the threshold line and for the source zone,
        // which holds each x up to L at concentration 0.
        if (first) {
          thresholdSeries.add(z, threshold);
          if (z <= config.get(Config.L, Double.class)) {
            sourceZoneSeries.add(z, 0.0);
          }
        }
      }
      xyDataset.addSeries(series);
      seriesCount++;
      first = false;
    }
    // Draws a vertical segment at receptor distance X, running from 0 to the highest
    // concentration.
    XYSeries series = new XYSeries(Props.getLabel("location_receptor"));
    double receptor = config.get(Config.X, Double.class);
    series.add(receptor, 0.0);
    series.add(receptor, maxConcentration);
    xyDataset.addSeries(series);
    xyDataset.addSeries(thresholdSeries);
    xyDataset.addSeries(sourceZoneSeries);
    JFreeChart chart = ChartFactory.createXYLineChart(title, xAxisLabel, yAxisLabel, xyDataset, PlotOrientation.VERTICAL, true, false, false);

    XYItemRenderer rend = chart.getXYPlot().getRenderer();
    for (int i = 0; i < seriesCount; i++) {
      rend.setSeriesStroke(i, new BasicStroke(2.0f));
      rend.setSeriesPaint(i, Colors.getColorTable(seriesCount)[i]);
    }
    // Series order is data 0..seriesCount-1, then receptor, threshold and source zone; the styles
    // below rely on that order.
    rend.setSeriesPaint(seriesCount, Color.red);
    rend.setSeriesStroke(seriesCount, new BasicStroke(4));
    rend.setSeriesStroke(seriesCount + 1, new BasicStroke(1.0f));
    rend.setSeriesPaint(seriesCount + 1, Color.red);
    // The wide stroke draws the source zone as a thick band along the zero line.
    rend.setSeriesStroke(seriesCount + 2, new BasicStroke(8));
    rend.setSeriesPaint(seriesCount + 2, VitoColors.hoofdkleurBlauw);
    chart.getXYPlot().setRenderer(rend);
    chart.getLegend().setPosition(RectangleEdge.RIGHT);

    return chart;
  }

  /**
   * Plots the given series unchanged, each thick, with colors from a table sized to the series
   * count.
   */
  public static JFreeChart generateOilReceptorChart(List<XYSeries> seriesCollection) {
    String title = Props.getLabel("conc2");
    String xAxisLabel = Props.getLabel("xlabel4");
    String yAxisLabel = Props.getLabel("ylabel4");
    XYSeriesCollection collection = new XYSeriesCollection();
    for (XYSeries series : seriesCollection) {
      collection.addSeries(series);
    }
    JFreeChart chart = ChartFactory.createXYLineChart(title, xAxisLabel, yAxisLabel, collection, PlotOrientation.VERTICAL, true, false, false);

    XYItemRenderer rend = chart.getXYPlot().getRenderer();
    int count = seriesCollection.size();
    for (int i = 0; i < count; i++) {
      rend.setSeriesStroke(i, new BasicStroke(2.0f));
      rend.setSeriesPaint(i, Colors.getColorTable(count)[i]);
    }
    chart.getLegend().setPosition(RectangleEdge.RIGHT);
    return chart;
  }

  /**
   * Sums concentrations point by point; for example, two series with y values 0.2 and 0.3 at the
   * same index give 0.5. Times come from the first series, and only the item counts of the others
   * are checked, not their x values. An empty list throws at get(0).
   */
  public static JFreeChart generateTotalOilReceptorChart(List<XYSeries> seriesCollection) {
    int count = seriesCollection.get(0).getItemCount();
    double[] times = new double[count];
    double[] concs = new double[count];
    boolean first = true;
    for (XYSeries series : seriesCollection) {
      int itemCount = series.getItemCount();
      // Series of different lengths would misalign the sums, so the method stops with an
      // exception.
      if (itemCount != count) {
        throw new RuntimeException("Expected " + count + " items in series, but got " + itemCount);
      }
      for (int i = 0; i < itemCount; i++) {
        if (first) {
          times[i] = series.getX(i).doubleValue();
          concs[i] = series.getY(i).doubleValue();
        } else {
          concs[i] += series.getY(i).doubleValue();
        }
      }
      if (first) {
        first = false;
      }
    }
    XYSeriesCollection collection = new XYSeriesCollection();
    XYSeries series = new XYSeries(Props.getLabel("totalconc"));
    for (int i = 0; i < times.length; i++) {
      series.add(times[i], concs[i]);
    }
    collection.addSeries(series);
    String title = Props.getLabel("conc2");
    String xAxisLabel = Props.getLabel("xlabel4");
    String yAxisLabel = Props.getLabel("ylabel4");
    JFreeChart chart = ChartFactory.createXYLineChart(title, xAxisLabel, yAxisLabel, collection, PlotOrientation.VERTICAL, true, false, false);

    XYItemRenderer rend = chart.getXYPlot().getRenderer();
    rend.setSeriesStroke(0, new BasicStroke(2.0f));
    rend.setSeriesPaint(0, Color.red);
    chart.getLegend().setPosition(RectangleEdge.RIGHT);
    return chart;
  }

  /**
   * Adds one series per oil whose MO_WEIGHT_FRACTION1 entry is positive. index walks the whole
   * fraction list, so it stays aligned with OIL_NAMES and with the Cw array columns. For example,
   * fractions [0.5, 0, 0.2] give series for oils 0 and 2, read from getCw()[0] and getCw()[2].
   */
  public static JFreeChart generateOilCwChart(Vector<MineralOilSolverOutput> solverOutput, Config config) {
    XYSeriesCollection collection = new XYSeriesCollection();
    List<String> oilNames = config.getList(Config.OIL_NAMES, String.class);
    List<Double> fractions = config.getList(Config.MO_WEIGHT_FRACTION1, Double.class);
    int index = 0;
    for (Double fraction : fractions) {
      if (fraction > 0) {
        XYSeries series = new XYSeries(TextTools.stripHTML(oilNames.get(index)));
        List<Double> times = config.getList(Config.TIME_STAMPS, Double.class);
        // The solver output at position t is paired with TIME_STAMPS entry t, so solverOutput
        // needs at least as many entries as there are time stamps.
        for (int t = 0; t < times.size(); t++) {
          double conc = solverOutput.get(t).getCw()[index];
          series.add(times.get(t).doubleValue(), conc);
        }
        collection.addSeries(series);
      }
      index++;
    }
    String title = Props.getLabel("conc3");
    String xAxisLabel = Props.getLabel("xlabel4");
    String yAxisLabel = Props.getLabel("ylabel4");
    JFreeChart chart = ChartFactory.createXYLineChart(title, xAxisLabel, yAxisLabel, collection, PlotOrientation.VERTICAL, true, false, false);

    XYItemRenderer rend = chart.getXYPlot().getRenderer();
    // The count comes from the series actually added, so colors are spread only over the plotted
    // oils.
    int count = collection.getSeriesCount();
    for (int i = 0; i < count; i++) {
      rend.setSeriesStroke(i, new BasicStroke(2.0f));
      rend.setSeriesPaint(i, Colors.getColorTable(count)[i]);
    }
    chart.getLegend().setPosition(RectangleEdge.RIGHT);

    return chart;
  }

  /**
   * Works like the Cw chart, but selects oils by MO_WEIGHT_FRACTION2 and reads each output's
   * getCgw() column.
   */
  public static JFreeChart generateOilCgwChart(Vector<MineralOilSolverOutputAquifer> solverOutput, Config config) {
    XYSeriesCollection collection = new XYSeriesCollection();
    List<String> oilNames = config.getList(Config.OIL_NAMES, String.class);
    List<Double> fractions = config.getList(Config.MO_WEIGHT_FRACTION2, Double.class);
    int index = 0;
    for (Double fraction : fractions) {
      if (fraction > 0) {
        XYSeries series = new XYSeries(TextTools.stripHTML(oilNames.get(index)));
        List<Double> times = config.getList(Config.TIME_STAMPS, Double.class);
        for (int t = 0; t < times.size(); t++) {
          double conc = solverOutput.get(t).getCgw()[index];
          series.add(times.get(t).doubleValue(), conc);
        }
        collection.addSeries(series);
      }
      index++;
    }
    String title = Props.getLabel("conc4");
    String xAxisLabel = Props.getLabel("xlabel4");
    String yAxisLabel = Props.getLabel("ylabel4");
    JFreeChart chart = ChartFactory.createXYLineChart(title, xAxisLabel, yAxisLabel, collection, PlotOrientation.VERTICAL, true, false, false);

    XYItemRenderer rend = chart.getXYPlot().getRenderer();
    int count = collection.getSeriesCount();
    for (int i = 0; i < count; i++) {
      rend.setSeriesStroke(i, new BasicStroke(2.0f));
      rend.setSeriesPaint(i, Colors.getColorTable(count)[i]);
    }
    chart.getLegend().setPosition(RectangleEdge.RIGHT);

    return chart;
  }
}
