package unnamed;

import horst.parser.HTMLDefs;
import horst.Element;
import horst.HTMLPane;
import horst.View;

import java.awt.Rectangle;

public class FrameAwareView extends View
{
   public FrameAwareView( View parent, Element element, HTMLPane container )
   {
      super( parent, element, container );
   }

   /**
    * These views always start on a new line and force a break after themselves.
    */
   public final boolean isForcedBreak()
   {
      return true;
   }

   public final boolean isBreakAfter()
   {
      return true;
   }

   public Rectangle computeBounds( int start, int indent, int width, FloatingLayout fl )
   {
      // With frames enabled, noframes and noframe elements take no space, because their bounds
      // collapse to an empty rectangle.
      if( ( element.getType() == HTMLDefs.NOFRAMES || element.getType() == HTMLDefs.NOFRAME )
         && container.getFramesEnabled() )
      {
         bounds.setBounds( 0, 0, 0, 0 );
         return bounds;
      }
      else
         return super.computeBounds( start, indent, width, fl );
   }
}
