package input;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.event.InputEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.CollectionUtils;
import unnamed.ObservableNode;

/**
 * A stateful class holding an int containing the state of the moodifier keys <br>
 * @see InputEvent#getModifiers()
 * @see InputEvent#getModifiersExText(int)
 * @see KeyCombo
 */
public class ModifierFlags implements Modifiers
{
	public static final String DEFAULT_TAG;
	public static final String ALT_TAG;
	public static final String CTRL_TAG;
	public static final String SHIFT_TAG;
	public static final String META_TAG;
	protected int flags;
	public static final int allFlagsMask;
	private static String[] sharedStringTable;
	private static final String[] stringTable;

	// decodes the string table and the tag constants
	static
	{
		String[] table = new String[13];
		String[] shared = new String[3];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		setTable(shared);
		char chunkLength = '\u0002';
		int position = -1;
		int key = 44;
		boolean secondPart = false;
		while(true)
		{
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do
			{
				int salt;
				switch(index % 7)
				{
					case 0:
						salt = 119;
						break;
					case 1:
						salt = 6;
						break;
					case 2:
						salt = 51;
						break;
					case 3:
						salt = 11;
						break;
					case 4:
						salt = 104;
						break;
					case 5:
						salt = 90;
						break;
					default:
						salt = 119;
						break;
				}
				chars[index] = (char)(chars[index] ^ (key ^ salt));
				index++;
			}
			while(index < chars.length);
			table[count++] = new String(chars).intern();
			position += chunkLength;
			if(position < dataLength)
			{
				chunkLength = data.charAt(position);
				continue;
			}
			if(secondPart)
			{
				break;
			}
			data = "";
			dataLength = data.length();
			chunkLength = '\u0005';
			position = -1;
			key = 45;
			secondPart = true;
		}
		stringTable = table;
		ALT_TAG = ModifierFlags.stringTable[12];
		CTRL_TAG = ModifierFlags.stringTable[10];
		SHIFT_TAG = ModifierFlags.stringTable[4];
		META_TAG = ModifierFlags.stringTable[2];
		DEFAULT_TAG = ModifierFlags.stringTable[9];
		allFlagsMask = computeAllMask();
	}

	public ModifierFlags()
	{
		reset();
	}
	public ModifierFlags(int flags)
	{
		this();
		this.flags = flags;
	}
	
	/**
	 * Copies the flags of another instance.
	 * @param modifierFlags the instance to copy
	 */
	public ModifierFlags(@NotNull final ModifierFlags modifierFlags)
	{
		this();
		
		flags = modifierFlags.flags;
	}
	
	@Override
	@NotNull
	public String toString()
	{
		return ModifierFlags.stringTable[6] + describe();
	}

    /***
	 * Returns the description of input event modifier flags as 
	 * defined by {@link InputEvent#getModifiersExText(int)}<br>
	 * 
	 */
	@Override
	public @NotNull String describe()
	{
		return InputEvent.getModifiersExText(flags);
	}

    /**
	 * Resets the flags and sets them from the parts of the given token; parts
	 * matching the button pattern set that button.
	 * @return true if any flag is set afterwards
	 */
	@Override
	public boolean matchesToken(String modifier)
	{
		String[] table = getTable();
		List<String> parts = new ArrayList<>(Arrays.asList(modifier.split(ModifierFlags.stringTable[0])));
		reset();
		setMeta(parts.remove(ModifierFlags.stringTable[5]));
		setCtrl(parts.remove(ModifierFlags.stringTable[3]));
		setShift(parts.remove(ModifierFlags.stringTable[1]));
		setAlt(parts.remove(ModifierFlags.stringTable[7]));
		Pattern pattern = Pattern.compile(ModifierFlags.stringTable[8]);
		if(table == null)
		{
			ObservableNode.setPool(new ObservableNode[5]);
		}
		for(String part : parts)
		{
			Matcher matcher = pattern.matcher(part);
			if(!matcher.find())
			{
				continue;
			}
			setButton(Integer.parseInt(matcher.group(0).replaceAll(ModifierFlags.stringTable[11], "")), true, false);
		}
		return hasAnyFlag();
	}

	/**
	 * Checks to see if any of the given buttons is set in the flag state.
	 * With no arguments, checks for any known flag.
	 * 
	 * @see InputEvent
	 * @return true if any of the buttons are detected in the {@link ModifierFlags#flags} field.
	 */
    public boolean containsAny(@Nullable Integer...mods)
    {
        if(mods == null)
            return false;
        
        if(mods.length == 0)
            return hasKnownFlags();
        
        for(Integer mod : mods)
        {
            // skip null entries
            if(mod != null && hasButton(mod))
            {
                return true;
            }
        }

        return false;
    }
    
