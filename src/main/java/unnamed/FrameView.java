/*
 * Embeds a child HTML window as a frame. init creates the window from the container and applies
 * the frameborder and scrolling attributes. It marks the inner pane as a frame document with
 * iframes off, sets its margins, adds the window to the container and opens the src page, then
 * reads align, width and height. The spans are the width and height attributes, 100 when absent.
 */
package unnamed;

import horst.Element;
import horst.HTMLPane;
import horst.HTMLWindow;
import horst.View;

import java.awt.Rectangle;
import java.net.URL;

public class FrameView extends ComponentView
{
   public int width, height;

   public FrameView( View parent, Element element, HTMLPane container )
   {
      super( parent, element, container );
   }

   public final int getPreferredSpan( int axis )
   {
      return getMinimumSpan( axis );
   }

   /**
    * Any axis other than X or Y gets 100.
    */
   public final int getMinimumSpan( int axis )
   {
      switch( axis )
      {
         case Y_AXIS:
            return height;
         case X_AXIS:
            return width;
         default:
         return 100;
      }
   }

   public final void init()
   {
      int frameBorder = HtmlUtils.getIntAttribute
         ( 1, "frameborder", element.getAttributes() );
      boolean scrolling = HtmlUtils.getBooleanAttribute
         ( true, "scrolling", element.getAttributes() );
      HTMLWindow win = container.createHTMLWindowFrame();
      // Any frameborder other than 1 removes the border; the attribute defaults to 1, so a frame
      // without it keeps its border.
      if( frameBorder != 1 )
         win.removeBorder();
      if( !scrolling )
         win.enableScrolling( false );

      HTMLPane pane = win.getHTMLPane();

      // Link events from the inner pane go to this container.
      pane.addLinkListener( container );

      // iframesEnabled and frameDocument are set before openPage is called, so the inner
      // pane loads with these settings.
      pane.settings.iframesEnabled = false;
      pane.pageState.frameDocument = true;


      int marginWidth = HtmlUtils.getIntAttribute
         ( container.pageState.defaultHorizontalMargin, "marginwidth", element.getAttributes() );
      int marginHeight = HtmlUtils.getIntAttribute
         ( container.pageState.defaultVerticalMargin, "marginheight", element.getAttributes() );
      pane.setMargins( marginWidth, marginHeight );

      component = win;
      container.add( component );

      URL imgUrl = HtmlUtils.getURLAttribute
         ( element.getDocument().getBaseURL(), "src", element.getAttributes() );
      if( imgUrl != null )
         pane.openPage( imgUrl );

      floating = HtmlUtils.getAlignment( false, 0, "align", element.getAttributes() );
      width = HtmlUtils.getIntAttribute( 100, "width", element.getAttributes() );
      height = HtmlUtils.getIntAttribute( 100, "height", element.getAttributes() );
   }

   /**
    * Only a left or right align value, in any case, makes the frame a block.
    */
   public final boolean isBlock()
   {
      String horz = (String)element.getAttribute( "align" );
      if( horz != null )
         return horz.equalsIgnoreCase("left") || horz.equalsIgnoreCase("right");
      else
         return false;
   }

   /**
    * start and indent become the x and y. The width argument is ignored, so the frame always takes
    * its attribute size.
    */
   public final Rectangle computeBounds( int start, int indent, int width, FloatingLayout fl )
   {
      bounds.setBounds( start, indent, getMinimumSpan( X_AXIS ), getMinimumSpan( Y_AXIS ) );
      component.setBounds( bounds );
      return bounds;
   }
}
