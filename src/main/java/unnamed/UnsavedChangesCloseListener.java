/*
 * When the settings panel is hidden, compares its saved and current settings and checks the action
 * registry for pending items. Only when both checks find unsaved work does it ask a yes/no
 * question, and it discards the registry's changes on yes. The question's text and title come from
 * a static initializer that XOR-decodes an embedded string once at class load.
 */
package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Collection;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * When the panel is hidden while the settings differ and changes are pending,
 * asks the user whether the pending changes should be discarded.
 *
 */
class UnsavedChangesCloseListener extends ComponentAdapter {

   /**
    * Index 0 is the dialog message and index 1 its title, as passed to showConfirmDialog.
    */
   private static final String[] messages;

   // Decodes the message strings
   static
   {
      final String[] newData=new String[2];
      int count=0;
      final String data="";
      final int len=data.length();
      final int key=121;
      int next='S';
      int pos=-1;
      while(true)
      {
         // Segments are length-prefixed: each starts after its length character, and the char
         // after it gives the next length until the data runs out.
         final String oldData=data.substring(++pos,pos+next);
         final char[] source=oldData.toCharArray();
         int i=0;
         do
         {
            char ch=source[i];
            switch(i%7)
            {
               case 0:
                  ch^=key^(int)83;
                  break;
               case 1:
                  ch^=key^(int)107;
                  break;
               case 2:
                  ch^=key^(int)96;
                  break;
               case 3:
                  ch^=key^(int)31;
                  break;
               case 4:
                  ch^=key^(int)29;
                  break;
               case 5:
                  ch^=key^(int)101;
                  break;
               default:
                  ch^=key^(int)45;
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
         messages=newData;
         break;
      }
   }
   
   final SettingsPanel frame;

   UnsavedChangesCloseListener(final SettingsPanel configurationPanel) {
      this.frame = configurationPanel;
   } // UnsavedChangesCloseListener

   @Override
   public void componentHidden(final ComponentEvent cev) {
      final ActionRegistry actionRegistry = ActionRegistry.getInstance();
      final List changes = actionRegistry.pendingItems();
      // Both conditions must hold, so the panel closes silently when the settings differ but
      // nothing is pending, or when items are pending but the settings are equal.
      if( !frame.savedSettings.equals(
          frame.currentSettings) &&
          (!CollectionUtils.isEmpty((Collection) changes))) {
         // Choosing No or closing the dialog leaves the pending changes in place.
         if (JOptionPane.YES_OPTION ==
             JOptionPane.showConfirmDialog(frame, messages[0], messages[1],
                                           JOptionPane.YES_NO_OPTION) ) {
            actionRegistry.discardChanges();
         }
      }
   } // componentHidden

} // UnsavedChangesCloseListener
