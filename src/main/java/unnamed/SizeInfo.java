/*
 * Plain holder of four public fields with no behavior.
 */
package unnamed;

public class SizeInfo
{
    public int kind;
    public int fixedSize;
    public float weight;
    public int ratio;
}
