/**
 * Pairs a valley index with its peakiness score, both held in public mutable fields.
 */
class PeakinessObject
{
    
    public int valley_indice;
    public double peakiness;
    
    PeakinessObject(int valley_indice, double peakiness)
    {
        this.valley_indice = valley_indice;
        this.peakiness = peakiness;
    }
    
}
