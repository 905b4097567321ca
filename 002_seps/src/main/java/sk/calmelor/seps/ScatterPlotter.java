/*
 * Builds Swing scatter-chart windows with JFreeChart. Static helpers assemble an
 * XYSeriesCollection, either as a fixed two-series sample or as an empty collection filled from
 * double[][] arrays. The constructor turns any XYDataset into a chart shown as the frame's content
 * pane. The demo main fills a collection from two arrays, then creates and shows the frame on the
 * Swing event thread.
 */
package sk.calmelor.seps;

import java.awt.Color;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class ScatterPlotter extends JFrame 
{
    private static final long serialVersionUID = 6294689542092367723L;

    /**
     * One title string serves as both the window title and the chart heading, and each series in
     * ds is drawn as its own set of points.
     */
    public ScatterPlotter(String applicationTitle, String xAxisLabelName, String yAxisLabelName, Color bgColor,
            XYDataset ds) 
    {
        super(applicationTitle);
        
        // create chart
        JFreeChart scatterChart = ChartFactory.createScatterPlot(applicationTitle,
                                    xAxisLabelName, yAxisLabelName, ds);
        
        // The cast holds because a chart made by createScatterPlot is drawn by an XYPlot; bgColor
        // colours the plot area inside the axes, not the whole chart.
        XYPlot xyPlot = (XYPlot) scatterChart.getPlot();
        xyPlot.setBackgroundPaint(bgColor);

        ChartPanel panel = new ChartPanel(scatterChart);
        setContentPane(panel);
    }

    /**
     * Returns a fixed sample of two ten-point series keyed "Boys" and "Girls", both with x running
     * 1 to 10.
     */
    public static XYDataset createDataset() 
    {
        XYSeriesCollection dataSet = new XYSeriesCollection();

        XYSeries maleSeries = new XYSeries("Boys");
        maleSeries.add(1, 72.9);
        maleSeries.add(2, 81.6);
        maleSeries.add(3, 88.9);
        maleSeries.add(4, 96);
        maleSeries.add(5, 102.1);
        maleSeries.add(6, 108.5);
        maleSeries.add(7, 113.9);
        maleSeries.add(8, 119.3);
        maleSeries.add(9, 123.8);
        maleSeries.add(10, 124.4);
        dataSet.addSeries(maleSeries);

        XYSeries femaleSeries = new XYSeries("Girls");
        femaleSeries.add(1, 72.5);
        femaleSeries.add(2, 80.1);
        femaleSeries.add(3, 87.2);
        femaleSeries.add(4, 94.5);
        femaleSeries.add(5, 101.4);
        femaleSeries.add(6, 107.4);
        femaleSeries.add(7, 112.8);
        femaleSeries.add(8, 118.2);
        femaleSeries.add(9, 122.9);
        femaleSeries.add(10, 123.4);
        dataSet.addSeries(femaleSeries);
        
        return dataSet;
    }
    
    public static XYSeriesCollection emptyXyDataset()
    {
        return new XYSeriesCollection();
    }
    
    /**
     * Appends one series named name, taking item[0] as x and item[1] as y from each row and
     * ignoring further columns. An empty array adds nothing, and a first row shorter than two
     * entries throws. For example {{1,1},{2,2}} adds the points (1,1) and (2,2).
     */
    public static void addDataSeries(XYSeriesCollection dataSet, double [][] data, String name) throws Exception
    {
        if(data.length < 1)
        {
            return;
        }
        
        if(data[0].length < 2)
        {
            throw new Exception("Array must have second dimension at least 2");
        }
        
        XYSeries series1 = new XYSeries(name);
        for(double [] item: data)
        {
            series1.add(item[0], item[1]);
        }
        dataSet.addSeries(series1);
    }

    public static void main(String[] args) throws Exception 
    {
        // Two series: "line" has y equal to x for x from 1 to 5, and "line2" has y one above x for
        // x from 2 to 4.
        double[][] data = new double [5][2];
        data[0][0]=1; data[0][1]=1;
        data[1][0]=2; data[1][1]=2;
        data[2][0]=3; data[2][1]=3;
        data[3][0]=4; data[3][1]=4;
        data[4][0]=5; data[4][1]=5;

        XYSeriesCollection dataSet = emptyXyDataset();
        addDataSeries(dataSet, data, "line");

        double[][] data2 = new double [3][2];
        data2[0][0]=2; data2[0][1]=3;
        data2[1][0]=3; data2[1][1]=4;
        data2[2][0]=4; data2[2][1]=5;
        addDataSeries(dataSet, data2, "line2");
        
        // The frame is built and shown inside invokeLater so all Swing work runs on the event
        // thread; the lambda captures dataSet, so it must stay effectively final.
        SwingUtilities.invokeLater(() -> 
        {
            ScatterPlotter example = new ScatterPlotter("Boys VS Girls weight comparison chart", "X-Axis", "Y-Axis", new Color(0xFF, 0xE4, 0xC4), dataSet);
            example.setSize(800, 400);
            example.setLocationRelativeTo(null);
            example.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            example.setVisible(true);
        });
    }
}
