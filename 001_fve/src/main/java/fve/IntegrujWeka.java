/*
 * Joins a per-location power table and a weather table, both CSV files, into one Weka dataset that
 * has one row per time and location. A catalog CSV is read first into a map from each power
 * location column to its list of weather locations. The constructor then checks that the catalog
 * and the power columns name the same set of locations, sorts both tables by time and indexes
 * weather rows by timestamp. For each power row and each location column it builds a row with
 * calendar features, three weather values per mapped weather location and the power value last,
 * and saves the result with CSVSaver. Every step reports through returnCode, and any non-zero
 * value means the work stopped early.
 */
package fve;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.TreeSet;

import weka.core.Attribute;
import weka.core.DenseInstance;
import weka.core.Instance;
import weka.core.Instances;
import weka.core.converters.CSVLoader;
import weka.core.converters.CSVSaver;

/**
 * All work happens in the constructor, so callers read returnCode right after construction, as
 * execute does.
 */
public class IntegrujWeka {
    /**
     * Stays 0 on success. An unreadable číselník sets -73, the checks below set -74 to -78, and an
     * exception caught at the end of the constructor sets -79.
     */
    public int returnCode=0;

    /**
     * One catalog line: the power location name and the weather location names that feed its row.
     */
    private class Zaznam{
        String fve_loc;
        ArrayList<String> meteo_loc;

        public Zaznam(String locname, String[] meteo_lokality){
            fve_loc=locname;
            meteo_loc = new ArrayList<String>();
            // Starts at index 2, so the catalog's second column is never used; a line "A,x,M1,M2"
            // gives meteo_loc [M1, M2].
            for(int i=2; i<meteo_lokality.length; i++){
                meteo_loc.add(meteo_lokality[i]);
            }
        }

        @Override
        public String toString(){
            String met=fve_loc;
            for(String m : meteo_loc) met+=","+m;
            return met;
        }

        /**
         * Hashes by location name only; the map keys are the plain name strings, not Zaznam
         * objects.
         */
        @Override
        public int hashCode(){
            return fve_loc.hashCode();
        }
    }

    /**
     * Puts the four paths into the order the constructor reads them from: power data, weather
     * data, catalog, output.
     */
    public static int execute(String fveDataFile,String meteoDataFile,String fveCiselnikFile,String outputFile)
    {
        String[] args={fveDataFile,meteoDataFile,fveCiselnikFile,outputFile};
        IntegrujWeka iw = new IntegrujWeka(args);
        return iw.returnCode;
    }


