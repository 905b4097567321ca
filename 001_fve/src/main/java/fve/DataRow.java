package fve;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DataRow {
    public Calendar datum;
    public String Location;
    public Double[] cisla;



    /**
     * Konstruktor
     * @param str Retazec opisujuci jeden riadok suboru
     * @param datumIndex Index datumu
     * @param LocIndex Index lokality
     */
     DataRow(String str, int datumIndex, int LocIndex){
         // The -1 limit keeps trailing empty fields, so a row ending in a comma still counts that
         // column. Empty fields later become NaN.
         String[] ret=str.split(",",-1);
         // Every column except the date and the location goes into cisla. datumIndex and LocIndex
         // must therefore differ and both lie within the row.
         cisla=new Double[ret.length-2];
         Location=ret[LocIndex];
         datum=Str2Cal(ret[datumIndex]);
         int index=0;
         // index advances only on kept columns, so cisla holds the numbers in file order with the
         // two skipped columns removed.
         for (int k=0;k<ret.length;k++){

                 if ( (k!=datumIndex)&&(k!=LocIndex) ){
                     try {
                     cisla[index] = Double.valueOf(ret[k]);
                     }catch(Exception E){
                         // Non-numeric text gives NaN for that column instead of aborting the
                         // whole row.
                         cisla[index]=Double.NaN;
                     }
                     index++;
                 }

         }
    }

    /**
     *
     * @param cal Dátum v tvare Calendar
     * @return Dátum v tvare Stringu
     */
    String Cal2Str(Calendar cal){
         // The time of day is dropped here, although Str2Cal reads hours and minutes.
         SimpleDateFormat  formatter = new SimpleDateFormat("dd.MM.yyyy");
         return formatter.format(cal.getTime());
    }

    /**
     *
     * @param input Dátum v tvare String
     * @return Dátum v tvare Calendar
     */
    public static Calendar Str2Cal(String input){
        Calendar cal=Calendar.getInstance();
        SimpleDateFormat  sdf=new SimpleDateFormat("dd.MM.yyyy HH:mm");
        try{
            // Returns null when the text does not match dd.MM.yyyy HH:mm, so datum can be null.
            cal.setTime(sdf.parse(input));
            return cal;
        }catch(Exception E){
            return null;
        }
    }

    @Override
    public String toString() {
        // The output ends with a comma after the last number. A date that did not parse is left
        // empty.
        String pom=(datum==null ? "" : Cal2Str(datum))+","+Location+",";
        for(int k=0;k<cisla.length;k++) pom=pom+cisla[k]+",";
        return pom;
    }
}
