/*
 * Checks that addDataSeries adds one named series per call from rows of x and y values, and skips
 * empty input.
 */
package sk.calmelor.seps;

import static org.junit.jupiter.api.Assertions.*;

import org.jfree.data.xy.XYSeriesCollection;
import org.junit.jupiter.api.Test;

public class ScatterPlotterTest {

    @Test
    void addDataSeries() throws Exception {
        XYSeriesCollection ds = ScatterPlotter.emptyXyDataset();
        ScatterPlotter.addDataSeries(ds, new double[][] {{1, 2}, {3, 4}}, "prva");
        ScatterPlotter.addDataSeries(ds, new double[][] {{5, 6}}, "druha");
        assertEquals(2, ds.getSeriesCount());
        assertEquals("druha", ds.getSeriesKey(1));
        // Series 0, item 1 is the pair {3, 4}, so its y is 4.
        assertEquals(4.0, ds.getYValue(0, 1));

        // An empty array adds no series.
        ScatterPlotter.addDataSeries(ds, new double[0][], "prazdna");
        assertEquals(2, ds.getSeriesCount());

        // A row with a single value throws, and the collection still has only its two series.
        assertThrows(Exception.class, () -> ScatterPlotter.addDataSeries(ds, new double[][] {{1}}, "zla"));
        assertEquals(2, ds.getSeriesCount());
    }
}
