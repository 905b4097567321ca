/*
 * Bundles a fixed number of Weka classifiers with a name, a training timestamp, an evaluation text
 * and two further strings, and saves and loads the bundle with Java object serialization. There
 * are two file layouts. NEW_saveSEPS_Model writes the count, then each classifier, then the
 * strings, and NEW_loadSEPS_Model reads them back. NEW_saveSEPS_Model2 writes the count and the
 * strings first and the whole classifier array last through SerializationHelper, and
 * NEW_loadSEPS_Model2 reads that layout. Objects are read back strictly in the order they were
 * written, so a file must be loaded with the method matching its saver.
 */
package fve;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import weka.classifiers.Classifier;
import weka.core.SerializationHelper;

public class SEPS_model implements Serializable
{
	private static final long serialVersionUID = 1L;
	/**
	 * Number of classifier slots; NEW_saveSEPS_Model loops over modely[0..pocetMod-1] and both
	 * loaders size modely from it, so it is expected to equal modely.length.
	 */
	public Integer pocetMod;
	public Classifier[] modely;
	public String name;
	public String trainingDateTime;
	public String evaluation;
	public String cis_inst_vykon2;
	public String cis_lokalit;
	
    /**
     * Empty model with no classifier array; the loaders start from this and overwrite every field
     * from the stream, so only the timestamp set here is replaced too.
     */
    public SEPS_model() {
        pocetMod=0;
        cis_inst_vykon2=null;
        cis_lokalit=null;
        // Timestamp of creation, formatted as day.month.year hour:minute in the default time zone.
        SimpleDateFormat formatter= new SimpleDateFormat("dd.MM.yyyy HH:mm");
        Date date = new Date();
        trainingDateTime=formatter.format(date);
        evaluation="";
        
        name=null;        
        modely=null;
    }


  /**
   * Allocates pocetModelov empty slots, which addClassifier then fills one by one.
   */
  public SEPS_model(int pocetModelov, String meno) {
   pocetMod=pocetModelov;
   cis_inst_vykon2=null;
   cis_lokalit=null;
   SimpleDateFormat formatter= new SimpleDateFormat("dd.MM.yyyy HH:mm");
   Date date = new Date();
   trainingDateTime=formatter.format(date);
   evaluation="";
   
    name=meno;
    modely=new Classifier[pocetModelov];
    for (int k=0;k<pocetModelov;k++) modely[k]=null;
  }


  public void set_cis_inst_vykon(String retazec){
    cis_inst_vykon2=retazec;
  }
  
  public void set_cis_lokalit(String retazec){
    cis_lokalit=retazec;
  }
  
  /**
   * Returns 0 when stored, -1 when there is no array (model built by the no-arg constructor), -2
   * for a null classifier, -3 for a negative index and -4 for an index past the end; an occupied
   * slot is overwritten.
   */
  public int addClassifier(Classifier cls, int index) {
      if (modely == null) return -1;
      if (cls == null) return -2;
      if (index < 0) return -3;
      if (index >= modely.length) return -4;
      modely[index]=cls;
      return 0;
  }
  
  
  
  
  public String toString() {
      String pom="";
      pom+="-----------------------------------\n";
      pom+="Meno Modelu : "+name+"\n";
      // A null array is reported as zero models and the loop below is skipped, so toString never
      // fails on a freshly constructed empty model.
      pom+="Pocet modelov : "+(modely==null ? 0 : modely.length)+"\n";
      pom+="-----------------------------------\n";
      for (int k=0;modely!=null && k<modely.length;k++) {
          pom+="model "+k+": ";          
          if (this.modely[k]==null) pom+="null\n"; else pom+=(this.modely[k].toString()+"\n");
      }
      return pom;
  }

  
  /**
   * Returns 0 on success, or -999 after printing the exception message to stderr for any failure,
   * including an index error when pocetMod exceeds the array length.
   */
  public static int NEW_saveSEPS_Model(SEPS_model mdl,String FileName){
  	try {
            FileOutputStream fout = new FileOutputStream(FileName);
            ObjectOutputStream oos = new ObjectOutputStream(fout);   
            oos.writeObject(mdl.pocetMod);
            for (int k=0;k<mdl.pocetMod;k++) oos.writeObject(mdl.modely[k]);
            oos.writeObject(mdl.name);
            oos.writeObject(mdl.trainingDateTime);
            oos.writeObject(mdl.evaluation);
            oos.writeObject(mdl.cis_inst_vykon2);
            oos.writeObject(mdl.cis_lokalit);
            oos.close();
            fout.close();
            return 0;
        } catch(Exception E) {
            System.err.println("Chyba pri serializiacii modelu do suboru");
            System.err.println(E.getMessage());
            return -999;
        }
    }
  
