package unnamed;

import horst.Element;
import horst.HTMLPane;
import horst.View;

/**
 * Provides a View for a given element.
 */
public class ViewFactory {


  /**
   * Cases grouped together share one view class. Adding a type means adding a case, otherwise it
   * falls to the default view.
   */
  public final View createView(View parent, Element elem, HTMLPane m_pane) {

    View view = null;
   
    // switch ueber alle Elemente-Typen des Elements
    switch(elem.getType()) {

     case 0:
        view = new BackgroundView(parent, elem, m_pane);
        break;

     case 1:
        view = new BlockView(parent, elem, m_pane);
        break;

     case 2:
        view = new HtmlTableView(parent, elem, m_pane);
        break;

     case 6:
     case 14:
     case 15:
     case 16:
     case 17:
     case 18:
     case 19:
        view = new AlignedView(parent, elem, m_pane);
        break;

     case 7:
        view = new LineView(parent, elem, m_pane);
        break;

     case 8:
     case 28:
     case 34:
     case 37:
     case 64:
     case 66:
     case 80:
        view = new FrameAwareView(parent, elem, m_pane);
        break;  

     case 9:
        view = new TextView(parent, elem, m_pane);
        break;

     case 10:
        view = new ParagraphView(parent, elem, m_pane);
        break;

     case 11:
        view = new ImageView(parent, elem, m_pane);
        break;

     case 12:
        view = new FixedAlignView(parent, elem, m_pane);
        break;

     case 20:
        view = new ImageView2(parent, elem, m_pane);
        break;

     case 21:
        view = new BlockquoteView(parent, elem, m_pane);
        break;

     case 22:
     case 23:
     case 24:
     case 79:
        view = new OrderedListView(parent, elem, m_pane);
        break;

     case 25:
     case 26:
     case 27:
        view = new ListBullet(parent, elem, m_pane);
        break;

     case 29:
        view = new AlignedView2(parent, elem, m_pane);
        break;

     case 30:
     case 31:
     case 32:
        view = new ComponentView(parent, elem, m_pane);
        break;

     case 35:
        view = new FrameSetView(parent, elem, m_pane);
        break;

     case 38:
     case 40:
     case 41:
     case 42:
     case 46:
     case 48:
     case 52:
     case 55:
     case 56:
     case 57:
     case 58:
     case 59:
     case 60:
     case 65:
     case 68:
     case 72:
     case 73:
     case 74:
        view = new ContainerView(parent, elem, m_pane);
        break;

     case 43:
        view = new AppletView(parent, elem, m_pane);
        break;

     case 67:
        view = new FrameView(parent, elem, m_pane);
        break;

     case 69:
        view = new SpacerView(parent, elem, m_pane);
        break;

     case 101:
        view = new TextView2(parent, elem, m_pane);
        break;

    }

    // Types without a case, such as 3, 4 and 5, get a SpacerView2, so createView never returns
    // null.
    if(view == null) {
    	view = new SpacerView2(parent, elem, m_pane);
    }

    return view;
  }

}
