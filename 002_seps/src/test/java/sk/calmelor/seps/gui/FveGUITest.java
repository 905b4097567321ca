/*
 * Trains m.model with TestData, then builds FveGUI on the event dispatch thread and drives it like
 * a user. Buttons are found by their text, and file paths go straight into the label next to each
 * button instead of through a file chooser. Each run opens a RedirectedFrame whose text is polled
 * until "Výsledok: " appears, and then the frame is closed. All Swing reads and writes go through
 * invokeAndWait, and the tests share the one gui instance and the files from natrenuj.
 */
package sk.calmelor.seps.gui;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.PrintStream;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import fve.FVE_train;
import fve.TestData;

/** Hlavne okno a okno s vystupom; bezi pod xvfb-run. */
public class FveGUITest {

    static FveGUI gui;

    @BeforeAll
    static void priprav() throws Exception {
        assertEquals(0, TestData.natrenuj());
        SwingUtilities.invokeAndWait(() -> {
            try {
                gui = new FveGUI();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            gui.setVisible(true);
        });
    }

    /**
     * Depth-first search over the component tree; the text is compared through AbstractButton, so
     * a non-null text is only valid for button types.
     */
    static <T extends Component> T najdi(Container c, Class<T> typ, String text) {
        for (Component k : c.getComponents()) {
            if (typ.isInstance(k) && (text == null || text.equals(((AbstractButton) k).getText()))) return typ.cast(k);
            if (k instanceof Container) {
                T t = najdi((Container) k, typ, text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Cesta, ktoru by vybral dialog pri tlacidle, ide do labelu vedla neho */
    static JLabel nastav(String tlacidlo, String subor) throws Exception {
        Component b = najdi(gui, AbstractButton.class, tlacidlo);
        Container panel = b.getParent();
        // Takes the component right after the button in its parent as its path label.
        JLabel lbl = (JLabel) panel.getComponent(panel.getComponentZOrder(b) + 1);
        // "none" stands for no file selected, the same text the cancelled-chooser test expects.
        SwingUtilities.invokeAndWait(() -> lbl.setText(subor == null ? "none" : new File(subor).getAbsolutePath()));
        return lbl;
    }

    static RedirectedFrame okno(String titul) {
        for (Window w : Window.getWindows())
            if (w instanceof RedirectedFrame && w.isDisplayable() && titul.equals(((JFrame) w).getTitle())) return (RedirectedFrame) w;
        return null;
    }

    static String text(RedirectedFrame f) throws Exception {
        String[] t = new String[1];
        SwingUtilities.invokeAndWait(() -> t[0] = najdi(f, JTextArea.class, null).getText());
        return t[0];
    }

    static void zatvor(RedirectedFrame f) throws Exception {
        // WINDOW_CLOSING runs the frame's close operation, and the windowClosed listener restores
        // System.out and System.err and stops the thread.
        SwingUtilities.invokeAndWait(() -> f.dispatchEvent(new WindowEvent(f, WindowEvent.WINDOW_CLOSING)));
    }

    /** Stlaci tlacidlo, pocka na "Výsledok" v okne s vystupom, zatvori ho a vrati jeho text */
    static String spusti(String tlacidlo, String titul) throws Exception {
        AbstractButton b = najdi(gui, AbstractButton.class, tlacidlo);
        SwingUtilities.invokeAndWait(b::doClick);
        RedirectedFrame f = okno(titul);
        assertNotNull(f);
        String t = "";
        // Polls every 100 ms for at most 60 s.
        for (int k = 0; k < 600 && !t.contains("Výsledok: "); k++) {
            Thread.sleep(100);
            t = text(f);
        }
        zatvor(f);
        return t;
    }

    @Test
    void trenovanieModelu() throws Exception {
        nastav("FVE dáta", "fve.csv");
        nastav("Meteo dáta", "meteo.csv");
        nastav("Model", "modely/gui.model");
        String t = spusti("Trénovanie modelu", "Trénovanie modelu");
        assertTrue(t.contains("Lokalita : Loc02"), t);
        assertTrue(t.contains("Výsledok: 0"), t);
        assertTrue(new File("modely/gui.model").isFile());
    }

    @Test
    void estimaciaFVE() throws Exception {
        nastav("FVE dáta", "fve2.csv");
        nastav("Meteo dáta", "meteo2.csv");
        nastav("Výstupný súbor", "gui_out.csv");
        // Without a model, estimation ends with -42, as FVE_predict.exec does for a missing model.
        nastav("Model", null);
        String t = spusti("Realizácia estimácie FVE", "Estimácia FVE");
        assertTrue(t.contains("Výsledok: -42"), t);

        nastav("Model", "modely/m.model");
        t = spusti("Realizácia estimácie FVE", "Estimácia FVE");
        assertTrue(t.contains("RootMeanSquaredError"), t);
        assertTrue(t.contains("Výsledok: 0"), t);
        // Same 289 rows as the direct estimation: header plus 2 × 3 × 48.
        assertEquals(1 + 2 * 3 * 48, FVE_train.loadCSVfile("gui_out.csv").size());
    }

    @Test
    void zrusenyVyberSuboruNemeniCestu() throws Exception {
        JLabel lbl = nastav("Meteo dáta", null);
        AbstractButton b = najdi(gui, AbstractButton.class, "Meteo dáta");
        // invokeLater, because the chooser is modal and would block invokeAndWait.
        SwingUtilities.invokeLater(b::doClick);
        JFileChooser fc = null;
        for (int k = 0; k < 100 && fc == null; k++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing()) fc = najdi((JDialog) w, JFileChooser.class, null);
        }
        assertNotNull(fc);
        SwingUtilities.invokeAndWait(fc::cancelSelection);
        String[] t = new String[1];
        SwingUtilities.invokeAndWait(() -> t[0] = lbl.getText());
        // Cancelling must leave the label at "none".
        assertEquals("none", t[0]);
    }

    @Test
    void zatvorenieOknaUkonciVlakno() throws Exception {
        PrintStream povodny = System.out;
        // ako trenovanie: vlakno nekontroluje prerusenie
        Thread t = new Thread(() -> {
            // Never checks for interruption, like training; it prints about every 50,000,000
            // iterations.
            for (long k = 0; ; k++) if (k % 50_000_000 == 0) System.out.println("bezi " + k);
        });
        RedirectedFrame[] f = new RedirectedFrame[1];
        // Redirects both streams without a log file and is tied to the thread t.
        SwingUtilities.invokeAndWait(() -> f[0] = new RedirectedFrame(true, false, null, 400, 300, JFrame.DISPOSE_ON_CLOSE, gui, true, "Test", t));
        t.start();
        // The constructor has already replaced System.out.
        assertNotSame(povodny, System.out);
        for (int k = 0; k < 100 && !text(f[0]).contains("bezi"); k++) Thread.sleep(100);
        assertTrue(text(f[0]).contains("bezi 0"));

        zatvor(f[0]);
        // Waits at most 10 s; only the frame's close listener can end this loop.
        t.join(10000);
        assertFalse(t.isAlive());
        assertSame(povodny, System.out);
    }
}
