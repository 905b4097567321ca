/*
 * Turns a CSV of dated installed-capacity records for several locations into a daily table with
 * one row per calendar day and two value columns per location. prepocitajInstVykon drives the
 * pipeline: LoadCSVFile2AL reads the lines, InstVyk.StrAL2InstVykAL parses them, the list is
 * sorted and validated by checkData, and getLocList collects the distinct locations. The table is
 * then built, filled by holding the first and last record of each location and linearly
 * interpolating between records, and handed to writeDataToFile. The static fields are shared state
 * set during a run; writeDataToFile reads zoznamLokalit for its header, so getLocList must run
 * before it.
 */
package fve;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;
import javax.swing.JOptionPane;


public class SEPS_prepocet_inst_vykonu {
    
    public static ArrayList<String> dataStr;
    /**
     * Parsed records after sorting; the computation takes its first and last elements as the
     * earliest and latest dates of the whole table.
     */
    public static ArrayList<InstVyk> dataInst;
    public static ArrayList<String> zoznamLokalit;
    
    
      /**
       * Returns the data lines without the header, or an empty list for a file holding only a
       * header. RandomAccessFile.readLine maps each byte to one char, so multibyte UTF-8 text is
       * not decoded.
       */
      public static ArrayList  LoadCSVFile2AL(String FileName) {
          ArrayList<String> AL;          
          String str;
          int cislo_riadku=0;
          AL= new ArrayList<String>();                             
          try {                            
            RandomAccessFile file = new RandomAccessFile(FileName,"r");
            // the first line is the header and is skipped
            while ((str=file.readLine()) != null) {  
              if (cislo_riadku > 0)  AL.add(str);
              cislo_riadku++;              
            }
            file.close();     
             return AL;
          } catch (IOException e) {
              // showErrorMSG ends the process, so the null return after it is not reached in
              // practice.
              showErrorMSG("Chyba pri pokuse o citanie suboru: "+FileName+"   ErrorCode = ",-21);                  
              return null;               
           }         
      }
      
      /**
       * Deduplicates through a HashSet and then sorts, so column order is stable between runs;
       * with the two-digit suffixes that checkData enforces, text order matches numeric order,
       * e.g. Loc10, Loc02, Loc10 gives Loc02, Loc10. A location's index here fixes its columns
       * 4+2*i and 5+2*i.
       */
      public static ArrayList getLocList(ArrayList<InstVyk> AL){
          HashSet<String> pom=new HashSet<String>();
          for (int k=0;k<AL.size();k++)  pom.add(AL.get(k).lokalita);          
          ArrayList<String> resAL=new ArrayList<String>(pom);
          Collections.sort(resAL);
          return resAL;
      }
    
      /**
       * Stops at the first bad record and returns its code: -36 empty list, -31 missing date, -32
       * infinite or NaN value, -33 missing location or length other than 5, -34 no "Loc" prefix,
       * -35 last two characters not digits. Loc07 passes, Loc7 gives -33, LocA7 gives -35.
       */
      public static int checkData(ArrayList<InstVyk> AL) {
          InstVyk akt;
          if (AL.isEmpty()) return -36;
          for (int k=0;k<AL.size();k++) {
              akt=AL.get(k);
              if (akt.datum==null) return -31;
              if (Double.isInfinite(akt.InstVykMer) || Double.isInfinite(akt.InstVykNem) || Double.isNaN(akt.InstVykMer) || Double.isNaN(akt.InstVykNem))  return -32;
              // The length test comes first so that the charAt calls below always have indices 3
              // and 4 to read.
              if ( (akt.lokalita==null) || (akt.lokalita.length() != 5) )   return -33;
              if (!akt.lokalita.startsWith("Loc")) return -34;
              if (!Character.isDigit(akt.lokalita.charAt(akt.lokalita.length()-1 ) ) || !Character.isDigit(akt.lokalita.charAt(akt.lokalita.length()-2))   ) return -35;                            
          }
          return 0;
      }
    
