/*
 * Trains one random-forest regression model per location that estimates FVE output relative to
 * installed capacity, and saves all of them in a single model file. exec first reads three
 * directories from settings.ini into static fields, then has the capacity code list recalculated
 * and the plant and weather CSVs merged into tmp1.csv. Jano2 then attaches each row's two
 * installed capacities by location and date and writes tmp3.csv. Each row becomes 18 derived
 * values: a sine daylight intensity from the sunrise/sunset table, weather features, and the
 * normalised output as the last column. These are grouped by location and fed to Weka as CSV text.
 * Every step returns 0 or an error code, exec stops at the first nonzero one, and loadIniFile must
 * run before anything that builds a path from the static fields.
 */
package fve;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;

import net.jafama.FastMath;

import weka.classifiers.Classifier;
import weka.classifiers.Evaluation;
import weka.classifiers.functions.MultilayerPerceptron;
import weka.classifiers.functions.SimpleLinearRegression;
import weka.classifiers.trees.RandomForest;
import weka.core.Attribute;
import weka.core.Debug;
import weka.core.Instance;
import weka.core.Instances;
import weka.core.converters.CSVLoader;
import weka.core.converters.CSVSaver;

/**
 * All members are static and share the three directory fields that loadIniFile fills, so each call
 * in a run sees the same directories.
 */
public class FVE_train {
    
