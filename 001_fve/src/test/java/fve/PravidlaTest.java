/*
 * Checks the rules that training and estimation rely on, each in isolation. It covers day-by-day
 * interpolation of installed capacity and the checkData codes. It also covers integration of FVE
 * and meteo data into the Weka input, including catalogue checks, clamping negative output and
 * text in numeric columns. The rest are regression metrics, location parsing, the sine bump, the
 * signed power, and DataRow and InstVyk parsing of empty and non-numeric fields.
 */
package fve;

import static org.junit.jupiter.api.Assertions.*;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

/** Pravidla, na ktorych stoji trenovanie a estimacia. */
public class PravidlaTest {

    @Test
    void interpolaciaInstalovanehoVykonu() throws Exception {
        TestData.prostredie("Loc01");
        TestData.write("vykon.csv", "Datum,Lokalita,Mer,Nem\n"
                + "1.5.2022,Loc01,500,100\n11.5.2022,Loc01,600,200\n"
                + "3.5.2022,Loc02,100,10\n5.5.2022,Loc02,300,30\n");
        // The output has one row per day from 1 May to 11 May (11 rows plus a header), with both
        // capacities of each location interpolated linearly by day.
        assertEquals(0, SEPS_prepocet_inst_vykonu.prepocitajInstVykon("vykon.csv", "vykon2.csv"));
        List<String> r = FVE_train.loadCSVfile("vykon2.csv");
        assertEquals("riadok,Date,DayOfYear,Year,InstVykMer_Loc01,InstVykNem_Loc01,InstVykMer_Loc02,InstVykNem_Loc02", r.get(0));
        assertEquals(12, r.size());
        // Loc02 starts only on 3 May, so 1 May takes its first values, 100 and 10.
        assertEquals("0,01.05.2022,121,2022,500.0,100.0,100.0,10.0", r.get(1));   // pred prvym zaznamom Loc02
        // On 4 May, Loc01 is 3 of 10 days from 500/100 to 600/200, giving 530/130; Loc02 is midway
        // between 3 and 5 May, giving 200/20.
        assertEquals("3,04.05.2022,124,2022,530.0,130.0,200.0,20.0", r.get(4));   // medzi dvoma zaznamami
        // After its last record, Loc02 keeps 300/30.
        assertEquals("10,11.05.2022,131,2022,600.0,200.0,300.0,30.0", r.get(11)); // po poslednom zaznamu Loc02
        // Writing to chyba/vykon2.csv must return -20.
        assertEquals(-20, SEPS_prepocet_inst_vykonu.prepocitajInstVykon("vykon.csv", "chyba/vykon2.csv"));

        // 27.3.2022 sa meni cas, 28.3. je aj tak 8 dni po 20.3.
        TimeZone tz = TimeZone.getDefault();
        // Uses a zone with a DST change inside the interval, so a day count built from
        // milliseconds would see a 23-hour day. The expected value is 100 + 100 × 8/10 = 180 and
        // 10 + 10 × 8/10 = 18; row 9 is riadok 8.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Bratislava"));
        try {
            TestData.write("vykonL.csv", "Datum,Lokalita,Mer,Nem\n20.3.2022,Loc01,100,10\n30.3.2022,Loc01,200,20\n");
            assertEquals(0, SEPS_prepocet_inst_vykonu.prepocitajInstVykon("vykonL.csv", "vykonL2.csv"));
            assertEquals("8,28.03.2022,87,2022,180.0,18.0", FVE_train.loadCSVfile("vykonL2.csv").get(9));
        } finally {
            // Restores the default zone so other tests are not affected.
            TimeZone.setDefault(tz);
        }
    }