      /**
       * Returns 0 on success, -21 for a null table and -20 for any write error or exception. At
       * least one row is required because the width is taken from tab[0].
       */
      public static int writeDataToFile(String FileName,Double[][] tab,Date[] stlpecDatumy,ArrayList<String> ZoznamLokalit) {
          try {
               PrintWriter pw = new PrintWriter(new FileWriter(FileName) );
                               
               if (tab == null) return (-21);
               
               int ry=tab.length;
               int rx=tab[0].length;
               int k=0;
               pw.write("riadok,Date,DayOfYear,Year,");
               // The loop stops before the last location so that its pair can be written with a
               // newline instead of a trailing comma.
               for (k=0;k<zoznamLokalit.size()-1;k++)  pw.write("InstVykMer_"+zoznamLokalit.get(k)+",InstVykNem_"+zoznamLokalit.get(k)+",");
               pw.write("InstVykMer_"+zoznamLokalit.get(k)+",InstVykNem_"+zoznamLokalit.get(k)+"\n");
               
               SimpleDateFormat format1 = new SimpleDateFormat("dd.MM.yyyy");
               
               for (int ky=0;ky<ry;ky++) {
                   // Column 0 (row number), 2 (day of year) and 3 (year) are printed as integers.
                   // The date string from stlpecDatumy takes the place of table column 1, which is
                   // never filled.
                   String retToWrite=""+tab[ky][0].intValue()+","+(format1.format(stlpecDatumy[ky]))+","+tab[ky][2].intValue()+","+tab[ky][3].intValue()+",";
                   pw.write(retToWrite);
                   int kx;
                   // Value cells use Double.toString, so 14 prints as 14.0 and an unfilled cell
                   // prints as NaN.
                   for (kx=4;kx<rx-1;kx++)  pw.write(""+tab[ky][kx]+",");
                   pw.write(""+tab[ky][kx]+"\n");
               }
               pw.close();               
               // PrintWriter does not throw on write errors, it only records them
               if (pw.checkError()) return (-20);
               return (0);
          } catch (Exception E) {
              System.err.println(E.getMessage());
              return (-20);
          } 
      }
      
      
      