    public static String PracovnyAdresar;
    public static String AdresarVystupov;
    public static String AdresarCiselnikov;

    
    /**
     * Returns 0 on success or an error code. The codes are -4 or -5 from settings.ini, -1 from
     * Jano2, -44 when tmp3.csv cannot be read, -46 when a code list cannot be read into the model,
     * -48 when a location's CSV does not load, -50 when training fails, or whatever the other
     * steps return. The files tmp1.csv, tmp2.csv and tmp3.csv in the working directory are
     * overwritten on every run.
     */
    public static int exec(String fveDataFile, String meteoDataFile, String modelName) {
        System.out.println("-------------------------------------------------------");
        System.out.println("        Trenovaci Modul pre Modelovanie FVE            ");
        System.out.println("-------------------------------------------------------\n");
        
        // This must come first, because every path below is a plain string concatenation with the
        // static directories, and a null field would produce a file name beginning with "null".
        int navrat = loadIniFile();
        if (navrat != 0) return navrat;
        
        
        // The second file named here is the one that Jano2 and the model setters read later, so it
        // has to exist before they run; a nonzero code from this step ends the run.
        int ret = SEPS_prepocet_inst_vykonu.prepocitajInstVykon(AdresarCiselnikov+"ciselnik_instal_vykonu.csv",AdresarCiselnikov+"ciselnik_instal_vykonu2.csv");
        if (ret != 0) return ret;
        
        // The tmp1.csv named here is the input of Jano2, which returns -1 if it cannot be loaded.
        // A failed integration does not write it, so its code ends the run before Jano2 could read
        // an older tmp1.csv.
        int ok0 = IntegrujWeka.execute(fveDataFile, meteoDataFile, AdresarCiselnikov+"lokality_FVE_ciselnik.csv",PracovnyAdresar+"tmp1.csv");
        if (ok0 != 0) return ok0;
        // Jano2 writes tmp2.csv in the working directory on the way to tmp3.csv and returns -1 on
        // any exception.
        int ok1 = Jano2(PracovnyAdresar+"tmp1.csv",AdresarCiselnikov+"ciselnik_instal_vykonu2.csv",PracovnyAdresar+"tmp3.csv",PracovnyAdresar);
        if (ok1 != 0) return ok1;

                
        
        // tmp3.csv is read as raw lines, and the first line is its header.
        ArrayList<String> AL = loadCSVfile(PracovnyAdresar+"tmp3.csv");
        if (AL == null) return -44;
        
        // Data rows exclude the header, so a 1001-line file gives 1000 rows, and tab[k-1] holds
        // line k.
        int riadkov = AL.size()-1;
        DataRow[] tab = new DataRow[riadkov]; 
        // Collects the distinct Location values; sorting the list afterwards makes the training
        // order independent of hash order.
        HashSet LocSet = new HashSet();
        for (int k=1; k<AL.size(); k++) {
            tab[k-1] = new DataRow(AL.get(k),0,2);
            LocSet.add(tab[k-1].Location);
        }
        ArrayList<String> LocList = new ArrayList(LocSet);
        Collections.sort(LocList);
        
        // cas vychodu a zapadu slnka v minutach pre jednotlive dni roka
        double[][] Slnko = {{456,956},
 {456,956},
 {456,957},
 {456,958},
 {456,959},
 {456,960},
 {456,961},
 {455,962  },
 {455,964},
 {455,965  },
 {454,966  },
 {454,967  },
 {453,969},
 {453,970},
 {452,971},
 {452,973},
 {451,974},
 {450,976},
 {450,977},
 {449,978},
 {448,980},
 {447,981},
 {446,983},
 {445,984},
 {444,986},
 {443,988},
 {442,989},
 {441,991},
 {440,992},
 {439,994},
 {437,995},
 {436,997},
 {435,999},
 {433,1000},
 {432,1002},
 {431,1004},
 {429,1005},
 {428,1007},
 {426,1009},
 {425,1010},
 {423,1012},
 {422,1013},
 {420,1015},
 {419,1017},
 {417,1018},
 {415,1020},
 {414,1022},
 {412,1023},
 {410,1025},
 {408,1027},
 {407,1028},
 {405,1030},
 {403,1031},
 {401,1033},
 {399,1035},
 {397,1036},
 {395,1038},
 {394,1040},
 {392,1041},
 {390,1043},
 {388,1044},
 {386,1046},
 {384,1047},
 {382,1049},
 {380,1051},
 {378,1052},
 {376,1054},
 {374,1055},
 {372,1057},
 {370,1058},
 {368,1060},
 {366,1061},
 {364,1063},
 {362,1064},
 {359,1066},
 {357,1068},
 {355,1069},
 {353,1071},
 {351,1072},
 {349,1074},
 {347,1075},
 {345,1077},
 {343,1078},
 {341,1080},
 {339,1081},
 {348,1095},
 {358,1108},
 {368,1122},
 {378,1135},
 {388,1149},
 {386,1150},
 {384,1152},
 {382,1153},
 {380,1155},
 {378,1156},
 {376,1157},
 {373,1159},
 {371,1160},
 {369,1162},
 {367,1163},
 {365,1165},
 {363,1166},
 {361,1168},
 {359,1169},
 {357,1171},
 {355,1172},
 {353,1174},
 {351,1175},
 {349,1177},
 {347,1178},
 {345,1180},
 {344,1181},
 {342,1183},
 {340,1184},
 {338,1186},
 {336,1187},
 {334,1189},
 {332,1190},
 {331,1192},
 {329,1193},
 {327,1194},
 {325,1196},
 {324,1197},
 {322,1199},
 {320,1200},
 {319,1202},
 {317,1203},
 {315,1205},
 {314,1206},
 {312,1207},
 {311,1209},
 {309,1210},
 {308,1212},
 {306,1213},
 {305,1214},
 {304,1216},
 {302,1217},
 {301,1218},
 {300,1220},
 {298,1221},
 {297,1222},
 {296,1223},
 {295,1225},
 {294,1226},
 {293,1227},
 {292,1228},
 {291,1230},
 {290,1231},
 {289,1232},
 {288,1233},
 {287,1234},
 {286,1235},
 {285,1236},
 {285,1237},
 {284,1238},
 {283,1239},
 {283,1240},
 {282,1241},
 {282,1242},
 {281,1242},
 {281,1243},
 {281,1244},
 {280,1245},
 {280,1245},
 {280,1246},
 {280,1246},
 {279,1247},
 {279,1247},
 {279,1248},
 {279,1248},
 {279,1249},
 {279,1249},
 {280,1249},
 {280,1249},
 {280,1250},
 {280,1250},
 {280,1250},
 {281,1250},
 {281,1250},
 {282,1250},
 {282,1250},
 {283,1250},
 {283,1250},
 {284,1249},
 {284,1249},
 {285,1249},
 {286,1248},
 {286,1248},
 {287,1248},
 {288,1247},
 {289,1247},
 {290,1246},
 {291,1245},
 {291,1245},
 {292,1244},
 {293,1243},
 {294,1243},
 {295,1242},
 {297,1241},
 {298,1240},
 {299,1239},
 {300,1238},
 {301,1237},
 {302,1236},
 {303,1235},
 {304,1234},
 {306,1232},
 {307,1231},
 {308,1230},
 {309,1229},
 {311,1227},
 {312,1226},
 {313,1225},
 {315,1223},
 {316,1222},
 {317,1220},
 {319,1219},
 {320,1217},
 {321,1216},
 {323,1214},
 {324,1213},
 {325,1211},
 {327,1209},
 {328,1208},
 {330,1206},
 {331,1204},
 {332,1202},
 {334,1201},
 {335,1199},
 {337,1197},
 {338,1195},
 {339,1193},
 {341,1192},
 {342,1190},
 {344,1188},
 {345,1186},
 {346,1184},
 {348,1182},
 {349,1180},
 {351,1178},
 {352,1176},
 {353,1174},
 {355,1172},
 {356,1170},
 {358,1168},
 {359,1166},
 {360,1164},
 {362,1162},
 {363,1160},
 {365,1158},
 {366,1156},
 {368,1154},
 {369,1152},
 {370,1149},
 {372,1147},
 {373,1145},
 {375,1143},
 {376,1141},
 {377,1139},
 {379,1137},
 {380,1135},
 {382,1133},
 {383,1130},
 {384,1128},
 {386,1126},
 {387,1124},
 {389,1122},
 {390,1120},
 {392,1118},
 {393,1116},
 {394,1113},
 {396,1111},
 {397,1109},
 {399,1107},
 {400,1105},
 {402,1103},
 {403,1101},
 {405,1099},
 {406,1097},
 {407,1095},
 {409,1092},
 {410,1090},
 {412,1088},
 {413,1086},
 {415,1084},
 {416,1082},
 {418,1080},
 {419,1078},
 {421,1076},
 {422,1074},
 {424,1072},
 {425,1070},
 {427,1069},
 {428,1067},
 {430,1065},
 {432,1063},
 {433,1061},
 {435,1059},
 {436,1057},
 {426,1044},
 {415,1030},
 {405,1016},
 {394,1002},
 {384,989},
 {386,987},
 {387,985},
 {389,984},
 {390,982},
 {392,980},
 {394,979},
 {395,977},
 {397,976},
 {398,974},
 {400,973},
 {401,971},
 {403,970},
 {405,969},
 {406,967},
 {408,966},
 {409,965},
 {411,963},
 {412,962},
 {414,961},
 {415,960},
 {417,959},
 {418,958},
 {420,957},
 {421,956},
 {423,955},
 {424,954},
 {426,953},
 {427,953},
 {429,952},
 {430,951},
 {431,951},
 {433,950},
 {434,949},
 {435,949},
 {436,948},
 {438,948},
 {439,948},
 {440,947},
 {441,947},
 {442,947},
 {443,947},
 {444,947},
 {445,947},
 {446,947},
 {447,947},
 {448,947},
 {449,947},
 {450,947},
 {450,947},
 {451,948},
 {452,948},
 {452,948},
 {453,949},
 {453,949},
 {454,950},
 {454,950},
 {455,951},
 {455,952},
 {455,953},
 {456,953},
 {456,954},
 {456,955},
 {456,955},
};
        
        
        // Derived per-row values: [0] is the sine daylight intensity, [1] is the light flag, [2]
        // is output divided by InstVykMer and [3] is InstVykNem divided by InstVykMer.
        int POCETPRVKOV = 4;
        double[][] tabNovychCisiel= new double[riadkov][];
        for (int k=0; k<tabNovychCisiel.length; k++) tabNovychCisiel[k] = new double[POCETPRVKOV];
        for (int k=0; k<tab.length; k++) {    
            // The value in cisla[1] is used directly as a row index into Slnko, so it must lie
            // within the table's rows, and any fraction is truncated toward zero.
            int denVroku = (int) (double) tab[k].cisla[1];
            // cisla[2] is compared against that day's two minute values, so it must use the same
            // minute scale as the table.
            tabNovychCisiel[k][0] = sinusovyKopcek(Slnko[denVroku][0],Slnko[denVroku][1],tab[k].cisla[2]);
            // The threshold trims the very edges of the arc; with a 600-minute day the intensity
            // reaches 0.025 only about 5 minutes after sunrise, so those first minutes count as
            // dark.
            tabNovychCisiel[k][1] = tabNovychCisiel[k][0]>=0.025 ? 1 : 0; // svetlo 1, tma 0
            // The last three columns are the output followed by the two capacities that Jano2
            // appended; for example, 300 / 1000 gives 0.3, while a zero capacity gives Infinity,
            // or NaN when the output is also zero.
            tabNovychCisiel[k][2] = tab[k].cisla[tab[k].cisla.length-3] / tab[k].cisla[tab[k].cisla.length-2]  ;
            tabNovychCisiel[k][3] = tab[k].cisla[tab[k].cisla.length-1] / tab[k].cisla[tab[k].cisla.length-2]  ; 
        }
        for (int k=0; k<riadkov; k++) {            
            // Forces the training target NormFVE to 0 on every row that the flag marks as dark,
            // whatever output was recorded there.
            if (tabNovychCisiel[k][1] < 0.01) {   // v tme sa vykon FVE nuluje
                tabNovychCisiel[k][2] = 0;
                tab[k].cisla[tab[k].cisla.length-3] = 0.0;
            }
        }
                
        
        
                
                // The 18 columns follow the names in PoleMena one for one, and that string becomes
                // the CSV header, so adding or reordering a column means editing both; the last
                // column must stay the target.
                double[][] Pole = new double[riadkov][];
            for (int k=0; k<riadkov; k++)   Pole[k] = new double[18];
            String PoleMena = "radiation_near1,temp_near1,humidity_near1,radiation_near2,temp_near2,humidity_near2,radiation_near3,humidity_near3,radiation_near4,humidity_near4,Intenzita,SQR_temp_near1,SQR_temp_near2,SQR_temp_near3,SQR_temp_near4,pom1,pom2,NormFVE";
            for (int k=0; k<riadkov; k++) {
                // Radiation is divided by 1260 and multiplied by the 0/1 light flag, so it is zero
                // in the dark and otherwise not weighted by the intensity.
                Pole[k][0] = tab[k].cisla[3] / 1260.0 *  tabNovychCisiel[k][1];
                Pole[k][1] = tab[k].cisla[4];
                // Humidity becomes (1 - h/100) times the intensity; for example, h = 80 at
                // intensity 0.5 gives 0.2 * 0.5 = 0.1.
                Pole[k][2] = (1.0 - 0.01 * tab[k].cisla[5]) * tabNovychCisiel[k][0];
                Pole[k][3] = tab[k].cisla[6] / 1260.0 *  tabNovychCisiel[k][1];
                Pole[k][4] = tab[k].cisla[7];
                Pole[k][5] = (1.0 - 0.01 * tab[k].cisla[8]) * tabNovychCisiel[k][0];
                Pole[k][6] = tab[k].cisla[9] / 1260.0 *  tabNovychCisiel[k][1];
                // The third and fourth groups contribute only radiation and humidity here; their
                // temperatures, cisla[10] and cisla[13], appear only in the SQR_temp features.
                Pole[k][7] = (1.0 - 0.01 * tab[k].cisla[11]) * tabNovychCisiel[k][0];
                Pole[k][8] = tab[k].cisla[12] / 1260.0 *  tabNovychCisiel[k][1];
                Pole[k][9] = (1.0 - 0.01 * tab[k].cisla[14]) * tabNovychCisiel[k][0];
                Pole[k][10] = tabNovychCisiel[k][0];
                // Signed power 2.2 weighted by the intensity; for example, a temperature of -2 at
                // intensity 1 gives about -4.595, keeping the sign instead of producing NaN.
                Pole[k][11] = myPow(tab[k].cisla[4],2.2) * tabNovychCisiel[k][0];
                Pole[k][12] = myPow(tab[k].cisla[7],2.2) * tabNovychCisiel[k][0];
                Pole[k][13] = myPow(tab[k].cisla[10],2.2) * tabNovychCisiel[k][0];
                Pole[k][14] = myPow(tab[k].cisla[13],2.2) * tabNovychCisiel[k][0];
                // pom1 and pom2 multiply the humidity feature of groups 1 and 2 by their SQR_temp
                // feature, so both already carry the intensity twice.
                Pole[k][15] = Pole[k][2] * Pole[k][11];
                Pole[k][16] = Pole[k][5] * Pole[k][12];
                // The target is the normalised output from tabNovychCisiel[k][2], which is zeroed
                // on dark rows.
                Pole[k][17] = tabNovychCisiel[k][2];   
            }
        
        

            
            
            String str2=null;
            // One container collects the classifier of every location and is written to disk only
            // once, after the loop.
            SEPS_model modelik = new SEPS_model(100,"Regresny Estimacny Model");
            modelik.set_cis_inst_vykon(readCsvFileToStr(AdresarCiselnikov+"ciselnik_instal_vykonu2.csv"));
            modelik.set_cis_lokalit(readCsvFileToStr(AdresarCiselnikov+"lokality_FVE_ciselnik.csv"));
            // Either code list failing to load leaves its field null, and the run then ends with
            // -46 before any training starts.
            if (modelik.cis_inst_vykon2 == null || modelik.cis_lokalit == null) return -46;
            // Header of the text report; per-location summaries are appended below it.
            modelik.evaluation = "\n---------------------------------------------\nRegresny Estimacny model pre odhad FVE\nNazov: "+ modelik.name + "\nVytvoreny: "+modelik.trainingDateTime + "\n---------------------------------------------\n";
            
            for (int pomLok=0; pomLok<LocList.size(); pomLok++) {
                String curLocStr = LocList.get(pomLok);
                // A name that is not in the five-character LocNN form yields -1, and that index is
                // passed on to addClassifier unchanged.
                int curLocInd = LocStr2LocIndex(curLocStr);
                // Builds a header plus only this location's rows, in their original order, from
                // the shared feature table.
                str2 = data2StringLoc(Pole,PoleMena,tab,curLocStr); 
                
                
                System.out.println("Lokalita : "+ curLocStr);
                // Weka parses the CSV text into Instances; a parse failure returns -48 at once, so
                // no model file is written for any location.
                InputStream IS = String2InputStream(str2);
                CSVLoader loader = new CSVLoader();
                Instances data = null;
                
                try {
                    loader.setSource(IS);
                    data = loader.getDataSet();
                } catch (Exception E) {System.err.println(E.getMessage()); data=null; return -48;}
                
                 // Makes the last attribute, NormFVE, the numeric target, which turns training
                 // into regression.
                 data.setClassIndex(data.numAttributes() - 1);
                 
                 
                // The type is fixed here; a value other than MLP, LR or RF would end the whole
                // process through System.exit instead of returning a code.
                String modelType = "RF";
                
                SimpleLinearRegression model_LR=null;
                MultilayerPerceptron model_MLP=null;
                RandomForest model_RF=null;
                
                if ((modelType.compareTo("MLP")!=0) && (modelType.compareTo("LR")!=0) && (modelType.compareTo("RF")!=0) ) {
                    System.err.println("Nepodporovany Typ modelu !");
                    System.exit(-1);
                }
                    
                // Any exception during training returns -50 and abandons the run before saving.
                try {
                    // With 50 rows or fewer, only a warning is printed, model_RF stays null, and
                    // that null is what gets registered for the location.
                    if (data.numInstances()>50) { // ak je na dana lokalitu dostatok zaznamov na zostavenie modelu
                        if (modelType.compareTo("RF")==0) {
                            model_RF = new RandomForest();
                            // split(",") turns the single option into the one-element array that
                            // setOptions expects; the forest is then set to 20 iterations.
                            model_RF.setOptions("-U".split(","));
                            model_RF.setNumIterations(20);
                            model_RF.buildClassifier(data);
                        }
                        if (modelType.compareTo("LR")==0) { 
                                model_LR = new SimpleLinearRegression();
                                model_LR.buildClassifier(data);
                            }
                        if (modelType.compareTo("MLP")==0) { 
                                model_MLP = new MultilayerPerceptron();
                                model_MLP.setTrainingTime(1500);
                                model_MLP.setLearningRate(0.15);
                                model_MLP.setMomentum(0.05);
                                model_MLP.setHiddenLayers("10,8");
                                model_MLP.buildClassifier(data); 
                            }
                        
                    } else {// ak je malo zaznamov
                        System.err.println("Upozornenie: pre lokalitu "+curLocStr+" nie je na trenovanie modelu dostatok zaznamov !"); model_LR=null; model_MLP=null;
                    }
                } catch (Exception E) {model_LR=null; model_MLP=null; model_RF=null; System.err.println(E.getMessage()); return -50;}
                

                    // zahrnutie novovytvoreneho modelu do modelu vseobecneho
                    if (modelType.compareTo("LR")==0) modelik.addClassifier(model_LR, curLocInd); 
                    if (modelType.compareTo("MLP")==0) modelik.addClassifier(model_MLP, curLocInd);
                    // Registers the forest under the numeric location index; the container later
                    // saves them all together.
                    if (modelType.compareTo("RF")==0) modelik.addClassifier(model_RF, curLocInd);
                    
                    // evaluacia ak existuje model LR
                    if (model_LR != null) { // WEKA Evaluacia - 10-nasobna krizova validacia
                        
                        try {
                        Evaluation eval_LR = new Evaluation(data);
                        eval_LR.crossValidateModel(model_LR, data, 10, new Debug.Random(1));
                        System.out.println(eval_LR.toSummaryString());
                        modelik.evaluation += "\nLocation: "+curLocStr+"\n"+eval_LR.toSummaryString()+"\n";    
                            
                        } catch (Exception E) {E.printStackTrace(); System.err.println(E.getMessage());}

                        
                        
                        
                    }
                    
             
                

            }            
            
            
            
            
            
            //  Ulozenie SEPS_modelu vrátane všetkych klasifikátorov do JEDNÉHO SÚBORU !!!!
            int ok3 = SEPS_model.NEW_saveSEPS_Model(modelik, (AdresarVystupov+modelName));
            // The save happens only after every location has trained, and its nonzero code becomes
            // the result of exec.
            if (ok3 != 0) return ok3;


         // Reached only when integration, capacity joining, parsing, training of every location
         // and saving all succeeded.
         return 0;     
    }    
    
    
    
    
    
    
    
    
    
