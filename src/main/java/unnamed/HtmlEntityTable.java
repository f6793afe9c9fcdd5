package unnamed;

import java.util.Hashtable;

/**
 * Maps entity names, stored without the leading & and trailing ;, to Character values. Lookup is
 * case-sensitive, so "Eacute" and "eacute" give different letters and callers must not change the
 * case of the name. A name not in the table gives null from get, and Hashtable throws
 * NullPointerException on a null key.
 */
public class HtmlEntityTable extends Hashtable {

	/**
	 * Constructor - Create the table and fill in the table.
	 */

	public HtmlEntityTable() {
		// ISO-8859-1 characters (in alphabetical order)
		put( new String( "Aacute" ), new Character( '\u00C1' ) ); // capital A, acute accent
		// Every entry uses its own key, so the order of these puts has no effect on lookup; a
		// later put with an equal key would replace the earlier value.
		put( new String( "aacute" ), new Character( '\u00E1' ) ); // small a, acute accent
		put( new String( "acute" ), new Character( '\u00B4' ) ); // acute accent
		put( new String( "Acirc" ), new Character( '\u00C2' ) ); // capital A, circumflex accent
		put( new String( "acirc" ), new Character( '\u00E2' ) ); // small a, circumflex accent
		put( new String( "AElig" ), new Character( '\u00C6' ) ); // capital AE diphthong (ligature)
		put( new String( "aelig" ), new Character( '\u00E6' ) ); // small ae diphthong (ligature)
		put( new String( "Agrave" ), new Character( '\u00C0' ) ); // capital A, grave accent
		put( new String( "agrave" ), new Character( '\u00E0' ) ); // small a, grave accent
		// amp, gt, lt and quot map to ASCII characters; the other entries here lie in the range
		// U+00A0 to U+00FF.
		put( new String( "amp" ), new Character( '\u0026' ) ); // ampersand
		put( new String( "Aring" ), new Character( '\u00C5' ) ); // capital A, ring
		put( new String( "aring" ), new Character( '\u00E5' ) ); // small a, ring
		put( new String( "Atilde" ), new Character( '\u00C3' ) ); // capital A, tilde
		put( new String( "atilde" ), new Character( '\u00E3' ) ); // small a, tilde
		put( new String( "Auml" ), new Character( '\u00C4' ) ); // capital A, dieresis or umlaut mark
		put( new String( "auml" ), new Character( '\u00E4' ) ); // small a, dieresis or umlaut mark
		put( new String( "brvbar" ), new Character( '\u00A6' ) ); // broken (vertical) bar
		put( new String( "Ccedil" ), new Character( '\u00C7' ) ); // capital C, cedilla
		put( new String( "ccedil" ), new Character( '\u00E7' ) ); // small c, cedilla
		put( new String( "cedil" ), new Character( '\u00B8' ) ); // cedilla
		put( new String( "cent" ), new Character( '\u00A2' ) ); // cent sign
		put( new String( "copy" ), new Character( '\u00A9' ) ); // copyright sign
		put( new String( "curren" ), new Character( '\u00A4' ) ); // general currency sign
		put( new String( "deg" ), new Character( '\u00B0' ) ); // degree sign
		put( new String( "divide" ), new Character( '\u00F7' ) ); // divide sign
		put( new String( "Eacute" ), new Character( '\u00C9' ) ); // capital E, acute accent
		put( new String( "eacute" ), new Character( '\u00E9' ) ); // small e, acute accent
		put( new String( "Ecirc" ), new Character( '\u00CA' ) ); // capital E, circumflex accent
		put( new String( "ecirc" ), new Character( '\u00EA' ) ); // small e, circumflex accent
		put( new String( "Egrave" ), new Character( '\u00C8' ) ); // capital E, grave accent
		put( new String( "egrave" ), new Character( '\u00E8' ) ); // small e, grave accent
		// ETH and THORN are all-capital while eth and thorn are lower case, so a case-folding
		// lookup would merge each pair into one entry.
		put( new String( "ETH" ), new Character( '\u00D0' ) ); // capital Eth, Icelandic
		put( new String( "eth" ), new Character( '\u00F0' ) ); // small eth, Icelandic
		put( new String( "Euml" ), new Character( '\u00CB' ) ); // capital E, dieresis or umlaut mark
		put( new String( "euml" ), new Character( '\u00EB' ) ); // small e, dieresis or umlaut mark
		// These names contain digits, as do sup1 to sup3, so a caller that reads only letters
		// after the & would never reach them.
		put( new String( "frac12" ), new Character( '\u00BD' ) ); // fraction one-half
		put( new String( "frac14" ), new Character( '\u00BC' ) ); // fraction one-quarter
		put( new String( "frac34" ), new Character( '\u00BE' ) ); // fraction three-quarters
		put( new String( "gt" ), new Character( '\u003E' ) ); // greater-than sign
		put( new String( "Iacute" ), new Character( '\u00CD' ) ); // capital I, acute accent
		put( new String( "iacute" ), new Character( '\u00ED' ) ); // small i, acute accent
		put( new String( "Icirc" ), new Character( '\u00CE' ) ); // capital I, circumflex accent
		put( new String( "icirc" ), new Character( '\u00EE' ) ); // small i, circumflex accent
		put( new String( "iexcl" ), new Character( '\u00A1' ) ); // inverted exclamation mark
		put( new String( "Igrave" ), new Character( '\u00CC' ) ); // capital I, grave accent
		put( new String( "igrave" ), new Character( '\u00EC' ) ); // small i, grave accent
		put( new String( "iicrc" ), new Character( '\u00EE' ) ); // small i, circumflex accent
		put( new String( "iquest" ), new Character( '\u00BF' ) ); // inverted question mark
		put( new String( "Iuml" ), new Character( '\u00CF' ) ); // capital I, dieresis or umlaut mark
		put( new String( "iuml" ), new Character( '\u00EF' ) ); // small i, dieresis or umlaut mark
		put( new String( "laquo" ), new Character( '\u00AB' ) ); // angle quotation mark, left
		put( new String( "lt" ), new Character( '\u003C' ) ); // less-than sign
		put( new String( "macr" ), new Character( '\u00AF' ) ); // macron
		put( new String( "micro" ), new Character( '\u00B5' ) ); // micro sign
		put( new String( "middot" ), new Character( '\u00B7' ) ); // middle dot
		put( new String( "nbsp" ), new Character( '\u00A0' ) ); // no-break space
		put( new String( "not" ), new Character( '\u00AC' ) ); // not sign
		put( new String( "Ntilde" ), new Character( '\u00D1' ) ); // capital N, tilde
		put( new String( "ntilde" ), new Character( '\u00F1' ) ); // small n, tilde
		put( new String( "Oacute" ), new Character( '\u00D3' ) ); // capital O, acute accent
		put( new String( "oacute" ), new Character( '\u00F3' ) ); // small o, acute accent
		put( new String( "Ocirc" ), new Character( '\u00D4' ) ); // capital O, circumflex accent
		put( new String( "ocirc" ), new Character( '\u00F4' ) ); // small o, circumflex accent
		put( new String( "Ograve" ), new Character( '\u00D2' ) ); // capital O, grave accent
		put( new String( "ograve" ), new Character( '\u00F2' ) ); // small o, grave accent
		put( new String( "ordf" ), new Character( '\u00AA' ) ); // feminine ordinal indicator
		put( new String( "ordm" ), new Character( '\u00BA' ) ); // masculine ordinal indicator
		put( new String( "Oslash" ), new Character( '\u00D8' ) ); // capital O, slash
		put( new String( "oslash" ), new Character( '\u00F8' ) ); // small o, slash
		put( new String( "Otilde" ), new Character( '\u00D5' ) ); // capital O, tilde
		put( new String( "otilde" ), new Character( '\u00F5' ) ); // small o, tilde
		put( new String( "Ouml" ), new Character( '\u00D6' ) ); // capital O, dieresis or umlaut mark
		put( new String( "ouml" ), new Character( '\u00F6' ) ); // small o, dieresis or umlaut mark
		put( new String( "para" ), new Character( '\u00B6' ) ); // pilcrow (paragraph sign)
		put( new String( "plusmn" ), new Character( '\u00B1' ) ); // plus-or-minus sign
		put( new String( "pound" ), new Character( '\u00A3' ) ); // pound sterling sign
		put( new String( "raquo" ), new Character( '\u00BB' ) ); // angle quotation mark, right
		// '\"' is the same character as U+0022, written as an escape sequence.
		put( new String( "quot" ), new Character( '\"' ) ); // quotation mark
		put( new String( "reg" ), new Character( '\u00AE' ) ); // registered sign
		put( new String( "sect" ), new Character( '\u00A7' ) ); // section sign
		put( new String( "shy" ), new Character( '\u00AD' ) ); // soft hyphen
		put( new String( "sup1" ), new Character( '\u00B9' ) ); // superscript one
		put( new String( "sup2" ), new Character( '\u00B2' ) ); // superscript two
		put( new String( "sup3" ), new Character( '\u00B3' ) ); // superscript three
		put( new String( "szlig" ), new Character( '\u00DF' ) ); // small sharp s, German (sz ligature)
		put( new String( "times" ), new Character( '\u00D7' ) ); // multiplication sign
		put( new String( "THORN" ), new Character( '\u00DE' ) ); // capital THORN, Icelandic
		put( new String( "thorn" ), new Character( '\u00FE' ) ); // small thorn, Icelandic
		put( new String( "Uacute" ), new Character( '\u00DA' ) ); // capital U, acute accent
		put( new String( "uacute" ), new Character( '\u00FA' ) ); // small u, acute accent
		put( new String( "Ucirc" ), new Character( '\u00DB' ) ); // capital U, circumflex accent
		put( new String( "ucirc" ), new Character( '\u00FB' ) ); // small u, circumflex accent
		put( new String( "Ugrave" ), new Character( '\u00D9' ) ); // capital U, grave accent
		put( new String( "ugrave" ), new Character( '\u00F9' ) ); // small u, grave accent
		put( new String( "Uuml" ), new Character( '\u00DC' ) ); // capital U, dieresis or umlaut mark
		put( new String( "uuml" ), new Character( '\u00FC' ) ); // small u, dieresis or umlaut mark
		put( new String( "uml" ), new Character( '\u00A8' ) ); // dieresis or umlaut mark
		put( new String( "Yacute" ), new Character( '\u00DD' ) ); // capital Y, acute accent
		put( new String( "yacute" ), new Character( '\u00FD' ) ); // small y, acute accent
		put( new String( "yen" ), new Character( '\u00A5' ) ); // yen sign
		put( new String( "yuml" ), new Character( '\u00FF' ) ); // small y, dieresis or umlaut mark
	}

}
