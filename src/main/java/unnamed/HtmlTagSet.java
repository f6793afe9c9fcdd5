package unnamed;

import horst.parser.Tag;
import horst.parser.TagGenerator;

import java.util.Hashtable;

/**
 * <b>HtmlTagSet</b> is responsible for generating tags of the html format
 */

public class HtmlTagSet implements TagGenerator {

  /**
   * Each field is one shared Tag instance. getTag hands out that same object after clearing its
   * attributes, so attributes read from an earlier getTag of the same name are lost on the next
   * call.
   */
  public final Tag rootTag = new Tag(0, true, true);
  public final Tag documentTag = new Tag(1, true, true);
  public final Tag headTag = new Tag(2, true, true);

  public final Tag tableTag = new Tag(5, true, true);
  public final Tag rowTag = new Tag(4, true, true);
  public final Tag cellTag = new Tag(3, true, true);
  public final Tag listTag = new Tag(6, true, true);


  public final Tag bodyTag = new Tag(12, true, true);
  public final Tag breakTag = new Tag(11);
  public final Tag endTag = new Tag(70);

  public final Tag paragraphTag = new Tag(7, true, false);
  public final Tag formTag = new Tag(27, true, true);
  public final Tag headingTag = new Tag(14, true, true);
  public final Tag itemTag = new Tag(15, true, true);
  public final Tag listItemTag = new Tag(16, true, true);
  public final Tag imageTag = new Tag(17, true, true);
  public final Tag linkTag = new Tag(18, true, true);
  public final Tag frameTag = new Tag(19, true, true);
  public final Tag selectTag = new Tag(22, true, true);
  public final Tag optionTag = new Tag(79, true, true);
  public final Tag inputTag = new Tag(23, true, true);
  public final Tag anchorTag = new Tag(20, true, false);
  public final Tag scriptTag = new Tag(38, false, true);
  public final Tag styleTag = new Tag(10, false, true);
  public final Tag fontTag = new Tag(8, true, true);
  public final Tag hrTag = new Tag(13, true, true);
  public final Tag textAreaTag = new Tag(39, true, false);
  public final Tag commentTag = new Tag(40, false, true);
  public final Tag preTag = new Tag(60, false, true);
  public final Tag tableCaptionTag = new Tag(41, false, true);
  public final Tag tableHeaderTag = new Tag(42, false, true);
  public final Tag unknownTag = new Tag(30, false, false);

  public final Tag divTag = new Tag(28, true, true);
  public final Tag spanTag = new Tag(36);
  public final Tag centerTag = new Tag(35, true, true);
  public final Tag captionTag = new Tag(37, true, true);
  public final Tag blockquoteTag = new Tag(80, true, true);

  public final Tag tdTag = new Tag(67, true, true);
  public final Tag thTag = new Tag(43, true, true);
  public final Tag dtTag = new Tag(44);
  public final Tag dlTag = new Tag(24, true, true);
  public final Tag dirTag = new Tag(45, true, true);
  public final Tag menuTag = new Tag(47, true, true);
  public final Tag iframeTag = new Tag(21, true, true);

  public final Tag addressTag = new Tag(48, false, true);
  public final Tag ddTag = new Tag(49, true, true);
  public final Tag teletypeTag = new Tag(50);
  public final Tag formControlTag = new Tag(29, true, true);
  public final Tag objectTag = new Tag(51, true, false);
  public final Tag emTag = new Tag(52, false, true);

  public final Tag noscriptTag = new Tag(72);
  public final Tag strongTag = new Tag(53, true, false);
  public final Tag baseTag = new Tag(31, true, true);
  public final Tag varTag = new Tag(54);
  public final Tag codeTag = new Tag(55);
  public final Tag bodyTextTag = new Tag(25, true, true);
  public final Tag sectionTag = new Tag(26, true, true);
  public final Tag sampleTag = new Tag(56, false, true);
  public final Tag kbdTag = new Tag(57, false, true);
  public final Tag bTag = new Tag(46, false, true);
  public final Tag iTag = new Tag(58);
  public final Tag uTag = new Tag(59);