    /**
     * Command-line entry point; it prints a success message or the error code from exec.
     */
    public static void main(String[] args) {

            // The first three arguments are the FVE data file, the meteo data file and the model
            // file name; any further arguments are ignored.
            if (args.length >= 3) {

            int retCode = exec(args[0], args[1], args[2]);
            if (retCode == 0)
                System.out.println("\nTrenovanie Modelu prebehlo uspesne ! \n");
            else
                System.out.println("\nChyba pri trenovani modelu : Chybovy Kod = "+retCode+"\n");

        } else
            System.out.println("\nSpustenie trenovacieho modulu ocakava 3 vstupne parametre: SuborDataFVE.csv SuborMeteoData.csv MenoVystupnehoModelu.model \n");
    }
    
    
    
    
    
    
    
    
    /**
     * Runs the same pipeline with fixed input files and intermediate names, ignores the return
     * codes of its steps, prints per-location progress markers, saves to RF_model.model and then
     * loads that file back, discarding the loaded result.
     */
    public static void OLDmain(String[] args) {
        
        loadIniFile();
        
        SEPS_prepocet_inst_vykonu.prepocitajInstVykon(AdresarCiselnikov+"ciselnik_instal_vykonu.csv",AdresarCiselnikov+"ciselnik_instal_vykonu2.csv");
        
        

        // Unlike exec, the merged data goes to tmpRes.csv and the joined result to
        // JM_IntegrovaneData.csv.
        IntegrujWeka.execute("c:\\Users\\demo_user\\Documents\\NetBeansProjects\\FVE\\data\\FVE_2021+2022.csv","c:\\Users\\demo_user\\Documents\\NetBeansProjects\\FVE\\data\\meteo_2021+2022.csv",AdresarCiselnikov+"lokality_FVE_ciselnik.csv",PracovnyAdresar+"tmpRes.csv");
        Jano2(PracovnyAdresar+"tmpRes.csv",AdresarCiselnikov+"ciselnik_instal_vykonu2.csv",PracovnyAdresar+"JM_IntegrovaneData.csv",PracovnyAdresar);

        
        
        ArrayList<String> AL = loadCSVfile(PracovnyAdresar+"JM_IntegrovaneData.csv");
        
        int riadkov = AL.size()-1;
        
        DataRow[] tab = new DataRow[riadkov];  
        HashSet LocSet = new HashSet();
        for (int k=1; k<AL.size(); k++) {
            tab[k-1] = new DataRow(AL.get(k),0,2);
            LocSet.add(tab[k-1].Location);
        }
        
        ArrayList<String> LocList = new ArrayList(LocSet);
        Collections.sort(LocList);
        
        // cas vychodu a zapadu slnka v minutach pre jednotlive dni roka
        double[][] Slnko = {{456,956},
 {456,956},
 {456,957},
 {456,958},
 {456,959},
 {456,960},
 {456,961},
 {455,962  },
 {455,964},
 {455,965  },
 {454,966  },
 {454,967  },
 {453,969},
 {453,970},
 {452,971},
 {452,973},
 {451,974},
 {450,976},
 {450,977},
 {449,978},
 {448,980},
 {447,981},
 {446,983},
 {445,984},
 {444,986},
 {443,988},
 {442,989},
 {441,991},
 {440,992},
 {439,994},
 {437,995},
 {436,997},
 {435,999},
 {433,1000},
 {432,1002},
 {431,1004},
 {429,1005},
 {428,1007},
 {426,1009},
 {425,1010},
 {423,1012},
 {422,1013},
 {420,1015},
 {419,1017},
 {417,1018},
 {415,1020},
 {414,1022},
 {412,1023},
 {410,1025},
 {408,1027},
 {407,1028},
 {405,1030},
 {403,1031},
 {401,1033},
 {399,1035},
 {397,1036},
 {395,1038},
 {394,1040},
 {392,1041},
 {390,1043},
 {388,1044},
 {386,1046},
 {384,1047},
 {382,1049},
 {380,1051},
 {378,1052},
 {376,1054},
 {374,1055},
 {372,1057},
 {370,1058},
 {368,1060},
 {366,1061},
 {364,1063},
 {362,1064},
 {359,1066},
 {357,1068},
 {355,1069},
 {353,1071},
 {351,1072},
 {349,1074},
 {347,1075},
 {345,1077},
 {343,1078},
 {341,1080},
 {339,1081},
 {348,1095},
 {358,1108},
 {368,1122},
 {378,1135},
 {388,1149},
 {386,1150},
 {384,1152},
 {382,1153},
 {380,1155},
 {378,1156},
 {376,1157},
 {373,1159},
 {371,1160},
 {369,1162},
 {367,1163},
 {365,1165},
 {363,1166},
 {361,1168},
 {359,1169},
 {357,1171},
 {355,1172},
 {353,1174},
 {351,1175},
 {349,1177},
 {347,1178},
 {345,1180},
 {344,1181},
 {342,1183},
 {340,1184},
 {338,1186},
 {336,1187},
 {334,1189},
 {332,1190},
 {331,1192},
 {329,1193},
 {327,1194},
 {325,1196},
 {324,1197},
 {322,1199},
 {320,1200},
 {319,1202},
 {317,1203},
 {315,1205},
 {314,1206},
 {312,1207},
 {311,1209},
 {309,1210},
 {308,1212},
 {306,1213},
 {305,1214},
 {304,1216},
 {302,1217},
 {301,1218},
 {300,1220},
 {298,1221},
 {297,1222},
 {296,1223},
 {295,1225},
 {294,1226},
 {293,1227},
 {292,1228},
 {291,1230},
 {290,1231},
 {289,1232},
 {288,1233},
 {287,1234},
 {286,1235},
 {285,1236},
 {285,1237},
 {284,1238},
 {283,1239},
 {283,1240},
 {282,1241},
 {282,1242},
 {281,1242},
 {281,1243},
 {281,1244},
 {280,1245},
 {280,1245},
 {280,1246},
 {280,1246},
 {279,1247},
 {279,1247},
 {279,1248},
 {279,1248},
 {279,1249},
 {279,1249},
 {280,1249},
 {280,1249},
 {280,1250},
 {280,1250},
 {280,1250},
 {281,1250},
 {281,1250},
 {282,1250},
 {282,1250},
 {283,1250},
 {283,1250},
 {284,1249},
 {284,1249},
 {285,1249},
 {286,1248},
 {286,1248},
 {287,1248},
 {288,1247},
 {289,1247},
 {290,1246},
 {291,1245},
 {291,1245},
 {292,1244},
 {293,1243},
 {294,1243},
 {295,1242},
 {297,1241},
 {298,1240},
 {299,1239},
 {300,1238},
 {301,1237},
 {302,1236},
 {303,1235},
 {304,1234},
 {306,1232},
 {307,1231},
 {308,1230},
 {309,1229},
 {311,1227},
 {312,1226},
 {313,1225},
 {315,1223},
 {316,1222},
 {317,1220},
 {319,1219},
 {320,1217},
 {321,1216},
 {323,1214},
 {324,1213},
 {325,1211},
 {327,1209},
 {328,1208},
 {330,1206},
 {331,1204},
 {332,1202},
 {334,1201},
 {335,1199},
 {337,1197},
 {338,1195},
 {339,1193},
 {341,1192},
 {342,1190},
 {344,1188},
 {345,1186},
 {346,1184},
 {348,1182},
 {349,1180},
 {351,1178},
 {352,1176},
 {353,1174},
 {355,1172},
 {356,1170},
 {358,1168},
 {359,1166},
 {360,1164},
 {362,1162},
 {363,1160},
 {365,1158},
 {366,1156},
 {368,1154},
 {369,1152},
 {370,1149},
 {372,1147},
 {373,1145},
 {375,1143},
 {376,1141},
 {377,1139},
 {379,1137},
 {380,1135},
 {382,1133},
 {383,1130},
 {384,1128},
 {386,1126},
 {387,1124},
 {389,1122},
 {390,1120},
 {392,1118},
 {393,1116},
 {394,1113},
 {396,1111},
 {397,1109},
 {399,1107},
 {400,1105},
 {402,1103},
 {403,1101},
 {405,1099},
 {406,1097},
 {407,1095},
 {409,1092},
 {410,1090},
 {412,1088},
 {413,1086},
 {415,1084},
 {416,1082},
 {418,1080},
 {419,1078},
 {421,1076},
 {422,1074},
 {424,1072},
 {425,1070},
 {427,1069},
 {428,1067},
 {430,1065},
 {432,1063},
 {433,1061},
 {435,1059},
 {436,1057},
 {426,1044},
 {415,1030},
 {405,1016},
 {394,1002},
 {384,989},
 {386,987},
 {387,985},
 {389,984},
 {390,982},
 {392,980},
 {394,979},
 {395,977},
 {397,976},
 {398,974},
 {400,973},
 {401,971},
 {403,970},
 {405,969},
 {406,967},
 {408,966},
 {409,965},
 {411,963},
 {412,962},
 {414,961},
 {415,960},
 {417,959},
 {418,958},
 {420,957},
 {421,956},
 {423,955},
 {424,954},
 {426,953},
 {427,953},
 {429,952},
 {430,951},
 {431,951},
 {433,950},
 {434,949},
 {435,949},
 {436,948},
 {438,948},
 {439,948},
 {440,947},
 {441,947},
 {442,947},
 {443,947},
 {444,947},
 {445,947},
 {446,947},
 {447,947},
 {448,947},
 {449,947},
 {450,947},
 {450,947},
 {451,948},
 {452,948},
 {452,948},
 {453,949},
 {453,949},
 {454,950},
 {454,950},
 {455,951},
 {455,952},
 {455,953},
 {456,953},
 {456,954},
 {456,955},
 {456,955},
};    
    
        
        
        int POCETPRVKOV = 4;
        
        double[][] tabNovychCisiel= new double[riadkov][];
        
        for (int k=0; k<tabNovychCisiel.length; k++) tabNovychCisiel[k] = new double[POCETPRVKOV];
        
        
        for (int k=0; k<tab.length; k++) {
            
            int denVroku = (int) (double) tab[k].cisla[1];
            tabNovychCisiel[k][0] = sinusovyKopcek(Slnko[denVroku][0],Slnko[denVroku][1],tab[k].cisla[2]);
            tabNovychCisiel[k][1] = tabNovychCisiel[k][0]>=0.025 ? 1 : 0; // svetlo 1, tma 0
            
            tabNovychCisiel[k][2] = tab[k].cisla[tab[k].cisla.length-3] / tab[k].cisla[tab[k].cisla.length-2]  ;
            tabNovychCisiel[k][3] = tab[k].cisla[tab[k].cisla.length-1] / tab[k].cisla[tab[k].cisla.length-2]  ; 
            
        }
                        
        
        
        /// v tme sa vykon FVE nuluje
        for (int k=0; k<riadkov; k++) {
            
            if (tabNovychCisiel[k][1] < 0.01) {
                tabNovychCisiel[k][2] = 0;
                tab[k].cisla[tab[k].cisla.length-3] = 0.0;
            }
        }
                
        
        
                
                double[][] Pole = new double[riadkov][];
            for (int k=0; k<riadkov; k++)   Pole[k] = new double[18];
            String PoleMena = "radiation_near1,temp_near1,humidity_near1,radiation_near2,temp_near2,humidity_near2,radiation_near3,humidity_near3,radiation_near4,humidity_near4,Intenzita,SQR_temp_near1,SQR_temp_near2,SQR_temp_near3,SQR_temp_near4,pom1,pom2,NormFVE";
            for (int k=0; k<riadkov; k++) {
                Pole[k][0] = tab[k].cisla[3] / 1260 *  tabNovychCisiel[k][1];
                Pole[k][1] = tab[k].cisla[4];
                Pole[k][2] = (1.0 - 0.01 * tab[k].cisla[5]) * tabNovychCisiel[k][0];
                Pole[k][3] = tab[k].cisla[6] / 1260 *  tabNovychCisiel[k][1];
                Pole[k][4] = tab[k].cisla[7];
                Pole[k][5] = (1.0 - 0.01 * tab[k].cisla[8]) * tabNovychCisiel[k][0];
                Pole[k][6] = tab[k].cisla[9] / 1260 *  tabNovychCisiel[k][1];
                Pole[k][7] = (1.0 - 0.01 * tab[k].cisla[11]) * tabNovychCisiel[k][0];
                Pole[k][8] = tab[k].cisla[12] / 1260 *  tabNovychCisiel[k][1];
                Pole[k][9] = (1.0 - 0.01 * tab[k].cisla[14]) * tabNovychCisiel[k][0];
                Pole[k][10] = tabNovychCisiel[k][0];
                Pole[k][11] = myPow(tab[k].cisla[4],2.2) * tabNovychCisiel[k][0];
                Pole[k][12] = myPow(tab[k].cisla[7],2.2) * tabNovychCisiel[k][0];
                Pole[k][13] = myPow(tab[k].cisla[10],2.2) * tabNovychCisiel[k][0];
                Pole[k][14] = myPow(tab[k].cisla[13],2.2) * tabNovychCisiel[k][0];
                Pole[k][15] = Pole[k][2] * Pole[k][11];
                Pole[k][16] = Pole[k][5] * Pole[k][12];
                Pole[k][17] = tabNovychCisiel[k][2];   
            }
        
        

            
            
            String str2=null;
            SEPS_model modelik = new SEPS_model(100,"Regresny Estimacny Model");
            modelik.set_cis_inst_vykon(readCsvFileToStr("f:\\Data\\_SEPS\\_SEPS_NEW\\ciselnik_Instal_vykonu2.csv"));
            modelik.set_cis_lokalit(readCsvFileToStr("f:\\Data\\_SEPS\\_SEPS_NEW\\lokality_FVE_ciselnik.csv"));
            modelik.evaluation = "\n---------------------------------------------\nRegresny Estimacny model pre odhad FVE\nNazov: "+ modelik.name + "\nInformacie o evaluacii; pouzita 10-nasobna krizova validacia\nVytvoreny: "+modelik.trainingDateTime + "\n---------------------------------------------\n";
            
            for (int pomLok=0; pomLok<LocList.size(); pomLok++) {
                String curLocStr = LocList.get(pomLok);
                int curLocInd = LocStr2LocIndex(curLocStr);
                str2 = data2StringLoc(Pole,PoleMena,tab,curLocStr); 
                
                
                System.out.println("Lokalita : "+ curLocStr);
                InputStream IS = String2InputStream(str2);
                CSVLoader loader = new CSVLoader();
                Instances data = null;
                // The markers ..0 through ..7 show how far each location got before any failure.
                System.out.print("..0");
                try {
                    loader.setSource(IS);
                    data = loader.getDataSet();
                } catch (Exception E) {System.err.println(E.getMessage()); data=null;}
                System.out.print("..1");
                 data.setClassIndex(data.numAttributes() - 1);
                 
                 
                String modelType = "RF";
                
                SimpleLinearRegression model_LR=null;
                MultilayerPerceptron model_MLP=null;
                RandomForest model_RF=null;
                System.out.print("..2");
                if ((modelType.compareTo("MLP")!=0) && (modelType.compareTo("LR")!=0) && (modelType.compareTo("RF")!=0) ) {
                    System.err.println("Nepodporovany Typ modelu !");
                    System.exit(-1);
                }
                    System.out.print("..3");
                try {
                    if (data.numInstances()>50) { // ak je na dana lokalitu dostatok zaznamov na zostavenie modelu
                        System.out.print("..4");
                        if (modelType.compareTo("RF")==0) {
                            model_RF = new RandomForest();
                            model_RF.setOptions("-U".split(","));
                            model_RF.setNumIterations(20);
                            model_RF.buildClassifier(data);
                           }
                        if (modelType.compareTo("LR")==0) { 
                                model_LR = new SimpleLinearRegression();
                                model_LR.buildClassifier(data);
                            }
                        if (modelType.compareTo("MLP")==0) { 
                                model_MLP = new MultilayerPerceptron();
                                model_MLP.setTrainingTime(1500);
                                model_MLP.setLearningRate(0.15);
                                model_MLP.setMomentum(0.05);
                                model_MLP.setHiddenLayers("10,8");
                                model_MLP.buildClassifier(data);
                              
                            }
                        
                    } else {// ak je malo zaznamov
                        System.err.println("Upozornenie: pre lokalitu "+curLocStr+" nie je na trenovanie modelu dostatok zaznamov !"); model_LR=null; model_MLP=null;
                    }
                } catch (Exception E) {model_LR=null; model_MLP=null; model_RF=null;E.printStackTrace(); System.err.println(E.getMessage());}
                System.out.print("..5");

                    // zahrnutie novovytvoreneho modelu do modelu vseobecneho
                    if (modelType.compareTo("LR")==0) modelik.addClassifier(model_LR, curLocInd); 
                    if (modelType.compareTo("MLP")==0) modelik.addClassifier(model_MLP, curLocInd);
                    if (modelType.compareTo("RF")==0) modelik.addClassifier(model_RF, curLocInd);
                    
                    System.out.print("..6");
                    // evaluacia ak existuje model LR
                    if (model_LR != null) { // WEKA Evaluacia - 10-nasobna krizova validacia
                        
                        try {
                        Evaluation eval_LR = new Evaluation(data);
                        eval_LR.crossValidateModel(model_LR, data, 10, new Debug.Random(1));
                        System.out.println(eval_LR.toSummaryString());
                        modelik.evaluation += "\nLocation: "+curLocStr+"\n"+eval_LR.toSummaryString()+"\n";    
                            
                        } catch (Exception E) {E.printStackTrace(); System.err.println(E.getMessage());}

                    }
                System.out.println("..7");    
             
                

            }            
            
            
            
            
            
            //  Ulozenie SEPS_modelu vrátane všetkych klasifikátorov do JEDNÉHO SÚBORU !!!!
            SEPS_model.NEW_saveSEPS_Model(modelik, AdresarVystupov+"RF_model.model");
            // test nacitania SEPS_modelu zo SUBORU
            SEPS_model.NEW_loadSEPS_Model(AdresarVystupov+"RF_model.model");
        
    }    
    


    
    ////////////////////////////        
            public static int writeStr2file(String text, String fileName) {

            // Overwrites fileName completely; returns 0 on success and -1 on any exception after
            // printing its message.
            try {
            BufferedWriter writer = new BufferedWriter(new FileWriter(fileName));
            writer.write(text);
            writer.close();
            return 0;
            } catch (Exception E) { System.err.println(E.getMessage());  return -1;}
        } // end writeStr2file    
    