    /**
     Check if any flag of {@link ModifierFlags#allFlagsMask} is set.
     @return true if any known flag is set.
     */
    public boolean hasKnownFlags()
    {
        return (flags & allFlagsMask) != 0;
    }

    @Override
    public boolean hasUnknown()
    {
        return (flags & ~allFlagsMask) != 0;
    }
    
    /**
     * Strips all known modifier and button flags from this object.
     */
	public void clearKnown()
    {
        flags &= ~allFlagsMask;
    }

	public boolean hasAnyFlag()
    {
		return flags > 0;
	}
  
    /**
     Tests to see if all of the given buttons are set.
     
     @see InputEvent
     
     @return true if all of the buttons are detected in the {@link ModifierFlags#flags} field.
     */	
	public boolean containsAll(@Nullable Integer...mods)
	{
	    if(mods == null)
	        return false;
	    
	    for(Integer mod : mods)
	    {
	        if(mod == null || !hasButton(mod))
	            return false;
	    }
	    
	    return true;
	}

	@Override
	public final void reset()
	{
		flags = 0;
	}

	public void setButton(int buttonNumber, boolean state, boolean clearOthers)
	{
		// BUTTON0 has no modifier, so by definition it always clears the others
		if(clearOthers || buttonNumber == 0)
		{
			clearKnown();
			
			if(buttonNumber == 0)
			{
				return;
			}
		}

	    setFlag(InputEvent.getMaskForButton(buttonNumber), state);
	}

	@Override
	public void setShift(boolean state)
	{
		setFlag(InputEvent.SHIFT_DOWN_MASK, state);
	}

	@Override
	public void setCtrl(boolean state)
	{
		setFlag(InputEvent.CTRL_DOWN_MASK, state);
	}

	@Override
	public void setMeta(boolean state)
	{
		setFlag(InputEvent.META_DOWN_MASK, state);
	}

	@Override
	public void setAlt(boolean state)
	{
		setFlag(InputEvent.ALT_DOWN_MASK, state);
	}	

	@Override
	public void setAltGraph(boolean state)
	{
		setFlag(InputEvent.ALT_GRAPH_DOWN_MASK, state);
	}

	public void setFlag(int flag, boolean value)
	{
		flags = CollectionUtils.withFlag(flags, flag, value);
	}
	
    public boolean hasButton(int button)
    {
        return (InputEvent.getMaskForButton(button) & flags) != 0;
    }

	@Override
	public boolean isShift()
    {
        return (flags & InputEvent.SHIFT_DOWN_MASK) != 0;
    }
    
	@Override
	public boolean isCtrl()
    {
        return (flags & InputEvent.CTRL_DOWN_MASK) != 0;
    }
	
	@Override
	public boolean isMeta()
    {
        return (flags & InputEvent.META_DOWN_MASK) != 0;
    }
	
	@Override
	public boolean isAlt()
    {
        return (flags & InputEvent.ALT_DOWN_MASK) != 0;
    }
	
	@Override
	public boolean isAltGraph()
    {
        return (flags & InputEvent.ALT_GRAPH_DOWN_MASK) != 0;
    }
	
	/**
	 * ORs all entries of the mask list together.
	 * @return the combined mask
	 */
    protected final static int computeAllMask()
    {
        int[] mods = new int[] { InputEvent.SHIFT_DOWN_MASK, InputEvent.CTRL_DOWN_MASK, InputEvent.META_DOWN_MASK,
            InputEvent.ALT_DOWN_MASK, InputEvent.ALT_GRAPH_DOWN_MASK, InputEvent.BUTTON1_DOWN_MASK,
            InputEvent.BUTTON2_DOWN_MASK, InputEvent.BUTTON3_DOWN_MASK };
        
        int allMask = 0;
        for(int i = 0; i < mods.length; i++)
        {
            allMask |= mods[i];
        }
        return allMask;
	}

	// returns 0 (none) or the number of the first set button
	public int firstButton()
	{
		for(int i = 1; i < 21; i++)if(hasButton(i))return i;
		return 0;
	}
	
	public boolean sameFlags(Object obj)
	{
	    return obj instanceof ModifierFlags && flags == ((ModifierFlags)obj).flags;
    }

	/**
	 * Sets the string table
	 * @param  table
     */ 
	public static void setTable(String[] table)
	{
		ModifierFlags.sharedStringTable = table;
	}

	/**
	 * Gets the string table
	 */ 
	public static String[] getTable()
	{
		return ModifierFlags.sharedStringTable;
	}
}
