package unnamed;

/**
 * Plain holder of size fields.
 */
public class SizeInfo
{
    public int width;
    public int height;
    public float weight;
    public int span;
}
