package horst.parser;

import java.net.URL;

/**
 * Receives what a parser reads, in document order: startingParsing once, then tags, character
 * data and non-breaking spaces, then finishedParsing once.
 */
public interface ParserCallback {
    public void startingParsing(URL url);

    public void handleTag(Tag tag, boolean openingTag);

    public void handleContent(StringBuffer data);

    public void handleNoBreakSpace();

    public void finishedParsing();
}
