/*
 * Holds one Tag object per HTML element type and looks them up by name. The constructor puts each
 * tag field into a Hashtable keyed by the tag's own name. getTag lowercases the requested name,
 * finds the shared Tag and clears its attributes before returning it. The same Tag instance is
 * therefore handed out on every request for that name, and a later getTag for it wipes whatever
 * attributes were set since the previous one. A caller has to finish with a tag's attributes
 * before asking for that name again.
 */
package unnamed;

import horst.parser.HTMLDefs;
import horst.parser.Tag;
import horst.parser.TagGenerator;

import java.util.Hashtable;

/**
 * <b>HtmlTagSet</b> is responsible for generating tags of the html format
 */

public class HtmlTagSet implements TagGenerator {

  /**
   * Each field is created once with the set and reused for every occurrence of its element. The
   * two boolean flags are passed through to Tag unchanged.
   */
  public final Tag htmlTag = new Tag(HTMLDefs.HTML, true, true);
  public final Tag bodyTag = new Tag(HTMLDefs.BODY, true, true);
  public final Tag tableTag = new Tag(HTMLDefs.TABLE, true, true);

  public final Tag tdTag = new Tag(HTMLDefs.TD, true, true);
  public final Tag thTag = new Tag(HTMLDefs.TH, true, true);
  public final Tag trTag = new Tag(HTMLDefs.TR, true, true);
  public final Tag pTag = new Tag(HTMLDefs.P, true, true);


  public final Tag centerTag = new Tag(HTMLDefs.CENTER, true, true);
  /**
   * Tags such as this one use the one-argument Tag constructor, so their flags are whatever Tag
   * sets by default.
   */
  public final Tag imgTag = new Tag(HTMLDefs.IMG);
  public final Tag doctypeTag = new Tag(HTMLDefs.DOCTYPE);

  public final Tag brTag = new Tag(HTMLDefs.BR, true, false);
  public final Tag liTag = new Tag(HTMLDefs.LI, true, true);
  public final Tag h1Tag = new Tag(HTMLDefs.H1, true, true);
  public final Tag h2Tag = new Tag(HTMLDefs.H2, true, true);
  public final Tag h3Tag = new Tag(HTMLDefs.H3, true, true);
  public final Tag h4Tag = new Tag(HTMLDefs.H4, true, true);
  public final Tag h5Tag = new Tag(HTMLDefs.H5, true, true);
  public final Tag h6Tag = new Tag(HTMLDefs.H6, true, true);
  public final Tag ulTag = new Tag(HTMLDefs.UL, true, true);
  public final Tag dirTag = new Tag(HTMLDefs.DIR, true, true);
  public final Tag olTag = new Tag(HTMLDefs.OL, true, true);
  public final Tag hrTag = new Tag(HTMLDefs.HR, true, false);
  public final Tag iTag = new Tag(HTMLDefs.I, false, true);
  public final Tag aTag = new Tag(HTMLDefs.A, false, true);
  public final Tag headTag = new Tag(HTMLDefs.HEAD, true, true);
  public final Tag titleTag = new Tag(HTMLDefs.TITLE, true, true);
  public final Tag metaTag = new Tag(HTMLDefs.META, true, false);
  public final Tag strongTag = new Tag(HTMLDefs.STRONG, false, true);
  public final Tag emTag = new Tag(HTMLDefs.EM, false, true);
  public final Tag smallTag = new Tag(HTMLDefs.SMALL, false, true);
  public final Tag bTag = new Tag(HTMLDefs.B, false, true);
  public final Tag inputTag = new Tag(HTMLDefs.INPUT, false, false);

  public final Tag preTag = new Tag(HTMLDefs.PRE, true, true);
  public final Tag frameTag = new Tag(HTMLDefs.FRAME);
  public final Tag framesetTag = new Tag(HTMLDefs.FRAMESET, true, true);
  public final Tag noframesTag = new Tag(HTMLDefs.NOFRAMES, true, true);
  public final Tag noframeTag = new Tag(HTMLDefs.NOFRAME, true, true);

  public final Tag iframeTag = new Tag(HTMLDefs.IFRAME, true, true);
  public final Tag appletTag = new Tag(HTMLDefs.APPLET, true, true);
  public final Tag paramTag = new Tag(HTMLDefs.PARAM);
  public final Tag dlTag = new Tag(HTMLDefs.DL, true, true);
  public final Tag captionTag = new Tag(HTMLDefs.CAPTION, true, true);
  public final Tag mapTag = new Tag(HTMLDefs.MAP, true, true);
  public final Tag blockquoteTag = new Tag(HTMLDefs.BLOCKQUOTE, true, true);

  public final Tag bigTag = new Tag(HTMLDefs.BIG, false, true);
  public final Tag scriptTag = new Tag(HTMLDefs.SCRIPT, true, true);
  public final Tag areaTag = new Tag(HTMLDefs.AREA);
  public final Tag divTag = new Tag(HTMLDefs.DIV, true, true);
  public final Tag linkTag = new Tag(HTMLDefs.LINK, true, false);
  public final Tag fontTag = new Tag(HTMLDefs.FONT, false, true);

  public final Tag basefontTag = new Tag(HTMLDefs.BASEFONT);
  public final Tag baseTag = new Tag(HTMLDefs.BASE, true, false);
  public final Tag selectTag = new Tag(HTMLDefs.SELECT, true, true);
  public final Tag optionTag = new Tag(HTMLDefs.OPTION);
  public final Tag uTag = new Tag(HTMLDefs.U);
  public final Tag dtTag = new Tag(HTMLDefs.DT, true, true);
  public final Tag ddTag = new Tag(HTMLDefs.DD, true, true);
  public final Tag ttTag = new Tag(HTMLDefs.TT, false, true);
  public final Tag codeTag = new Tag(HTMLDefs.CODE, false, true);
  public final Tag spanTag = new Tag(HTMLDefs.SPAN, false, true);
  public final Tag subTag = new Tag(HTMLDefs.SUB);
  public final Tag supTag = new Tag(HTMLDefs.SUP);

