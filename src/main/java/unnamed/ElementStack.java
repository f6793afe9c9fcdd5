package unnamed;

import horst.Element;
import horst.parser.HTMLDefs;

import java.util.Stack;

/**
 * Stack of parser elements. A docroot element on top is a floor that pop will not remove.
 */
public class ElementStack extends Stack
{
   public final Element getElementOfType( int type )
   {
      // Searches from the top, so the nearest enclosing element of that type is found.
      for( int i = size() - 1; i>=0; i-- )
         if( ((Element)elementAt(i)).getType() == type )
            return (Element)elementAt(i);
      return null;
   }

   public final Element getElementOfTypes( int[] types )
   {
      for( int i = size() - 1; i>= 0; i-- )
      {
         Element e = (Element)elementAt(i);
         for( int j = 0; j < types.length; j++ )
            if( e.getType() == types[j] )
               return e;
      }
      return null;
   }

   public final synchronized Object pop()
   {
      if( !isEmpty() )
      {
         Element e = (Element)peek();
         // Returns null, rather than throwing, when the stack is empty or a docroot element is on
         // top.
         if( e.getType() != HTMLDefs.DOCROOT )
            return super.pop();
         else
            return null;
      }
      else
         return null;      
   }

   public final Element popTo( Element e )
   {
      Element top = null;    
      // Stack.search is 1-based from the top. popTo pops through e and normally returns it, and
      // returns null when e is absent.
      int index = search( e ); 
      if( index != -1 )
         for( int i = 0; i < index; i++ )
            top = (Element)pop();
      return top;
   }

   public final Element popAbove( Element e )
   {
      Element newTop = null;   
      int index = search( e );   
      // Pops one fewer than popTo, so e is left on top. The result is null when e is already on
      // top or absent.
      if( index != -1 )
         for( int i = 0; i < index - 1; i++ )
            newTop = (Element)pop();
      return newTop;
   }
}
