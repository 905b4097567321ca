/*
 * Fits a linear regression once on ten exact points of y = 3x + 1 and stores it in slot 3 of a
 * five-slot SEPS_model with metadata and catalogues. The model is round-tripped through both
 * save/load pairs, and the classifier alone through plain serialization. Each copy must predict
 * like the original, and addClassifier must return its codes for bad arguments.
 */
package fve;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.ArrayList;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import weka.classifiers.Classifier;
import weka.classifiers.functions.LinearRegression;
import weka.core.Attribute;
import weka.core.DenseInstance;
import weka.core.Instance;
import weka.core.Instances;

/** Ulozenie a nacitanie modelu. */
public class SEPS_modelTest {

    static Instances data;
    static Classifier cls;

    @BeforeAll
    static void natrenuj() throws Exception {
        new File("modely").mkdirs();
        ArrayList<Attribute> atr = new ArrayList<>();
        atr.add(new Attribute("x"));
        atr.add(new Attribute("y"));
        data = new Instances("d", atr, 10);
        data.setClassIndex(1);
        for (int k = 0; k < 10; k++) data.add(new DenseInstance(1.0, new double[] {k, 3 * k + 1}));
        cls = new LinearRegression();
        cls.buildClassifier(data);
    }

    /**
     * Builds a fresh model for each save, so the two formats never share one instance.
     */
    static SEPS_model model() {
        SEPS_model m = new SEPS_model(5, "Testovaci model");
        m.evaluation = "hodnotenie";
        m.set_cis_inst_vykon("riadok,Date\n");
        m.set_cis_lokalit("Loc01,x,S1\n");
        assertEquals(0, m.addClassifier(cls, 3));
        return m;
    }

    /**
     * Compares the metadata, the empty slot 0 and one prediction of slot 3 against the original
     * classifier.
     */
    static void porovnaj(SEPS_model m) throws Exception {
        assertNotNull(m);
        assertEquals("Testovaci model", m.name);
        assertEquals("hodnotenie", m.evaluation);
        assertEquals("riadok,Date\n", m.cis_inst_vykon2);
        assertEquals("Loc01,x,S1\n", m.cis_lokalit);
        assertEquals(5, m.modely.length);
        assertNull(m.modely[0]);
        Instance i = data.get(4);
        assertEquals(cls.classifyInstance(i), m.modely[3].classifyInstance(i), 1e-9);
    }

    @Test
    void ulozenieANacitanie() throws Exception {
        assertEquals(0, SEPS_model.NEW_saveSEPS_Model(model(), "modely/a.model"));
        porovnaj(SEPS_model.NEW_loadSEPS_Model("modely/a.model"));

        assertEquals(0, SEPS_model.NEW_saveSEPS_Model2(model(), "modely/b.model"));
        porovnaj(SEPS_model.NEW_loadSEPS_Model2("modely/b.model"));

        assertEquals(0, FVE_train.classifierSerializationToFile(cls, "modely/c.model"));
        Classifier c = FVE_train.classifierDeserialization("modely/c.model");
        assertEquals(cls.classifyInstance(data.get(7)), c.classifyInstance(data.get(7)), 1e-9);
    }

    @Test
    void addClassifierKody() {
        SEPS_model m = new SEPS_model(5, "m");
        // Returns -2 for a null classifier, -3 for a negative slot and -4 for a slot equal to the
        // length (5); 4 is the last valid slot.
        assertEquals(-2, m.addClassifier(null, 1));
        assertEquals(-3, m.addClassifier(cls, -1));
        assertEquals(-4, m.addClassifier(cls, 5));
        assertEquals(0, m.addClassifier(cls, 4));
    }
}
