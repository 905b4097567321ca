/*
 * Holds eleven regression quality measures taken from one array and prints them as a name and
 * value table. toString prints the full values, while toString2 rounds each one to eight decimal
 * places.
 */
package fve;

public class RegEval {
    public double RootMeanSquaredError;
    public double MeanAbsoluteError;
    public double MeanAbsoluteRelativeError;
    public double MeanRelativeError;
    public double MeanSquaredError;
    public double RootRelativeSquaredError;
    public double RelativeAbsoluteError;
    public double PearsonCorrel;
    public double SpearmanCorrel;
    public double KendalCorrel;
    public double RSquared;

    /**
     * The array must hold at least eleven values in exactly this order, or the constructor throws
     * ArrayIndexOutOfBoundsException; any extra values are ignored.
     */
    public RegEval(double[] d){
        RootMeanSquaredError = d[0];
        MeanAbsoluteError = d[1];
        MeanAbsoluteRelativeError = d[2];
        MeanRelativeError = d[3];
        MeanSquaredError = d[4];
        RootRelativeSquaredError = d[5];
        RelativeAbsoluteError = d[6];
        PearsonCorrel = d[7];
        SpearmanCorrel = d[8];
        KendalCorrel = d[9];
        RSquared = d[10];
    }

    @Override
    public String toString() {
        String pom = "RootMeanSquaredError : \t\t\t"+RootMeanSquaredError+"\n";
        pom+= "MeanAbsoluteError : \t\t\t"+MeanAbsoluteError+"\n";
        pom+= "MeanAbsoluteRelativeError : \t\t"+MeanAbsoluteRelativeError+"\n";
        pom+= "MeanRelativeError : \t\t\t"+MeanRelativeError+"\n";
        pom+= "MeanSquaredError : \t\t\t"+MeanSquaredError+"\n";
        pom+= "RootRelativeSquaredError : \t\t"+RootRelativeSquaredError+"\n";
        pom+= "RelativeAbsoluteError : \t\t"+RelativeAbsoluteError+"\n";
        pom+= "Pearson Correlation Coefficient : \t"+PearsonCorrel+"\n";
        pom+= "Spearman Correlation Coefficient : \t"+SpearmanCorrel+"\n";
        pom+= "Kendal Correlation Coefficient : \t"+KendalCorrel+"\n";
        pom+= "RSquared : \t\t\t\t"+RSquared+"\n";
        return pom;
    }

    /**
     * Rounds through Math.round, so 0.123456789 becomes 12345679 / 1e8 = 0.12345679. A NaN rounds
     * to 0 and prints as 0.0, and an infinite value prints as about 9.223372036854776E10.
     */
    public String toString2() {
        String pom = "RootMeanSquaredError : \t\t\t"+(Math.round(1.0e8*RootMeanSquaredError)/1.0e8)+"\n";
        pom+= "MeanAbsoluteError : \t\t\t"+(Math.round(1.0e8*MeanAbsoluteError)/1.0e8)+"\n";
        pom+= "MeanAbsoluteRelativeError : \t\t"+(Math.round(1.0e8*MeanAbsoluteRelativeError)/1.0e8)+"\n";
        pom+= "MeanRelativeError : \t\t\t"+(Math.round(1.0e8*MeanRelativeError)/1.0e8)+"\n";
        pom+= "MeanSquaredError : \t\t\t"+(Math.round(1.0e8*MeanSquaredError)/1.0e8)+"\n";
        pom+= "RootRelativeSquaredError : \t\t"+(Math.round(1.0e8*RootRelativeSquaredError)/1.0e8)+"\n";
        pom+= "RelativeAbsoluteError : \t\t"+(Math.round(1.0e8*RelativeAbsoluteError)/1.0e8)+"\n";
        pom+= "Pearson Correlation Coefficient : \t"+(Math.round(1.0e8*PearsonCorrel)/1.0e8)+"\n";
        pom+= "Spearman Correlation Coefficient : \t"+(Math.round(1.0e8*SpearmanCorrel)/1.0e8)+"\n";
        pom+= "Kendal Correlation Coefficient : \t"+(Math.round(1.0e8*KendalCorrel)/1.0e8)+"\n";
        pom+= "RSquared : \t\t\t\t"+(Math.round(1.0e8*RSquared)/1.0e8)+"\n";
        return pom;
    }
}