  public final Tag menuTag = new Tag(HTMLDefs.MENU, true, true);
  public final Tag styleTag = new Tag(HTMLDefs.STYLE, true, true);
  public final Tag noscriptTag = new Tag(HTMLDefs.NOSCRIPT, true, true);
  public final Tag addressTag = new Tag(HTMLDefs.ADDRESS, true, true);
  public final Tag nobrTag = new Tag(HTMLDefs.NOBR, false, true);
  public final Tag formTag = new Tag(HTMLDefs.FORM, true, true);
  public final Tag textareaTag = new Tag(HTMLDefs.TEXTAREA);
  public final Tag sampTag = new Tag(HTMLDefs.SAMP);
  public final Tag spacerTag = new Tag(HTMLDefs.SPACER);
  public final Tag embedTag = new Tag(HTMLDefs.EMBED);
  public final Tag noembedTag = new Tag(HTMLDefs.NOEMBED, false, true);
  public final Tag layerTag = new Tag(HTMLDefs.LAYER, false, true);
  public final Tag nolayerTag = new Tag(HTMLDefs.NOLAYER, false, true);
  public final Tag ilayerTag = new Tag(HTMLDefs.ILAYER, false, true);
  public final Tag objectTag = new Tag(HTMLDefs.OBJECT, false, true);

  public final Tag abbrTag = new Tag(HTMLDefs.ABBR, false, false);
  public final Tag acronymTag = new Tag(HTMLDefs.ACRONYM, false, false);
  /**
   * Maps a tag's name to its shared Tag. registerTag fills it and getTag reads it, and a name can
   * hold only one Tag at a time.
   */
  private Hashtable tagsByName = new Hashtable();


  /**
   * Field initializers run before this body, so every Tag passed here already exists. Registration
   * order matters only when two tags report the same name, because the later put replaces the
   * earlier entry.
   */
  public HtmlTagSet() {
    registerTag(doctypeTag);
    registerTag(htmlTag);
    registerTag(bodyTag);
    registerTag(tableTag);
    registerTag(trTag);
    registerTag(tdTag);
    registerTag(thTag);
    registerTag(pTag);
    registerTag(centerTag);
    registerTag(imgTag);
    registerTag(brTag);
    registerTag(liTag);
    registerTag(h1Tag);
    registerTag(h2Tag);
    registerTag(h3Tag);
    registerTag(h4Tag);
    registerTag(h5Tag);
    registerTag(h6Tag);
    registerTag(ulTag);
    registerTag(olTag);
    registerTag(hrTag);
    registerTag(iTag);
    registerTag(aTag);
    registerTag(headTag);
    registerTag(titleTag);
    registerTag(metaTag);
    registerTag(strongTag);
    registerTag(smallTag);
    registerTag(bTag);
    registerTag(inputTag);
    registerTag(preTag);
    registerTag(frameTag);
    registerTag(framesetTag);
    registerTag(noframesTag);
    registerTag(noframeTag);
    registerTag(iframeTag);
    registerTag(appletTag);
    registerTag(paramTag);
    registerTag(dlTag);
    registerTag(captionTag);
    registerTag(mapTag);
    registerTag(blockquoteTag);
    registerTag(bigTag);
    registerTag(areaTag);
    registerTag(scriptTag);
    registerTag(divTag);
    registerTag(linkTag);
    registerTag(fontTag);
    registerTag(basefontTag);
    registerTag(baseTag);
    registerTag(selectTag);
    registerTag(optionTag);
    registerTag(uTag);
    registerTag(dtTag);
    registerTag(ddTag);
    registerTag(codeTag);
    registerTag(ttTag);
    registerTag(supTag);
    registerTag(subTag);
    registerTag(emTag);
    registerTag(menuTag);
    registerTag(styleTag);
    registerTag(noscriptTag);
    registerTag(addressTag);
    registerTag(nobrTag);
    registerTag(formTag);
    registerTag(textareaTag);
    registerTag(sampTag);
    registerTag(spacerTag);
    registerTag(spanTag);
    registerTag(embedTag);
    registerTag(noembedTag);
    registerTag(abbrTag);
    registerTag(acronymTag);
    registerTag(layerTag);
    registerTag(nolayerTag);
    registerTag(ilayerTag);
    registerTag(objectTag);
    registerTag(dirTag);
  }

  /** Returns a tag for the given name */
  public final Tag getTag(String name) {

    // lowercase !
    name = name.toLowerCase();
    // Because the key is lowercased, only tags registered under an all-lowercase name can ever be
    // found. An unknown name gives null, and a null name fails at toLowerCase with a
    // NullPointerException.
    Tag tag = (Tag) tagsByName.get(name);

    // clear, weil erzeugtes Tag wird verwendet
    if(tag != null)
      tag.clearAttributes();

    // The returned Tag is the registered instance itself, not a copy, so attribute changes made to
    // it are seen by the next caller of the same name until getTag clears them.
    return tag;
  }

  /** Registers the tag with the tag set */
  public final void registerTag(Tag tag) {
    // The key is getName exactly as returned, with no lowercasing. Registering a tag whose name
    // matches an existing key replaces that entry. Because this method is public, tags added after
    // construction can override the ones registered by the constructor.
    tagsByName.put(tag.getName(), tag);
  }
}
