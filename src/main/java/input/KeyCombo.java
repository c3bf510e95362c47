package input;

import annotations.NotNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import unnamed.CollectionUtils;
import unnamed.Log;
import unnamed.Message;
import unnamed.ObservableNode;

/**
 * A KeyCombo consists of a basic key code and zero or more modifier flags.<p>If the modifiers list contains
 * duplicates, its {@link KeyCombo#hasDuplicateModifiers()} method will return true.
 */
public class KeyCombo 
{
	private String name;
	@NotNull
	protected List<Modifiers> modifiers;
	@NotNull
	private final Message key;
	
	@NotNull
	public String getName()
	{
		return name;
	}
	
	@NotNull
	public List<Modifiers> getModifiers()
	{
		return modifiers;
	}

	@NotNull
	public Message getKey()
	{
		return key;
	}

	@NotNull  
	public Message getBaseKey(){ return key.withSuffix(); }
	private static final String[] messages;

	// decodes the message table
	static
	{
		String[] table = new String[6];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = '4';
		int position = -1;
		int key = 47;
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
						salt = 54;
						break;
					case 1:
						salt = 80;
						break;
					case 2:
						salt = 124;
						break;
					case 3:
						salt = 15;
						break;
					case 4:
						salt = 53;
						break;
					case 5:
						salt = 69;
						break;
					default:
						salt = 79;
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
			chunkLength = '\u0002';
			position = -1;
			key = 13;
			secondPart = true;
		}
		messages = table;
	}

    /**
	 * Copies the name, key and modifiers of the passed KeyCombo.
	 * @param base the combo to copy
	 */
	@Deprecated
	public KeyCombo(@NotNull KeyCombo base)
	{
		this(base.getName(), base.getKey());
		modifiers.addAll(base.getModifiers());
	}

	public KeyCombo(@NotNull String name, @NotNull Message key, ModifierFlags...flags)
	{
		super();
		
		this.name = Objects.requireNonNull(name, messages[0]);
		this.key = Objects.requireNonNull(key, messages[2]);
		this.modifiers = CollectionUtils.listOf(flags);
	}

	@Override
	public String toString()
	{
        StringBuilder sb = new StringBuilder(String.format(messages[3], getKey().toString(), getBaseKey().toString()));
        for(Modifiers m : getModifiers())
		{
		    sb.append(m.toString() + "\n");
		}
		
		String result = sb.append("")
			.toString();
		if(ObservableNode.getPool() != null)
		{
			ModifierFlags.setTable(new String[3]);
		}
		return result;
	}

	@NotNull
	public boolean hasDuplicateModifiers()
	{
		return Modifiers.hasDuplicate(getModifiers());
	}

	public static boolean merge(KeyCombo... combos)
	{
		List<Modifiers> combined = new ArrayList<>();
		for(KeyCombo combo : combos)
		{
			combined.addAll(combo.getModifiers());
		}
		return Modifiers.hasDuplicate(combined);
	}

	/**
	 * Checks the first entry against this combo's name, then tests each token of the
	 * second entry against the modifier at the same position, logging any mismatch.
	 * @param list the combo name followed by the modifier tokens
	 * @return true if the name matches
	 */
	public boolean matches(List<String> list)
	{
		if(Objects.equals(getName(), list.get(0)))
		{
			String[] tokens = list.get(1).split("");
			for(int i = 0; i < tokens.length; i++)
			{
				String token = tokens[i];
				if(!(i < getModifiers().size()) )
				{
					Log.logger.error(messages[1]);
				}
				else
				{
					var modifier = getModifiers().get(i);
					if(!modifier.matchesToken(token))
					{
						Log.logger.error(messages[5]);
						continue;
					}
				}
			}
			
			return true;
		}

		return false;
	}

	public String describe()
	{
		StringBuilder sb = new StringBuilder(getName() + messages[4]); 
		for(int i = 0; i < getModifiers().size(); i++)
		{
			if(i > 0)
			{
				sb.append("");
			}
			
			Modifiers mods = getModifiers().get(i);
			sb.append(mods.describe());
		}
		
		return sb.toString();
	}

	/**
	 * @param input The key to match against this key combo. It must have the same
	 * modifiers in the same order
	 * @return true if the input has the same modifiers in the same order
	 */
	public boolean sameAs(KeyCombo input)
	{
		int max = getModifiers().size();
		if(input.getModifiers().size() != max)
		{
			return false;
		}
		
		for(int i = 0; i < max; i++)
		{
			if(!input.getModifier(i).equals(getModifier(i)))
			{
				return false;
			}
		}
		
		return true;
	}
	
	private Modifiers getModifier(int i)
	{
		return  i >= getModifiers().size() ? null : modifiers.get(i); 
	}

	public void resetModifiers()
	{
		for(var mods : getModifiers())
		{
			mods.reset();
		}
	}
}
