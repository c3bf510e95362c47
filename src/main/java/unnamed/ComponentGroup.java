package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

/**
 * A group of menu items.
 */
public class ComponentGroup
{
	private static final String label=unmask("");
	
	/**
	 * Default is false.
	 */
	private boolean enabled =false;

	@NotNull
	private final List<MenuItem> items =new ArrayList<>();
	
	/**
	 * Sets the enabled flag of this group.
	 * @param set the new value
	 * @return returns this
	 */
	public ComponentGroup setEnabled(boolean set)
	{
		this.enabled =set;
		return this;
	}
	public boolean isEnabled(){return enabled;}
	
	@Override public String toString(){return label +items;}
	
	public List<MenuItem> getItems(){return items;}
	
	/** Whether the group holds no entries yet, so that an object's entries go in it directly rather than in a sub-menu. */
	public boolean isCompact(){return items.isEmpty();}
	
	/**Returns true if all MenuItems returned by {@link #getItems()} have the same target*/
	public boolean allSameKind(){
		Alignment2 prevKey=null;
		for(final MenuItem item:items){
			if(prevKey==null){prevKey=item.getTarget();}
			if(prevKey!=item.getTarget()){return false;}
		}
		return true;
	}
	
	public void addAction(@Nullable final Alignment2 target, @Nullable final Message message){
		addAction(target,message,null);
	}
	
	public ButtonMenuEntry addAction(@Nullable final Alignment2 target, @Nullable final Message message, @Nullable final Icon icon){
		final ButtonMenuEntry item=new ButtonMenuEntry(message, false, icon,null);
		item.withTarget(target);
		addItem(item);
		return item;
	}
	
	/**
	 * Adds an item to the list of menu items
	 */
	public boolean addItem(@Nullable final MenuItem item){
		if(item==null){return false;}
		items.add(item);
		return true;
	}
	
	public void addAllItems(@NotNull final List<MenuItem> items){this.items.addAll(items);}
	
	public boolean hasItems(){
		return !this.items.isEmpty();
	}
	
	public boolean containsAllKeys(@Nullable List<Node2> others){
		if(others==null){return false;}
		final List<Alignment2> keys=getDistinctKeys();
		return others.size()==keys.size()&&keys.containsAll(others);
	}
	/**
	 * @return the target of the first item that has one, or null
	 */
	@Nullable
	private Object findFirstKey(){
		for(final MenuItem item:items){
			if(item.getTarget()!=null){
				return item.getTarget();
			}
		}
		return null;
	}
	
	@NotNull
	public List<Alignment2> getDistinctKeys()
	{
		final List<Alignment2> keySet=new ArrayList<>();
		for(final MenuItem item:items){
			if(item.getTarget()!=null&&!keySet.contains(item.getTarget())){
				keySet.add(item.getTarget());
			}
		}
		return keySet;
	}
	
	private static String unmask(String masked){
		final char[] chars=masked.toCharArray();
		for(int i=0;i<chars.length;i++){
			final int mask;
			switch(i%7){
				case 0: mask=52; break;
				case 1: mask=55; break;
				case 2: mask=119; break;
				case 3: mask=20; break;
				case 4: mask=37; break;
				case 5: mask=112; break;
				default: mask=58; break;
			}
			chars[i]=(char)(chars[i]^(26^mask));
		}
		return new String(chars).intern();
	}
	
}
