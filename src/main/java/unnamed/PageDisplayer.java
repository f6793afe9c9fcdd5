/*
 * Runnable that shows a page in a pane while holding the pane's tree lock. If a reader was given,
 * or no URL, it shows the pane's loaded document. In that case it opens the document's refresh URL
 * when there is one. Otherwise it builds the views if needed, scrolls to the top, reports status
 * and scrolls to any anchor named after the '#' in the base URL. If only a URL was given, it shows
 * that URL as an image. The pane is repainted in every case.
 */
package unnamed;

import horst.Element;
import horst.HTMLPane;

import java.awt.Rectangle;
import java.io.IOException;
import java.io.Reader;
import java.net.URL;

public class PageDisplayer implements Runnable
{
   private HTMLPane pane;
   public URL url;
   public Reader reader;

   public PageDisplayer( HTMLPane pane, Reader reader, URL url )
   {
      this.pane = pane;
      this.reader = reader;
      this.url = url;
   }

   /**
    * With no reader set, run treats the URL as an image to show.
    */
   public PageDisplayer( HTMLPane pane, URL url )
   {
      this.pane = pane;
      this.url = url;
   }

   public final void run()
   {
      // Holding the tree lock keeps the view building and scrolling from running alongside other
      // code that locks the same tree.
      synchronized( pane.getTreeLock() )
      {

         if( reader != null  ||  url == null )
         {
            //---------------------------------------------------------------
            //  show the loaded HTML doc
            //---------------------------------------------------------------
            pane.pageState.baseUrl = pane.m_document.getURL();
            if( pane.m_document.refreshURL != null )
            {
               // If the refresh URL fails to open, a status event naming it is fired instead and
               // the document is not shown.
               try
               { pane.syncOpenPage( pane.m_document.refreshURL ); }
               catch( IOException ioe )
               { pane.fireStatusChanged( 9, pane.m_document.refreshURL ); }
            }
            else
            {
               Element rootElement = pane.m_document.getRootElement();
               // a layout since the parse may have built the views already
               if( rootElement != null  &&  pane.m_rootView == null )
               {
                  pane.createViews( rootElement );
                  pane.forceLayout();
               }
               // scrolling lays the pane out, so it comes after the views are built
               pane.scrollRectToVisible( new Rectangle( 0, 0, 1, 1 ) );
               if( pane.pageState.baseUrl != null )
                  pane.fireStatusChanged( 5, pane.pageState.baseUrl );
               if( pane.pageState.baseUrl != null )
               {
                  // if new url contains an anchor, scroll to it.
                  String sUrl = pane.pageState.baseUrl.toString();
                  // For example, a base URL ending in "page.html#intro" looks up the anchor
                  // "intro"; the pane scrolls only when that anchor has a non-negative text
                  // offset.
                  int iRef = sUrl.indexOf( "#" );
                  if( iRef != -1 )
                  {
                     Element element = pane.m_document.getAnchor( sUrl.substring( iRef + 1 ) );
                     if( element != null  &&  element.textStart >= 0 )
                        HTMLPane.scrollPaneToOffset( pane, element.textStart );
                  }
               }
            }
            pane.repaint();
         }
         else
         {
            pane.showImage( url );
            pane.repaint();
         }
      }
   }
}
