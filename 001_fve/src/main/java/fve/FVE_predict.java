/*
 * Runs a trained set of per-location Weka regression models over new measurement and weather data
 * and writes an estimate file. exec reads directory paths with loadIniFile and loads the model. It
 * writes the model's two code lists into the working directory, has IntegrujWeka merge the inputs
 * into tmp1p.csv and Jano2 add capacity columns into tmp3p.csv. It then rebuilds an 18-column
 * feature table, predicts each row with the model picked by its location index, scores the result
 * with evalRegression and writes one CSV line per row. The static directory fields are shared
 * state, so loadIniFile must run before any working-file path is built.
 */
package fve;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;

import net.jafama.FastMath;

import org.apache.commons.math3.stat.correlation.KendallsCorrelation;
import org.apache.commons.math3.stat.correlation.PearsonsCorrelation;
import org.apache.commons.math3.stat.correlation.SpearmansCorrelation;

import weka.core.Attribute;
import weka.core.Instance;
import weka.core.Instances;
import weka.core.converters.CSVLoader;
import weka.core.converters.CSVSaver;

/**
 * Holds only static members; the public constructor is empty, and every step of the pipeline is
 * reached through exec, main or the helper methods.
 */
public class FVE_predict {
    
    /**
     * Working directory filled from the first line of settings.ini by loadIniFile; exec prefixes
     * every temporary and code-list file name with it, so it must end in a path separator, which
     * correctPath guarantees.
     */
    public static String PracovnyAdresar;
    /**
     * Filled from the second line of settings.ini, with a separator appended by correctPath.
     */
    public static String AdresarCiselnikov;
    /**
     * Filled from the third line of settings.ini, with a separator appended by correctPath.
     */
    public static String AdresarVystupov;

    
    public FVE_predict() {}

    
    /**
     * Returns 0 on success, otherwise a negative code: -4/-5 settings.ini, -42 model load, -40/-41
     * code list writes, -73 to -79 integration of the input data, -111 Jano2, -45 tmp3p.csv load,
     * -104 Weka load, -120 evaluation, -108 output write.
     */
    public static int exec (String FVEdataFileName, String meteoDataFileName, String modelFileName, String predictedDataFileName) {
        
       // Carries the loadIniFile result; any non-zero value is handed straight back to the caller.
       int navrat;
       System.out.println("-------------------------------------------------------");
       System.out.println("           Estimacny Modul pre odhad FVE               ");
       System.out.println("-------------------------------------------------------\n");
       
       
    /* nacitanie pristupovych ciest ku adresarom zo suboru 'settings.ini' */

       navrat=loadIniFile();
       // Stopping here keeps the later paths from being built on an unset working directory.
       if (navrat!=0) return navrat;
       

   
       
  /* NACITANIE MODELU zo suboru */

      SEPS_model modelik=null;
      

      // The loaded object supplies the per-location classifiers in modely and the two code-list
      // strings written out next.
      modelik = SEPS_model.NEW_loadSEPS_Model(modelFileName);
      if (modelik==null) {
          return -42;
      }
      


    /* zapis pomocnych ciselnikov z trenovacich dat do pracovnych suborov - musia byt spolocne s modelmi ! */
  
      int ok1=FVE_train.writeStr2file(modelik.cis_inst_vykon2, PracovnyAdresar + "ciselnik_instal_vykonu2.csv");
      // The capacity code list is written where Jano2 reads it as its capacity file a few steps
      // later.
      if (ok1!=0) {
          return -40;
      }
      
      // The location code list is written where IntegrujWeka reads it, so this write must come
      // before the integration call.
      int ok2=FVE_train.writeStr2file(modelik.cis_lokalit, PracovnyAdresar + "lokality_FVE_ciselnik.csv");
      if (ok2!=0) {
          return -41;
      }
      
     
      
      
      
   /* NACITANIE NOVYCH DAT zo suborov - FVE data a meteo data sa integruju do pracovneho suboru 'tmp1p.csv' */

      int ok3=IntegrujWeka.execute(FVEdataFileName,  meteoDataFileName,  PracovnyAdresar + "lokality_FVE_ciselnik.csv", PracovnyAdresar + "tmp1p.csv");
      // bez integracie by Jano2 cital starsi tmp1p.csv
      if (ok3!=0) return ok3;
 
      
      /* doplnenie instalovanych vykonov k integrovanym datam */
  
       int errcode=Jano2(PracovnyAdresar + "tmp1p.csv", PracovnyAdresar + "ciselnik_instal_vykonu2.csv", PracovnyAdresar + "tmp3p.csv", PracovnyAdresar);
       // Jano2 reports any failure as -111, and its output tmp3p.csv is the only input of the next
       // step.
       if (errcode!=0) return errcode;
       
             
      
    /* nacitaj subor 'tmp3p.csv' do ArrayListu */
      
       ArrayList<String> AL=FVE_train.loadCSVfile(PracovnyAdresar + "tmp3p.csv");
       // A null list means tmp3p.csv could not be read; its first element is the header, so the
       // data rows start at index 1.
       if (AL==null) {
           return -45;
       }
       

       
          
     /* Vytvor strukturu so spracovanymi datami, podobu referencnej tabulky trenovacich dat  */
    
      int riadkov=AL.size()-1;
      // One DataRow per data line of tmp3p.csv, with the header skipped; a file holding only a
      // header gives zero rows, and evalRegression then rejects the empty vectors, so exec returns
      // -120.
      DataRow tab[]=new DataRow[riadkov];
      
      // Collects the distinct Location strings of the rows.
      HashSet LocSet=new HashSet();
      // Index k of the list maps to tab[k-1], so each DataRow keeps the same order as the CSV
      // lines.
      for (int k=1;k<AL.size();k++) {
          tab[k-1]=new DataRow(AL.get(k), 0, 2);
          LocSet.add(tab[k-1].Location);      
      }     
          
      ArrayList<String> LocList=new ArrayList<String>(LocSet);
      
      Collections.sort(LocList);
      
      
    /* tabulka vychodu a zapadu slnka pre kazdy den roka */    
      
      double Slnko[][]={{456.0, 956.0}, {456.0, 956.0}, {456.0, 957.0}, {456.0, 958.0}, {456.0, 959.0},
                {456.0, 960.0}, {456.0, 961.0}, {455.0, 962.0}, {455.0, 964.0}, {455.0, 965.0}, {454.0, 966.0},
                {454.0, 967.0}, {453.0, 969.0}, {453.0, 970.0}, {452.0, 971.0}, {452.0, 973.0}, {451.0, 974.0},
                {450.0, 976.0}, {450.0, 977.0}, {449.0, 978.0}, {448.0, 980.0}, {447.0, 981.0}, {446.0, 983.0},
                {445.0, 984.0}, {444.0, 986.0}, {443.0, 988.0}, {442.0, 989.0}, {441.0, 991.0}, {440.0, 992.0},
                {439.0, 994.0}, {437.0, 995.0}, {436.0, 997.0}, {435.0, 999.0}, {433.0, 1000.0}, {432.0, 1002.0},
                {431.0, 1004.0}, {429.0, 1005.0}, {428.0, 1007.0}, {426.0, 1009.0}, {425.0, 1010.0}, {423.0, 1012.0},
                {422.0, 1013.0}, {420.0, 1015.0}, {419.0, 1017.0}, {417.0, 1018.0}, {415.0, 1020.0}, {414.0, 1022.0},
                {412.0, 1023.0}, {410.0, 1025.0}, {408.0, 1027.0}, {407.0, 1028.0}, {405.0, 1030.0}, {403.0, 1031.0},
                {401.0, 1033.0}, {399.0, 1035.0}, {397.0, 1036.0}, {395.0, 1038.0}, {394.0, 1040.0}, {392.0, 1041.0},
                {390.0, 1043.0}, {388.0, 1044.0}, {386.0, 1046.0}, {384.0, 1047.0}, {382.0, 1049.0}, {380.0, 1051.0},
                {378.0, 1052.0}, {376.0, 1054.0}, {374.0, 1055.0}, {372.0, 1057.0}, {370.0, 1058.0}, {368.0, 1060.0},
                {366.0, 1061.0}, {364.0, 1063.0}, {362.0, 1064.0}, {359.0, 1066.0}, {357.0, 1068.0}, {355.0, 1069.0},
                {353.0, 1071.0}, {351.0, 1072.0}, {349.0, 1074.0}, {347.0, 1075.0}, {345.0, 1077.0}, {343.0, 1078.0},
                {341.0, 1080.0}, {339.0, 1081.0}, {348.0, 1095.0}, {358.0, 1108.0}, {368.0, 1122.0}, {378.0, 1135.0},
                {388.0, 1149.0}, {386.0, 1150.0}, {384.0, 1152.0}, {382.0, 1153.0}, {380.0, 1155.0}, {378.0, 1156.0},
                {376.0, 1157.0}, {373.0, 1159.0}, {371.0, 1160.0}, {369.0, 1162.0}, {367.0, 1163.0}, {365.0, 1165.0},
                {363.0, 1166.0}, {361.0, 1168.0}, {359.0, 1169.0}, {357.0, 1171.0}, {355.0, 1172.0}, {353.0, 1174.0},
                {351.0, 1175.0}, {349.0, 1177.0}, {347.0, 1178.0}, {345.0, 1180.0}, {344.0, 1181.0}, {342.0, 1183.0},
                {340.0, 1184.0}, {338.0, 1186.0}, {336.0, 1187.0}, {334.0, 1189.0}, {332.0, 1190.0}, {331.0, 1192.0},
                {329.0, 1193.0}, {327.0, 1194.0}, {325.0, 1196.0}, {324.0, 1197.0}, {322.0, 1199.0}, {320.0, 1200.0},
                {319.0, 1202.0}, {317.0, 1203.0}, {315.0, 1205.0}, {314.0, 1206.0}, {312.0, 1207.0}, {311.0, 1209.0},
                {309.0, 1210.0}, {308.0, 1212.0}, {306.0, 1213.0}, {305.0, 1214.0}, {304.0, 1216.0}, {302.0, 1217.0},
                {301.0, 1218.0}, {300.0, 1220.0}, {298.0, 1221.0}, {297.0, 1222.0}, {296.0, 1223.0}, {295.0, 1225.0},
                {294.0, 1226.0}, {293.0, 1227.0}, {292.0, 1228.0}, {291.0, 1230.0}, {290.0, 1231.0}, {289.0, 1232.0},
                {288.0, 1233.0}, {287.0, 1234.0}, {286.0, 1235.0}, {285.0, 1236.0}, {285.0, 1237.0}, {284.0, 1238.0},
                {283.0, 1239.0}, {283.0, 1240.0}, {282.0, 1241.0}, {282.0, 1242.0}, {281.0, 1242.0}, {281.0, 1243.0},
                {281.0, 1244.0}, {280.0, 1245.0}, {280.0, 1245.0}, {280.0, 1246.0}, {280.0, 1246.0}, {279.0, 1247.0},
                {279.0, 1247.0}, {279.0, 1248.0}, {279.0, 1248.0}, {279.0, 1249.0}, {279.0, 1249.0}, {280.0, 1249.0},
                {280.0, 1249.0}, {280.0, 1250.0}, {280.0, 1250.0}, {280.0, 1250.0}, {281.0, 1250.0}, {281.0, 1250.0},
                {282.0, 1250.0}, {282.0, 1250.0}, {283.0, 1250.0}, {283.0, 1250.0}, {284.0, 1249.0}, {284.0, 1249.0},
                {285.0, 1249.0}, {286.0, 1248.0}, {286.0, 1248.0}, {287.0, 1248.0}, {288.0, 1247.0}, {289.0, 1247.0},
                {290.0, 1246.0}, {291.0, 1245.0}, {291.0, 1245.0}, {292.0, 1244.0}, {293.0, 1243.0}, {294.0, 1243.0},
                {295.0, 1242.0}, {297.0, 1241.0}, {298.0, 1240.0}, {299.0, 1239.0}, {300.0, 1238.0}, {301.0, 1237.0},
                {302.0, 1236.0}, {303.0, 1235.0}, {304.0, 1234.0}, {306.0, 1232.0}, {307.0, 1231.0}, {308.0, 1230.0},
                {309.0, 1229.0}, {311.0, 1227.0}, {312.0, 1226.0}, {313.0, 1225.0}, {315.0, 1223.0}, {316.0, 1222.0},
                {317.0, 1220.0}, {319.0, 1219.0}, {320.0, 1217.0}, {321.0, 1216.0}, {323.0, 1214.0}, {324.0, 1213.0},
                {325.0, 1211.0}, {327.0, 1209.0}, {328.0, 1208.0}, {330.0, 1206.0}, {331.0, 1204.0}, {332.0, 1202.0},
                {334.0, 1201.0}, {335.0, 1199.0}, {337.0, 1197.0}, {338.0, 1195.0}, {339.0, 1193.0}, {341.0, 1192.0},
                {342.0, 1190.0}, {344.0, 1188.0}, {345.0, 1186.0}, {346.0, 1184.0}, {348.0, 1182.0}, {349.0, 1180.0},
                {351.0, 1178.0}, {352.0, 1176.0}, {353.0, 1174.0}, {355.0, 1172.0}, {356.0, 1170.0}, {358.0, 1168.0},
                {359.0, 1166.0}, {360.0, 1164.0}, {362.0, 1162.0}, {363.0, 1160.0}, {365.0, 1158.0}, {366.0, 1156.0},
                {368.0, 1154.0}, {369.0, 1152.0}, {370.0, 1149.0}, {372.0, 1147.0}, {373.0, 1145.0}, {375.0, 1143.0},
                {376.0, 1141.0}, {377.0, 1139.0}, {379.0, 1137.0}, {380.0, 1135.0}, {382.0, 1133.0}, {383.0, 1130.0},
                {384.0, 1128.0}, {386.0, 1126.0}, {387.0, 1124.0}, {389.0, 1122.0}, {390.0, 1120.0}, {392.0, 1118.0},
                {393.0, 1116.0}, {394.0, 1113.0}, {396.0, 1111.0}, {397.0, 1109.0}, {399.0, 1107.0}, {400.0, 1105.0},
                {402.0, 1103.0}, {403.0, 1101.0}, {405.0, 1099.0}, {406.0, 1097.0}, {407.0, 1095.0}, {409.0, 1092.0},
                {410.0, 1090.0}, {412.0, 1088.0}, {413.0, 1086.0}, {415.0, 1084.0}, {416.0, 1082.0}, {418.0, 1080.0},
                {419.0, 1078.0}, {421.0, 1076.0}, {422.0, 1074.0}, {424.0, 1072.0}, {425.0, 1070.0}, {427.0, 1069.0},
                {428.0, 1067.0}, {430.0, 1065.0}, {432.0, 1063.0}, {433.0, 1061.0}, {435.0, 1059.0}, {436.0, 1057.0},
                {426.0, 1044.0}, {415.0, 1030.0}, {405.0, 1016.0}, {394.0, 1002.0}, {384.0, 989.0}, {386.0, 987.0},
                {387.0, 985.0}, {389.0, 984.0}, {390.0, 982.0}, {392.0, 980.0}, {394.0, 979.0}, {395.0, 977.0},
                {397.0, 976.0}, {398.0, 974.0}, {400.0, 973.0}, {401.0, 971.0}, {403.0, 970.0}, {405.0, 969.0},
                {406.0, 967.0}, {408.0, 966.0}, {409.0, 965.0}, {411.0, 963.0}, {412.0, 962.0}, {414.0, 961.0},
                {415.0, 960.0}, {417.0, 959.0}, {418.0, 958.0}, {420.0, 957.0}, {421.0, 956.0}, {423.0, 955.0},
                {424.0, 954.0}, {426.0, 953.0}, {427.0, 953.0}, {429.0, 952.0}, {430.0, 951.0}, {431.0, 951.0},
                {433.0, 950.0}, {434.0, 949.0}, {435.0, 949.0}, {436.0, 948.0}, {438.0, 948.0}, {439.0, 948.0},
                {440.0, 947.0}, {441.0, 947.0}, {442.0, 947.0}, {443.0, 947.0}, {444.0, 947.0}, {445.0, 947.0},
                {446.0, 947.0}, {447.0, 947.0}, {448.0, 947.0}, {449.0, 947.0}, {450.0, 947.0}, {450.0, 947.0},
                {451.0, 948.0}, {452.0, 948.0}, {452.0, 948.0}, {453.0, 949.0}, {453.0, 949.0}, {454.0, 950.0},
                {454.0, 950.0}, {455.0, 951.0}, {455.0, 952.0}, {455.0, 953.0}, {456.0, 953.0}, {456.0, 954.0},
                {456.0, 955.0}, {456.0, 955.0}};
      
      // Four derived values are kept per row: [0] the sinusovyKopcek shape value, [1] a 0/1 flag
      // taken from it, [2] the normalized target and [3] the ratio later used for
      // predictedFVENonMeas.
      int POCETPRVKOV=4;
      // Rows are allocated one by one, so every row ends up with its own POCETPRVKOV-long array.
      double tabNovychCisiel[][]=new double[riadkov][];
      for (int k=0;k<tabNovychCisiel.length;k++) tabNovychCisiel[k]=new double[POCETPRVKOV];
      
      // The Slnko lookup relies on cisla[1] being a valid row index of the table; a value outside
      // it throws here, and exec has no handler for that.
      for (int k=0;k<tab.length;k++) {
          
          // The double cast unboxes and the int cast truncates, so 45.9 becomes row 45.
          int denVroku = (int)(double)tab[k].cisla[1];   // denVroku je integer 0..365 
          
          // FVE_train.sinusovyKopcek takes the two values of the day's Slnko pair and cisla[2];
          // its result feeds the flag, the humidity features and the squared-temperature features.
          tabNovychCisiel[k][0] = FVE_train.sinusovyKopcek(Slnko[denVroku][0],Slnko[denVroku][1],tab[k].cisla[2]);
          // The threshold turns the shape value into a hard 0 or 1 that multiplies the four
          // radiation features, e.g. 0.02 gives 0 and 0.03 gives 1.
          tabNovychCisiel[k][1] = (tabNovychCisiel[k][0]>=0.025? 1:0);
          // Divides the third-from-last column by the second-from-last, e.g. 30 over 60 gives 0.5;
          // the prediction loop multiplies the model output back by the same second-from-last
          // column.
          tabNovychCisiel[k][2] = tab[k].cisla[tab[k].cisla.length-3]/tab[k].cisla[tab[k].cisla.length-2];
          // Last column over the second-from-last, e.g. 20 over 50 gives 0.4; a zero in the
          // second-from-last column gives Infinity or NaN here, and evalRegression later drops
          // such rows.
          tabNovychCisiel[k][3] = tab[k].cisla[tab[k].cisla.length-1]/tab[k].cisla[tab[k].cisla.length-2];
      }
      
      
      // Seventeen feature columns plus the class column, matching the 18 names in PoleMena one to
      // one.
      double Pole[][]=new double[riadkov][];
      for (int k=0;k<riadkov;k++) Pole[k]=new double[18];  // 17+1
      
      // These names become the CSV header parsed by CSVLoader, and the column order below must
      // follow the same order, because each model sees the instance attributes by position.
      String PoleMena="radiation_near1,temp_near1,humidity_near1,radiation_near2,temp_near2,"+
                      "humidity_near2,radiation_near3,humidity_near3,radiation_near4,humidity_near4,"+
                      "Intenzita,SQR_temp_near1,SQR_temp_near2,SQR_temp_near3,SQR_temp_near4,pom1,pom2,"+
                      "NormFVE";
      
      // Columns 0, 3, 6 and 8 take cisla 3, 6, 9 and 12; columns 2, 5, 7 and 9 take cisla 5, 8, 11
      // and 14; columns 11 to 14 take cisla 4, 7, 10 and 13.
      for (int k=0;k<riadkov;k++) {
          // Example: cisla[3] = 630 gives 630 / 1260 = 0.5 when the flag is 1, and 0 when the flag
          // is 0.
          Pole[k][0]=   tab[k].cisla[3]/1260.0*tabNovychCisiel[k][1];    
          Pole[k][1]=   tab[k].cisla[4];
          // Example: cisla[5] = 40 gives (1 - 0.4) = 0.6, which is then scaled by the shape value,
          // e.g. 0.6 * 0.5 = 0.3.
          Pole[k][2]=   (1.0-0.01*tab[k].cisla[5])*tabNovychCisiel[k][0];
          Pole[k][3]=   tab[k].cisla[6]/1260.0*tabNovychCisiel[k][1];    
          Pole[k][4]=   tab[k].cisla[7];
          Pole[k][5]=   (1.0-0.01*tab[k].cisla[8])*tabNovychCisiel[k][0];    
          Pole[k][6]=   tab[k].cisla[9]/1260.0*tabNovychCisiel[k][1];    
          Pole[k][7]=   (1.0-0.01*tab[k].cisla[11])*tabNovychCisiel[k][0];        
          Pole[k][8]=   tab[k].cisla[12]/1260.0*tabNovychCisiel[k][1];    
          Pole[k][9]=   (1.0-0.01*tab[k].cisla[14])*tabNovychCisiel[k][0];      
          Pole[k][10]=  tabNovychCisiel[k][0];
          // FVE_train.myPow raises the value to the power 2.2, and the shape value scales the
          // result.
          Pole[k][11]=   FVE_train.myPow(tab[k].cisla[4], 2.2)*tabNovychCisiel[k][0]; 
          Pole[k][12]=   FVE_train.myPow(tab[k].cisla[7], 2.2)*tabNovychCisiel[k][0];
          Pole[k][13]=   FVE_train.myPow(tab[k].cisla[10], 2.2)*tabNovychCisiel[k][0];
          Pole[k][14]=   FVE_train.myPow(tab[k].cisla[13], 2.2)*tabNovychCisiel[k][0];
          // Product of two columns computed just above, so it must stay after the assignments of
          // columns 2 and 11.
          Pole[k][15]=   Pole[k][2]*Pole[k][11];
          // Product of columns 5 and 12, so it too depends on the order of the assignments above.
          Pole[k][16]=   Pole[k][5]*Pole[k][12];    
          // The class column is filled so that CSVLoader creates 18 attributes and setClassIndex
          // below can mark the last one as the class.
          Pole[k][17]=   tabNovychCisiel[k][2];   // normFVE 
      }
          
      String str2=null;
      
      
   // vyroba Instances dat   
      
      double[] PREDICTED_NORM_FVE=new double[riadkov];
      double[] PREDICTED_FVE=new double[riadkov];
      double[] PREDICTED_FVE_NONMEAS=new double[riadkov];
      
    // polia inicializujem s NaN - riadky bez modelu ostanu NaN
      for (int k=0;k<riadkov;k++) {
          // NaN marks rows left without an estimate: no model for the location, or a classifier
          // exception; evalRegression skips those rows.
          PREDICTED_NORM_FVE[k] = Double.NaN;
          PREDICTED_FVE[k] = Double.NaN;
          PREDICTED_FVE_NONMEAS[k] = Double.NaN;
      }
      
      
      // One location index per row, taken from FVE_train.LocStr2LocIndex on the row's Location
      // string.
      int indexyLokalit[]=new int[riadkov];
      
      // The same index picks the row's model below and names the location in the output.
      for (int k=0;k<riadkov;k++) indexyLokalit[k]=FVE_train.LocStr2LocIndex(tab[k].Location);
      
      
      
      // The table goes through CSV text so that CSVLoader builds the Instances header from
      // PoleMena and the rows keep the order of tab.
      str2=FVE_train.data2String(Pole, PoleMena);
      InputStream IS=FVE_train.String2InputStream(str2);
      
      // CSVLoader infers the attribute types from the text; any load failure ends exec with -104.
      CSVLoader loader=new CSVLoader();
      Instances data=null;
      try {
          loader.setSource(IS);
          data=loader.getDataSet();     
      }
      catch (Exception E) {
          data=null;
          return -104;
      }
      
      // Marks NormFVE as the class, so classifyInstance ignores the value placed in that column.
      data.setClassIndex(data.numAttributes()-1);
      
      
   // dizajn : ak je jedna sa o malu lokalitu klas.model je null a predicted vychadza NaN  
      
      for (int riadok=0;riadok<riadkov;riadok++) {  // prejdi vsetky riadky ...
          
          // Row riadok of data matches tab[riadok] and indexyLokalit[riadok], because the loader
          // keeps the row order.
          Instance ins=data.get(riadok);
          
          try {
          
          int indexLok=indexyLokalit[riadok];
          
          // Index 0, negative indices, indices past the model array and null entries all leave the
          // row as NaN, so a location without a trained model is skipped instead of failing.
          if (indexLok>=1 && indexLok < modelik.modely.length && modelik.modely[indexLok] != null) {
              // The selected classifier returns a normalized estimate on the same scale as the
              // NormFVE column.
              PREDICTED_NORM_FVE[riadok]=modelik.modely[indexLok].classifyInstance(ins);
              
              // orezanie odhadu na interval <0,1>
              
              if (PREDICTED_NORM_FVE[riadok]<0) PREDICTED_NORM_FVE[riadok]=0;
              // Clamping keeps the normalized estimate in [0, 1], e.g. 1.07 becomes 1 and -0.02
              // becomes 0.
              if (PREDICTED_NORM_FVE[riadok]>1) PREDICTED_NORM_FVE[riadok]=1;
              
               // Undoes the normalization, e.g. 0.4 * 50 = 20.
               PREDICTED_FVE[riadok]=PREDICTED_NORM_FVE[riadok]*tab[riadok].cisla[tab[riadok].cisla.length-2];
               // Scales by ratio [3], e.g. 20 * 0.4 = 8.
               PREDICTED_FVE_NONMEAS[riadok]=PREDICTED_FVE[riadok]*tabNovychCisiel[riadok][3];
          } 
          
          }
          catch (Exception e) {
              // The exception drops only this row, which keeps its NaN values while the loop goes
              // on.
              continue;
          }
      }
      
      // Dropping the last reference lets the models be collected before the output string is
      // built.
      modelik=null;
      
      System.gc();  // trosku odlahcim
      
      
      double[] REAL_FVE=new double[riadkov];

      // Real values are taken from the raw rows, not from the clamped predictions, so the
      // evaluation compares the measured column with the estimate.
      for (int k=0;k<riadkov;k++) {
          // This is the same column that was the numerator of NormFVE in tabNovychCisiel above.
          REAL_FVE[k]=tab[k].cisla[tab[k].cisla.length-3];
      }
      

      
      // Rows where either side is NaN or infinite are left out inside evalRegression, so rows
      // without a model do not affect the metrics.
      RegEval eval=evalRegression(REAL_FVE,PREDICTED_FVE);
      if (eval==null) {
          // A null result means fewer than two usable rows, or vectors of unequal length.
          return -120;
      }
      
      
   // vystup vysledkov 
       
      StringBuilder SB=new StringBuilder();
      // The header is written before the loop; every row then gets exactly five comma-separated
      // fields in the same order.
      SB.append("Location,DateTime,realFVE,predictedFVE,predictedFVENonMeas\n");
      
      // Output rows follow the order of the input rows in tmp3p.csv.
      for (int k=0;k<riadkov;k++) {
          SB.append("Loc");
          // Indices below 10 get a leading zero, e.g. 4 gives Loc04, while 12 gives Loc12.
          if (indexyLokalit[k] < 10) {  // napriklad Loc04
              SB.append("0");
              SB.append(indexyLokalit[k]);
              SB.append(',');      
          }
          else {
              SB.append(indexyLokalit[k]);
              SB.append(',');
          }
          // The timestamp comes from DataRow.datum formatted by calendar2Str as dd.MM.yyyy HH:mm.
          SB.append(calendar2Str(tab[k].datum));
          SB.append(',');
          // Rounds to 8 decimals, e.g. 123.456789012 gives 123.45678901; a row without an estimate
          // keeps NaN.
          SB.append(FastMath.rint(REAL_FVE[k]*100000000.0)/100000000.0); 
          SB.append(',');
          // Rounding NaN with rint gives NaN, so rows without an estimate print NaN in this column
          // and the next one.
          SB.append(FastMath.rint(PREDICTED_FVE[k]*100000000.0)/100000000.0); 
          SB.append(',');
          SB.append(FastMath.rint(PREDICTED_FVE_NONMEAS[k]*100000000.0)/100000000.0); 
          SB.append("\n");
      }
      
      
      String vystup=SB.toString();      
      // This class's own writeStr2file; failure returns -108 and the metrics are then not printed.
      int navr=writeStr2file(vystup, predictedDataFileName);  // zapis do pozadovaneho suboru
      if (navr!=0) return navr;
      
      // The metrics are printed only after the output file has been written.
      System.out.println(eval.toString2());
      return 0;
  }
 



