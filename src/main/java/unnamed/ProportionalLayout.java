package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.Vector;

//---------------------------------------------------------------------------------------
/**
 * ProportionalLayout implements a LayoutManager for basic programmatically
 * driven layouts.  Component layout and size is dictated by SizeInfo
 * associated with each component with <code>setConstraint</code>.
 * Components are laid out side by side (orientation 0) or stacked
 * (orientation 1), with SplitterBar components between them.  Once a layout
 * has been done and the layout is not forced, later layouts follow the
 * positions of the splitter bars.
 */

public class ProportionalLayout implements LayoutManager
{
private int orientation;    // 0: side by side, 1: stacked
private Hashtable constraints;  // SizeInfo for each component
/**
 * These stay -1 until the first layoutWeighted, and go back to -1 when the orientation changes.
 * Once set, layoutContainer follows the splitter positions instead.
 */
private int lastWidth = -1, lastHeight = -1;
private boolean forced = false;   // always lay out from the constraints

//-----------------------------------------------------------------------------------
//-----------------------------------------------------------------------------------
/**
   Constructor.  Lays components out side by side.
*/

public ProportionalLayout()
{
constraints = new Hashtable();
this.orientation = 0;
}

//-----------------------------------------------------------------------------------
/**
   Method specified as part of the LayoutManager interface.  In this case,
   it isn't used, but must be present to satisfy the interface.
*/

public final void addLayoutComponent( String name, Component comp )
{
}

//-----------------------------------------------------------------------------------
/**
   Layout the components from their size constraints.
   Splitter bars keep their thickness; fixed and proportional components get
   their sizes, and the remainder is divided among weighted components, or
   spread over all components.  If there is not enough room, components are
   shrunk pixel by pixel.  Finally, all components are positioned in order.
*/
   
private final void layoutWeighted( Container container )
{
final Insets insets = container.getInsets();
final Dimension size = container.getSize();

// top-left corner coordinates of the container, and bottom-right corner of container
final int t = insets.top;
final int b = size.height - insets.bottom;
final int l = insets.left;
final int r = size.width - insets.right;
int x = l, y = t;

// width or height of container
int availableSize = orientation == 0 ? r - l : b - t;

final Component[] components = container.getComponents();

Vector weightedSet = new Vector();
int splitters = 0, splittersSize = 0;
for( int i = 0; i < components.length; i++ )
   {
   if( !(components[i] instanceof SplitterBar) )
      weightedSet.addElement(components[i]);
   else
      {
      // size of the splitterbar
      int thickness = ((SplitterBar)components[i]).getThickness();
      // keep track of the total size for all splitters together
      splittersSize += thickness;

      // adjust orientation of splitter
      ((SplitterBar)components[i]).setOrientation(orientation);
      // Splitters are put at the origin here; the final loop moves every component into place.
      if( orientation == 0 )
         components[i].setBounds( l, t, thickness, size.height );
      else
         components[i].setBounds( l, t, size.width, thickness );
      
      splitters++;   // keep track of number of total splitters together
      }
   }

   // subtract splitter width/height from available layout width/height
   availableSize = Math.max( 0, availableSize - splittersSize );
   // SizeInfo.kind: 0 is fixed, with its size in fixedSize; 1 is proportional, with its fraction
   // in weight; 2 is weighted, with its share in ratio.
   final int len = weightedSet.size();
   Component[] comps = new Component[len];
   weightedSet.copyInto( comps );   // convert to an array

   // add up all fixed-size components
   int finalW = sumFixedSizes( comps );

   // add up the space of all proportional components
   int weightedTotal = sumWeights( comps, availableSize );
   int ratioSize = sumRatios( comps );

   // Example: available 500, one fixed component of 100 and one proportional component with weight
   // 0.2 (100 pixels) leave a remainder of 300.
   int remainder = availableSize - weightedTotal - finalW;

   // proportional components get their share of the available space
   for( int i = 0; i < comps.length; i++ )
      {
      // get size constraint info and act on it
      SizeInfo si = (SizeInfo)constraints.get(comps[i]);
      if( si != null )
         {
         if( si.kind == 1 )
            {
            // Truncated; a weight of 0.25 of 403 pixels gives 100.
            int layoutSize = (int)(si.weight * availableSize);
            if( orientation == 0 )
               comps[i].setBounds( 0, 0, layoutSize, size.height );
            else
               comps[i].setBounds( 0, 0, size.width, layoutSize );
            }
         }
      }

   // fixed-size components get their fixed size
   for( int i = 0; i < comps.length; i++ )
      {
      SizeInfo sc = (SizeInfo)constraints.get(comps[i]);
      if( sc != null )
         {
         if( sc.kind == 0 )
            if( orientation == 0 )
               comps[i].setBounds( 0, 0, sc.fixedSize, size.height );
            else
               comps[i].setBounds( 0, 0, size.width, sc.fixedSize );
         }
      }

   // total weight of the weighted components
   int ratioSizeTotal = sumRatios( comps );

   // divide the remaining space among the weighted components by their weight
   if( remainder > 0 && ratioSizeTotal > 0 )
      {
      // Integer unit. A remainder of 100 over spans 1 and 2 gives a unit of 33 and sizes of 33 and
      // 66; the leftover pixel is not handed out.
      int unit = remainder / ratioSizeTotal;
      for( int i = 0; i < comps.length; i++ )
         {
         SizeInfo si = (SizeInfo)constraints.get(comps[i]);
         if( si != null  &&  si.kind == 2 )
            {
            int layoutSize = si.ratio * unit;
            if( orientation == 0 )
               comps[i].setBounds( 0, 0, layoutSize, size.height );
            else
               comps[i].setBounds( 0, 0, size.width, layoutSize );
            }
         }
      }
   // without weighted components, spread the remaining space over all components
   else if( remainder > 0 )
      {
      // less space than components: give the first ones one pixel each
      if( remainder < comps.length )
         {
         for( int j = 0; j < remainder; j++ )
            {
            Rectangle rb1 = comps[j].getBounds();
            if( orientation == 0 )
               comps[j].setBounds( 0, 0, rb1.width + 1, size.height );
            else
               comps[j].setBounds( 0, 0, size.width, rb1.height + 1 );
            }
         }
      else
         {
         // Each share is truncated and the last component takes the rest. A remainder of 10 over 3
         // components gives 3, 3 and 4.
         double avgPercentage = 1.0 / comps.length;
         int remainderTotal = 0;
         for( int j = 0; j < comps.length; j++ )
            {
            // if last component, force it to get the remainder, taking into account rounding errors
            int space = 0;
            if( j == comps.length-1 )
               space = remainder - remainderTotal;
            else
               space = (int)(avgPercentage * (float)remainder);

            remainderTotal += space;
            Rectangle rb = comps[j].getBounds();
            if( orientation == 0 )
               comps[j].setBounds( 0, 0, rb.width + space, size.height );
            else
               comps[j].setBounds( 0, 0, size.width, rb.height + space );
            }
         }
     }
   else if( remainder < 0 )
      {
      // not enough room: shrink proportional and weighted components first,
      // then fixed-size ones
      int missing;
      // Each pass takes one pixel from every non-collapsed kind-1 component, then every kind-2
      // one. It stops once the space is found or all of them are at zero.
      for( missing = Math.abs(remainder);
           missing > 0  &&  ( !isKindCollapsed( comps, 1 ) || !isKindCollapsed( comps, 2 ) );
           missing = shrinkKind( comps, 2, shrinkKind( comps, 1, missing ) ) )
         {}
      // Fixed-size components shrink only when kinds 1 and 2 are fully collapsed.
      for( ; missing > 0  &&  !isKindCollapsed( comps, 0 ); missing = shrinkKind( comps, 0, missing ) )
         {}
      }

   // finally, perform final layout and positioning
   x = l; y = t;
   // Positions every component, splitters included, in container order, so each splitter sits
   // between its neighbours.
   for( int i = 0; i < components.length; i++ )
      {
      components[i].setLocation( x, y );
      // each component follows the one before it
      if( orientation == 0 )
         x += components[i].getBounds().width;
      else
         y += components[i].getBounds().height;
      }
      
   // Recording the size switches later layouts to layoutWithSpacers unless forced is set.
   lastWidth = size.width;
   lastHeight = size.height;
}

//-----------------------------------------------------------------------------------
/**
   Returns true if every component of type <code>type</code> is
   currently collapsed, otherwise returns false.
*/

private final boolean isKindCollapsed( Component[] comp, int type )
{
for( int i = 0; i < comp.length; i++ )
   {
   // get size constraint info and act on it
   SizeInfo sc = (SizeInfo)constraints.get(comp[i]);
   // Components without a constraint, or of another kind, never stop a kind from counting as
   // collapsed.
   if( sc != null  &&  sc.kind == type )
      {
      Rectangle r = comp[i].getBounds();

      if( orientation == 0 )
         {
         if( r.width != 0 )
            return false;
         }
      else
         if( r.height != 0 )
            return false;
      }
   }

// also true if there are no such components
return true;
}

//-----------------------------------------------------------------------------------
/**
   Helper method for layoutWeighted;  totals the share of <code>size</code>
   taken by all proportional components.
*/
   
private final int sumWeights( Component[] comps, int size )
{
int totalWeightedHeight = 0;
for( int i = 0; i < comps.length; i++ )
   {
   // get size constraint. If proportional, add its share
   SizeInfo sc = (SizeInfo)constraints.get(comps[i]);
   // The compound assignment truncates the running total to int after each addition.
   if( sc != null  &&  sc.kind == 1 )
      totalWeightedHeight += (size * sc.weight);
   }
return totalWeightedHeight;
}

//-----------------------------------------------------------------------------------
/**
   Helper method for layoutWeighted;  totals the sizes of all fixed-size
   components.
*/
   
private final int sumFixedSizes( Component[] comp )
{
int totalRigid = 0;
for( int i = 0; i < comp.length; i++ )
   {
   // get size constraint.  If fixed-sized, than add height to totalRigid
   SizeInfo sc = (SizeInfo)constraints.get(comp[i]);
   // A fixed component's size is read from height whatever the orientation.
   if( sc != null  &&  sc.kind == 0 )
      totalRigid += sc.fixedSize;
   }
return totalRigid;
}

//-----------------------------------------------------------------------------------
/**
   Helper method for layoutWeighted;  totals the weights of all weighted
   components.
*/
   
private final int sumRatios( Component[] comp )
{
int size = 0;
for( int i = 0; i < comp.length; i++ )
   {
   // get size constraint.  If weighted, add its weight
   SizeInfo sc = (SizeInfo)constraints.get(comp[i]);
   if( sc != null  &&  sc.kind == 2 )
      size += sc.ratio;
   }
return size;
}

//-----------------------------------------------------------------------------------
/**
   Layout and resize the components in this layout manager.
   Once a layout has been done and the layout is not forced, the splitter
   positions are followed, otherwise the constraints are used.
*/

public final void layoutContainer( Container container )
{
   // Orientation 0 needs lastWidth set, and orientation 1 needs lastHeight. Until the first
   // constraint layout, or while forced, layout is done from the constraints.
   if( !forced && ( orientation != 0 || lastWidth != -1 ) && ( orientation != 1 || lastHeight != -1 ) )
      layoutWithSpacers( container );
   else
      layoutWeighted( container );
}

//-----------------------------------------------------------------------------------
/**
   Method specified as part of the LayoutManager interface.  In this case,
   it simply returns the container size.
*/

public final Dimension minimumLayoutSize( Container parent )
{
// Returning the current size means this layout never asks its parent for more or less room.
return parent.getSize();
}

//-----------------------------------------------------------------------------------
/**
   Method specified as part of the LayoutManager interface.  In this case,
   it simply returns the container size.
*/

public final Dimension preferredLayoutSize( Container parent )
{
return parent.getSize();
}

//-----------------------------------------------------------------------------------
/**   Method specified as part of the LayoutManager interface.  In this case,
   it isn't used, but must be present to satisfy the interface.
*/

public final void removeLayoutComponent( Component comp )
{
}

//-----------------------------------------------------------------------------------
/**
   Helper method called by layoutWeighted().
   Shrinks the components of kind <code>mode</code> that are not collapsed
   by 1 pixel each, in order, as long as <code>remainder</code> is positive.
   Returns the remainder less the pixels taken away.
*/

private final int shrinkKind( Component[] comp, int mode, int remainder )
{
// One pixel per matching component per call, in array order. If the remainder runs out, later
// components are not shrunk.
for( int j = 0; j < comp.length && remainder>0; j++ )
   {
   // get size constraint info and act on it
   SizeInfo sc = (SizeInfo)constraints.get(comp[j]);
   if( sc != null && sc.kind == mode )
      {
      Rectangle r = comp[j].getBounds();
      // Here "width" is the size along the layout axis, which is the height when stacked.
      int width = orientation == 0 ? r.width : r.height;
      if( width > 0 )
         {
         remainder--;
         width--;
         if( orientation == 0 )
            r.width = width;
         else
            r.height = width;
         comp[j].setBounds( r );
         }
      }
   }

return remainder;
}

//-----------------------------------------------------------------------------------
/**
   When set, every layout is done from the constraints instead of the
   splitter positions.
*/

public final void setForced( boolean lastSet )
{
// With forced set, every layout is done from the constraints and ignores splitter positions.
forced = lastSet;
}

//-----------------------------------------------------------------------------------
/**
   Sets the constraint for a single Component to the constraint passed.
*/

public final void setConstraint( Component comp, SizeInfo info )
{
// A second call for the same component replaces its constraint. Hashtable throws
// NullPointerException for a null component or info.
constraints.put( comp, info );
}

// setting methods

//-----------------------------------------------------------------------------------
/**
   Sets the orientation of this layout.
*/

public final void setOrientation( int orientation )
{
// Takes effect on the next layout, which a new orientation makes lay out from the constraints
// again; layoutWeighted also passes the new orientation on to the splitters.
if( orientation != this.orientation )
   lastWidth = lastHeight = -1;
this.orientation = orientation;
}

//-----------------------------------------------------------------------------------
/**
   Reposition all components' sizes and layout based on position of spacers.
   Each component before a splitter bar reaches up to that bar, and the last
   component takes the rest of the container.
*/
   
private final void layoutWithSpacers( Container container )
{
final Insets insets = container.getInsets();
final Dimension size = container.getSize();
// t,b = top-left corner, bottom-right corner of container
int t = insets.top;
final int b = size.height - insets.bottom;
int l = insets.left;
final int r = size.width - insets.right;
int x = l, y = t;
int availableSize = r - l;

final Component[] components = container.getComponents();

int count = 0;
for( int i = 0; i < components.length; i++ )
   {
   if( !(components[i] instanceof SplitterBar) )
      count++;
   }

for( int i = 0; i < components.length; i++ )
   {
   Component comp = components[i];
   // splitters keep their position and get their thickness
   if( comp instanceof SplitterBar )
      {
      // A splitter keeps its position along the axis, so moving a splitter resizes its neighbours.
      // Only its thickness and cross size are reset.
      Rectangle bounds = comp.getBounds();
      int thickness = ((SplitterBar)comp).getThickness();

      if ( orientation == 0 )
         comp.setBounds( bounds.x, t, thickness, size.height );
      else
         comp.setBounds( l, bounds.y, size.width, thickness );
      }
   else
      {
      // find component before splitter, and set width of component to bounds of splitter
      if( (i+1 < components.length) && components[ i+1 ] instanceof SplitterBar )
         {
         // The component stretches from the current edge up to the splitter. The edge then moves
         // past it: for l = 0, a splitter at x = 200 and thickness 5 give width 200 and a next
         // start of 205.
         int width = ((SplitterBar)components[i+1]).getThickness();
         Point p = components[i+1].getLocation();
         
         if( orientation == 0 )
            {
            int diff = p.x - l;
            comp.setBounds( l, t, diff, size.height );
            l = l + diff + width;
            }
         else
            {
            int diff = p.y - t;
            comp.setBounds( l, t, size.width, diff );
            t = t + diff + width;
            }
         }
      // else locate last component and set its width to the remainder of the width of the panel
      else if ( i == components.length - 1 )
         {
         // The last component fills to the far edge. Other components not followed by a splitter
         // keep their bounds.
         if( orientation == 0 )
            comp.setBounds( l, t, r - l, size.height );
         else
            comp.setBounds( l, t, size.width, b - t );
         }
      }
   }
}

}   // ProportionalLayout
