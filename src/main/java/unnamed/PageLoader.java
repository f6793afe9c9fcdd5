package unnamed;

import horst.HTMLPane;

import java.awt.Cursor;
import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.net.URLConnection;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * This class handles downloading of html pages
 */
public class PageLoader implements Runnable {

   public URL url;
   public Reader reader;
   public boolean addToHistory;
   private HTMLPane pane;

   public PageLoader(HTMLPane pane, Reader reader, URL url, boolean addToHistory) {
     this.pane = pane;
     this.reader = reader;
     this.url = url;
     this.addToHistory = addToHistory;
   }

   /**
    * reader stays null, so run always takes the URL path.
    */
   public PageLoader(HTMLPane pane, URL url, boolean addToHistory) {
     this.pane = pane;
     this.url = url;
     this.addToHistory = addToHistory;
   }

   public final void run() {

     String type = "";

     if(reader != null) {
       // immediate reading
       if(pane.parseDocument(reader, url)) {
         if(addToHistory) {
           pane.pageState.history.visit(url);
         }
         // perform GUI-Operations sync.in event-thread
         SwingUtilities.invokeLater(new PageDisplayer(pane, reader, url));
       }
       // loading and the cursor are reset whether or not parsing succeeded.
       pane.loading = false;
       pane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
     } else if(url != null) {
       URLConnection con = null;
       try {

         // Verbindung zum Server aufbauen
         pane.fireStatusChanged(0, url);

         con = url.openConnection();
         // getContentType may give null, which is treated as text/html below.
         type = con.getContentType();
         // stop() interrupts this thread while it waits for the answer: the load ends here and
         // the shown page stays.
         if(Thread.currentThread().isInterrupted()) {
           pane.loading = false;
           return;
         }

       } catch (IOException e) {
         // A failed connection ends the load without any dialog, after clearing loading.
         System.out.println("Exception : " +e.getMessage());
         pane.loading = false;
         return;
       }

       // check for fired event (they can be vetoed)
       if(!pane.fireStatusChanged(6, type)) {
         pane.loading = false;
         return;
       }

       // is there a valid mime-type ?
       if(type == null) {
         type = "text/html";
       }
       // Trimming lets the exact image-type comparisons match despite surrounding whitespace.
       // startsWith also accepts text types that carry parameters, such as "text/html;
       // charset=...".
       type = type.trim();

       // now check for plain picture formats
       if("image/jpeg".equals(type) || "image/gif".equals(type) || "image/jpg".equals(type)) {
         SwingUtilities.invokeLater(new PageDisplayer(pane, url));
       } else {
         if(type.startsWith("text/html") || type.startsWith("text/plain")) {
           if(pane.parseConnection(con)) {
             if(addToHistory) {
               pane.pageState.history.visit(url);
             }
             // perform GUI-Operations sync.in event-thread
             SwingUtilities.invokeLater(new PageDisplayer(pane, null));
           }
         } else {
           JOptionPane.showMessageDialog(null,
                                      "Invalid content type: " +type,
                                      "Error",
                                      JOptionPane.ERROR_MESSAGE);
           // Abbruch-Nachricht loggen
           pane.fireStatusChanged(9, pane.m_document.getURL());
         }
       }
       pane.loading = false;
     }
   }
}