  /**
   * Writes the complete modely array regardless of pocetMod; returns 0 on success or 1 after
   * printing the stack trace.
   */
  public static int NEW_saveSEPS_Model2(SEPS_model mdl,String FileName){
  	try {
            FileOutputStream fout = new FileOutputStream(FileName);
            ObjectOutputStream oos = new ObjectOutputStream(fout);   
            oos.writeObject(mdl.pocetMod);
            oos.writeObject(mdl.name);
            oos.writeObject(mdl.trainingDateTime);
            oos.writeObject(mdl.evaluation);
            oos.writeObject(mdl.cis_inst_vykon2);
            oos.writeObject(mdl.cis_lokalit);
            SerializationHelper.writeAll(oos, mdl.modely);
            oos.close();
            fout.close();
            return 0;
        } catch(Exception E) {
            System.err.println("Chyba pri serializiacii");
            System.err.println(E.getMessage());
            E.printStackTrace();
            return 1;
        }
    }
  
  /**
   * Mirror of NEW_saveSEPS_Model: the count read first sizes the array, then exactly that many
   * classifiers are read before the strings. Any read or cast failure returns null; the streams
   * are closed by the try-with-resources block.
   */
  public static SEPS_model NEW_loadSEPS_Model(String FileName){
      
      try (FileInputStream streamIn = new FileInputStream(FileName);
           ObjectInputStream ois = new ObjectInputStream(streamIn)) {
                SEPS_model model = new SEPS_model();
                model.pocetMod=(Integer)ois.readObject();
                model.modely=new Classifier[model.pocetMod];
                for (int k=0;k<model.pocetMod;k++)  model.modely[k] = (Classifier)ois.readObject();
                model.name=(String)ois.readObject();
                model.trainingDateTime=(String)ois.readObject();
                model.evaluation=(String)ois.readObject();
                model.cis_inst_vykon2=(String)ois.readObject();
                model.cis_lokalit=(String)ois.readObject();                      
             return model;
         } catch(Exception E) {
                     System.err.println("Chyba Deserializacie modelu !");
                     System.err.println(E.getMessage());
                     return null;
         }   
  }
  
  
  public static SEPS_model NEW_loadSEPS_Model2(String FileName){
      
      try (FileInputStream streamIn = new FileInputStream(FileName);
           ObjectInputStream ois = new ObjectInputStream(streamIn)) {
                System.out.println("---------------------------------");
                SEPS_model model = new SEPS_model();
                model.pocetMod=(Integer)ois.readObject();  
                System.out.println("\n\n pocet modelov "+model.pocetMod  );
                model.name=(String)ois.readObject();
                System.out.println(model.name );
                model.trainingDateTime=(String)ois.readObject();
                System.out.println(model.trainingDateTime );
                model.evaluation=(String)ois.readObject();
                System.out.println(model.evaluation );
                model.cis_inst_vykon2=(String)ois.readObject();
                System.out.println(model.cis_inst_vykon2 );
                model.cis_lokalit=(String)ois.readObject();   
                System.out.println(model.cis_lokalit );
                model.modely=new Classifier[model.pocetMod];            
                // readAll returns every object written by writeAll; only the first pocetMod are
                // copied, and an array shorter than that or a non-Classifier element throws, which
                // ends in the null return below.
                System.arraycopy(SerializationHelper.readAll(ois), 0, model.modely, 0, model.pocetMod);
                return model;
         } catch(Exception E) {
                     System.err.println("Chyba Deserializacie !");
                     System.err.println(E.getMessage());
                     E.printStackTrace();
                     return null;
         }   
  }
  
  
  
  
}