    /**
     * Needs at least four arguments in the order data file, weather file, model file and output
     * file; any further arguments are ignored.
     */
    public static void main(String[] args) {
        
      int retCode=0;
      
      // Fewer arguments print the usage line and run nothing.
      if (args.length>=4) {
          retCode=exec(args[0], args[1], args[2], args[3]);
          if (retCode==0) System.out.println("Estimacia prebehla uspesne; Vystupny subor bol vytvoreny !");
              else System.out.println("Chyba pri realizacii estimacie; Navratovy Kod chyby ="+retCode+"\n");
      }
      else System.out.println("Pre realizaciu estimacie su potrebne 4 parametre : FVEdata.csv meteoData.csv NatrenovanyModel.model VystupEstimacie.csv");       
             
              
     }
    

 /**
  * Writes the whole text in one go, replacing any existing file; any exception is printed and
  * turned into -108.
  */
 public static int writeStr2file(String text, String fileName) {
      try{
          BufferedWriter writer = new BufferedWriter(new FileWriter(fileName));
          writer.write(text);
          writer.close();
          return 0;
      }
      catch (Exception E) {
          System.err.println(E.getMessage());
          return -108;
      } 
 }

 
  
   /**
    * Runs the same pipeline as exec on fixed input files without integration or capacity steps,
    * prints the rows and metrics to the console, ignores the loadIniFile result, and exits the JVM
    * on a CSV load failure.
    */
   public static void OLDmain(String[] args) {
       
    /* nacitanie pristupovych ciest ku adresarom zo suboru 'settings.ini' */

       loadIniFile();
       
   
       
  /* NACITANIE MODELU zo suboru */

      SEPS_model modelik=null;
      

      modelik = SEPS_model.NEW_loadSEPS_Model("f:/Data/_SEPS/_SEPS_NEW/pre_kolegu/zlucene_modely.model");
      // Prints the loaded model description before processing.
      System.out.println(modelik.toString());
   
      
    /* NACITANIE NOVYCH DAT zo suboru ... */

      ArrayList<String> AL=FVE_train.loadCSVfile("f:/Data/_SEPS/_SEPS_NEW/pre_kolegu/pokusnedatanaTrenovanie.csv");
 
      
          
     /* Vytvor strukturu so spracovanymi datami, podobu referencnej tabulky trenovacich dat  */
    
      int riadkov=AL.size()-1;
      // From here to the prediction loop the steps repeat exec one for one, so a change to the
      // features there has to be repeated here to keep the two paths alike.
      DataRow tab[]=new DataRow[riadkov];
      
      HashSet LocSet=new HashSet();
      for (int k=1;k<AL.size();k++) {
          tab[k-1]=new DataRow(AL.get(k), 0, 2);
          LocSet.add(tab[k-1].Location);      
      }     
          
      ArrayList<String> LocList=new ArrayList<String>(LocSet);
      
      Collections.sort(LocList);
      
      
    
/* tabulka vychodu a zapadu slnka pre kazdy den roka */    
      
      double Slnko[][]={{456.0, 956.0}, {456.0, 956.0}, {456.0, 957.0}, {456.0, 958.0}, {456.0, 959.0},
                {456.0, 960.0}, {456.0, 961.0}, {455.0, 962.0}, {455.0, 964.0}, {455.0, 965.0}, {454.0, 966.0},
                {454.0, 967.0}, {453.0, 969.0}, {453.0, 970.0}, {452.0, 971.0}, {452.0, 973.0}, {451.0, 974.0},
                {450.0, 976.0}, {450.0, 977.0}, {449.0, 978.0}, {448.0, 980.0}, {447.0, 981.0}, {446.0, 983.0},
                {445.0, 984.0}, {444.0, 986.0}, {443.0, 988.0}, {442.0, 989.0}, {441.0, 991.0}, {440.0, 992.0},
                {439.0, 994.0}, {437.0, 995.0}, {436.0, 997.0}, {435.0, 999.0}, {433.0, 1000.0}, {432.0, 1002.0},
                {431.0, 1004.0}, {429.0, 1005.0}, {428.0, 1007.0}, {426.0, 1009.0}, {425.0, 1010.0}, {423.0, 1012.0},
                {422.0, 1013.0}, {420.0, 1015.0}, {419.0, 1017.0}, {417.0, 1018.0}, {415.0, 1020.0}, {414.0, 1022.0},
                {412.0, 1023.0}, {410.0, 1025.0}, {408.0, 1027.0}, {407.0, 1028.0}, {405.0, 1030.0}, {403.0, 1031.0},
                {401.0, 1033.0}, {399.0, 1035.0}, {397.0, 1036.0}, {395.0, 1038.0}, {394.0, 1040.0}, {392.0, 1041.0},
                {390.0, 1043.0}, {388.0, 1044.0}, {386.0, 1046.0}, {384.0, 1047.0}, {382.0, 1049.0}, {380.0, 1051.0},
                {378.0, 1052.0}, {376.0, 1054.0}, {374.0, 1055.0}, {372.0, 1057.0}, {370.0, 1058.0}, {368.0, 1060.0},
                {366.0, 1061.0}, {364.0, 1063.0}, {362.0, 1064.0}, {359.0, 1066.0}, {357.0, 1068.0}, {355.0, 1069.0},
                {353.0, 1071.0}, {351.0, 1072.0}, {349.0, 1074.0}, {347.0, 1075.0}, {345.0, 1077.0}, {343.0, 1078.0},
                {341.0, 1080.0}, {339.0, 1081.0}, {348.0, 1095.0}, {358.0, 1108.0}, {368.0, 1122.0}, {378.0, 1135.0},
                {388.0, 1149.0}, {386.0, 1150.0}, {384.0, 1152.0}, {382.0, 1153.0}, {380.0, 1155.0}, {378.0, 1156.0},
                {376.0, 1157.0}, {373.0, 1159.0}, {371.0, 1160.0}, {369.0, 1162.0}, {367.0, 1163.0}, {365.0, 1165.0},
                {363.0, 1166.0}, {361.0, 1168.0}, {359.0, 1169.0}, {357.0, 1171.0}, {355.0, 1172.0}, {353.0, 1174.0},
                {351.0, 1175.0}, {349.0, 1177.0}, {347.0, 1178.0}, {345.0, 1180.0}, {344.0, 1181.0}, {342.0, 1183.0},
                {340.0, 1184.0}, {338.0, 1186.0}, {336.0, 1187.0}, {334.0, 1189.0}, {332.0, 1190.0}, {331.0, 1192.0},
                {329.0, 1193.0}, {327.0, 1194.0}, {325.0, 1196.0}, {324.0, 1197.0}, {322.0, 1199.0}, {320.0, 1200.0},
                {319.0, 1202.0}, {317.0, 1203.0}, {315.0, 1205.0}, {314.0, 1206.0}, {312.0, 1207.0}, {311.0, 1209.0},
                {309.0, 1210.0}, {308.0, 1212.0}, {306.0, 1213.0}, {305.0, 1214.0}, {304.0, 1216.0}, {302.0, 1217.0},
                {301.0, 1218.0}, {300.0, 1220.0}, {298.0, 1221.0}, {297.0, 1222.0}, {296.0, 1223.0}, {295.0, 1225.0},
                {294.0, 1226.0}, {293.0, 1227.0}, {292.0, 1228.0}, {291.0, 1230.0}, {290.0, 1231.0}, {289.0, 1232.0},
                {288.0, 1233.0}, {287.0, 1234.0}, {286.0, 1235.0}, {285.0, 1236.0}, {285.0, 1237.0}, {284.0, 1238.0},
                {283.0, 1239.0}, {283.0, 1240.0}, {282.0, 1241.0}, {282.0, 1242.0}, {281.0, 1242.0}, {281.0, 1243.0},
                {281.0, 1244.0}, {280.0, 1245.0}, {280.0, 1245.0}, {280.0, 1246.0}, {280.0, 1246.0}, {279.0, 1247.0},
                {279.0, 1247.0}, {279.0, 1248.0}, {279.0, 1248.0}, {279.0, 1249.0}, {279.0, 1249.0}, {280.0, 1249.0},
                {280.0, 1249.0}, {280.0, 1250.0}, {280.0, 1250.0}, {280.0, 1250.0}, {281.0, 1250.0}, {281.0, 1250.0},
                {282.0, 1250.0}, {282.0, 1250.0}, {283.0, 1250.0}, {283.0, 1250.0}, {284.0, 1249.0}, {284.0, 1249.0},
                {285.0, 1249.0}, {286.0, 1248.0}, {286.0, 1248.0}, {287.0, 1248.0}, {288.0, 1247.0}, {289.0, 1247.0},
                {290.0, 1246.0}, {291.0, 1245.0}, {291.0, 1245.0}, {292.0, 1244.0}, {293.0, 1243.0}, {294.0, 1243.0},
                {295.0, 1242.0}, {297.0, 1241.0}, {298.0, 1240.0}, {299.0, 1239.0}, {300.0, 1238.0}, {301.0, 1237.0},
                {302.0, 1236.0}, {303.0, 1235.0}, {304.0, 1234.0}, {306.0, 1232.0}, {307.0, 1231.0}, {308.0, 1230.0},
                {309.0, 1229.0}, {311.0, 1227.0}, {312.0, 1226.0}, {313.0, 1225.0}, {315.0, 1223.0}, {316.0, 1222.0},
                {317.0, 1220.0}, {319.0, 1219.0}, {320.0, 1217.0}, {321.0, 1216.0}, {323.0, 1214.0}, {324.0, 1213.0},
                {325.0, 1211.0}, {327.0, 1209.0}, {328.0, 1208.0}, {330.0, 1206.0}, {331.0, 1204.0}, {332.0, 1202.0},
                {334.0, 1201.0}, {335.0, 1199.0}, {337.0, 1197.0}, {338.0, 1195.0}, {339.0, 1193.0}, {341.0, 1192.0},
                {342.0, 1190.0}, {344.0, 1188.0}, {345.0, 1186.0}, {346.0, 1184.0}, {348.0, 1182.0}, {349.0, 1180.0},
                {351.0, 1178.0}, {352.0, 1176.0}, {353.0, 1174.0}, {355.0, 1172.0}, {356.0, 1170.0}, {358.0, 1168.0},
                {359.0, 1166.0}, {360.0, 1164.0}, {362.0, 1162.0}, {363.0, 1160.0}, {365.0, 1158.0}, {366.0, 1156.0},
                {368.0, 1154.0}, {369.0, 1152.0}, {370.0, 1149.0}, {372.0, 1147.0}, {373.0, 1145.0}, {375.0, 1143.0},
                {376.0, 1141.0}, {377.0, 1139.0}, {379.0, 1137.0}, {380.0, 1135.0}, {382.0, 1133.0}, {383.0, 1130.0},
                {384.0, 1128.0}, {386.0, 1126.0}, {387.0, 1124.0}, {389.0, 1122.0}, {390.0, 1120.0}, {392.0, 1118.0},
                {393.0, 1116.0}, {394.0, 1113.0}, {396.0, 1111.0}, {397.0, 1109.0}, {399.0, 1107.0}, {400.0, 1105.0},
                {402.0, 1103.0}, {403.0, 1101.0}, {405.0, 1099.0}, {406.0, 1097.0}, {407.0, 1095.0}, {409.0, 1092.0},
                {410.0, 1090.0}, {412.0, 1088.0}, {413.0, 1086.0}, {415.0, 1084.0}, {416.0, 1082.0}, {418.0, 1080.0},
                {419.0, 1078.0}, {421.0, 1076.0}, {422.0, 1074.0}, {424.0, 1072.0}, {425.0, 1070.0}, {427.0, 1069.0},
                {428.0, 1067.0}, {430.0, 1065.0}, {432.0, 1063.0}, {433.0, 1061.0}, {435.0, 1059.0}, {436.0, 1057.0},
                {426.0, 1044.0}, {415.0, 1030.0}, {405.0, 1016.0}, {394.0, 1002.0}, {384.0, 989.0}, {386.0, 987.0},
                {387.0, 985.0}, {389.0, 984.0}, {390.0, 982.0}, {392.0, 980.0}, {394.0, 979.0}, {395.0, 977.0},
                {397.0, 976.0}, {398.0, 974.0}, {400.0, 973.0}, {401.0, 971.0}, {403.0, 970.0}, {405.0, 969.0},
                {406.0, 967.0}, {408.0, 966.0}, {409.0, 965.0}, {411.0, 963.0}, {412.0, 962.0}, {414.0, 961.0},
                {415.0, 960.0}, {417.0, 959.0}, {418.0, 958.0}, {420.0, 957.0}, {421.0, 956.0}, {423.0, 955.0},
                {424.0, 954.0}, {426.0, 953.0}, {427.0, 953.0}, {429.0, 952.0}, {430.0, 951.0}, {431.0, 951.0},
                {433.0, 950.0}, {434.0, 949.0}, {435.0, 949.0}, {436.0, 948.0}, {438.0, 948.0}, {439.0, 948.0},
                {440.0, 947.0}, {441.0, 947.0}, {442.0, 947.0}, {443.0, 947.0}, {444.0, 947.0}, {445.0, 947.0},
                {446.0, 947.0}, {447.0, 947.0}, {448.0, 947.0}, {449.0, 947.0}, {450.0, 947.0}, {450.0, 947.0},
                {451.0, 948.0}, {452.0, 948.0}, {452.0, 948.0}, {453.0, 949.0}, {453.0, 949.0}, {454.0, 950.0},
                {454.0, 950.0}, {455.0, 951.0}, {455.0, 952.0}, {455.0, 953.0}, {456.0, 953.0}, {456.0, 954.0},
                {456.0, 955.0}, {456.0, 955.0}};
      
      int POCETPRVKOV=4;
      double tabNovychCisiel[][]=new double[riadkov][];
      for (int k=0;k<tabNovychCisiel.length;k++) tabNovychCisiel[k]=new double[POCETPRVKOV];
      
      // Same derived-value step as in exec, with the same Slnko indexing by cisla[1].
      for (int k=0;k<tab.length;k++) {
          
          int denVroku = (int)(double)tab[k].cisla[1];   // denVroku je integer 0..365 
          
          tabNovychCisiel[k][0] = FVE_train.sinusovyKopcek(Slnko[denVroku][0],Slnko[denVroku][1],tab[k].cisla[2]);
          tabNovychCisiel[k][1] = (tabNovychCisiel[k][0]>=0.025? 1:0);
          tabNovychCisiel[k][2] = tab[k].cisla[tab[k].cisla.length-3]/tab[k].cisla[tab[k].cisla.length-2];
          tabNovychCisiel[k][3] = tab[k].cisla[tab[k].cisla.length-1]/tab[k].cisla[tab[k].cisla.length-2];
      }
      
      
      double Pole[][]=new double[riadkov][];
      for (int k=0;k<riadkov;k++) Pole[k]=new double[18];  // 17+1
      
      String PoleMena="radiation_near1,temp_near1,humidity_near1,radiation_near2,temp_near2,"+
                      "humidity_near2,radiation_near3,humidity_near3,radiation_near4,humidity_near4,"+
                      "Intenzita,SQR_temp_near1,SQR_temp_near2,SQR_temp_near3,SQR_temp_near4,pom1,pom2,"+
                      "NormFVE";
      
      // Same 18-column feature layout as in exec, which the models see by position.
      for (int k=0;k<riadkov;k++) {
          Pole[k][0]=   tab[k].cisla[3]/1260.0*tabNovychCisiel[k][1];    
          Pole[k][1]=   tab[k].cisla[4];
          Pole[k][2]=   (1.0-0.01*tab[k].cisla[5])*tabNovychCisiel[k][0];
          Pole[k][3]=   tab[k].cisla[6]/1260.0*tabNovychCisiel[k][1];    
          Pole[k][4]=   tab[k].cisla[7];
          Pole[k][5]=   (1.0-0.01*tab[k].cisla[8])*tabNovychCisiel[k][0];    
          Pole[k][6]=   tab[k].cisla[9]/1260.0*tabNovychCisiel[k][1];    
          Pole[k][7]=   (1.0-0.01*tab[k].cisla[11])*tabNovychCisiel[k][0];        
          Pole[k][8]=   tab[k].cisla[12]/1260.0*tabNovychCisiel[k][1];    
          Pole[k][9]=   (1.0-0.01*tab[k].cisla[14])*tabNovychCisiel[k][0];      
          Pole[k][10]=  tabNovychCisiel[k][0];
          Pole[k][11]=   FVE_train.myPow(tab[k].cisla[4], 2.2)*tabNovychCisiel[k][0]; 
          Pole[k][12]=   FVE_train.myPow(tab[k].cisla[7], 2.2)*tabNovychCisiel[k][0];
          Pole[k][13]=   FVE_train.myPow(tab[k].cisla[10], 2.2)*tabNovychCisiel[k][0];
          Pole[k][14]=   FVE_train.myPow(tab[k].cisla[13], 2.2)*tabNovychCisiel[k][0];
          Pole[k][15]=   Pole[k][2]*Pole[k][11];
          Pole[k][16]=   Pole[k][5]*Pole[k][12];    
          Pole[k][17]=   tabNovychCisiel[k][2];   // normFVE 
      }
          
      String str2=null;
      
      
   // vyroba Instances dat   
      
      double[] PREDICTED_NORM_FVE=new double[riadkov];
      double[] PREDICTED_FVE=new double[riadkov];
      double[] PREDICTED_FVE_NONMEAS=new double[riadkov];
      
    // polia inicializujem s NaN - riadky bez modelu ostanu NaN
      for (int k=0;k<riadkov;k++) {
          PREDICTED_NORM_FVE[k] = Double.NaN;
          PREDICTED_FVE[k] = Double.NaN;
          PREDICTED_FVE_NONMEAS[k] = Double.NaN;
      }
      
      
      int indexyLokalit[]=new int[riadkov];
      
      for (int k=0;k<riadkov;k++) indexyLokalit[k]=FVE_train.LocStr2LocIndex(tab[k].Location);
      
      
      
      str2=FVE_train.data2String(Pole, PoleMena);
      InputStream IS=FVE_train.String2InputStream(str2);
      
      CSVLoader loader=new CSVLoader();
      Instances data=null;
      try {
          loader.setSource(IS);
          data=loader.getDataSet();     
      }
      catch (Exception E) {
          // Unlike exec, a load failure here ends the whole process with status -4.
          System.err.println(E.getMessage());
          data=null;
          System.err.println("chyba C");    
          System.exit(-4);
      }
      
      data.setClassIndex(data.numAttributes()-1);
      
      
   // dizajn : ak je jedna sa o malu lokalitu klas.model je null a predicted vychadza NaN  
      
      for (int riadok=0;riadok<riadkov;riadok++) {  // prejdi vsetky riadky ...
          
          Instance ins=data.get(riadok);
          
          try {
          
          int indexLok=indexyLokalit[riadok];
          
          // Same model selection rule as in exec: index at least 1, inside the model array and
          // with a non-null model.
          if (indexLok>=1 && indexLok < modelik.modely.length && modelik.modely[indexLok] != null) {
              PREDICTED_NORM_FVE[riadok]=modelik.modely[indexLok].classifyInstance(ins);
              
              // orezanie odhadu na interval <0,1>
              
              if (PREDICTED_NORM_FVE[riadok]<0) PREDICTED_NORM_FVE[riadok]=0;
              if (PREDICTED_NORM_FVE[riadok]>1) PREDICTED_NORM_FVE[riadok]=1;
              
               PREDICTED_FVE[riadok]=PREDICTED_NORM_FVE[riadok]*tab[riadok].cisla[tab[riadok].cisla.length-2];
               PREDICTED_FVE_NONMEAS[riadok]=PREDICTED_FVE[riadok]*tabNovychCisiel[riadok][3];
          } 
          
          }
          catch (Exception e) {
              continue;
          }
      }
      
      modelik=null;
      
      System.gc();  // trosku odlahcim
      
      
      double[] REAL_FVE=new double[riadkov];

      for (int k=0;k<riadkov;k++) {
          REAL_FVE[k]=tab[k].cisla[tab[k].cisla.length-3];
      }
      

      
      RegEval eval=evalRegression(REAL_FVE,PREDICTED_FVE);
      
    
      
   // vypis vysledkov 
       
      StringBuilder SB=new StringBuilder();
      // Same header as the exec output, but the rows below go to standard output.
      SB.append("Location,DateTime,realFVE,predictedFVE,predictedFVENonMeas\n");
      
      for (int k=0;k<riadkov;k++) {
          SB.append("Loc");
          if (indexyLokalit[k] < 10) {  // napriklad Loc04
              SB.append("0");
              SB.append(indexyLokalit[k]);
              SB.append(',');
          }
          else {
              SB.append(indexyLokalit[k]);
              SB.append(',');
          }
          SB.append(calendar2Str(tab[k].datum));
          SB.append(',');
          // Values are printed unrounded here, unlike the eight-decimal rounding in exec.
          SB.append(REAL_FVE[k]); 
          SB.append(',');
          SB.append(PREDICTED_FVE[k]); 
          SB.append(',');
          SB.append(PREDICTED_FVE_NONMEAS[k]); 
          SB.append("\n");
      }
      
      
      String vystup=SB.toString();
      System.out.println(vystup);
      System.out.println("\n\n");
      
      // Prints the metrics using toString rather than the toString2 used by exec.
      System.out.println(eval.toString());

  }
    
  



