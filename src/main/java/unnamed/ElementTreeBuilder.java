package unnamed;

import horst.parser.HTMLDefs;
import horst.Element;

import java.util.Stack;

/**
 * This class helps build a reasonable structure of an html document given
 * the sequence of elements.
 */
public class ElementTreeBuilder {

   /**
    * External top level entry point for html elements to be processed with the purpose of 
    * building a reasonable tree layout in conjunction with the elements that
    * have already been processed.
    */

   public static final int process(Element e, ElementStack stack, Stack styleStack) {

    // Element types not listed here fall through and return 0.
    switch (e.getType()) {
     case HTMLDefs.TR:
        return handleRow(e, stack, styleStack);

     case HTMLDefs.TH:
     case HTMLDefs.TD:
        return handleCell(e, stack);

     case HTMLDefs.P:
        return handleParagraph(e, stack);

     case HTMLDefs.DT:
        return handleDefinitionTerm(e, stack);

     case HTMLDefs.DD:
	return handleDefinitionData(e, stack);

     case HTMLDefs.LI:
        return handleListItem(e, stack);

    } // switch
    return 0;
    }

   private static final int handleCell(Element e, ElementStack stack)  {
	if(stack.empty()) {
    	return 1;
        }
        Element elem = (Element)stack.peek();
        int typ = elem.getType();
        if(typ == HTMLDefs.TR) {
        	return 0;
        }
        // A table on top gets a new tr child, which is pushed so that later elements nest under
        // it.
        if(typ == HTMLDefs.TABLE){
        	Element elemNew = new Element(HTMLDefs.TR);
        	elem.addChild(elemNew);
        	stack.push(elemNew);
        	return 0;
        }
        elem = stack.getElementOfType(HTMLDefs.TR);
        if(elem != null) {
            stack.popAbove(elem);
            return 0;
        }
        return 1;
    }

   /**
    * An empty stack skips the top check and goes straight to the searches. A dir counts on top,
    * but the search list does not include it.
    */
   private static final int handleListItem(Element e, ElementStack stack)  {

        if(!stack.empty()) {
          Element elem = (Element)stack.peek();
          int typ = elem.getType();
          if(	(typ == HTMLDefs.UL) || (typ == HTMLDefs.DIR) ||
		(typ == HTMLDefs.MENU) || (typ == HTMLDefs.OL)) {
          	return 0;
          }
        }

        Element elem = stack.getElementOfTypes
          (new int[]{HTMLDefs.OL, HTMLDefs.UL, HTMLDefs.MENU} );
        if(elem != null) {
          stack.popAbove(elem);
        } else {
          elem = stack.getElementOfType(HTMLDefs.LI);
          if(elem  != null) {
             stack.popTo(elem);
          }
        }
        return 0;
   }

   private static final int handleDefinitionData(Element e, ElementStack stack) {
	if(stack.empty()) {
       	    return 0;
        }
        Element elem = (Element)stack.peek();
        if(elem.getType() == HTMLDefs.DT) {
        	return 0;
        }
        elem = stack.getElementOfType(HTMLDefs.DL);
    	if(elem != null) {
        	stack.popAbove(elem);
    		return 0;
        }
    	return 1;
    }

   private static final int handleParagraph(Element e, ElementStack stack) {
	if(stack.empty()) {
    		return 0;
    	}
        Element elem = (Element)stack.peek();
        int typ = elem.getType();
        // gleiche Typen ?
        if(typ == HTMLDefs.P) {
	        // Pops the run of p elements at the top of the stack.
	        while(typ == HTMLDefs.P && !stack.empty()) {
      		    stack.pop(); 
		    if(!stack.empty()) {
		    	elem = (Element)stack.peek();
            		typ = elem.getType();
		    }
        	}
        	return 0;
        }
        if(typ == HTMLDefs.TABLE) {
            Element elemNew = new Element(HTMLDefs.TR);
            elem.addChild(elemNew);
            stack.push(elemNew);
        }
        return 0;
   }

   private static final int handleDefinitionTerm(Element e, ElementStack stack)  {
        if(stack.empty()) {
            return 1;
        }
        Element elem = (Element)stack.peek();
        int typ = elem.getType();
        // gleiche Typen ?
        if(typ == HTMLDefs.DL) {
        	return 0;
        }
        elem = stack.getElementOfType(HTMLDefs.DL);
        if(elem != null) {
        	stack.popAbove(elem);
    		return 0;
        }
        return 1;
   }

   /**
    * When the top element is a tr and is the only one, it is pushed back, so this branch never
    * leaves the stack empty.
    */
   private static final int handleRow(Element e, ElementStack stack, Stack styleStack)  {
		// only process if stack not empty
                if(stack.empty()) {
                    return 1;
                }
                Element elem = (Element)stack.peek();
                int typ = elem.getType();
                if(typ == HTMLDefs.TABLE) {
                    return 0;
                }
                if(typ == HTMLDefs.TR) {
                    Element top = (Element)stack.pop();
                    if(stack.empty()) {
                        stack.push(top);
                        return 1;
                    }
                    if(((Element)stack.peek()).getType() == HTMLDefs.TABLE) {
                        return 0;
                    }
                } else if(typ != HTMLDefs.TD && typ != HTMLDefs.TH) {
                    elem = stack.getElementOfType(HTMLDefs.TABLE);
                    if(elem != null) {
                        stack.popAbove(elem);
                        return 0;
                    }
                } else if(stack.size() > 1) {
                    Element top = (Element)stack.pop();
                    if(top.getType() == HTMLDefs.TH && !styleStack.empty()) {
                        styleStack.pop();
                    }
                    if(((Element)stack.peek()).getType() == HTMLDefs.TR && !stack.empty()) {
                        Element parent = (Element)stack.pop();
                        if(!stack.empty() && ((Element)stack.peek()).getType() == HTMLDefs.TABLE) {
                            return 0;
                        }
                        // The pop order is undone by pushing the parent back, then top, when the
                        // element below is not a table or there is none.
                        stack.push(parent);
                    }
                    stack.push(top);
                }
                return 1;
   }

}