      /**
       * Returns the nonzero checkData code if validation fails, otherwise the result of
       * writeDataToFile.
       */
      public static int prepocitajInstVykon(String vstup,String vystup){
          
          dataStr=LoadCSVFile2AL(vstup);
          dataInst=InstVyk.StrAL2InstVykAL(dataStr);
          // Sorting must precede checkData and the min/max lookup, because everything below treats
          // the first and last element as the earliest and latest record and relies on
          // per-location records keeping that order.
          Collections.sort(dataInst);
          int vysl=checkData(dataInst);
          if (vysl != 0) return vysl;
          zoznamLokalit=getLocList(dataInst);                   
            
    
          Date minDate,maxDate,aktDatum;
          aktDatum=minDate=dataInst.get(0).datum;
          maxDate=dataInst.get(dataInst.size()-1).datum;          
          
          // number of days between the first and the last date (inclusive)
          int pocetRiadkov=0;
          Calendar calendar;
          // Example: first date on the 1st and last on the 3rd at the same time of day gives two
          // loop steps plus the final increment, so 3 rows.
          while (aktDatum.before(maxDate)) {
              calendar = Calendar.getInstance();
              calendar.setTime(aktDatum);
              calendar.add(Calendar.DATE, 1);
              aktDatum=calendar.getTime();
              pocetRiadkov++;
          }
          pocetRiadkov++;
          
          Date[] stlpecDatumy=new Date[pocetRiadkov];
          Date current=minDate;
          int index=0;

          // Same day-by-day walk as the count above; the last date is stored after the loop, at
          // index pocetRiadkov-1.
          while (current.before(maxDate)) {
              stlpecDatumy[index]=current;
              calendar = Calendar.getInstance();
              calendar.setTime(current);
              calendar.add(Calendar.DATE, 1);
              current=calendar.getTime();
              index++;
          }          
          stlpecDatumy[index]=current;          
          
          // Layout: 0 row number, 1 unused, 2 day of year, 3 year, then two value columns per
          // location; three locations give 10 columns.
          int rx=4+2*zoznamLokalit.size(),ry=pocetRiadkov;          
          Double[][] tab=new Double[ry][];
          for (int k=0;k<ry;k++) {
              tab[k]=new Double[rx];
              // NaN marks cells that no step below sets, and those reach the file as NaN.
              Arrays.fill(tab[k], Double.NaN); 
          }          
          
          for(int ky=0;ky<stlpecDatumy.length;ky++){
              tab[ky][0]=(double)ky;
              calendar = Calendar.getInstance();
              calendar.setTime(stlpecDatumy[ky]);
              tab[ky][2]=(double)calendar.get(Calendar.DAY_OF_YEAR);
              tab[ky][3]=(double)calendar.get(Calendar.YEAR);
          }
          
          
          ArrayList<InstVyk> LocDataInst=null;
          String AktLok;
          for (int iLok=0;iLok<zoznamLokalit.size();iLok++) {
              AktLok=zoznamLokalit.get(iLok);
              LocDataInst=new ArrayList<InstVyk>();              
              // Filtering preserves the sorted order, so LocDataInst runs from the location's
              // earliest record to its latest.
              for (int k=0;k<dataInst.size();k++)  if (dataInst.get(k).lokalita.equals(AktLok)==true) LocDataInst.add(dataInst.get(k));               
              if (LocDataInst.size()>=1){
                  Double PrvyVykonMer,PoslednyVykonMer,PrvyVykonNem,PoslednyVykonNem;
                  Date PrvyDatum,PoslednyDatum,StartDate,EndDate;                  
                  PrvyVykonMer=LocDataInst.get(0).InstVykMer;
                  PoslednyVykonMer=LocDataInst.get(LocDataInst.size()-1).InstVykMer;
                  PrvyVykonNem=LocDataInst.get(0).InstVykNem;
                  PoslednyVykonNem=LocDataInst.get(LocDataInst.size()-1).InstVykNem;
                  PrvyDatum=LocDataInst.get(0).datum;
                  PoslednyDatum=LocDataInst.get(LocDataInst.size()-1).datum;
                  // before the first and after the last record the boundary values are held
                  for (int k=0;k<stlpecDatumy.length;k++) {
                      // Rows strictly between the first and last record are left untouched here
                      // and filled by the interpolation loop below.
                      if (stlpecDatumy[k].compareTo(PrvyDatum)<=0) {
                        tab[k][4+2*iLok]=PrvyVykonMer;
                        tab[k][4+2*iLok+1]=PrvyVykonNem;
                      } else
                      if (stlpecDatumy[k].compareTo(PoslednyDatum)>=0) {
                          tab[k][4+2*iLok]=PoslednyVykonMer;
                          tab[k][4+2*iLok+1]=PoslednyVykonNem;
                      }
                  }
                  // linear interpolation between consecutive records
                  double a1,b1,a2,b2,xhodnota;
                  for (int interv=0;interv<LocDataInst.size()-1;interv++) {
                      StartDate=LocDataInst.get(interv).datum;
                      EndDate=LocDataInst.get(interv+1).datum;
                      // whole days, rounded because a daylight-saving change makes a day 23 or 25 hours long;
                      // two records of one day leave nothing to interpolate
                      double EndDay=Math.round((EndDate.getTime()-StartDate.getTime())/(double)TimeUnit.DAYS.toMillis(1));
                      if (EndDay==0) continue;
                      // Slope per day. Example: 10 at StartDate and 18 four days later gives
                      // EndDay 4, a1 2 and b1 10; the row two days after the start gets 2*2+10 =
                      // 14.
                      a1=(LocDataInst.get(interv+1).InstVykMer-LocDataInst.get(interv).InstVykMer)/EndDay;
                      b1=LocDataInst.get(interv).InstVykMer;
                      a2=(LocDataInst.get(interv+1).InstVykNem-LocDataInst.get(interv).InstVykNem)/EndDay;
                      b2=LocDataInst.get(interv).InstVykNem;
                      for (int ky=0;ky<stlpecDatumy.length;ky++) {
                          // The interval is inclusive at both ends, so each record's own day
                          // receives exactly the record's value.
                          if ( (StartDate.compareTo(stlpecDatumy[ky])<=0)  &&  (EndDate.compareTo(stlpecDatumy[ky])>=0) ) {
                              xhodnota=Math.round((stlpecDatumy[ky].getTime()-StartDate.getTime())/(double)TimeUnit.DAYS.toMillis(1));
                              tab[ky][4+2*iLok]=a1*xhodnota+b1;
                              tab[ky][4+2*iLok+1]=a2*xhodnota+b2;                              
                          }
                      }                      
                  }
              }
          }         
          return writeDataToFile(vystup, tab, stlpecDatumy, zoznamLokalit);
      }
      
      
      /**
       * Shows a modal dialog and then terminates the JVM with code as the exit status, so no
       * caller continues after it.
       */
      public static void showErrorMSG(String sprava,int code){
          JFrame frame = new JFrame ("Error Message Box");
          JOptionPane.showMessageDialog(frame, sprava+"ErrorCode = "+code);
          System.exit(code);
      }
      
