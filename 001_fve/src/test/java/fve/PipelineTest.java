/*
 * Trains the models once before all tests, then checks the saved model, runs estimation on three
 * further days and checks its accuracy, the minimum record count and the error codes.
 * TestData.natrenuj writes settings, both catalogues, the training files fve.csv and meteo.csv,
 * the estimation files fve2.csv and meteo2.csv, and modely/m.model into the working directory.
 * Later tests read these files, so the whole class relies on that setup. Tests that rewrite the
 * environment use the same two locations, which keeps m.model valid for the others.
 */
package fve;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import weka.classifiers.trees.RandomForest;

/** Trenovanie a estimacia cez FVE_train.exec a FVE_predict.exec, v target/testwork. */
public class PipelineTest {

    static int trenovanie;

    @BeforeAll
    static void natrenuj() throws Exception {
        trenovanie = TestData.natrenuj();
    }

    @Test
    void trenovanieUlozimodelPreKazduLokalitu() {
        assertEquals(0, trenovanie);
        SEPS_model model = SEPS_model.NEW_loadSEPS_Model("modely/m.model");
        assertNotNull(model);
        // Slots are indexed by location number (Loc01 is 1, Loc02 is 2), so slots 0 and 3 stay
        // empty because no such locations were trained.
        assertEquals(100, model.modely.length);
        assertInstanceOf(RandomForest.class, model.modely[1]);
        assertInstanceOf(RandomForest.class, model.modely[2]);
        assertNull(model.modely[0]);
        assertNull(model.modely[3]);
        // ciselniky idu s modelom, estimacia z nich zostavuje data
        assertTrue(model.cis_inst_vykon2.startsWith("riadok,Date,DayOfYear,Year,InstVykMer_Loc01"), model.cis_inst_vykon2);
        assertTrue(model.cis_lokalit.contains("Loc02,x,S1,S2,S3,S4"));
    }

    @Test
    void estimaciaZapiseOdhadyBlizkoSkutocnosti() throws Exception {
        // Estimates the three days after the training period, 11 to 13 June, with the stored
        // model.
        assertEquals(0, FVE_predict.exec("fve2.csv", "meteo2.csv", "modely/m.model", "out.csv"));

        List<String> riadky = FVE_train.loadCSVfile("out.csv");
        assertEquals("Location,DateTime,realFVE,predictedFVE,predictedFVENonMeas", riadky.get(0));
        // One header row plus 2 locations × 3 days × 48 half-hours gives 289 rows.
        assertEquals(1 + 2 * 3 * 48, riadky.size());
        // v noci je skutocny vykon 0, odhad je co da RandomForest
        assertTrue(riadky.get(1).matches("Loc01,11\\.06\\.2022 00:00,0\\.0,[-0-9.E]+,[-0-9.E]+"), riadky.get(1));
        // Rows go timestamp by timestamp, with Loc01 and then Loc02 for the same time.
        assertTrue(riadky.get(2).startsWith("Loc02,11.06.2022 00:00,"));
        double chyba = 0;
        int den = 0;
        for (String r : riadky.subList(1, riadky.size())) {
            String[] p = r.split(",");
            double real = Double.parseDouble(p[2]), odhad = Double.parseDouble(p[3]);
            // Only rows with real output above 50 count, so near-zero night values cannot blow up
            // the relative error.
            if (real > 50) {
                chyba += Math.abs(real - odhad) / real;
                den++;
                // nemerany vykon = odhad * InstVykNem / InstVykMer
                assertTrue(Double.parseDouble(p[4]) > 0);
            }
        }
        // Guards against passing with too few daytime rows to average.
        assertTrue(den > 100);
        // The mean relative error must stay under 10 %.
        assertTrue(chyba / den < 0.1, "priemerna relativna chyba " + chyba / den);

        // lokalita bez modelu nema odhad: NaN, nie 0
        SEPS_model model = SEPS_model.NEW_loadSEPS_Model("modely/m.model");
        // Clears the Loc02 slot and saves under a new name, so m.model stays intact for the other
        // tests.
        model.modely[2] = null;
        assertEquals(0, SEPS_model.NEW_saveSEPS_Model(model, "modely/bezLoc02.model"));
        assertEquals(0, FVE_predict.exec("fve2.csv", "meteo2.csv", "modely/bezLoc02.model", "out3.csv"));
        riadky = FVE_train.loadCSVfile("out3.csv");
        assertTrue(riadky.get(1).matches("Loc01,11\\.06\\.2022 00:00,0\\.0,[-0-9.E]+,[-0-9.E]+"), riadky.get(1));
        assertEquals("Loc02,11.06.2022 00:00,0.0,NaN,NaN", riadky.get(2));
    }

    @Test
    void lokalitaSMalymPoctomZaznamovNemaModel() throws Exception {
        TestData.prostredie("Loc01", "Loc02");
        // One day gives 48 half-hour records per location, which is too few; both slots must stay
        // null.
        TestData.data("fve1.csv", "meteo1.csv", 1, 1, 3, "Loc01", "Loc02"); // 48 zaznamov
        assertEquals(0, FVE_train.exec("fve1.csv", "meteo1.csv", "maly.model"));
        SEPS_model model = SEPS_model.NEW_loadSEPS_Model("modely/maly.model");
        assertNull(model.modely[1]);
        assertNull(model.modely[2]);
    }

    @Test
    void chyboveKody() throws Exception {
        try {
            TestData.prostredie("Loc01", "Loc02");
            // The malformed location "Loc1" in the capacity catalogue makes training fail with
            // -33, the same code checkData gives for it.
            TestData.write("ciselniky/ciselnik_instal_vykonu.csv", "Datum,Lokalita,Mer,Nem\n1.5.2022,Loc1,500,100\n");
            assertEquals(-33, FVE_train.exec("fve.csv", "meteo.csv", "zly.model"));
        } finally {
            // Restores valid catalogues even if the assertion fails, because later tests need
            // them.
            TestData.prostredie("Loc01", "Loc02");
        }
        // -42 when the model file does not exist.
        assertEquals(-42, FVE_predict.exec("fve.csv", "meteo.csv", "modely/ziadny.model", "out2.csv"));
        // bez vstupnych dat sa nic neintegruje a nepouzije sa starsi pracovny subor
        assertEquals(-79, FVE_train.exec("chyba.csv", "meteo.csv", "zly.model"));
        assertEquals(-79, FVE_predict.exec("chyba.csv", "meteo2.csv", "modely/m.model", "out2.csv"));

        // main writes its usage message to System.out, so output is captured in a buffer and the
        // original stream is put back in finally.
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try {
            FVE_predict.main(new String[] {"fve.csv", "meteo.csv", "modely/m.model"});
        } finally {
            System.setOut(out);
        }
        assertTrue(buf.toString().contains("Pre realizaciu estimacie su potrebne 4 parametre"));
    }
}
