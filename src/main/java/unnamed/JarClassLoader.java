/*
 * Loads classes either from a base URL or from a zip archive, caching each class it defines under
 * its dotted name. loadClass checks the cache, then the system loader, then fetches bytes through
 * loadClassBytes. That method reads over a plain URL connection, or reads a matching archive entry
 * while loadJar has the jarLoading flag set. loadJar points baseUrl at the archive and defines
 * each class entry not already cached or known to the system loader.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

public class JarClassLoader extends ClassLoader
{
    /**
     * Maps dotted class names to classes defined here; loadClass and loadJar both fill it and
     * check it first.
     */
    private Hashtable classCache = new Hashtable();
    private String baseUrl;
    private char pathSeparator;
    private boolean jarLoading;

    /**
     * Turns a dotted name into a resource path, for example a.b.C into a/b/C.class while
     * pathSeparator holds its default '\0'.
     */
    public final String toResourcePath(String s)
    {
        if(pathSeparator == '\0')
            return s.replace('.', '/') + ".class";
        else
            return s.replace('.', pathSeparator) + ".class";
    }

    public final Class loadClass(String s)
        throws ClassNotFoundException
    {
        return loadClass(s, true);
    }

    /**
     * Synchronized so the cache check, definition and insertion happen as one step; any exception
     * from defineClass is reported as ClassFormatError.
     */
    public final synchronized Class loadClass(String s, boolean resolve)
        throws ClassNotFoundException
    {
        Class loadedClass = (Class)classCache.get(s);
        if(loadedClass != null)
            return loadedClass;
        try
        {
            // System classes take precedence over fetched bytes and are not put in the cache.
            return super.findSystemClass(s);
        }
        catch(ClassNotFoundException notFound) { }
        byte classBytes[] = loadClassBytes(s);
        if(classBytes == null)
            throw new ClassNotFoundException();
        try
        {
            loadedClass = defineClass(classBytes, 0, classBytes.length);
            if(loadedClass == null)
                throw new ClassFormatError();
        }
        catch(Exception exception)
        {
            throw new ClassFormatError();
        }
        if(resolve)
            resolveClass(loadedClass);
        // Only classes defined here are cached, so later requests skip the fetch.
        classCache.put(s, loadedClass);
        return loadedClass;
    }

    public final byte[] loadClassBytes(String s)
    {
        byte[] data = null;
        s = toResourcePath(s);
        if(jarLoading)
            data = readJarEntry(s);
        else
        {
            try {
                // For example, base x and class a.b.C give the address x/a/b/C.class.
                URL loadUrl = new URL(baseUrl + "/" + s);
                URLConnection uc = loadUrl.openConnection();
                InputStream in = uc.getInputStream();
                // The buffer is sized from the reported content length, and the loop reads until
                // that many bytes have arrived.
                int len = uc.getContentLength();
                data = new byte[len];
                int count = 0;

                do
                {
                    try
                    {
                        count += in.read(data, count, len - count);
                    }
                    catch(IOException e)
                    {
                        // A read failure discards the partial buffer, so loadClass sees null and
                        // throws ClassNotFoundException.
                        System.out.println("URLClassLoader :" + e.getMessage());
                        data = null;
                        break;
                    }
                } while(count < len);
                in.close();
            }
            catch(Exception ex)
            {
                System.out.print("### URLClassLoader.loadClassBytes() - Exception:");
                ex.printStackTrace();
                data = null;
            }
        }
        return data;
    }


  // Defines every class of the archive that is not already known; while this runs,
  // class bytes are read from the archive instead of from the base URL.
  public final synchronized void loadJar(String jarBase, String jarName)
      throws Exception
  {
    jarLoading = true;
    String jarSeparator = "/";
    String jarUrl = "";
    // Joins base and name with exactly one slash, whether or not the base already ends in one.
    if (jarBase.endsWith(jarSeparator)) {
      jarUrl = jarBase + jarName;
    } else {
      jarUrl = jarBase + jarSeparator + jarName;
    }
    // baseUrl now names the archive itself, which readJarEntry opens for any class requested
    // during this load.
    setBaseUrl(jarUrl);

    URL archiveUrl = HtmlUtils.createURL(jarUrl);
    if (archiveUrl != null)
      try {
        ZipInputStream zis = new ZipInputStream(archiveUrl.openStream());
        ZipEntry entry = null;
        while ((entry = zis.getNextEntry()) != null) {
          String className = entry.getName();
          if (className.endsWith(".class")) {
            // Strips the six-character .class suffix and turns slashes into dots, so a/b/C.class
            // becomes a.b.C.
            className = className.substring(0, className.length() - 6).replace('/', '.');
            Class loadedClass = (Class)classCache.get(className);
            if (loadedClass != null)
              continue;
            try {
              loadedClass = super.findSystemClass(className);
            } catch (ClassNotFoundException cnfe) {
              ByteArrayOutputStream outStream = new ByteArrayOutputStream();
              int b = 0;
              // Reading stops at the end of the current entry, so data holds only this class's
              // bytes.
              while ((b = zis.read()) >= 0) {
                outStream.write(b);
              }
              byte[] data = outStream.toByteArray();
              // The JVM requests this class's superclass through loadClass, and with jarLoading
              // set its bytes come from the archive by name.
              loadedClass = defineClass(data, 0, data.length);
              if (loadedClass != null) {
                classCache.put(className, loadedClass);
              }
            }
          }
        }
        zis.close();
      } catch (ZipException ze) {
        System.out.println("ZipException!");
      } catch (IOException ioe) {
        System.out.println("IOException!");
      }
    // Later loadClassBytes calls go back to plain URL fetching.
    jarLoading = false;
  }

  /**
   * Scans the archive at baseUrl from its start for the first entry whose name matches resource
   * ignoring case; returns null if none matches or reading fails.
   */
  public final byte[] readJarEntry(String resource)
  {
    byte[] b = null;
    try {
      URL archiveUrl = HtmlUtils.createURL(baseUrl);
      ZipInputStream zis = new ZipInputStream(archiveUrl.openStream());
      ZipEntry entry = null;
      while ((entry = zis.getNextEntry()) != null)
        if (entry.getName().equalsIgnoreCase(resource)) {
          ByteArrayOutputStream outStream = new ByteArrayOutputStream();
          int i = 0;
          while ((i = zis.read()) >= 0) {
            outStream.write(i);
          }
          b = outStream.toByteArray();
          break;
        }
      zis.close();
    }
    catch (ZipException ze)
    {
      System.out.println("readJAREntry ZipException!");
    } catch (IOException ioe) {
      System.out.println("readJAREntry IOException!");
    }
    return b;
  }

  public final void setBaseUrl(String s)
  {
    baseUrl = s;
  }
}
