/*
 * Turns a parsed element into the view object that lays it out and paints it, choosing the view
 * class from the element's type. Every call builds a new view from the same three arguments, and
 * the factory keeps no state between calls.
 */
package unnamed;

import horst.parser.HTMLDefs;
import horst.Element;
import horst.HTMLPane;
import horst.View;

/**
 * Provides a View for a given element.
 */
public class ViewFactory {


  /**
   * Grouped cases share one view class. Any difference between, say, p and h3 has to come from the
   * element passed in, since the factory passes nothing else.
   */
  public final View createView(View parent, Element elem, HTMLPane m_pane) {

    // This stays null only when no case matches, which is what triggers the fallback below.
    View view = null;
   
    // switch ueber alle Elemente-Typen des Elements
    switch(elem.getType()) {

     case HTMLDefs.HTML:
        view = new BackgroundView(parent, elem, m_pane);
        break;

     case HTMLDefs.BODY:
        view = new BlockView(parent, elem, m_pane);
        break;

     case HTMLDefs.TABLE:
        view = new HtmlTableView(parent, elem, m_pane);
        break;

     case HTMLDefs.P:
     case HTMLDefs.H1:
     case HTMLDefs.H2:
     case HTMLDefs.H3:
     case HTMLDefs.H4:
     case HTMLDefs.H5:
     case HTMLDefs.H6:
        view = new AlignedView(parent, elem, m_pane);
        break;

     case HTMLDefs.BR:
        view = new LineView(parent, elem, m_pane);
        break;

     case HTMLDefs.HEAD:
     case HTMLDefs.PRE:
     case HTMLDefs.LAYER:
     case HTMLDefs.NOFRAMES:
     case HTMLDefs.ADDRESS:
     case HTMLDefs.FORM:
     case HTMLDefs.NOFRAME:
        view = new FrameAwareView(parent, elem, m_pane);
        break;  

     case HTMLDefs.PCDATA:
        view = new TextView(parent, elem, m_pane);
        break;

     case HTMLDefs.A:
        view = new AnchorView(parent, elem, m_pane);
        break;

     case HTMLDefs.IMG:
        view = new ImageView(parent, elem, m_pane);
        break;

     case HTMLDefs.CENTER:
        view = new FixedAlignView(parent, elem, m_pane);
        break;

     case HTMLDefs.HR:
        // hr gets a HorizontalRuleView, which takes its size, width and alignment from the
        // element's attributes in init.
        view = new HorizontalRuleView(parent, elem, m_pane);
        break;

     case HTMLDefs.BLOCKQUOTE:
        view = new BlockquoteView(parent, elem, m_pane);
        break;

     case HTMLDefs.UL:
     case HTMLDefs.OL:
     case HTMLDefs.DL:
     case HTMLDefs.DIR:
        view = new ListView(parent, elem, m_pane);
        break;

     // List containers and their items are split: ul, ol, dl and dir get a ListView, while li, dt
     // and dd each get a ListBullet.
     case HTMLDefs.DT:
     case HTMLDefs.DD:
     case HTMLDefs.LI:
        view = new ListBullet(parent, elem, m_pane);
        break;

     case HTMLDefs.DIV:
        view = new DivView(parent, elem, m_pane);
        break;

     case HTMLDefs.INPUT:
     case HTMLDefs.SELECT:
     case HTMLDefs.TEXTAREA:
        view = new ComponentView(parent, elem, m_pane);
        break;

     case HTMLDefs.FRAMESET:
        view = new FrameSetView(parent, elem, m_pane);
        break;

     // Inline markup types, including basefont, abbr and acronym, all get a plain ContainerView.
     case HTMLDefs.I:
     case HTMLDefs.STRONG:
     case HTMLDefs.SMALL:
     case HTMLDefs.B:
     case HTMLDefs.SPAN:
     case HTMLDefs.BIG:
     case HTMLDefs.FONT:
     case HTMLDefs.U:
     case HTMLDefs.TT:
     case HTMLDefs.CODE:
     case HTMLDefs.SUB:
     case HTMLDefs.SUP:
     case HTMLDefs.EM:
     case HTMLDefs.NOBR:
     case HTMLDefs.SAMP:
     case HTMLDefs.BASEFONT:
     case HTMLDefs.ABBR:
     case HTMLDefs.ACRONYM:
        view = new ContainerView(parent, elem, m_pane);
        break;

     case HTMLDefs.APPLET:
        view = new AppletView(parent, elem, m_pane);
        break;

     case HTMLDefs.IFRAME:
        view = new FrameView(parent, elem, m_pane);
        break;

     case HTMLDefs.SPACER:
        view = new SpacerView(parent, elem, m_pane);
        break;

     case HTMLDefs.NOBREAKSPACE:
        view = new NoBreakSpaceView(parent, elem, m_pane);
        break;

    }

    // Types without a case, such as tr, th and td, get an EmptyView, so createView never returns
    // null.
    if(view == null) {
    	view = new EmptyView(parent, elem, m_pane);
    }

    return view;
  }

}
