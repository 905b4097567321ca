package fve;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Random;

/**
 * Male data pre testy: settings.ini, oba ciselniky, FVE a meteo data po polhodinach v juni 2022.
 * Vsetko ide do pracovneho adresara testu (target/testwork).
 */
public class TestData {

    public static final String[] STANICE = {"S1", "S2", "S3", "S4"};

    public static void write(String fileName, String text) throws IOException {
        Files.writeString(new File(fileName).toPath(), text);
    }

    /** ./settings.ini s adresarmi work, ciselniky, modely a oba ciselniky pre dane lokality */
    public static void prostredie(String... lokality) throws IOException {
        write("settings.ini", "work\nciselniky\nmodely\n");
        for (String d : new String[] {"work", "ciselniky", "modely"}) new File(d).mkdirs();
        StringBuilder lok = new StringBuilder("Lokalita,Nazov,Stanica1,Stanica2,Stanica3,Stanica4\n");
        StringBuilder vyk = new StringBuilder("Datum,Lokalita,InstVykMer,InstVykNem\n");
        for (int k = 0; k < lokality.length; k++) {
            lok.append(lokality[k]).append(",x,").append(String.join(",", STANICE)).append('\n');
            vyk.append("1.5.2022,").append(lokality[k]).append(',').append(500 + 100 * k).append(",100\n");
            vyk.append("1.7.2022,").append(lokality[k]).append(',').append(500 + 100 * k).append(",300\n");
        }
        write("ciselniky/lokality_FVE_ciselnik.csv", lok.toString());
        write("ciselniky/ciselnik_instal_vykonu.csv", vyk.toString());
    }

    /**
     * Prostredie pre Loc01 a Loc02, data na trenovanie (fve.csv, meteo.csv, 10 dni) a na estimaciu
     * (fve2.csv, meteo2.csv, 3 dalsie dni); natrenuje modely/m.model a vrati kod FVE_train.exec.
     */
    public static int natrenuj() throws IOException {
        prostredie("Loc01", "Loc02");
        data("fve.csv", "meteo.csv", 1, 10, 1, "Loc01", "Loc02");
        data("fve2.csv", "meteo2.csv", 11, 3, 2, "Loc01", "Loc02");
        return FVE_train.exec("fve.csv", "meteo.csv", "m.model");
    }

    /**
     * FVE a meteo data od prvyDen.6.2022 na dni dni po pol hodine. Vykon lokality k je
     * (500+100k)*0.8*intenzita*oblacnost, ziarenie 1000*intenzita*oblacnost, v noci 0.
     */
    public static void data(String fveFile, String meteoFile, int prvyDen, int dni, long seed, String... lokality)
            throws IOException {
        Random rnd = new Random(seed);
        StringBuilder fve = new StringBuilder("DateTime");
        for (String l : lokality) fve.append(',').append(l);
        StringBuilder met = new StringBuilder("DateTime");
        for (String s : STANICE) met.append(",ziarenie_").append(s).append(",teplota_").append(s).append(",vlhkost_").append(s);
        fve.append('\n');
        met.append('\n');
        for (int den = prvyDen; den < prvyDen + dni; den++) {
            for (int min = 0; min < 1440; min += 30) {
                String cas = den + ".6.2022 " + (min / 60) + ":" + String.format("%02d", min % 60);
                double intenzita = FVE_train.sinusovyKopcek(300, 1200, min);
                double oblacnost = 0.3 + 0.7 * rnd.nextDouble();
                fve.append(cas);
                for (int k = 0; k < lokality.length; k++)
                    fve.append(',').append(Math.round((500 + 100 * k) * 0.8 * intenzita * oblacnost * 100) / 100.0);
                met.append(cas);
                for (int s = 0; s < STANICE.length; s++) {
                    met.append(',').append(Math.round(1000 * intenzita * oblacnost))
                       .append(',').append(Math.round(15 + 10 * intenzita))
                       .append(',').append(Math.round(80 - 30 * intenzita * oblacnost));
                }
                fve.append('\n');
                met.append('\n');
            }
        }
        write(fveFile, fve.toString());
        write(meteoFile, met.toString());
    }
}
