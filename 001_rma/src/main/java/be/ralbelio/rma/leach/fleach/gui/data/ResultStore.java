/*
 * Mutable holder for the latest computed results, so the result tabs and any storage or output
 * step can read them back: plotted series, the charts drawn for them and the mineral-oil solver
 * outputs. Each setter only stores the given reference and each getter returns that same
 * reference, with no copying, checks or events. A caller that changes a returned series or chart
 * therefore changes what every other reader sees. Every field stays null until its setter has been
 * called, so readers must handle results that have not been produced yet.
 */
package be.ralbelio.rma.leach.fleach.gui.data;

import be.ralbelio.rma.leach.dto.MineralOilScenario1Result;
import be.ralbelio.rma.leach.dto.MineralOilScenario2Result;
import be.ralbelio.rma.leach.dto.MineralOilSolverOutput;
import be.ralbelio.rma.leach.dto.MineralOilSolverOutputAquifer;

import java.util.List;

import org.jfree.chart.JFreeChart;
import org.jfree.data.xy.XYSeries;

/**
 * Holds results for display on the result tabs, for storage or output.
 */
public class ResultStore {
    /**
     * Two receptor series, one of them the no-leach variant. They are stored apart from
     * receptorChart, so replacing a series here does not touch a chart already stored.
     */
    private XYSeries receptorSeries, receptorNoLeachSeries;
    private JFreeChart receptorChart;
    /**
     * Lists are kept as given; the store does not copy them or check them for null or emptiness.
     */
    private List<XYSeries> soilSeries;
    private JFreeChart soilChart;
    private List<XYSeries> plumeSeries;
    private JFreeChart plumeChart;

    /**
     * Tier 1 outputs for soil and aquifer are set independently of the tier 2 scenario results, so
     * either tier may be null while the other holds data.
     */
    private MineralOilSolverOutput outputTier1Soil;
    private MineralOilSolverOutputAquifer outputTier1Aquifer;
    private MineralOilScenario1Result outputTier2Scenario1;
    private MineralOilScenario2Result outputTier2Scenario2;
    /**
     * Four charts for the mineral-oil results, held by reference like the other charts.
     */
    private JFreeChart oilReceptorChart, totalOilReceptorChart, oilCwChart, oilCgwChart;

    public XYSeries getReceptorSeries() {
        return receptorSeries;
    }

    public void setReceptorSeries(XYSeries receptorSeries) {
        this.receptorSeries = receptorSeries;
    }

    public XYSeries getReceptorNoLeachSeries() {
        return receptorNoLeachSeries;
    }

    public void setReceptorNoLeachSeries(XYSeries receptorNoLeachSeries) {
        this.receptorNoLeachSeries = receptorNoLeachSeries;
    }

    public JFreeChart getReceptorChart() {
        return receptorChart;
    }

    public void setReceptorChart(JFreeChart receptorChart) {
        this.receptorChart = receptorChart;
    }

    public List<XYSeries> getSoilSeries() {
        return soilSeries;
    }

    public void setSoilSeries(List<XYSeries> soilSeries) {
        this.soilSeries = soilSeries;
    }

    public JFreeChart getSoilChart() {
        return soilChart;
    }

    public void setSoilChart(JFreeChart soilChart) {
        this.soilChart = soilChart;
    }

    public List<XYSeries> getPlumeSeries() {
        return plumeSeries;
    }

    public void setPlumeSeries(List<XYSeries> plumeSeries) {
        this.plumeSeries = plumeSeries;
    }

    public JFreeChart getPlumeChart() {
        return plumeChart;
    }

    public void setPlumeChart(JFreeChart plumeChart) {
        this.plumeChart = plumeChart;
    }

    public MineralOilSolverOutput getOutputTier1Soil() {
        return outputTier1Soil;
    }

    public void setOutputTier1Soil(MineralOilSolverOutput outputTier1Soil) {
        this.outputTier1Soil = outputTier1Soil;
    }

    public MineralOilSolverOutputAquifer getOutputTier1Aquifer() {
        return outputTier1Aquifer;
    }

    public void setOutputTier1Aquifer(MineralOilSolverOutputAquifer outputTier1Aquifer) {
        this.outputTier1Aquifer = outputTier1Aquifer;
    }

    public MineralOilScenario1Result getOutputTier2Scenario1() {
        return outputTier2Scenario1;
    }

    public void setOutputTier2Scenario1(MineralOilScenario1Result outputTier2Scenario1) {
        this.outputTier2Scenario1 = outputTier2Scenario1;
    }

    public MineralOilScenario2Result getOutputTier2Scenario2() {
        return outputTier2Scenario2;
    }

    public void setOutputTier2Scenario2(MineralOilScenario2Result outputTier2Scenario2) {
        this.outputTier2Scenario2 = outputTier2Scenario2;
    }

    public JFreeChart getOilReceptorChart() {
        return oilReceptorChart;
    }

    public void setOilReceptorChart(JFreeChart oilReceptorChart) {
        this.oilReceptorChart = oilReceptorChart;
    }

    public JFreeChart getTotalOilReceptorChart() {
        return totalOilReceptorChart;
    }

    public void setTotalOilReceptorChart(JFreeChart totalOilReceptorChart) {
        this.totalOilReceptorChart = totalOilReceptorChart;
    }

    public JFreeChart getOilCwChart() {
        return oilCwChart;
    }

    public void setOilCwChart(JFreeChart oilCwChart) {
        this.oilCwChart = oilCwChart;
    }

    public JFreeChart getOilCgwChart() {
        return oilCgwChart;
    }

    public void setOilCgwChart(JFreeChart oilCgwChart) {
        this.oilCgwChart = oilCgwChart;
    }
}
