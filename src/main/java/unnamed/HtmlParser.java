package unnamed;

import horst.parser.HTMLDefs;
import horst.parser.ParserCallback;
import horst.parser.Tag;
import horst.parser.TagGenerator;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLConnection;

/**
 * Reads HTML text and hands its tags, character data and non-breaking spaces to a ParserCallback
 * in document order. It builds no structure; the callback does. Outside PRE every run of
 * whitespace becomes one space, and whitespace is dropped at the start, after a tag that breaks
 * the flow and after a space already sent. Inside PRE the text is kept and each line break becomes
 * a BR tag.
 */
public class HtmlParser {

    private ParserCallback document;
    private TagGenerator tags = new HtmlTagSet();
    private HtmlEntityTable entities = new HtmlEntityTable();

    // state of the current parse
    private String input = "";
    private int pos;
    private StringBuffer text = new StringBuffer();
    private boolean spaceSent = true;
    private boolean inPre;
    private boolean inOption;
    private int column;
    private int entityEnd;

    /**
     * Sets the callback that receives the parsed document.
     */
    public final void setDocument(ParserCallback document) {
        this.document = document;
    }

    /**
     * Clears the state of the last parse.
     */
    public final void reset() {
        input = "";
        pos = 0;
        text.setLength(0);
        spaceSent = true;
        inPre = false;
        inOption = false;
        column = 0;
    }

    /**
     * Resolves source against base. A file: URL gives its file, without query or fragment;
     * anything else gives null.
     */
    public final File resolveSourceFile(URL base, String source) {
        URL url = HtmlUtils.resolveURL(base, source);
        if (url != null && url.getProtocol().equals("file")) {
            return new File(url.getPath());
        }
        return null;
    }

    /**
     * Parses what the connection delivers, in the charset its content type names (ISO-8859-1 when
     * it names none). Plain text is shown as preformatted text.
     */
    public final void parseUrlConnection(URLConnection connection) throws IOException {
        // taken before reading, so that a #fragment stays in the document URL
        URL url = connection.getURL();
        String type = connection.getContentType();
        String charset = "ISO-8859-1";
        if (type != null) {
            int i = type.toLowerCase().indexOf("charset=");
            if (i != -1) {
                String rest = type.substring(i + 8);
                charset = (rest.indexOf(';') == -1 ? rest : rest.substring(0, rest.indexOf(';'))).replace('"', ' ').trim();
            }
        }
        Reader reader = new InputStreamReader(connection.getInputStream(), charset);
        parse(reader, url, type != null && type.toLowerCase().startsWith("text/plain"));
    }

    /**
     * Parses an HTML page. url is the document URL handed to the callback.
     */
    public final void parse(Reader reader, URL url) throws IOException {
        parse(reader, url, false);
    }

    private final void parse(Reader reader, URL url, boolean plain) throws IOException {
        document.startingParsing(url);
        try {
            StringBuffer buffer = new StringBuffer();
            char[] chunk = new char[4096];
            int count;
            while ((count = reader.read(chunk)) != -1) {
                buffer.append(chunk, 0, count);
            }
            input = buffer.toString();
            if (plain) {
                inPre = true;
                document.handleTag(tags.getTag("pre"), true);
            }
            lex(plain);
            flushText();
            if (plain) {
                document.handleTag(tags.getTag("pre"), false);
            }
        } finally {
            document.finishedParsing();
            reset();
        }
    }

    private final void lex(boolean plain) {
        while (pos < input.length()) {
            char c = input.charAt(pos);
            if (!plain && c == '<' && pos + 1 < input.length()) {
                char next = input.charAt(pos + 1);
                if (next == '!' || next == '?') {
                    // comments, the doctype and processing instructions are skipped
                    int end = input.startsWith("<!--", pos) ? input.indexOf("-->", pos + 4) : input.indexOf('>', pos);
                    pos = end == -1 ? input.length() : input.indexOf('>', end) + 1;
                    continue;
                }
                if (next == '/' || Character.isLetter(next)) {
                    readTag();
                    continue;
                }
            }
            int ch;
            if (!plain && c == '&' && (ch = entity(input, pos)) != -1) {
                pos = entityEnd;
                if (ch == 160 && !inPre && !inOption) {
                    flushText();
                    document.handleNoBreakSpace();
                    spaceSent = false;
                } else {
                    addChar(ch == 160 ? ' ' : (char) ch);
                }
                continue;
            }
            pos++;
            if (inPre && (c == '\r' || c == '\n')) {
                if (c == '\r' && pos < input.length() && input.charAt(pos) == '\n') {
                    pos++;
                }
                // no view draws a line break, so each one is a BR tag
                flushText();
                document.handleTag(tags.getTag("br"), true);
                column = 0;
            } else {
                addChar(c);
            }
        }
    }

    private final void addChar(char c) {
        if (inPre) {
            if (c == '\t') {
                do {
                    text.append(' ');
                } while (++column % 8 != 0);
            } else {
                text.append(c);
                column++;
            }
        } else if (Character.isWhitespace(c)) {
            if (!spaceSent) {
                text.append(' ');
                spaceSent = true;
            }
        } else {
            text.append(c);
            spaceSent = false;
        }
    }

    private final void flushText() {
        if (text.length() > 0) {
            document.handleContent(text);
            text.setLength(0);
        }
    }

