package horst;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

import unnamed.LineBox;

/**
 * Shows an HTMLWindow in a JFrame, writes the pages a test needs and waits for loads.
 */
public abstract class PaneTest
{
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    public JFrame frame;
    public HTMLWindow window;
    public HTMLPane pane;
    /** Status event IDs the pane has fired, in order. */
    public Vector events = new Vector();

    @Before
    public void showWindow() throws Exception
    {
        onEdt(() -> {
            window = new HTMLWindow();
            pane = window.getHTMLPane();
            frame = new JFrame("test");
            frame.getContentPane().add(window);
            frame.setSize(640, 480);
            frame.setVisible(true);
            pane.addStatusListener(e -> events.add(e.getID()));
        });
    }

    @After
    public void closeWindow() throws Exception
    {
        onEdt(() -> frame.dispose());
        if (server != null)
            server.stop(0);
    }

    public HttpServer server;
    /** The requests the server got: method, path with query, body. */
    public Vector requests = new Vector();
    /** The pages the server has, by path; any other path gets a page that says "answer". */
    public Hashtable pages = new Hashtable();

    /** Returns the URL of the given path on a server on 127.0.0.1, started on first use. */
    public URL serve(String path) throws Exception
    {
        if (server != null)
            return new URL("http://127.0.0.1:" + server.getAddress().getPort() + path);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
            requests.addElement(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body);
            Object page = pages.get(exchange.getRequestURI().getPath());
            byte[] bytes = (page != null ? page : "<p>answer</p>").toString().getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody())
            {
                out.write(bytes);
            }
        });
        server.start();
        return new URL("http://127.0.0.1:" + server.getAddress().getPort() + path);
    }

    /** How often the server was asked for the path. */
    public int requested(String path)
    {
        int n = 0;
        for (Object request : requests.toArray())
            if (request.toString().startsWith("GET " + path + " "))
                n++;
        return n;
    }

    public static void onEdt(Runnable r) throws Exception
    {
        SwingUtilities.invokeAndWait(r);
    }

    public URL write(String name, String html) throws Exception
    {
        File file = new File(dir.getRoot(), name);
        try (FileWriter w = new FileWriter(file))
        {
            w.write(html);
        }
        return file.toURI().toURL();
    }

    /** Shows the page synchronously, with a base URL in the test folder. */
    public void show(String html) throws Exception
    {
        URL base = new File(dir.getRoot(), "page.html").toURI().toURL();
        onEdt(() -> pane.syncOpenPage(new StringReader(html), base));
    }

    /** Opens the URL through the loader threads and waits until it is shown. */
    public void open(URL url) throws Exception
    {
        int seen = shownCount();
        pane.openPage(url);
        awaitShown(seen);
    }

    public int shownCount()
    {
        int n = 0;
        for (Object id : events.toArray())
            if (id.equals(5))
                n++;
        return n;
    }

    /** Waits until a page beyond the given count of shown pages is shown, then for the event queue. */
    public void awaitShown(int seen) throws Exception
    {
        long end = System.currentTimeMillis() + 10000;
        while (shownCount() <= seen && System.currentTimeMillis() < end)
            Thread.sleep(20);
        idle();
    }

    /** Waits up to ten seconds for the condition, then asserts it. */
    public static void waitFor(java.util.function.BooleanSupplier condition) throws Exception
    {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end)
            Thread.sleep(20);
        new Robot().waitForIdle();
        assertTrue(condition.getAsBoolean());
    }

    public void idle() throws Exception
    {
        new Robot().waitForIdle();
        onEdt(() -> {});
    }

    /** Dispatches a mouse event of button 1 (or the popup trigger) at x, y to the component. */
    public static void mouse(Component c, int id, int x, int y, boolean popup) throws Exception
    {
        onEdt(() -> c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(),
                popup ? InputEvent.BUTTON3_MASK : InputEvent.BUTTON1_MASK, x, y, 1, popup,
                popup ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1)));
    }

    /** Presses and releases button 1 in the middle of the rectangle. */
    public void click(Rectangle r) throws Exception
    {
        mouse(pane, MouseEvent.MOUSE_PRESSED, r.x + r.width / 2, r.y + r.height / 2, false);
        mouse(pane, MouseEvent.MOUSE_RELEASED, r.x + r.width / 2, r.y + r.height / 2, false);
    }

    /** The elements of the given type, in document order. */
    public Vector elements(int type)
    {
        Vector found = new Vector();
        collect(pane.getDocument().getRootElement(), type, found);
        return found;
    }

    static void collect(Element e, int type, Vector found)
    {
        if (e.getType() == type)
            found.addElement(e);
        for (int i = 0; i < e.getElementCount(); i++)
            collect(e.getElementAt(i), type, found);
    }

    /** The first element of the given type, or null. */
    public Element element(int type)
    {
        Vector found = elements(type);
        return found.isEmpty() ? null : (Element) found.firstElement();
    }

    /** The laid-out view of the first element of the given type, floats included. */
    public View view(int type)
    {
        return viewFor(pane.m_rootView, element(type));
    }

    public static View viewFor(View view, Element element)
    {
        return find(view, v -> v.element == element);
    }

    /** Paints the pane into an image. */
    public java.awt.image.BufferedImage paint() throws Exception
    {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(pane.getWidth(), pane.getHeight(),
                java.awt.image.BufferedImage.TYPE_INT_RGB);
        onEdt(() -> pane.paint(image.getGraphics()));
        return image;
    }

    /** Writes a solid PNG image of the given size into the test folder. */
    public File image(String name, int w, int h) throws Exception
    {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = img.getGraphics();
        g.setColor(java.awt.Color.red);
        g.fillRect(0, 0, w, h);
        File file = new File(dir.getRoot(), name);
        javax.imageio.ImageIO.write(img, "png", file);
        return file;
    }

    public String text()
    {
        return pane.getDocument().getTextBuffer().toString();
    }

    /** The laid-out view whose element holds exactly the given text (outer spaces ignored). */
    public View viewOf(String text)
    {
        return find(pane.m_rootView, text);
    }

    public static View find(View view, String text)
    {
        return find(view, v -> v.element.getType() == 9 && new String(v.element.getCharData()).trim().equals(text));
    }

    /** The first laid-out view, depth first, that passes the test. */
    public static View find(View view, java.util.function.Predicate<View> test)
    {
        if (test.test(view))
            return view;
        for (View child : children(view))
        {
            View found = find(child, test);
            if (found != null)
                return found;
        }
        return null;
    }

    /** The laid-out children of a view: those in its rows and its floats, or a table's rows and captions. */
    public static Vector<View> children(View view)
    {
        Vector<View> v = new Vector<View>();
        if (view instanceof unnamed.HtmlTableView)
        {
            v.addAll(java.util.Arrays.asList(view.children));
            v.addAll(java.util.Arrays.asList(((unnamed.HtmlTableView) view).captions));
            v.addAll(java.util.Arrays.asList(((unnamed.HtmlTableView) view).footers));
        }
        else if (view instanceof unnamed.TableRow)
            v.addAll(java.util.Arrays.asList(view.children));
        else
        {
            for (LineBox row : view.rows)
                v.addAll(java.util.Arrays.asList(row.getViews()));
            v.addAll(java.util.Arrays.asList(view.floats));
        }
        return v;
    }
}
