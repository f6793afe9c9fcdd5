package unnamed;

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

   public static final int process(Element e, ElementStack stack, Stack formStack) {

    // Element types not listed here fall through and return 0.
    switch (e.getType()) {
     case 3:
        return handleEndTag(e, stack, formStack);

     case 4:
     case 5:
        return handleCell(e, stack);

     case 6:
        return handleList(e, stack);

     case 25:
        return handleTable(e, stack);

     case 26:
	return handleOption(e, stack);

     case 27:
        return handleRowEnd(e, stack);

    } // switch
    return 0;
    }

   private static final int handleCell(Element e, ElementStack stack)  {
	if(stack.empty()) {
    	return 1;
        }
        Element elem = (Element)stack.peek();
        int typ = elem.getType();
        if(typ == 3) {
        	return 0;
        }
        // A type-2 top gets a new type-3 child, which is pushed so that later elements nest under
        // it.
        if(typ == 2){
        	Element elemNew = new Element(3);
        	elem.addChild(elemNew);
        	stack.push(elemNew);
        	return 0;
        }
        elem = stack.getElementOfType(3);
        if(elem != null) {
            stack.popAbove(elem);
            return 0;
        }
        return 1;
    }

   /**
    * An empty stack skips the top check and goes straight to the searches. Type 79 counts on top,
    * but the search list does not include it.
    */
   private static final int handleRowEnd(Element e, ElementStack stack)  {

        if(!stack.empty()) {
          Element elem = (Element)stack.peek();
          int typ = elem.getType();
          if(	(typ == 22) || (typ == 79) ||
		(typ == 61) || (typ == 23)) {
          	return 0;
          }
        }

        Element elem = stack.getElementOfTypes
          (new int[]{23, 22, 61} );
        if(elem != null) {
          stack.popAbove(elem);
        } else {
          elem = stack.getElementOfType(27);
          if(elem  != null) {
             stack.popTo(elem);
          }
        }
        return 0;
   }

   private static final int handleOption(Element e, ElementStack stack) {
	if(stack.empty()) {
       	    return 0;
        }
        Element elem = (Element)stack.peek();
        if(elem.getType() == 25) {
        	return 0;
        }
        elem = stack.getElementOfType(24);
    	if(elem != null) {
        	stack.popAbove(elem);
    		return 0;
        }
    	return 1;
    }

   private static final int handleList(Element e, ElementStack stack) {
	if(stack.empty()) {
    		return 0;
    	}
        Element elem = (Element)stack.peek();
        int typ = elem.getType();
        // gleiche Typen ?
        if(typ == 6) {
	        // Pops the run of type-6 elements at the top of the stack.
	        while(typ == 6 && !stack.empty()) {
      		    stack.pop(); 
		    if(!stack.empty()) {
		    	elem = (Element)stack.peek();
            		typ = elem.getType();
		    }
        	}
        	return 0;
        }
        if(typ == 2) {
            Element elemNew = new Element(3);
            elem.addChild(elemNew);
            stack.push(elemNew);
        }
        return 0;
   }

   private static final int handleTable(Element e, ElementStack stack)  {
        if(stack.empty()) {
            return 1;
        }
        Element elem = (Element)stack.peek();
        int typ = elem.getType();
        // gleiche Typen ?
        if(typ == 24) {
        	return 0;
        }
        elem = stack.getElementOfType(24);
        if(elem != null) {
        	stack.popAbove(elem);
    		return 0;
        }
        return 1;
   }

   /**
    * When the top element is type 3 and is the only one, it is pushed back, so this branch never
    * leaves the stack empty.
    */
   private static final int handleEndTag(Element e, ElementStack stack, Stack formStack)  {
		// only process if stack not empty
                if(stack.empty()) {
                    return 1;
                }
                Element elem = (Element)stack.peek();
                int typ = elem.getType();
                if(typ == 2) {
                    return 0;
                }
                if(typ == 3) {
                    Element top = (Element)stack.pop();
                    if(stack.empty()) {
                        stack.push(top);
                        return 1;
                    }
                    if(((Element)stack.peek()).getType() == 2) {
                        return 0;
                    }
                } else if(typ != 5 && typ != 4) {
                    elem = stack.getElementOfType(2);
                    if(elem != null) {
                        stack.popAbove(elem);
                        return 0;
                    }
                } else if(stack.size() > 1) {
                    Element top = (Element)stack.pop();
                    if(top.getType() == 4 && !formStack.empty()) {
                        formStack.pop();
                    }
                    if(((Element)stack.peek()).getType() == 3 && !stack.empty()) {
                        Element parent = (Element)stack.pop();
                        if(!stack.empty() && ((Element)stack.peek()).getType() == 2) {
                            return 0;
                        }
                        // The pop order is undone by pushing the parent back, then top, when the
                        // element below is not type 2 or there is none.
                        stack.push(parent);
                    }
                    stack.push(top);
                }
                return 1;
   }

}