    /**
     * Reads a start or end tag at pos with its attributes, and hands it on if the tag set knows
     * its name.
     */
    private final void readTag() {
        boolean closing = input.charAt(pos + 1) == '/';
        pos += closing ? 2 : 1;
        int start = pos;
        while (pos < input.length() && " \t\r\n>/".indexOf(input.charAt(pos)) == -1) {
            pos++;
        }
        Tag tag = pos > start ? tags.getTag(input.substring(start, pos)) : null;

        while (pos < input.length()) {
            char c = input.charAt(pos);
            if (c == '>') {
                pos++;
                break;
            }
            if (Character.isWhitespace(c) || c == '/' || c == '=') {
                pos++;
                continue;
            }
            start = pos;
            while (pos < input.length() && " \t\r\n>/=".indexOf(input.charAt(pos)) == -1) {
                pos++;
            }
            String key = input.substring(start, pos).toLowerCase();
            // an attribute without a value gets ""
            String value = "";
            int i = pos;
            while (i < input.length() && Character.isWhitespace(input.charAt(i))) {
                i++;
            }
            if (i < input.length() && input.charAt(i) == '=') {
                pos = i + 1;
                while (pos < input.length() && Character.isWhitespace(input.charAt(pos))) {
                    pos++;
                }
                if (pos < input.length() && (input.charAt(pos) == '"' || input.charAt(pos) == '\'')) {
                    int end = input.indexOf(input.charAt(pos), pos + 1);
                    end = end == -1 ? input.length() : end;
                    value = decode(input.substring(pos + 1, end));
                    pos = Math.min(input.length(), end + 1);
                } else {
                    start = pos;
                    while (pos < input.length() && " \t\r\n>".indexOf(input.charAt(pos)) == -1) {
                        pos++;
                    }
                    value = decode(input.substring(start, pos));
                }
            }
            if (tag != null) {
                tag.setAttribute(key, value);
            }
        }
        if (tag == null) {
            return;
        }

        flushText();
        int id = tag.getID();
        inOption = !closing && id == HTMLDefs.OPTION;
        if (tag.breaksFlow()) {
            spaceSent = true;
        }
        if (closing) {
            if (id == HTMLDefs.PRE) {
                inPre = false;
            }
            document.handleTag(tag, false);
            return;
        }
        document.handleTag(tag, true);
        switch (id) {
            case HTMLDefs.PRE:
                inPre = true;
                column = 0;
                // the line break right after <pre> is dropped
                if (input.startsWith("\r\n", pos)) {
                    pos += 2;
                } else if (input.startsWith("\n", pos) || input.startsWith("\r", pos)) {
                    pos++;
                }
                break;
            case HTMLDefs.SCRIPT:
            case HTMLDefs.STYLE:
                // script and style contents are skipped
                pos = findEnd(tag.getName());
                break;
            case HTMLDefs.TITLE:
                String title = decode(input.substring(pos, findEnd("title"))).trim().replaceAll("\\s+", " ");
                handleRawText(title, "title");
                break;
            case HTMLDefs.TEXTAREA:
                handleRawText(decode(input.substring(pos, findEnd("textarea"))), "textarea");
                break;
        }
    }

    private final void handleRawText(String data, String name) {
        if (data.length() > 0) {
            document.handleContent(new StringBuffer(data));
        }
        pos = findEnd(name);
    }

    /**
     * Returns the position of the end tag of the given name at or after pos, or the input length.
     */
    private final int findEnd(String name) {
        for (int i = pos; i < input.length(); i++) {
            if (input.charAt(i) == '<' && input.regionMatches(true, i, "</" + name, 0, name.length() + 2)) {
                return i;
            }
        }
        return input.length();
    }

    /**
     * Decodes the entities of a text in which a non-breaking space is a plain space.
     */
    private final String decode(String s) {
        StringBuffer out = new StringBuffer();
        int i = 0;
        while (i < s.length()) {
            int ch;
            if (s.charAt(i) == '&' && (ch = entity(s, i)) != -1) {
                out.append(ch == 160 ? ' ' : (char) ch);
                i = entityEnd;
            } else {
                out.append(s.charAt(i++));
            }
        }
        return out.toString();
    }

    /**
     * Reads the entity that starts with the '&' at the given position: a name of the entity table,
     * &#NNN or &#xHH, each with an optional ';'. Returns its character, 160 for nbsp, or -1 when
     * there is none; entityEnd is then the position after it.
     */
    private final int entity(String s, int at) {
        int i = at + 1;
        int code;
        if (i < s.length() && s.charAt(i) == '#') {
            int radix = 10;
            if (++i < s.length() && (s.charAt(i) == 'x' || s.charAt(i) == 'X')) {
                radix = 16;
                i++;
            }
            int start = i;
            while (i < s.length() && i - start < 6 && Character.digit(s.charAt(i), radix) != -1) {
                i++;
            }
            if (i == start) {
                return -1;
            }
            code = Integer.parseInt(s.substring(start, i), radix);
            if (code > 0xFFFF) {
                return -1;
            }
        } else {
            int start = i;
            while (i < s.length() && Character.isLetterOrDigit(s.charAt(i))) {
                i++;
            }
            String name = s.substring(start, i);
            Character value = (Character) entities.get(name);
            if (value != null) {
                code = value.charValue();
            } else {
                return -1;
            }
        }
        if (i < s.length() && s.charAt(i) == ';') {
            i++;
        }
        entityEnd = i;
        return code;
    }
}