      /**
       * Runs the conversion on fixed Windows paths and discards the returned code.
       */
      public static void main(String[] args){
          prepocitajInstVykon( "f:\\Data\\_SEPS\\_SEPS_NEW\\user_pokus\\pokus.csv",  "f:\\Data\\_SEPS\\_SEPS_NEW\\user_pokus\\pokus2java.csv" );      
      }
      
      
      /**
       * Inline copy of prepocitajInstVykon on fixed paths. It prints a nonzero checkData code to
       * stdout instead of returning it and ignores the result of writeDataToFile.
       */
      public static void main2(String[] args) {
          dataStr=LoadCSVFile2AL("f:\\Data\\_SEPS\\_SEPS_NEW\\user_pokus\\pokus.csv");
          dataInst=InstVyk.StrAL2InstVykAL(dataStr);
          Collections.sort(dataInst);
          int vysl=checkData(dataInst);
          if (vysl != 0) {
              System.out.println(vysl);
              return;
          }
          zoznamLokalit=getLocList(dataInst);                   
            
    
          Date minDate,maxDate,aktDatum;
          aktDatum=minDate=dataInst.get(0).datum;
          maxDate=dataInst.get(dataInst.size()-1).datum;          
          
          int pocetRiadkov=0;
          Calendar calendar;
          while (aktDatum.before(maxDate)) {
              calendar = Calendar.getInstance();
              calendar.setTime(aktDatum);
              calendar.add(Calendar.DATE, 1);
              aktDatum=calendar.getTime();
              pocetRiadkov++;
          }
          pocetRiadkov++;
          
          Date[] stlpecDatumy=new Date[pocetRiadkov];
          Date current=minDate;
          int index=0;

          while (current.before(maxDate)) {
              stlpecDatumy[index]=current;
              calendar = Calendar.getInstance();
              calendar.setTime(current);
              calendar.add(Calendar.DATE, 1);
              current=calendar.getTime();
              index++;
          }          
          stlpecDatumy[index]=current;          
          
          int rx=4+2*zoznamLokalit.size(),ry=pocetRiadkov;          
          Double[][] tab=new Double[ry][];
          for (int k=0;k<ry;k++) {
              tab[k]=new Double[rx];
              Arrays.fill(tab[k], Double.NaN); 
          }          
          
          for(int ky=0;ky<stlpecDatumy.length;ky++){
              tab[ky][0]=(double)ky;
              calendar = Calendar.getInstance();
              calendar.setTime(stlpecDatumy[ky]);
              tab[ky][2]=(double)calendar.get(Calendar.DAY_OF_YEAR);
              tab[ky][3]=(double)calendar.get(Calendar.YEAR);
          }
          
          
          ArrayList<InstVyk> LocDataInst=null;
          String AktLok;
          for (int iLok=0;iLok<zoznamLokalit.size();iLok++) {
              AktLok=zoznamLokalit.get(iLok);
              LocDataInst=new ArrayList<InstVyk>();              
              for (int k=0;k<dataInst.size();k++)  if (dataInst.get(k).lokalita.equals(AktLok)==true) LocDataInst.add(dataInst.get(k));               
              if (LocDataInst.size()>=1){
                  Double PrvyVykonMer,PoslednyVykonMer,PrvyVykonNem,PoslednyVykonNem;
                  Date PrvyDatum,PoslednyDatum,StartDate,EndDate;                  
                  PrvyVykonMer=LocDataInst.get(0).InstVykMer;
                  PoslednyVykonMer=LocDataInst.get(LocDataInst.size()-1).InstVykMer;
                  PrvyVykonNem=LocDataInst.get(0).InstVykNem;
                  PoslednyVykonNem=LocDataInst.get(LocDataInst.size()-1).InstVykNem;
                  PrvyDatum=LocDataInst.get(0).datum;
                  PoslednyDatum=LocDataInst.get(LocDataInst.size()-1).datum;
                  for (int k=0;k<stlpecDatumy.length;k++) {
                      if (stlpecDatumy[k].compareTo(PrvyDatum)<=0) {
                        tab[k][4+2*iLok]=PrvyVykonMer;
                        tab[k][4+2*iLok+1]=PrvyVykonNem;
                      } else
                      if (stlpecDatumy[k].compareTo(PoslednyDatum)>=0) {
                          tab[k][4+2*iLok]=PoslednyVykonMer;
                          tab[k][4+2*iLok+1]=PoslednyVykonNem;
                      }
                  }
                  double a1,b1,a2,b2,xhodnota;
                  for (int interv=0;interv<LocDataInst.size()-1;interv++) {
                      StartDate=LocDataInst.get(interv).datum;
                      EndDate=LocDataInst.get(interv+1).datum;
                      double EndDay=Math.round((EndDate.getTime()-StartDate.getTime())/(double)TimeUnit.DAYS.toMillis(1));
                      if (EndDay==0) continue;
                      a1=(LocDataInst.get(interv+1).InstVykMer-LocDataInst.get(interv).InstVykMer)/EndDay;
                      b1=LocDataInst.get(interv).InstVykMer;
                      a2=(LocDataInst.get(interv+1).InstVykNem-LocDataInst.get(interv).InstVykNem)/EndDay;
                      b2=LocDataInst.get(interv).InstVykNem;
                      for (int ky=0;ky<stlpecDatumy.length;ky++) {
                          if ( (StartDate.compareTo(stlpecDatumy[ky])<=0)  &&  (EndDate.compareTo(stlpecDatumy[ky])>=0) ) {
                              xhodnota=Math.round((stlpecDatumy[ky].getTime()-StartDate.getTime())/(double)TimeUnit.DAYS.toMillis(1));
                              tab[ky][4+2*iLok]=a1*xhodnota+b1;
                              tab[ky][4+2*iLok+1]=a2*xhodnota+b2;                              
                          }
                      }                      
                  }
              }
          }         
          writeDataToFile("f:\\Data\\_SEPS\\_SEPS_NEW\\user_pokus\\pokus2java.csv", tab, stlpecDatumy, zoznamLokalit);
    }
}
