package unnamed;

import java.util.EventListener;
import java.util.Map;

public interface FileEntry {
	public EntryCategory getCategory();
	
	public boolean isHidden();
	
	public String getName();
	
	public int getId();
	
	public Map<String, EventListener> getListeners();
}
