/*
 * Holds two public, mutable int values set together by the constructor.
 */
package unnamed;

public class IntPair
{
    public int first;
    public int second;

    public IntPair(int i, int j)
    {
        first  = i;
        second = j;
    }
}