  /**
   * Computes eleven accuracy measures over the pairs where both values are finite and returns them
   * wrapped in RegEval, or null when the inputs are null, of unequal length or have fewer than two
   * usable pairs. Example with real {1, 3} and predicted {1.5, 2.5}: MAE 0.5, RMSE 0.5, MSE 0.25,
   * RAE 0.5, RRSE 0.5, Pearson 1 and R^2 1.
   */
  public static RegEval evalRegression(double[] real, double[] predicted) {  // vyhodnot regresny model
      
      if (predicted==null || real==null) {
          System.err.println("Chyba pri vyhodnoteni presnosti reg. modelu : vektor je prazdny !");
          return null;
      }
      // Both vectors must have the same length and at least two entries, because the correlations
      // need at least two pairs.
      if (real.length<2 || predicted.length != real.length) {
          System.err.println("Chyba pri vyhodnoteni presnosti reg. modelu : Priliz nizky pocet zaznamov na hodnotenie regresie !");
          return null;
      }
      
   // Vyradime tie zaznamy kde v niektorom vektore predicted[] alebo real[] sa vyskytla NaN/Infinity hodnota        
              
      int n=real.length;
      // log[k] stays true only for pairs where both values are finite; platnych counts them.
      boolean[] log=new boolean[n];  // logicke pole do ktoreho si zaznacim kde je podozrive cislo
           
      int platnych=n;
      
      // A pair is dropped if either side is NaN or infinite, e.g. a row without a model whose
      // prediction stayed NaN.
      for (int k=0;k<n;k++) {
          log[k]=true;
          if (Double.isNaN(real[k]) || Double.isNaN(predicted[k]) ||
              Double.isInfinite(real[k]) || Double.isInfinite(predicted[k])) {
              log[k]=false;
              platnych--;
          }     
      }
      
   // Ak ostane dlzka poli nizsia 2 vratime null  
      
      if (platnych<2) {
          // Filtering can leave fewer than two pairs even when the input was long enough, so the
          // count is checked a second time.
          System.err.println("Chyba pri vyhodnoteni presnosti reg. modelu : Priliz nizky pocet platnych zaznamov na hodnotenie regresie !");
          return null;
      }
      
   // alokuj nove kratsie polia   
      
      double[] real2=new double[platnych];
      // Both filtered arrays have exactly platnych entries, filled in the original order so that
      // the pairs stay aligned.
      double[] predicted2=new double[platnych];
     
      
      
      int index=0;
      // index runs in step with the true entries of log and ends at platnych.
      for (int k=0;k<n;k++) {
          if (log[k]) {
              predicted2[index] = predicted[k];
              real2[index] = real[k];
              index++;
          }
      }
      
      
      if (predicted2 == null || real2 == null) {
          System.err.println("Chyba pri vyhodnoteni presnosti reg. modelu : Pole nebolo alokovane !");
          return null;
      }
      
      // Result layout: [0] RMSE, [1] MAE, [2] mean of |error| over |real - mean|, [3] MARE, [4]
      // MSE, [5] RRSE, [6] RAE, [7] Pearson, [8] Spearman, [9] Kendall, [10] R^2; NaN is the
      // starting value in every slot.
      double[] hodnoty={Double.NaN, Double.NaN,  Double.NaN,  Double.NaN,  Double.NaN,  Double.NaN,  Double.NaN,  Double.NaN,  Double.NaN,  Double.NaN,  Double.NaN};
      
     
  // 1) MAE 
      
      double sum=0.0;
      // Mean absolute error over the filtered pairs; with the example pairs this is (0.5 + 0.5) /
      // 2 = 0.5.
      for (int k=0;k<platnych;k++) sum+=Math.abs(real2[k]-predicted2[k]);
      hodnoty[1]=sum/platnych;
      
      
  // 2) priemer relativnych absolutnych chyb voci odchylke od priemeru skutocnych hodnot
  
       double avgTar=0.0;
       for (int k=0;k<platnych;k++) avgTar+=real2[k];
       // avgTar is the mean of the real values, used here and by RRSE and RAE below; the example
       // gives 2.
       avgTar/=platnych;
      
       double MARE=0.0;
       int pocetPl=0;
       
       // Pairs whose real value equals the mean are skipped to avoid dividing by zero; in the
       // example both deviations are 1, giving (0.5 + 0.5) / 2 = 0.5.
       for (int k=0;k<platnych;k++) {
           if (real2[k]!=avgTar) {
               MARE+=Math.abs(predicted2[k]-real2[k])/Math.abs(real2[k]-avgTar);
               pocetPl++;
           }
       }
       // If every real value equals the mean, pocetPl stays 0 and the double division 0.0 / 0
       // yields NaN.
       MARE/=pocetPl;
       
       hodnoty[2]=MARE;      
       
       
  // 3) MARE , Mean Absolute Relative Error  
       
       sum=0.0;
       int pocet=0;
      
       for (int k=0;k<platnych;k++) {
           // Zero real values are skipped; the example gives (0.5 / 1 + 0.5 / 3) / 2 = 0.333.
           if (real2[k]!=0) {  // osetrenie delenia nulou
               sum+=Math.abs(predicted2[k]-real2[k])/Math.abs(real2[k]);
               pocet++;
           }
       }
       
       // When all real values are zero, pocet is 0 and the result is NaN.
       hodnoty[3]=sum/pocet;
       
  // 4) MSE
       
       sum=0.0;
      
       // Mean squared error; the example gives (0.25 + 0.25) / 2 = 0.25, and its square root goes
       // into slot 0.
       for (int k=0;k<platnych;k++) sum+=(real2[k]-predicted2[k])*(real2[k]-predicted2[k]);
       hodnoty[4]=sum/platnych;
       
       
  // 5) RMSE = sqrt(MSE)
       
       hodnoty[0]=Math.sqrt(hodnoty[4]);
       
       
   // 6) RRSE - Root Relative Squared Error
       
       double sum1=0.0;
       double sum2=0.0;
       
       // sum1 is the squared prediction error and sum2 the squared spread of the real values
       // around their mean; the example gives 0.5 and 2.
       for (int k=0;k<platnych;k++) {
           sum1+=(predicted2[k]-real2[k])*(predicted2[k]-real2[k]);
           sum2+=(real2[k]-avgTar)*(real2[k]-avgTar);
       }
       
       // sqrt(0.5 / 2) = 0.5 in the example; real values that are all equal make sum2 zero, and
       // the quotient becomes Infinity or NaN.
       hodnoty[5]=Math.sqrt(sum1/sum2);
       
    // 7) RAE - Relative Absolute Error
       
       sum1=0.0;
       sum2=0.0;
              
       // Same pattern with absolute values instead of squares; the example gives 1 over 2.
       for (int k=0;k<platnych;k++) {
           sum1+=Math.abs(predicted2[k]-real2[k]);
           sum2+=Math.abs(real2[k]-avgTar);
       }
       
       // RAE, 0.5 in the example, with the same zero-denominator behaviour as RRSE.
       hodnoty[6]=sum1/sum2;
       
       
    // 8) PCORR  Pearsons Corelation  r=  (SUM_i(Xi-AVGx)(Yi-AVGy)) / (((SQRT(SUM_i(Xi-AVGx)^2)*(SUM_i(Yi-AVGy)^2))
       
       PearsonsCorrelation PCorr = new PearsonsCorrelation();
       // Apache Commons Math computes Pearson's r on the filtered arrays; the example gives 1.
       hodnoty[7] = PCorr.correlation(real2, predicted2);
       
    // 9) SCORR  Spearmans Corelation
        
       SpearmansCorrelation SCorr = new SpearmansCorrelation();
       // Spearman's rank correlation on the same filtered arrays.
       hodnoty[8] = SCorr.correlation(real2, predicted2); 
       
     // 10) KCORR  Kendalls Corelation
        
       KendallsCorrelation KCorr = new KendallsCorrelation();
       // Kendall's tau on the same filtered arrays.
       hodnoty[9] = KCorr.correlation(real2, predicted2); 
       
       
  // 11) R^2        
      
       hodnoty[10] =  hodnoty[7]*hodnoty[7];  // alias = (PCORR)^2
     
      // The eleven values are passed to RegEval in the slot order described above.
      RegEval hodnotenie = new RegEval(hodnoty); 
      
      return hodnotenie;
      
  }
    
   
    
  
    /**
     * Formats the timestamp as day.month.year hour:minute with zero padding, in the JVM default
     * time zone; a null calendar throws.
     */
    public static String calendar2Str(Calendar cal) {
        // formatovanie datumu
        
        SimpleDateFormat format1 = new SimpleDateFormat("dd.MM.yyyy HH:mm");
        // A new formatter is created on each call, so no SimpleDateFormat instance is shared
        // between calls.
        return format1.format(cal.getTime());
    }
    
    
    
