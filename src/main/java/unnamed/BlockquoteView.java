/*
 * Block quote view that indents its content by 10 pixels at the top and bottom and 20 at the left
 * and right.
 */
package unnamed;

import horst.Element;
import horst.HTMLPane;
import horst.View;

public class BlockquoteView extends FrameAwareView
{
   public BlockquoteView( View parent, Element element, HTMLPane container )
   {
      super( parent, element, container );
   }

   public final void init()
   {
      setMargin( 10, 20, 10, 20 );
   }

   public final boolean isReflowable()
   {
      return true;
   }
}
