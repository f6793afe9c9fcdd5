/*
 * Hosts an AWT component, taken from the element's component attribute, inside the HTML layout.
 * init adds the component to the container, shows it and registers the container for its mouse
 * motion. computeBounds sizes the component from its preferred size plus margins and places it.
 * shift moves it along with the view, and discardRows unregisters the listener and drops the
 * reference. Without a component the view takes no space.
 */
package unnamed;

import horst.Element;
import horst.HTMLPane;
import horst.View;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

public class ComponentView extends View
{
   public Component component;
   public String altText;

   public ComponentView( View parent, Element element, HTMLPane container )
   {
      super( parent, element, container );
   }

   public void discardRows()
   {
      if( component != null )
      {
         component.removeMouseMotionListener( container );
         component = null;
      } 
   }

   public int getPreferredSpan( int axis )
   {
      return getMinimumSpan( axis );
   }

   /**
    * Each span is the component's preferred size plus the margins on that axis; any other axis, or
    * no component, gives 0.
    */
   public int getMinimumSpan( int axis )
   {
      if( component != null )
      {
         Dimension size = component.getPreferredSize();
         switch( axis )
         {
            case Y_AXIS:
               return size.height + margin.top + margin.bottom;
            case X_AXIS:
               return size.width + margin.left + margin.right;
         }
      }
      return 0;
   }

   public final String getRawText()
   {
      // The alt text serves as the raw text, and is an empty string when absent.
      return altText != null ? altText : "";
   }

   public void init()
   {
      element.getAttributes();

      altText = (String)element.getAttribute( "alt" );

      component = (Component)element.getAttribute( "component" );
      if( component != null )
      {
         container.add( component );
         component.setVisible( true );
         component.addMouseMotionListener( container );
      }
   }

   public final boolean isVisible()
   {
      return false;
   }

   public boolean isInlineContent()
   {
      return component != null;
   }

   /**
    * The first two arguments become the x and y of the bounds, and ww is the width available.
    */
   public Rectangle computeBounds( int width, int indent, int ww, FloatingLayout fl )
   {
      bounds = new Rectangle( width, indent, 0, 0 );

      if( component != null )
      {
         int iconWidth = 0, iconHeight = 0;
         int wanted = getMinimumSpan( X_AXIS );

         // If the component fits, the view takes exactly its wanted width. Otherwise the component
         // is narrowed: for ww 80, margins 5 + 5 and preferred width 120, the component gets 70
         // and the view 80. The height stays the preferred height.
         if( wanted <= ww )
         {
            ww = wanted;
            Dimension d = component.getPreferredSize();
            iconWidth = d.width;
            iconHeight = d.height;
         }
         else
         {
            Dimension d = component.getPreferredSize();
            iconWidth = Math.max( 0, ww - margin.left - margin.right );
            iconHeight = d.height;
         }

         Dimension size = component.getSize();
         component.setBounds( bounds.x + margin.left,
            bounds.y + margin.top, iconWidth, iconHeight );

         bounds = new Rectangle( width, indent, ww,
            iconHeight + margin.top + margin.bottom );
      }
      return bounds;
   }

   /**
    * Only the position changes; the component keeps its current size, offset by the left and top
    * margins.
    */
   public final void shift( int xamount, int yamount, boolean adjustScale )
   {
      bounds.x += xamount;
      bounds.y += yamount;

      if( component != null )
      {
         Dimension size = component.getSize();
         component.setBounds( bounds.x + margin.left, bounds.y + margin.top,
            size.width, size.height );
      }
   }

   public void paint( Graphics g, Shape allocation )
   {
      // This only makes a hidden component visible when it meets the painted area; it never hides
      // one.
      if( component != null && ! component.isVisible() )
         component.setVisible( bounds.intersects( allocation.getBounds() ) );
   }
}
