package fve;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Raw Comparable: compareTo accepts any Object and throws ClassCastException for anything that is
 * not an InstVyk.
 */
public class InstVyk implements Comparable{
    /**
     * Vstupny datum a cas v datumovom formate
     */
    public Date datum;
    /**
     * Kod lokality kvôli ktorej je objekt trieda  vytvorený pre ňu
     */
    public String lokalita;
    /**
     * Nameraná hodnota inštalovaného výkonu
     */
    public Double InstVykMer;
    /**
     * Nemeraná hodnota inštalovaného výkonu
     */
    public Double InstVykNem;

    /**
     * Konštruktor
     */
    public InstVyk(){
        // Defaults are the current time, an empty location and NaN for both values.
        datum=new Date();
        lokalita="";
        InstVykMer=Double.NaN;
        InstVykNem=Double.NaN;
    }

    /**
     * Konštruktor
     * @param datumik Dátum v tvare java.util.Date
     * @param Lokalita Kód lokality
     * @param cis1 Hodnota výkonu meraná na lokalite
     * @param cis2 Hodnota výkonu nemeraná na lokalite
     */
    public InstVyk(Date datumik, String Lokalita, Double cis1, Double cis2){
        datum=datumik;
        // The location is trimmed, so " X" and "X" compare equal. A null location throws
        // NullPointerException.
        lokalita=Lokalita.trim();
        InstVykMer=cis1;
        InstVykNem=cis2;
    }

    /**
     * Compare operácia, ktorá porovná dve triedy typu InstVyk
     * @param t poslednaja trieda, s ktoru porovnaja aktualnu triedu
     * @return zaporne cislo, ak je aktualna trieda mensia ako posledna, 0 ak su rovne, kladne cislo ak je aktualna
     * trieda vacsia ako posledna
     */
    @Override
    public int  compareTo(Object t){

        InstVyk vyk1=this;
        InstVyk vyk2=(InstVyk)t;

        // Orders by date first, then breaks ties by comparing location codes as strings.
        int porovnajDatumy=vyk1.datum.compareTo(vyk2.datum);
        if (porovnajDatumy!=0) return porovnajDatumy;
        else return vyk1.lokalita.compareTo(vyk2.lokalita);

    }

    /**
     * Statická compare operácia, ktorá porovná dve triedy typu IntsVyk
     * @param s pôvodná trieda
     * @param t posledná trieda
     * @return zaporne cislo, ak je s mensia ako t, 0 ak su s a t rovne, kladne cislo ak je s vacsia ako t
     */
    public static int Compare(Object s, Object t){


        InstVyk vyk1=(InstVyk)s;
        InstVyk vyk2=(InstVyk)t;

        // Gives the same ordering as compareTo.
        int porovnajDatumy=vyk1.datum.compareTo(vyk2.datum);
        if (porovnajDatumy!=0) return porovnajDatumy;
        else return vyk1.lokalita.compareTo(vyk2.lokalita);

    }

    /**
     * Táto vráti zoznam objektov ArrayList reprezentujúcich inštanciu inštalovaného výkonu z daného zoznamu ArrayList
     * obsahujúceho reťazce reprezentujúce inštanciu inštalovaného výkonu
     * @param ALStr Vstupný zoznam ArrayList obsahujúci reťazce reprezentujúce inštanciu inštalovaného výkonu
     * @return Výstupný zoznam inštancie inštalovaného výkonu
     */
    public static ArrayList StrAL2InstVykAL(ArrayList<String> ALStr){
        ArrayList<InstVyk> zoznamInstVyk=new ArrayList<InstVyk>() ;
        Date datumcek=null;



        // The pattern d.M.yyyy accepts one- or two-digit day and month, and it is the same pattern
        // toString writes.
        SimpleDateFormat formatDatumu=new SimpleDateFormat("d.M.yyyy");

        for(int k=0;k< ALStr.size();k++){
            // The -1 limit keeps trailing empty fields, so "d,L,5," still has four fields and the
            // last value becomes NaN.
            String[] retazce=ALStr.get(k).split(",",-1);
            // Shorter rows are reported and skipped, and columns after the fourth are ignored. k
            // is 0-based.
            if (retazce.length<4){
                System.err.println("Riadok "+k+" neobsahuje dany pocet udajov ! ");
            }else{
                try{

                    datumcek=formatDatumu.parse(retazce[0].trim());
                }catch(Exception E){
                    datumcek=null;
                    // A bad date reports code -10 and skips only this row.
                    SEPS_prepocet_inst_vykonu.showErrorMSG("Chybny format datumu vo vstupnom subore, pre zaznam c. "+k+"   ErrorCode = ",-10);
                    continue;
                }
                double cislo1;
                try{
                    cislo1=Double.valueOf(retazce[2].trim());
                }catch(Exception E) {cislo1=Double.NaN; }
                double cislo2;
                try{
                    cislo2=Double.valueOf(retazce[3].trim());
                }catch(Exception E) {cislo2=Double.NaN; }

                zoznamInstVyk.add(new InstVyk(datumcek,retazce[1],cislo1,cislo2));
            }

        }


        return zoznamInstVyk;
    }

    /**
     * Metóda toString
     * @return Reťazec reprezentujúci inštanciu danej triedy
     */
    @Override
    public String toString(){
        DateFormat dateFormat = new SimpleDateFormat("d.M.yyyy");
        String strDate = dateFormat.format(datum);
        // Fields are joined with ", ". StrAL2InstVykAL trims each field, so this text can be read
        // back.
        return strDate+", "+lokalita+", "+InstVykMer+", "+InstVykNem;
    }
}