    /////////////////////////////////////////
        public static ArrayList loadCSVfile(String fileName) {
        // Keeps every line, header included, with its line ending stripped.
        ArrayList AL = new ArrayList<>();        
        try {
            BufferedReader reader = new BufferedReader(new FileReader(fileName)); 
            String line = reader.readLine();
            while (line!=null) {
                AL.add(line);
                line = reader.readLine();}            
            reader.close();
            return AL;
            
        } catch (Exception e) { 
            e.printStackTrace();
            System.err.println(e.getMessage());
            // A read error partway returns the lines read so far; null is returned only when
            // nothing was read.
            if (AL.size()>0) return AL; 
            else return null;
            
        }
    } // end load CSV file            
    ////////////////////////////////////////////////////////////////////////////
        public static int classifierSerializationToFile(Classifier mdl, String FileName) {

            // Uses standard Java serialization of the whole classifier object; returns 0 on
            // success, and -1 after printing the stack trace.
            try{
            ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(FileName));
            oos.writeObject(mdl);
            oos.flush();
            oos.close();
            return 0;
            }catch(Exception E){System.err.println("Error in classification of model into file "+FileName);E.printStackTrace();
              System.err.println(E.getMessage());
              return -1;
            }
        } // end classifierSerializationToFile    
    ////////////////////////////////////////////////////////    
        public static Classifier classifierDeserialization(String FileName) {

              // Any failure, including an object that is not a Classifier, prints a message and
              // returns null.
              try{
              ObjectInputStream ois = new ObjectInputStream(new FileInputStream(FileName));
              Classifier cls = (Classifier) ois.readObject();
              ois.close();
              return cls; 
              } catch(Exception E) {System.err.println("Chyba pri nacitani modelu !");System.err.println(E.getMessage());  return null;}      
            
        } // end classifierDeserialization()
        
        
        
        
        /**
         * Half a sine wave: 0 at or outside the interval and 1 at its midpoint. For example, xmin
         * = 400 and xmax = 1000 give 1.0 at x = 700 and sin(pi/12), about 0.259, at x = 450.
         */
        public static double sinusovyKopcek(double xmin, double xmax, double x) {
            if ((x<=xmin) || (x>=xmax)) return 0; 
            else return FastMath.sin(Math.PI * (x-xmin) / (xmax - xmin));                    
        }
        
        
        
        /**
         * Raises |base| to the exponent and restores the sign, because a negative base with a
         * fractional exponent would otherwise give NaN; for example, myPow(-2, 2.2) is about
         * -4.595 and myPow(0, e) is 0.
         */
        public static double myPow(double base, double exponent) {
            return (FastMath.pow(FastMath.abs(base), exponent))*FastMath.signum(base);
        } 
        
        
                
        /**
         * "Loc07" gives 7; "Loc7" has length 4 and "LocAB" fails to parse, so both give -1, as
         * does null or a missing "Loc" prefix.
         */
        public static int LocStr2LocIndex(String Location) {
        // Funkcia vrati ID lokality vo forme ciselneho indexu z retazca Location v tvare "LocNN"
            if ((Location==null) || (Location.length() != 5)) return -1; 
            if (Location.startsWith("Loc")) {
                try {
                String substr = Location.substring(3);
                // Parses everything after "Loc", so the index depends only on those two
                // characters.
                return Integer.valueOf(substr);    
                } catch (Exception E) {return -1;}
            } else return -1;
        
        }
        
        
        
        
        /**
         * getBytes() without an argument encodes with the platform default charset, which the CSV
         * loader then reads back.
         */
        public static InputStream String2InputStream(String vstup){
        //Vytvor InputStream zo Stringu vstup (na jeho zaklade sa neskor vytvoria Data z CSV formatu pomocou WEKA)
        return new ByteArrayInputStream(vstup.getBytes());
    }// end String2InputStream()        
        
        

