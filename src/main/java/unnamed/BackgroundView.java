/*
 * Paints a page's background and sets the page's margins. init reads the background, bgcolor and
 * margin attributes from the last body child if there is one, otherwise from this element. It also
 * starts loading the background image, with this view as the image observer. createChildren zeroes
 * the margins when a frameset child exists. paint fills the color, tiles the image and then lets
 * the superclass paint the children on top. imageUpdate clears the image on error or abort so
 * paint stops drawing it, and requests a repaint once the whole image or a frame has arrived.
 */
package unnamed;

import horst.parser.HTMLDefs;
import horst.Element;
import horst.HTMLPane;
import horst.View;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.net.URL;
import java.util.Hashtable;

/**
 * Block view that paints a bgcolor fill and a tiled background image behind its children, and
 * takes its margins from the margin attributes of the page's body.
 */
public class BackgroundView extends FrameAwareView implements ImageObserver
{
   public Image image;
   public Color backgroundColor;

   public BackgroundView( View parent, Element element, HTMLPane container )
   {
      super( parent, element, container );
   }

   /**
    * Returning false tells the image producer that no further updates are wanted; that happens
    * when no image is held or loading failed.
    */
   public final boolean imageUpdate( Image img, int flags, int _x, int _y, int _w, int _h )
   {
      if( image == null )
         return false;
      else
      {
         // Clearing the field makes paint skip the tile loop from now on.
         if( ( flags & ( ImageObserver.ERROR | ImageObserver.ABORT ) ) != 0 )
         {
            image = null;
            return false;
         }
         if( ( ( flags & ( ImageObserver.ALLBITS | ImageObserver.FRAMEBITS ) ) != 0 ) )
            container.repaint( bounds.x );
      }
      return true;
   }

   public final void init()
   {
      // the page's background and margins are attributes of its body
      Hashtable attributes = element.getAttributes();
      // If there are several body children, the last one's attributes win.
      for( int i = 0; i < element.getElementCount(); i++ )
         if( element.getElementAt( i ).getType() == HTMLDefs.BODY )
            attributes = element.getElementAt( i ).getAttributes();

      URL url = HtmlUtils.getURLAttribute
         ( element.getDocument().getBaseURL(), "background", attributes );
      if( url != null )
      {
         image = Toolkit.getDefaultToolkit().getImage( url );
         // prepareImage with -1, -1 starts loading at the image's natural size and reports
         // progress to imageUpdate, which triggers the repaint.
         if( image != null )
           Toolkit.getDefaultToolkit().prepareImage( image, -1, -1, this );
      }
      // With null as the fallback, paint skips the fill when no bgcolor is given.
      backgroundColor = HtmlUtils.getColorAttribute
         ( null, "bgcolor", attributes );

      // Each missing margin attribute falls back to the page state's default; setMargin takes top,
      // left, bottom, right in that order.
      int leftMargin = HtmlUtils.getIntAttribute
         ( container.pageState.defaultHorizontalMargin, "leftmargin", attributes );
      int topMargin = HtmlUtils.getIntAttribute
         ( container.pageState.defaultVerticalMargin, "topmargin", attributes );
      int rightMargin = HtmlUtils.getIntAttribute
         ( container.pageState.defaultHorizontalMargin, "rightmargin", attributes );
      int bottomMargin = HtmlUtils.getIntAttribute
         ( container.pageState.defaultVerticalMargin, "bottommargin", attributes );
      setMargin( topMargin, leftMargin, bottomMargin, rightMargin );
   }

   public final boolean isHeightFixed()
   {
      return true;
   }

   public final boolean isReflowable()
   {
      return true;
   }

   /**
    * The margins are zeroed only after the superclass has built the children, because the frameset
    * check needs the children array.
    */
   public final void createChildren( ViewFactory f )
   {
      super.createChildren( f );


      // if we have a frameset we drop the margins
      //
      for( int i = 0; i < children.length; i++ )
         if( children[i] instanceof FrameSetView )
            setMargin( 0, 0, 0, 0 );
   }

   public final void paint( Graphics g, Shape allocation )
   {
      // Nothing is painted, children included, when the view lies outside the area being painted.
      if( !bounds.intersects( allocation.getBounds() ) )
         return;

      Rectangle alloc = allocation.getBounds();
      // The background covers at least the allocation; for example, an allocation width of 500
      // with bounds width 400 and margins 10 + 10 gives 500.
      int bgWidth = Math.max( alloc.width, bounds.width + margin.left + margin.right );
      int bgHeight = Math.max( alloc.height, bounds.height + margin.top + margin.bottom );

      // background color
      //
      if( backgroundColor != null )
      {
         g.setColor( backgroundColor );
         g.fillRect( bounds.x, bounds.y, bgWidth, bgHeight );
      }

      // background image
      //
      if( image != null  &&  container.pageState.imagesEnabled )
      {
         int xCount = 1;
         int yCount = 1;
         int imgWidth = image.getWidth( null );
         int imgHeight = image.getHeight( null );

         // This is ceiling division: bgWidth 250 with imgWidth 100 gives 2, which differs from
         // 2.5, so 3 tiles; 200 gives exactly 2. If the image is at least as wide as the
         // background, one tile is used.
         if( bgWidth > imgWidth  )
            if( ( xCount = bgWidth / imgWidth ) != (double)bgWidth / (double)imgWidth )
               xCount++;
         if( bgHeight > imgHeight )
            if( ( yCount = bgHeight / imgHeight ) != (double)bgHeight / (double)imgHeight )
               yCount++;

         {
            for( int j = 0; j < yCount; j++ )
               for( int i = 0; i < xCount; i++ )
                  g.drawImage( image, i * imgWidth, j * imgHeight, imgWidth, imgHeight, null );
         }
      }

      // The children are painted last so that they sit over the fill and the tiles.
      super.paint( g, allocation );
   }
}
