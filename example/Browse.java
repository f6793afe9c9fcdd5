package example;

import horst.HTMLWindow;

import java.io.File;
import java.net.URL;

import javax.swing.JFrame;

/**
 * Shows the page named on the command line (a URL or a file) in an HTMLWindow.
 */
public class Browse
{
    public static void main(String[] args) throws Exception
    {
        URL url = args[0].indexOf(':') > 1 ? new URL(args[0]) : new File(args[0]).getAbsoluteFile().toURI().toURL();
        HTMLWindow window = new HTMLWindow();
        JFrame frame = new JFrame(args[0]);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.getContentPane().add(window);
        frame.setSize(800, 600);
        frame.setVisible(true);
        window.getHTMLPane().openPage(url);
    }
}