  public final Tag sTag = new Tag(61, true, true);
  public final Tag subTag = new Tag(62, true, true);
  public final Tag supTag = new Tag(63, true, true);
  public final Tag bigTag = new Tag(64, true, true);
  public final Tag smallTag = new Tag(65, false, true);
  public final Tag citeTag = new Tag(66, true, true);
  public final Tag dfnTag = new Tag(32);
  public final Tag abbrTag = new Tag(68);
  public final Tag acronymTag = new Tag(69);
  public final Tag nobrTag = new Tag(71);
  public final Tag wbrTag = new Tag(75, false, true);
  public final Tag appletTag = new Tag(34, false, true);
  public final Tag mapTag = new Tag(77, false, true);
  public final Tag areaTag = new Tag(78, false, true);
  public final Tag embedTag = new Tag(76, false, true);

  public final Tag frameSetTag = new Tag(73, false, false);
  public final Tag noFramesTag = new Tag(74, false, false);
  private Hashtable tagsByName = new Hashtable();


  /**
   * The number passed to each Tag is different for every field; none is shared.
   */
  public HtmlTagSet() {
    registerTag(endTag);
    registerTag(rootTag);
    registerTag(documentTag);
    registerTag(headTag);
    registerTag(cellTag);
    registerTag(tableTag);
    registerTag(rowTag);
    registerTag(listTag);
    registerTag(bodyTag);
    registerTag(breakTag);
    registerTag(paragraphTag);
    registerTag(formTag);
    registerTag(headingTag);
    registerTag(itemTag);
    registerTag(listItemTag);
    registerTag(imageTag);
    registerTag(linkTag);
    registerTag(frameTag);
    registerTag(selectTag);
    registerTag(inputTag);
    registerTag(anchorTag);
    registerTag(scriptTag);
    registerTag(styleTag);
    registerTag(fontTag);
    registerTag(hrTag);
    registerTag(textAreaTag);
    registerTag(commentTag);
    registerTag(tableCaptionTag);
    registerTag(tableHeaderTag);
    registerTag(unknownTag);
    registerTag(divTag);
    registerTag(spanTag);
    registerTag(centerTag);
    registerTag(captionTag);
    registerTag(blockquoteTag);
    registerTag(tdTag);
    registerTag(thTag);
    registerTag(dtTag);
    registerTag(dlTag);
    registerTag(dirTag);
    registerTag(menuTag);
    registerTag(iframeTag);
    registerTag(addressTag);
    registerTag(teletypeTag);
    registerTag(ddTag);
    registerTag(formControlTag);
    registerTag(objectTag);
    registerTag(emTag);
    registerTag(noscriptTag);
    registerTag(strongTag);
    registerTag(baseTag);
    registerTag(varTag);
    registerTag(codeTag);
    registerTag(bodyTextTag);
    registerTag(sectionTag);
    registerTag(kbdTag);
    registerTag(sampleTag);
    registerTag(uTag);
    registerTag(iTag);
    registerTag(preTag);
    registerTag(sTag);
    registerTag(subTag);
    registerTag(supTag);
    registerTag(bigTag);
    registerTag(smallTag);
    registerTag(citeTag);
    registerTag(dfnTag);
    registerTag(abbrTag);
    registerTag(acronymTag);
    registerTag(bTag);
    registerTag(nobrTag);
    registerTag(wbrTag);
    registerTag(frameSetTag);
    registerTag(noFramesTag);
    registerTag(appletTag);
    registerTag(mapTag);
    registerTag(areaTag);
    registerTag(embedTag);
    registerTag(optionTag);
  }

  /** Returns a tag for the given name */
  public final Tag getTag(String name) {

    // lowercase !
    name = name.toLowerCase();
    // The name is lowercased before lookup, so a tag registered under a name with capitals can
    // never be found. An unknown name returns null, and a null name throws NullPointerException at
    // toLowerCase.
    Tag tag = (Tag) tagsByName.get(name);

    // clear, weil erzeugtes Tag wird verwendet
    if(tag != null)
      tag.clearAttributes();

    return tag;
  }

  /** Registers the tag with the tag set */
  public final void registerTag(Tag tag) {
    // Tags are keyed by getName(). A second tag with the same name replaces the first, so in the
    // constructor the later registration wins.
    tagsByName.put(tag.getName(), tag);
  }
}
