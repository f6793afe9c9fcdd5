/*
 * A Shape for a square of side 2*radius centred on (x, y). Every bounds query, hit test and path
 * iterator is delegated to the bounds rectangle computed once in the constructor.
 */
package unnamed;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class SquareRegion
    implements Shape
{

    public SquareRegion(int xval, int yval, int outlineRadius)
    {
        x = xval;
        y = yval;
        radius = outlineRadius;
        radiusSquared = outlineRadius * outlineRadius;
        // For example, centre (10, 20) and radius 5 give a rectangle at (5, 15) that is 10 wide
        // and 10 high.
        bounds = new Rectangle(xval - radius, yval - radius, 2 * radius, 2 * radius);
    }

    /**
     * These public fields are not linked to bounds, so changing them after construction leaves the
     * shape unchanged.
     */
    public int x;
    public int y;
    public int radius;
    public int radiusSquared;
    public Rectangle bounds;

    public final Rectangle getBounds()
    {
        return bounds;
    }

    public Rectangle2D getBounds2D()
    {
        return bounds.getBounds2D();
    }

    public boolean contains(double px, double py)
    {
        // Follows Rectangle rules, so a point on the right or bottom edge counts as outside.
        return bounds.contains(px, py);
    }

    public boolean contains(Point2D p)
    {
        return bounds.contains(p);
    }

    public boolean intersects(double rx, double ry, double rw, double rh)
    {
        return bounds.intersects(rx, ry, rw, rh);
    }

    public boolean intersects(Rectangle2D r)
    {
        return bounds.intersects(r);
    }

    public boolean contains(double rx, double ry, double rw, double rh)
    {
        return bounds.contains(rx, ry, rw, rh);
    }

    public boolean contains(Rectangle2D r)
    {
        return bounds.contains(r);
    }

    public PathIterator getPathIterator(AffineTransform at)
    {
        // Yields the rectangle's outline, transformed by at when at is not null.
        return bounds.getPathIterator(at);
    }

    public PathIterator getPathIterator(AffineTransform at, double flatness)
    {
        return bounds.getPathIterator(at, flatness);
    }
}