   /**
    * Returns the path unchanged when it already ends in / or \, otherwise appends /, e.g. work
    * becomes work/.
    */
   public static String correctPath(String vstup) {  // koriguj externe nacitane adresare
       // ak na konci nie je / alebo \ pridaj tento znak na koniec
       if (vstup.endsWith("/") || vstup.endsWith("\\")) return vstup;
       return vstup+"/";
   }
   
   
  
  /**
   * Reads at most the first three lines of settings.ini into the three directory fields; returns 0
   * on success, -4 if the file cannot be opened or read, and -5 if closing fails.
   */
  public static int loadIniFile() {  // preloz settings.ini (pristupove cesty - adresare zo suboru)
                 
 //  Vstupy : prekonvertuj vstup Adresar na korektny format adresara // v pripade ze nema koncovku [/] alebo [\] tak pridaj  
   
    FileInputStream fis = null;
    BufferedReader reader = null;

    try {
        // The file name is relative, so settings.ini is looked up in the process's current working
        // directory.
        fis = new FileInputStream("./settings.ini");
        reader = new BufferedReader(new InputStreamReader(fis));
        
        
        String line = reader.readLine();
        int riadok=1;
        
        while (line != null) {
            
            if (riadok==1) PracovnyAdresar=correctPath(line);
            if (riadok==2) AdresarCiselnikov=correctPath(line);
            if (riadok==3) AdresarVystupov=correctPath(line);   

            line = reader.readLine();
            riadok++;
            
            // Stops after the third line so that any further lines are never read.
            if (riadok>3) break;
        }
    } catch (Exception ex) {
        // A missing file lands here, after the finally block has closed whatever was opened.
        System.err.println("Error in manipulation with settings.ini file !");
        return -4;
    } finally {
        try {
            if (reader != null) {
                reader.close();
            }
            if (fis != null) {
                fis.close();
            }
        } catch (IOException ex) {
            System.err.println("Error in closing settings.ini file !");
            // A return from finally replaces any return value already pending from the try or
            // catch.
            return -5;
        }
    }
    
    return 0;
    
  } 
   
    
  // doplni k integrovanym datam instalovany vykon meranych a nemeranych FVE podla lokality a datumu
  public static int Jano2(String inputDataFile, String inputCapacityFile, String outputFile, String workDir) {
          
        // Any failure in this block, including a location with no capacity column, ends in the
        // single code -111.
        try {
            
            // The integrated file has its first column parsed as a date in d.M.yyyy H:mm form, so
            // the later string lookup yields dates without leading zeros.
            CSVLoader CSVLoad1 = new CSVLoader();
            CSVLoad1.setSource(new File(inputDataFile));
            CSVLoad1.setBufferSize(25000000);
            CSVLoad1.setDateAttributes("first");
            CSVLoad1.setDateFormat("d.M.yyyy H:mm");
            // The capacity file has its second column parsed as a date in dd.MM.yyyy form.
            CSVLoader CSVLoad2 = new CSVLoader();
            CSVLoad2.setSource(new File(inputCapacityFile));
            CSVLoad2.setBufferSize(25000000);
            CSVLoad2.setDateAttributes("2");
            CSVLoad2.setDateFormat("dd.MM.yyyy");
            

            // The data and header are loaded separately: the data gets its capacity values filled
            // in, while the header is handed to the saver.
            Instances dat_integr = CSVLoad1.getDataSet();
            Instances struct_integr = CSVLoad1.getStructure();
            Instances dat_vykony = CSVLoad2.getDataSet();
            Instances struct_vykony = CSVLoad2.getStructure();
            
            // The two numeric columns for measured and non-measured capacity are appended after
            // all existing columns.
            Attribute att_integr_InstVykMer = new Attribute("InstVykMer", false);
            Attribute att_integr_InstVykNem = new Attribute("InstVykNem", false);
            dat_integr.insertAttributeAt(att_integr_InstVykMer, dat_integr.numAttributes());
            dat_integr.insertAttributeAt(att_integr_InstVykNem, dat_integr.numAttributes());
            // The attributes are fetched again from the data set, because inserting an attribute
            // stores a copy and the lookups below need the stored one.
            att_integr_InstVykMer = dat_integr.attribute("InstVykMer");
            att_integr_InstVykNem = dat_integr.attribute("InstVykNem");
            // The saver header needs the same two extra columns, or it would not match the rows
            // written to it.
            struct_integr.insertAttributeAt(att_integr_InstVykMer, struct_integr.numAttributes());
            struct_integr.insertAttributeAt(att_integr_InstVykNem, struct_integr.numAttributes());
            
            // Maps a location key to its capacity column: columns 4, 6, 8 and so on hold measured
            // values, and 5, 7, 9 and so on hold non-measured ones.
            HashMap<String, Attribute> vykonyMerAttr = new HashMap<String, Attribute>();
            HashMap<String, Attribute> vykonyNemAttr = new HashMap<String, Attribute>();
            // The key is the part of the column name after the first underscore, e.g. A_B gives B;
            // it has to equal the Location strings of the integrated data.
            for (int i = 4; i < struct_vykony.numAttributes(); i = i + 2){
                Attribute vyk_mer = struct_vykony.attribute(i);
                String[] split = vyk_mer.name().split("_");
                vykonyMerAttr.put(split[1], vyk_mer);
            }
            for (int i = 5; i < struct_vykony.numAttributes(); i = i + 2){
                Attribute vyk_nem = struct_vykony.attribute(i);
                String[] split = vyk_nem.name().split("_");
                vykonyNemAttr.put(split[1], vyk_nem);
            }
            
            // Maps each capacity date, as a d.M.yyyy string without leading zeros, to its row
            // number in the capacity data.
            HashMap<String, Integer> vykony_datum_riadok = new HashMap<String, Integer>();
            int riadok = 0;
            Attribute att_vyk_date = dat_vykony.attribute("Date");
            for (Instance inst_vykony : dat_vykony) {
                // The date attribute's string value is split on dots into day, month and year.
                String[] date = inst_vykony.stringValue(att_vyk_date).split("\\.");
                int day = Integer.parseInt(date[0]);
                int month = Integer.parseInt(date[1]);
                int year = Integer.parseInt(date[2]);
                // Parsing and reformatting drop leading zeros so the key matches the date part of
                // DateTime in the integrated data; a repeated date keeps the later row.
                vykony_datum_riadok.put(String.format("%d.%d.%d", day, month, year), riadok++);
            }
            
            // Incremental mode writes each row as it is processed into tmp2p.csv in the working
            // directory.
            CSVSaver csvsav = new CSVSaver();
            csvsav.setRetrieval(CSVSaver.INCREMENTAL);
            // Missing values are written as empty cells, which happens to rows whose date has no
            // capacity row.
            csvsav.setMissingValue("");
            csvsav.setFile(new File(workDir + "tmp2p.csv"));
            csvsav.setStructure(struct_integr);
            
            Attribute att_integr_location = dat_integr.attribute("Location");
            Attribute att_integr_datetime = dat_integr.attribute("DateTime");
            // Each integrated row is looked up by location for the column and by date for the row,
            // then written.
            for (Instance inst_integr : dat_integr) {
                String loc = inst_integr.stringValue(att_integr_location);
                Attribute vyk_mer_tmp = vykonyMerAttr.get(loc);
                Attribute vyk_nem_tmp = vykonyNemAttr.get(loc);
                // The date part is everything before the first space, e.g. the d.M.yyyy prefix of
                // d.M.yyyy H:mm.
                String datum = inst_integr.stringValue(att_integr_datetime).split(" ")[0];
                Integer vyk_riadok = vykony_datum_riadok.get(datum);
                // A date missing from the capacity file leaves both new columns missing instead of
                // failing.
                if (vyk_riadok == null) {
                    inst_integr.setMissing(att_integr_InstVykMer);
                    inst_integr.setMissing(att_integr_InstVykNem);
                } else {
                    // If the location has no column in the maps, the attribute here is null, the
                    // lookup throws and the whole call returns -111.
                    double vyk_mer = dat_vykony.instance(vyk_riadok).value(vyk_mer_tmp);
                    double vyk_nem = dat_vykony.instance(vyk_riadok).value(vyk_nem_tmp);
                    inst_integr.setValue(att_integr_InstVykMer, vyk_mer);
                    inst_integr.setValue(att_integr_InstVykNem, vyk_nem);
                }
                // Rows are written in the order of the integrated file.
                csvsav.writeIncremental(inst_integr);          
            }
            // tmp2p.csv is read back right below, so the buffered rows must reach the file first;
            // closing the writer flushes them.
            csvsav.getWriter().close();

            // Copies tmp2p.csv line by line into the output file with CRLF line endings.
            BufferedWriter bw = new BufferedWriter(new FileWriter(new File(outputFile)));
            BufferedReader br = new BufferedReader(new FileReader(new File(workDir + "tmp2p.csv")));
            String line;
            while((line=br.readLine())!=null){
                // Every single-quote character is removed, including any quotes the saver put
                // around values.
                line = line.replace("'", "");
                bw.write(line + "\r\n");
            }
            
            br.close();
            bw.close();
        } catch (Exception e) {
            // The exception detail is dropped; only the code reaches the caller.
            return -111;
        }
            
            // Success means outputFile holds every integrated row with the two capacity columns
            // appended.
            return 0;
            
    }
    
}
