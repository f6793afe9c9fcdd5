/*
 * Indented list block with a 15-pixel left margin. For an ol element, createChildren numbers each
 * ListBullet child in order, starting from the start attribute or 1. Every bullet then gets the
 * same left inset, so the numbers line up.
 */
package unnamed;

import horst.parser.HTMLDefs;
import horst.Element;
import horst.HTMLPane;
import horst.View;

import java.awt.Font;
import java.awt.Toolkit;

public class ListView extends FrameAwareView
{
   public ListView( View parent, Element element, HTMLPane container )
   {
      super( parent, element, container );
   }

   public final void init()
   {
      setMargin( 0, 15, 0, 0 );
   }

   public final boolean isReflowable()
   {
      return true;
   }

   public final void createChildren( ViewFactory f )
   {
      super.createChildren( f );
      // Only ol elements are numbered.
      if( element.getType() != HTMLDefs.OL  ||  children == null )
         return;

      int number = 1;
      String start = (String)element.getAttribute( "start" );
      if( start != null )
      {
         Integer num = HtmlUtils.parseInteger( start );
         // A start value that doesn't parse or isn't positive is ignored, leaving 1.
         if( num != null  &&  num.intValue() > 0 )
            number = ( Integer )num;
      }

      int width = 0;
      // For example, start 9 with three items numbers them 9, 10 and 11, and width ends as the
      // widest of their rendered strings.
      for( int i = 0; i < children.length; i++ )
         if( children[ i ] instanceof ListBullet )
         {
            Font font = children[ i ].getFont();
            width = Math.max
             ( Toolkit.getDefaultToolkit().getFontMetrics( font ).stringWidth
               ( String.valueOf( number ) ), width );
            ((ListBullet)children[ i ]).setItemNumber( number++ );
         }

      // The inset is applied only after all the numbers are measured; for example, a widest number
      // of 14 pixels gives every bullet an inset of 20.
      width += 6;
      for( int i = 0; i < children.length; i++ )
         if( children[ i ] instanceof ListBullet )
            ((ListBullet)children[ i ]).setLeftInset( width );
   }
}
