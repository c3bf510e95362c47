package unnamed;

import annotations.Exported;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class TaskQueueWorker extends ProgressWorker
{
  
	private final List<Document2> queue;
	
	private Document2 current;
	
	private int index;
	
	private PageLoadWorker runner;
	
	private PropertyMap emptyParams;
	
	private JLabel fileLabel;
	
	private ImportFilesDialog owner;
	
	public List<Document2> getQueue()
	{
		return queue;
	}

	public TaskQueueWorker(List<Document2> list, 
	    ImportFilesDialog _owner,
	    ProgressPanel progressPanel, JLabel label)
	{
		super(progressPanel);
		queue = list == null ? new ArrayList<>() : list;
		
		fileLabel = label;
		
		this.emptyParams = new PropertyMap();
		
		this.owner = _owner;
	}
	
	@Override
	public Integer doInBackground()
	{
		index = 0;
		
		current = queue.get(index);
    
    String text = new StringBuilder(queueMessages[1]).append(current.getFile().getName()).toString();
    fileLabel.setText(text);
    getDelegate().setCurrentName(text);
    
    current.setSession(this);
    
    runner = new PageLoadWorker(current);
    runner.setDelegate(getDelegate());
    
    runner.setOnComplete(() ->
    {
      advanceQueue(emptyParams);
    });
    
    runner.execute();
		
		return null;
	}
	
@Exported
	public void advanceQueue(PropertyMap result)
	{
	  String value = null;
	  if(runner.getResult() == null)
	  {
  	  SectionFile2 info = current.getDocumentInfo();
  	  if(info != null)
  	  {
    	  value = info.joinValues(SectionFile2.headerSecond);
  	  }
	  }
	  
	  if(value != null && !value.equals(""))
	  {
	    if(owner.progressDialog != null && owner.progressDialog.isVisible())
	    {
	      JOptionPane.showMessageDialog(owner.progressDialog, value);
	    }
	    else
	      JOptionPane.showMessageDialog(owner, value);
	  }
	  
		current.setSavedIndex(100);
		
		index++;
		if(index < queue.size())
		{
			current = queue.get(index);
			if(current != null)
			{
				fileLabel.setText(new StringBuilder(queueMessages[2]).append(current.getFile().getName()).toString());
				
        runner = new PageLoadWorker(current);
        runner.setOnComplete(() -> advanceQueue(emptyParams));
				runner.execute();
				return;
			}

			Log.logger.error(queueMessages[3]);
			
			return;
		}
		
		Log.logger.info(new StringBuilder(queueMessages[0]).append(queue.size()).append(queueMessages[4]).toString());
		
		owner.onImportFinished((PropertyMap) null);
	}

	private static final String[] queueMessages;
	
	static
	{
		String[] table = new String[5];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '\u000f';
		int offset = -1;
		int key = 9;
		boolean lastPart = false;
		while(true)
		{
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			// each chunk is xor-ed with the key of its part and a 7-step mask
			int i = 0;
			do
			{
				int mask;
				switch(i % 7)
				{
				case 0:
					mask = 117;
					break;
				case 1:
					mask = 89;
					break;
				case 2:
					mask = 40;
					break;
				case 3:
					mask = 40;
					break;
				case 4:
					mask = 104;
					break;
				case 5:
					mask = 8;
					break;
				default:
					mask = 48;
				}
				chars[i] = (char) (chars[i] ^ (key ^ mask));
				i++;
			}
			while(i < chars.length);
			table[count++] = new String(chars).intern();
			offset += chunkLength;
			if(offset < packedLength)
			{
				chunkLength = packed.charAt(offset);
				continue;
			}
			if(lastPart)
				break;
			packed = "";
			packedLength = packed.length();
			chunkLength = '\u001c';
			offset = -1;
			key = 49;
			lastPart = true;
		}
		queueMessages = table;
	}

}