////////////////////////////////////////
    public static String data2String(double[][] data,String title) {
        // Writes the title line and then one comma-separated line per row, with no trailing comma.
        StringBuilder SB = new StringBuilder();
        SB.append(title);SB.append("\n");
        for (int ria=0; ria<data.length; ria++) {
            for (int stlp=0; stlp<data[ria].length; stlp++) {
                SB.append(Double.toString(data[ria][stlp]));
                if (stlp < (data[ria].length-1)) SB.append(',');
            }
            SB.append("\n");
        }        
        
    return SB.toString();
    }// end data2String
    
    
      
    
    /**
     * Same layout as data2String, but only rows whose tab entry has location Loc are written; data
     * and tab must be index-aligned.
     */
    public static String data2StringLoc(double[][] data,  String title , DataRow[] tab, String Loc) {
        StringBuilder SB = new StringBuilder();
        SB.append(title);SB.append("\n");
        for (int ria=0; ria<data.length; ria++) {
            // The location match ignores case, so "loc07" and "Loc07" select the same rows.
            if (tab[ria].Location.compareToIgnoreCase(Loc)==0) {
                for (int stlp=0; stlp<data[ria].length; stlp++) {
                    SB.append(Double.toString(data[ria][stlp]));
                    if (stlp < (data[ria].length-1)) SB.append(',');
                }
                SB.append("\n");
            }
        }        
        
    return SB.toString();
    }// end data2StringLoc    
    
        /**
         * Every line gets a \n ending, so CRLF input comes back with LF. On an IOException null is
         * returned.
         */
        public static String readCsvFileToStr(String FileName) {
        // Unlike loadCSVfile, a failure partway discards everything read so far and returns null.
        StringBuilder SB = new StringBuilder();
        
        BufferedReader reader;
        try {
            reader = new BufferedReader(new FileReader(FileName));
            String line = reader.readLine();
            while (line != null) {
                SB.append(line);SB.append("\n");
                // read next line
                line = reader.readLine();
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }        
        
    return SB.toString();
    }// end readCsvFileToStr     
    
    
    /**
     * Loads the merged data and the capacity table, adds the columns InstVykMer and InstVykNem to
     * each data row by location and date, saves through tmp2.csv and rewrites it to outputFile; it
     * returns 0, or -1 on any exception.
     */
    public static int Jano2(String inputDataFile, String inputCapacityFile, String outputFile, String workDir) {
        try {
            CSVLoader CSVLoad1 = new CSVLoader();
            CSVLoad1.setSource(new File(inputDataFile));
            CSVLoad1.setBufferSize(25000000);
            // The first column is parsed as a date in d.M.yyyy H:mm form, and stringValue returns
            // it in that same form when the day is extracted below.
            CSVLoad1.setDateAttributes("first");
            CSVLoad1.setDateFormat("d.M.yyyy H:mm");
            CSVLoader CSVLoad2 = new CSVLoader();
            CSVLoad2.setSource(new File(inputCapacityFile));
            CSVLoad2.setBufferSize(25000000);
            // In the capacity file, the second column is the date in dd.MM.yyyy form and is read
            // through the attribute named Date.
            CSVLoad2.setDateAttributes("2");
            CSVLoad2.setDateFormat("dd.MM.yyyy");
            Instances dat_integr = CSVLoad1.getDataSet();
            Instances struct_integr = CSVLoad1.getStructure();
            Instances dat_vykony = CSVLoad2.getDataSet();
            Instances struct_vykony = CSVLoad2.getStructure();
            Attribute att_integr_InstVykMer = new Attribute("InstVykMer", false);
            Attribute att_integr_InstVykNem = new Attribute("InstVykNem", false);
            dat_integr.insertAttributeAt(att_integr_InstVykMer, dat_integr.numAttributes());
            dat_integr.insertAttributeAt(att_integr_InstVykNem, dat_integr.numAttributes());
            // Re-fetched from dat_integr so that these handles carry their actual positions there,
            // which setValue and setMissing rely on.
            att_integr_InstVykMer = dat_integr.attribute("InstVykMer");
            att_integr_InstVykNem = dat_integr.attribute("InstVykNem");
            struct_integr.insertAttributeAt(att_integr_InstVykMer, struct_integr.numAttributes());
            struct_integr.insertAttributeAt(att_integr_InstVykNem, struct_integr.numAttributes());
            HashMap<String, Attribute> vykonyMerAttr = new HashMap<>();
            HashMap<String, Attribute> vykonyNemAttr = new HashMap<>();
            // Starting at the fifth column, every second column holds InstVykMer values; the text
            // after the first underscore of its name (up to any next underscore) becomes the
            // location key, so "X_Loc07" maps to "Loc07".
            for (int i = 4; i < struct_vykony.numAttributes(); i = i + 2) {
                Attribute vyk_mer = struct_vykony.attribute(i);
                String[] split = vyk_mer.name().split("_");
                vykonyMerAttr.put(split[1], vyk_mer);
            }
            // Starting at the sixth column, every second column holds InstVykNem values and is
            // keyed the same way; keys are case-sensitive.
            for (int i = 5; i < struct_vykony.numAttributes(); i = i + 2) {
                Attribute vyk_nem = struct_vykony.attribute(i);
                String[] split = vyk_nem.name().split("_");
                vykonyNemAttr.put(split[1], vyk_nem);
            }
            HashMap<String, Integer> vykony_datum_riadok = new HashMap<>();
            int riadok = 0;
            Attribute att_vyk_date = dat_vykony.attribute("Date");
            for (Instance inst_vykony : dat_vykony) {
                // Dates are rebuilt from integers so that leading zeros drop out: "05.03.2022"
                // becomes the key "5.3.2022", matching the d.M.yyyy form of the data rows; a
                // repeated date keeps the row seen last.
                String[] date = inst_vykony.stringValue(att_vyk_date).split("\\.");
                int day = Integer.parseInt(date[0]);
                int month = Integer.parseInt(date[1]);
                int year = Integer.parseInt(date[2]);
                vykony_datum_riadok.put(String.format("%d.%d.%d", day, month, year), riadok++);
            }
            CSVSaver csvsav = new CSVSaver();
            // Incremental saving is what writeIncremental needs. The structure set next must
            // already hold the two new columns.
            csvsav.setRetrieval(CSVSaver.INCREMENTAL);
            csvsav.setMissingValue("");
            csvsav.setFile(new File(workDir+"tmp2.csv"));
            csvsav.setStructure(struct_integr);
            Attribute att_integr_location = dat_integr.attribute("Location");
            Attribute att_integr_datetime = dat_integr.attribute("DateTime");
            for (Instance inst_integr : dat_integr) {
                String loc = inst_integr.stringValue(att_integr_location);
                Attribute vyk_mer_tmp = vykonyMerAttr.get(loc);
                Attribute vyk_nem_tmp = vykonyNemAttr.get(loc);
                // Takes the date part before the first space, so "5.3.2022 14:15" looks up
                // "5.3.2022".
                String datum = inst_integr.stringValue(att_integr_datetime).split(" ")[0];
                Integer vyk_riadok = vykony_datum_riadok.get(datum);
                double vyk_mer, vyk_nem;

                // A date with no capacity row leaves both new columns missing, and they are
                // written as empty fields.
                if (vyk_riadok == null) {
                    inst_integr.setMissing(att_integr_InstVykMer);
                    inst_integr.setMissing(att_integr_InstVykNem);
                } else {
                    vyk_mer = dat_vykony.instance(vyk_riadok).value(vyk_mer_tmp);
                    vyk_nem = dat_vykony.instance(vyk_riadok).value(vyk_nem_tmp);
                    inst_integr.setValue(att_integr_InstVykMer, vyk_mer);
                    inst_integr.setValue(att_integr_InstVykNem, vyk_nem);
                }
            csvsav.writeIncremental(inst_integr);
            }
            // All rows must reach disk before tmp2.csv is read back below; closing flushes them.
            csvsav.getWriter().close();
            // Copies tmp2.csv to outputFile line by line, ending each line with CRLF.
            BufferedWriter bw = new BufferedWriter(new FileWriter(new File(outputFile)));
            BufferedReader br = new BufferedReader(new FileReader(new File(workDir+"tmp2.csv")));
            String line;
            while((line = br.readLine()) != null) {    
            // Removes every single quote that the saver put around values.
            line = line.replace("'","");
            bw.write(line + "\r\n");
            }
            br.close();
            bw.close();
  
        } catch (Exception e) {
        e.printStackTrace();
        return -1;
        }  
    return 0;
} // end Jano2    
    
        
    /**
     * Appends "/" unless the path already ends in "/" or "\"; for example, "out" becomes "out/"
     * and "out\" stays as it is. A null argument would throw.
     */
    public static String correctPath(String vstup) {
        if ( (!vstup.endsWith("/")) && (!vstup.endsWith("\\")) ) return (vstup+"/");
        else return vstup;
    }
    /**
     * Reads ./settings.ini relative to the process working directory. Returns -4 if it cannot be
     * opened or read and -5 if closing fails; a return in finally overrides one from the catch
     * block.
     */
    public static int loadIniFile() {
        
        FileInputStream fis = null;
        BufferedReader reader = null;

        try { 
            fis = new FileInputStream("./settings.ini");
            reader = new BufferedReader(new InputStreamReader(fis));
            String line = reader.readLine();
            int riadok = 1;
            while (line != null) {
                if (riadok==1) PracovnyAdresar = correctPath(line);
                if (riadok==2) AdresarCiselnikov = correctPath(line);
                if (riadok==3) AdresarVystupov = correctPath(line);
                line = reader.readLine();
                riadok++;
                // Stops after three lines, so anything further in the file is never read.
                if (riadok>3) break;
            }
            
        } catch(Exception ex) { System.err.println("Error in manipulation with settings.ini file !"); return -4; }
        finally {

            // Runs on both success and failure, so the file is closed in either case.
            try{
              if(reader != null) {reader.close();}
              if(fis != null) {fis.close();}
             } catch(IOException ex){ System.err.println("Error in closing settings.ini file !"); return -5;}
            
       
   }
        return 0;
    }    
    ////////////////////////////       
    
        
}