    public IntegrujWeka(String[] args) {

        // A read failure sets -73 inside nacitajFVECiselnik, and the check right after stops
        // before any data file is opened.
        HashMap<String, Zaznam> zaznamy_podla_loc = nacitajFVECiselnik(args[2]);
        if (returnCode!=0) return;

        // The widest catalog entry fixes how many weather slots every output row gets, so
        // locations with fewer weather sources leave their trailing slots empty.
        int max_pocet_ML = 0;

        for(Zaznam z : zaznamy_podla_loc.values()){
            if(z.meteo_loc.size()>max_pocet_ML) max_pocet_ML = z.meteo_loc.size();
        }

        String[] ziarenie_teplota_vlhkost = new String[]{"ziarenie", "teplota", "vlhkost"};

        try {

            // Changes the default locale for the whole JVM, not only for this class, and it stays
            // changed after the constructor returns.
            Locale.setDefault(Locale.UK);

            // With at most two weather locations per entry the list holds 5 + 2*3 + 1 = 12
            // attributes.
            ArrayList<Attribute> integ_atributy = new ArrayList<Attribute>(5  // DateTime, Year, Lok, DayOfYear, MinOfDay
                                                                          +max_pocet_ML*3  // tri udaje z kazdej ML
                                                                          +1); // FVE hodnota ako posledna

            // Uses the same pattern as the loaders below, so the text taken from a weather date
            // can be parsed back into this attribute.
            integ_atributy.add(new Attribute("DateTime","d.M.yyyy H:mm"));
            integ_atributy.add(new Attribute("Year",false));
            integ_atributy.add(new Attribute("Location",true)); // String
            integ_atributy.add(new Attribute("DayOfYear",false));
            integ_atributy.add(new Attribute("MinOfDay",false));
            // The order radiance, temperature, humidity must match the ziarenie_teplota_vlhkost
            // array, because the fill loop below writes values by position.
            for(int i=0; i<max_pocet_ML; i++){
                integ_atributy.add(new Attribute("radiance_Near"+(i+1),false));
                integ_atributy.add(new Attribute("temp_Near"+(i+1),false));
                integ_atributy.add(new Attribute("humidity_Near"+(i+1),false));
            }
            // Added last, so its index is numAttributes()-1, which the main loop uses to store the
            // power value.
            integ_atributy.add(new Attribute("FVE",false));

            // 10000 is only the starting capacity, not a limit on the number of rows.
            Instances data_integr = new Instances("integ_fve_met",integ_atributy, 10000);

            // nacitaj fve a meteo data
            CSVLoader CSVLoad1 = new CSVLoader();
            // Both loaders treat their first column as a date in the d.M.yyyy H:mm pattern, which
            // is what makes the timestamps of the two files comparable as numbers.
            CSVLoad1.setSource(new File(args[0]));
            CSVLoad1.setBufferSize(25000000);
            CSVLoad1.setDateAttributes("first");
            CSVLoad1.setDateFormat("d.M.yyyy H:mm");
            CSVLoader CSVLoad2 = new CSVLoader();
            CSVLoad2.setSource(new File(args[1]));
            CSVLoad2.setBufferSize(25000000);
            CSVLoad2.setDateAttributes("first");
            CSVLoad2.setDateFormat("d.M.yyyy H:mm");

            // getDataSet reads each whole file into memory, and each structure below is then taken
            // from the same loader.
            Instances dat_fve = CSVLoad1.getDataSet();
            Instances dat_met = CSVLoad2.getDataSet();

            Instances struct_fve = CSVLoad1.getStructure();
            Instances struct_met = CSVLoad2.getStructure();

            Enumeration<Attribute> fve_atr_it = struct_fve.enumerateAttributes();

            TreeSet<String> FVE_Loc_s_minus_hodnotami = new TreeSet<String>();

            // nech vsetky FVE Loc atributy v ciselniku existuju
            while(fve_atr_it.hasMoreElements()){
                Attribute a = fve_atr_it.nextElement();
                // The main loop treats every column after the first as a location, so all of them
                // are checked here.
                if(a.index()==0) continue; // skip DateTime
                if (! zaznamy_podla_loc.containsKey(a.name())) {
                    System.out.println("chyba, FVE Loc ("+ a.name() +") nenajdena v ciselniku");
                    returnCode=-74;
                    return;
                }
            }

            // a aj vsetky ciselnikove Loc v FVE atributoch
            for(String ciselnik_loc : zaznamy_podla_loc.keySet()){
                if(struct_fve.attribute(ciselnik_loc)==null){
                    System.out.println("chyba, ciselnikova Loc ("+ ciselnik_loc +") nenajdena vo FVE");
                    returnCode=-75;
                    return;
                }
            }

            // Both time attributes are looked up by the exact name "DateTime", while the checks
            // above and the main loop take column 0 to be the date.
            Attribute fve_datetime = struct_fve.attribute("DateTime");
            Attribute met_datetime = struct_met.attribute("DateTime");
            if(fve_datetime==null){
                System.out.println("error, FVE DateTime attribute not found");
                returnCode=-76;
                return;
            }
            if(met_datetime==null){
                System.out.println("error, Meteo DateTime attribute not found");
                returnCode=-77;
                return;
            }
            // pred vsetkym usortuj data aby chronologicky pribudali do csv
            dat_fve.sort(fve_datetime);
            dat_met.sort(met_datetime);

            // pripravit hasmapu, aby sa dalo zistit, ci instancia s takym datumom je v meteo
            HashMap<Double,Instance> inst_meteo_map = new HashMap<Double, Instance>();
            // Keys are the numeric date values, so the main loop can match a power row with one
            // exact lookup; when a time repeats, only the first weather row kept after sorting is
            // used.
            for(Instance in : dat_met){
                double datum = in.value(met_datetime);
                if(!inst_meteo_map.containsKey(datum)){
                    inst_meteo_map.put(datum,in);
                }else{
                    System.out.println("error, meteo map uz obsahuje datum "+ in.stringValue(met_datetime) +" - preskakujem");
                }
            }

            Enumeration<Instance> dat_fve_it = dat_fve.enumerateInstances(); // jedna instancia = jeden cas so vsetkymi lokalitami

            int inst = 0;
            boolean neplatnecislo=false;

            while(dat_fve_it.hasMoreElements()){

                inst++;
                neplatnecislo=false;
                Instance inst_fve = dat_fve_it.nextElement(); // DateTime + vsetky Loc atributy

                double datum = inst_fve.value(fve_datetime);
                Instance inst_met = inst_meteo_map.get(datum);

                // With no weather row for this time a substitute row is built that holds only the
                // timestamp in column 0, so every weather value of this time ends up missing.
                if(inst_met==null){
                    System.out.println("chyba, meteo nema zaznam k datumu FVE, meteo nahradzam chybajucou hodnotou ");
                    inst_met = new DenseInstance(dat_met.numAttributes());
                    inst_met.setValue(0,datum);
                    for(int i=1; i<dat_met.numAttributes(); i++) inst_met.setMissing(i);
                }

                // A text mismatch stops the whole loop through break, yet rows already built are
                // still saved and returnCode stays 0.
                String datum1 = inst_met.stringValue(met_datetime);
                String datum2 = inst_fve.stringValue(fve_datetime);
                if(! datum1.equals(datum2)){
                    System.out.println("chyba, Datumy sa nezhoduju");
                    System.out.println("  "+datum1 + " a " + datum2);
                    break;
                }

                Enumeration<Attribute> iter = inst_fve.enumerateAttributes();
                // The first attribute is skipped without a name check, so the date must be the
                // power file's first column.
                iter.nextElement(); // preskoc DateTime atribut, pracuj len s lokalitami

                while(iter.hasMoreElements()) {

                    // v ktorej lokalite je hodnota FVE
                    Attribute fve_cielova = iter.nextElement();
                    String fve_loc = fve_cielova.name();

                    Attribute fve_atr = struct_fve.attribute(fve_loc);
                    double fve_val = inst_fve.value(fve_atr);
                    // A column with a non-numeric value is loaded as nominal or string, so its
                    // numbers are parsed from the text and anything else becomes missing.
                    if(!fve_atr.isNumeric() && !inst_fve.isMissing(fve_atr)){
                        try{
                            fve_val = Double.parseDouble(inst_fve.stringValue(fve_atr));
                        }catch(Exception e){
                            fve_val = Double.NaN;
                        }
                    }

                    // vypocitaj den v roku (1-365/366)
                    LocalDateTime ldt = LocalDateTime.of(Integer.parseInt(datum1.split("\\.")[2].split(" ")[0]),
                            Integer.parseInt(datum1.split("\\.")[1]),
                            Integer.parseInt(datum1.split("\\.")[0]),
                            Integer.parseInt(datum1.split("\\.")[2].split(" ")[1].split(":")[0]),
                            Integer.parseInt(datum1.split("\\.")[2].split(" ")[1].split(":")[1]));

                    // For datum1 "5.3.2020 13:45" the splits give year 2020, month 3, day 5, hour
                    // 13 and minute 45, so DayOfYear is 31+29+5 = 65 and MinOfDay is 13*60+45 =
                    // 825.
                    double day_prepocitany = ldt.getDayOfYear();
                    double min_prepocitana = ldt.getHour() * 60 + ldt.getMinute();

                    // A new DenseInstance starts with all values missing, and it is tied to the
                    // dataset so that the location text can be stored in the string attribute at
                    // index 2.
                    Instance inst_integ = new DenseInstance(data_integr.numAttributes());
                    inst_integ.setDataset(data_integr);
                    // parseDate throws on text that does not fit the pattern, and the outer
                    // handler then ends the run with -79.
                    inst_integ.setValue(0,data_integr.attribute(0).parseDate(datum1));
                    inst_integ.setValue(1,ldt.getYear());
                    inst_integ.setValue(2,fve_loc);
                    inst_integ.setValue(3,day_prepocitany);
                    inst_integ.setValue(4,min_prepocitana);

                    int attrno = 5;
                    // nakopiruj vsetky atributy meteo coby radiance_loc, temp_loc, humidity_loc pre spravnu loc z ciselnika
                    Zaznam metLoc = zaznamy_podla_loc.get(fve_loc);
                    // Slots are filled in the catalog's order of weather locations, three values
                    // each; slots past this location's list keep the missing values the new
                    // instance started with.
                    for (String m : metLoc.meteo_loc) {
                        for ( String ztv : ziarenie_teplota_vlhkost) {
                            // A weather column named like "ziarenie_M1" that does not exist gives
                            // null here, and the exception handler then stops with -78 before any
                            // output is written.
                            Attribute met = struct_met.attribute(ztv + "_" + m);
                            try {

                                if(inst_met.isMissing(met)) inst_integ.setMissing(attrno);
                                else if(met.type()==Attribute.NOMINAL || met.type()==Attribute.STRING) { // ak hodnota nie je cislo, nastav chybajucu
                                    String strVal = inst_met.stringValue(met);
                                    try{
                                        double val = Double.parseDouble(strVal);
                                        inst_integ.setValue(attrno, val);
                                    }catch(Exception e){
                                        inst_integ.setMissing(attrno);
                                        neplatnecislo=true;
                                    }
                                }else{
                                    inst_integ.setValue(attrno, inst_met.value(met));
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                returnCode=-78;
                                return;
                            }
                            attrno++;
                        }
                    }

                    // Only negative numbers are clamped to 0; NaN compares false, so a missing
                    // power value stays missing.
                    if(fve_val < 0){
                        // zapamataj lokalitu, vypise sa na konci
                        FVE_Loc_s_minus_hodnotami.add(fve_loc);
                        fve_val = 0 ;
                    }

                    attrno = data_integr.numAttributes()-1;
                    inst_integ.setValue(attrno,fve_val);
                    data_integr.add(inst_integ);

                }

                // inst was already incremented, so inst-1 is the zero-based position of the power
                // row in sorted order.
                if(neplatnecislo) System.out.println("error, neplatne cislo v meteodatach pre instanciu "+ (inst-1));
            }

            CSVSaver csvsav = new CSVSaver();
            // Missing values are written as empty fields rather than Weka's default marker.
            csvsav.setMissingValue("");
            csvsav.setFile(new File(args[3]));
            csvsav.setInstances(data_integr);
            csvsav.writeBatch();

            // The TreeSet lists each location once, in sorted order, however many of its rows were
            // negative.
            if(FVE_Loc_s_minus_hodnotami.size()>0){
                System.out.println("pozor, niektore FVE Loc mali minusove hodnoty, boli nastavene na 0, vypis:");
                for(String s : FVE_Loc_s_minus_hodnotami){
                    System.out.println("  "+s);
                }
            }


        } catch (Exception e) {
            // Any exception not handled above lands here, including write errors, and leaves -79.
            e.printStackTrace();
            returnCode=-79;
        }
    }

    /**
     * Skips the header line and keys each entry by its first field, so a repeated location keeps
     * only its last line; split(",") drops trailing empty fields, so "A,x,M1," gives only M1.
     */
    private HashMap<String, Zaznam> nacitajFVECiselnik(String fve_ciselnik) {
        HashMap<String,Zaznam> zaznamy_podla_loc = new HashMap<String, Zaznam>();
        try (BufferedReader br = new BufferedReader(new FileReader(new File(fve_ciselnik)))) {
            String line; br.readLine();//hlavicka
            while((line = br.readLine())!=null){
                String[] split = line.split(",");
                // A short line is still stored, with an empty weather list, so that location gets
                // no weather values of its own.
                if (split.length < 3) System.out.println("pozor, lokalita ("+ split[0] +") nema ML");
                zaznamy_podla_loc.put(split[0], new Zaznam(split[0], split));
            }
        } catch (Exception e) {
            // On a read error the map holds only the lines read so far, possibly none, so the
            // constructor stops with -73.
            e.printStackTrace();
            returnCode=-73;
        }
        return zaznamy_podla_loc;
    }

}