    @Test
    void checkDataKody() throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("d.M.yyyy");
        // Each further case breaks one field: a null date gives -31, a NaN capacity -32, a
        // location of wrong length -33, a wrong prefix -34 and a non-digit number -35.
        InstVyk ok = new InstVyk(f.parse("1.5.2022"), "Loc01", 500.0, 100.0);
        assertEquals(0, check(ok));
        assertEquals(-31, check(new InstVyk(null, "Loc01", 500.0, 100.0)));
        assertEquals(-32, check(new InstVyk(ok.datum, "Loc01", Double.NaN, 100.0)));
        assertEquals(-33, check(new InstVyk(ok.datum, "Loc1", 500.0, 100.0)));
        assertEquals(-34, check(new InstVyk(ok.datum, "Lok01", 500.0, 100.0)));
        assertEquals(-35, check(new InstVyk(ok.datum, "Loc0A", 500.0, 100.0)));
    }

    /**
     * checkData takes a list, so the single record is wrapped in one.
     */
    private static int check(InstVyk v) {
        ArrayList<InstVyk> al = new ArrayList<>();
        al.add(v);
        return SEPS_prepocet_inst_vykonu.checkData(al);
    }

    @Test
    void integraciaKontrolujeCiselnikANulujeZaporneFVE() throws Exception {
        TestData.prostredie("Loc01", "Loc02");
        TestData.data("fveI.csv", "meteoI.csv", 1, 1, 4, "Loc01", "Loc02");
        TestData.write("lok1.csv", "Lokalita,Nazov,S1,S2,S3,S4\nLoc01,x,S1,S2,S3,S4\n");
        // The data has two locations; a catalogue with only Loc01 returns -74 and one with a third
        // location returns -75.
        assertEquals(-74, IntegrujWeka.execute("fveI.csv", "meteoI.csv", "lok1.csv", "work/i.csv"));
        TestData.write("lok3.csv", "Lokalita,Nazov,S1,S2,S3,S4\nLoc01,x,S1,S2,S3,S4\nLoc02,x,S1,S2,S3,S4\nLoc03,x,S1,S2,S3,S4\n");
        assertEquals(-75, IntegrujWeka.execute("fveI.csv", "meteoI.csv", "lok3.csv", "work/i.csv"));

        String hlavicka = "DateTime,ziarenie_S1,teplota_S1,vlhkost_S1,ziarenie_S2,teplota_S2,vlhkost_S2,"
                + "ziarenie_S3,teplota_S3,vlhkost_S3,ziarenie_S4,teplota_S4,vlhkost_S4\n";
        TestData.write("fveN.csv", "DateTime,Loc01,Loc02\n1.6.2022 12:00,-5,7\n");
        TestData.write("meteoN.csv", hlavicka + "1.6.2022 12:00,900,20,50,800,21,51,700,22,52,600,23,53\n");
        assertEquals(0, IntegrujWeka.execute("fveN.csv", "meteoN.csv", "ciselniky/lokality_FVE_ciselnik.csv", "work/n.csv"));
        List<String> r = FVE_train.loadCSVfile("work/n.csv");
        // Each row holds the quoted time, year, location, day of year (152 for 1 June), minute of
        // day (12:00 gives 720), the 12 meteo values and the FVE value, with -5 clamped to 0.
        assertEquals("'1.6.2022 12:00',2022,Loc01,152,720,900,20,50,800,21,51,700,22,52,600,23,53,0", r.get(1));
        // Each timestamp yields one row per location, with the same meteo values.
        assertTrue(r.get(2).endsWith(",Loc02,152,720,900,20,50,800,21,51,700,22,52,600,23,53,7"));

        // text v prvom riadku stlpca: stlpec je nominalny, cisla v nom sa citaju, text chyba
        TestData.write("fveX.csv", "DateTime,Loc01,Loc02\n1.6.2022 11:30,n/a,4\n1.6.2022 12:00,6,7\n");
        TestData.write("meteoX.csv", hlavicka + "1.6.2022 11:30,x,20,50,800,21,51,700,22,52,600,23,53\n"
                + "1.6.2022 12:00,900,20,50,800,21,51,700,22,52,600,23,53\n");
        assertEquals(0, IntegrujWeka.execute("fveX.csv", "meteoX.csv", "ciselniky/lokality_FVE_ciselnik.csv", "work/x.csv"));
        r = FVE_train.loadCSVfile("work/x.csv");
        // Rows 1 and 2 are 11:30 (minute 690) for both locations; the text values become empty
        // fields. Row 3 is Loc01 at 12:00 with its value 6.
        assertEquals("'1.6.2022 11:30',2022,Loc01,152,690,,20,50,800,21,51,700,22,52,600,23,53,", r.get(1));
        assertEquals("'1.6.2022 12:00',2022,Loc01,152,720,900,20,50,800,21,51,700,22,52,600,23,53,6", r.get(3));
    }

    @Test
    void evalRegression() {
        // The NaN pair is skipped, leaving errors 1, 0, 0 and 2: MAE is 3/4 = 0.75 and MSE is
        // (1+0+0+4)/4 = 1.25.
        double[] real = {1, 2, 3, 4, Double.NaN};
        double[] odhad = {2, 2, 3, 6, 5};
        RegEval e = FVE_predict.evalRegression(real, odhad);
        assertEquals(0.75, e.MeanAbsoluteError, 1e-12);
        assertEquals(1.25, e.MeanSquaredError, 1e-12);
        assertEquals(Math.sqrt(1.25), e.RootMeanSquaredError, 1e-12);
        // Returns null for a single usable pair and for arrays of unequal length.
        assertNull(FVE_predict.evalRegression(new double[] {1, Double.NaN}, new double[] {1, 2}));
        assertNull(FVE_predict.evalRegression(new double[] {1, 2}, new double[] {1}));
    }

    @Test
    void lokalitaKopcekAMocnina() {
        // Only "Loc" followed by exactly two digits maps to a number; anything else, including
        // null, gives -1.
        assertEquals(7, FVE_train.LocStr2LocIndex("Loc07"));
        assertEquals(12, FVE_train.LocStr2LocIndex("Loc12"));
        assertEquals(-1, FVE_train.LocStr2LocIndex("loc07"));
        assertEquals(-1, FVE_train.LocStr2LocIndex("Loc7"));
        assertEquals(-1, FVE_train.LocStr2LocIndex("LocAB"));
        assertEquals(-1, FVE_train.LocStr2LocIndex(null));

        // The values fit sin(π(x−a)/(b−a)) inside [a, b] and 0 outside: the midpoint 706 gives 1,
        // and 100 of 600 gives sin(π/6) = 0.5.
        assertEquals(1.0, FVE_train.sinusovyKopcek(456, 956, 706), 1e-9);
        assertEquals(0.5, FVE_train.sinusovyKopcek(0, 600, 100), 1e-9);
        assertEquals(0.0, FVE_train.sinusovyKopcek(456, 956, 456));
        assertEquals(0.0, FVE_train.sinusovyKopcek(456, 956, 1000));

        // The power is applied to the magnitude and the sign is kept, so -2 gives -(2^2.2).
        assertEquals(Math.pow(2, 2.2), FVE_train.myPow(2, 2.2), 1e-9);
        assertEquals(-Math.pow(2, 2.2), FVE_train.myPow(-2, 2.2), 1e-9);
        assertEquals(0.0, FVE_train.myPow(0, 2.2));
    }

    @Test
    void prazdneANeciselnePolia() {
        // The date is taken from column 0 and the location from column 2. The other fields become
        // numbers, with empty and "abc" turned into NaN, including the trailing empty field.
        DataRow r = new DataRow("1.6.2022 10:30,2022,Loc01,,abc,5,", 0, 2);
        assertEquals("Loc01", r.Location);
        assertEquals(10, r.datum.get(java.util.Calendar.HOUR_OF_DAY));
        assertArrayEquals(new Double[] {2022.0, Double.NaN, Double.NaN, 5.0, Double.NaN}, r.cisla);
        assertEquals(",Location,NaN,", new DataRow("DateTime,Year,Location", 0, 2).toString());

        ArrayList<String> riadky = new ArrayList<>();
        // The space before Loc01 is trimmed, and the empty and text capacities become NaN.
        riadky.add("1.5.2022, Loc01,,abc");
        riadky.add("2.5.2022,Loc02,300");   // kratky riadok sa preskoci
        riadky.add("3.5.2022,Loc03,300,40,navyse");
        ArrayList<InstVyk> v = InstVyk.StrAL2InstVykAL(riadky);
        assertEquals(2, v.size());
        assertEquals("Loc01", v.get(0).lokalita);
        assertTrue(v.get(0).InstVykMer.isNaN());
        assertTrue(v.get(0).InstVykNem.isNaN());
        // The extra fifth field of the Loc03 row is ignored.
        assertEquals(40.0, v.get(1).InstVykNem);
    }
}
