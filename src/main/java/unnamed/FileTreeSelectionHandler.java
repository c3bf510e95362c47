/*
 * Read-only tree table that passes each change of the selection lead to the application context as
 * a Node2, reached through the selected row's record and its ElementRef element. A static
 * initializer fills the shared label fields once, at class load, by XOR-decoding length-prefixed
 * segments of an embedded string.
 */
package unnamed;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.TreePath;

public class FileTreeSelectionHandler extends ReadOnlyTreeTable
{
   /**
    * Set only by the static block; the fourth decoded string goes into labels3 instead of a field
    * of its own.
    */
   protected static String firstLabel,secondLabel,thirdLabel,fifthLabel;
   protected static String[] labels3;
   
   // Decodes the label strings, first part with key 42, second part with key 110
   static
   {
      String newData[]=new String[5];
      int count=0;
      String data="";
      int len=data.length();
      int next='<';
      int pos=-1;
      int key=42;
      boolean lastPart=false;
      // Each pass decodes one segment; when the first part runs out, the loop resets its state for
      // the second part and stops after filling the fields.
      while(true)
      {
         // The segment starts just after its length character and spans next chars; the char after
         // it holds the following length.
         String oldData=data.substring(++pos,pos+next);
         final char[] source=oldData.toCharArray();
         int i=0;
         do
         {
            char ch=source[i];
            // Each char is XORed with the key and with one of seven constants chosen by its index
            // modulo 7.
            switch(i%7)
            {
               case 0:
                  ch^=key^(int)6;
                  break;
               case 1:
                  ch^=key^(int)70;
                  break;
               case 2:
                  ch^=key^(int)11;
                  break;
               case 3:
                  ch^=key^(int)92;
                  break;
               case 4:
                  ch^=key^(int)78;
                  break;
               case 5:
                  ch^=key^(int)44;
                  break;
               default:
                  ch^=key^(int)76;
                  break;
            }
            source[i]=ch;
            i++;
         }
         while(i<source.length);
         final String decoded=new String(source).intern();
         newData[count++]=decoded;
         pos+=next;
         if(pos<len)
         {
            next=data.charAt(pos);
            continue;
         }
         if(lastPart)
         {
            firstLabel=newData[0];
            secondLabel=newData[1];
            thirdLabel=newData[2];
            fifthLabel=newData[4];
            labels3=new String[]
            {
               Messages.format(newData[3],new Object[0])
            };
            break;
         }
         data="";
         len=data.length();
         pos=-1;
         next=19;
         key=110;
         lastPart=true;
      }
   }
   


    public FileTreeSelectionHandler(ModelSource model, PropertyMap defaultData, PropertyMap readOnly, String modelKey )
    {
        super(model,defaultData,readOnly,modelKey);
    }
    
    
    @Override
    public void valueChanged(TreeSelectionEvent e)
    {
        super.valueChanged(e);
        // The new lead path is null when the selection is cleared, so select then receives null.
        Node2 item=resolveItem(e.getNewLeadSelectionPath());
        AppContext3.instance().select(item);
    }
    
    protected Node2 resolveItem(TreePath treePath)
    {
        if (treePath==null)
        {
            return null;
        }
        try
        {
            ColumnValueNode p=(ColumnValueNode)treePath.getLastPathComponent();
            NodeData record=(NodeData)p.getUserObject();
            return ((ElementRef)record.getElement()).getTarget();
        }
        catch (Exception ignored)
        {
            Log.LOGGER.error(Log.describe(ignored));
        }
        return null;
    }

 
    
}
