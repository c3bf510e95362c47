/*
 * Builds a string table in a static initializer and uses its entries, plus a changeable base path,
 * to find icons, logos and other resources through the class loader. The named getters go through
 * getBaseResource, which puts the base path in front of the name, to getResource2, which asks the
 * class loader. The deprecated resolveUrl and getFileUrl also try plain file URLs and compare file
 * names with their canonical names. On failure they fall back to a default resource, and they read
 * the shared depth counter that getDepthOffset turns into an offset.
 */
package unnamed;

import annotations.Nullable;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Path;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class ResourceLocator2
{

	private static final String TABLE_ENTRY_13;
	private static final String TABLE_ENTRY_6;
	private static final String TABLE_ENTRY_17;
	private static final String TABLE_ENTRY_29;
	private static final String TABLE_ENTRY_21;
	private static final String TABLE_ENTRY_2;
	private static final String TABLE_ENTRY_3;
	private static final String TABLE_ENTRY_4;
	private static final String SUFFIX;

	private final static String[] strings;
	static{
		// Decodes the string table: blocks of the first string use key 93, blocks of the second key 115.
		final String[] strings1 = new String[36];
		int i = 0;
		String s = "";
		int s1 = s.length();
		char ch = 22;
		int idx = -1;
		// Sets depth to a non-zero value, so getDepthOffset returns 0 until depth is set back to
		// 0.
		setDepth(39);
		int key = 93;
		boolean second = false;
		while(true)
		{
			idx++;
			final String localStr = s.substring(idx, idx + ch);
			final char[] chars = localStr.toCharArray();
			int j = 0;
			do
			{
				// each char is xored with the block key and a 7-step table
				final int k = j % 7;
				final int decodedChar = chars[j] ^ (key ^ (k == 0 ? 126 : k == 1 ? 54 : k == 2 ? 115 : k == 3 ? 92 : k == 4 ? 60 : k == 5 ? 10 : 105));
				chars[j] = (char) decodedChar;
				j++;
			}
			while(j < chars.length);
			// Interns each decoded entry, so equal entries share one String instance.
			final String str = (new String(chars)).intern();
			strings1[i++] = str;
			// Moves idx onto the character after the block, which holds the next block's length.
			// For example, with ch 22 the block covers indexes 0 to 21, idx becomes 22, ch is read
			// from index 22, and the next pass starts its block at 23.
			idx += ch;
			if(idx < s1)
			{
				ch = s.charAt(idx);
				continue;
			}
			// Switches over only once, after the first string ends, to the second string with key
			// 115 and a first block length of 3. Ending the second string stops the loop.
			if(second)
			{
				break;
			}
			s = "";
			s1 = s.length();
			ch = 3;
			idx = -1;
			key = 115;
			second = true;
		}
		// Fixed fields and basePath are taken from table indexes here. Because the declarations of
		// basePath and depth further down have no initializer, they do not overwrite the values
		// set in this block.
		strings = strings1;
		SUFFIX = strings[10];
		TABLE_ENTRY_4 = strings[4];
		TABLE_ENTRY_3 = strings[3];
		TABLE_ENTRY_29 = strings[29];
		TABLE_ENTRY_17 = strings[17];
		TABLE_ENTRY_13 = strings[13];
		TABLE_ENTRY_6 = strings[6];
		TABLE_ENTRY_2 = strings[2];
		TABLE_ENTRY_21 = strings[21];
		basePath = strings[0];
	}

	private static String basePath;

	private static int depth;

	public static String getBasePath()
	{
		return basePath;
	}


	public static void setBasePath(String path)
	{
		basePath=path;
	}

	public static URL getDefaultIconUrl()
	{
		URL iconResourceUrl;
		AppContext4 cont=AppContext4.current();

		// Chooses among three entries: one when there is no current context, and one each for a
		// development or non-development context.
		if(cont==null)
		{
			iconResourceUrl=getBaseResource(strings[15]);
		}
		else
		{
			iconResourceUrl=(cont.isDevelopment())?getBaseResource(strings[26]):getBaseResource(strings[31]);
		}
		return iconResourceUrl;
	}

	public static Icon getIcon()
	{
		return new ImageIcon(getDefaultIconUrl());
	}

	public static URL getIconUrl(boolean big)
	{
		URL iconResourceUrl;
		AppContext4 cont=AppContext4.current();

		// A null context takes the non-development pair, the same as a context that is not in
		// development.
		if((cont!=null)&&(cont.isDevelopment()))
		{
			iconResourceUrl=(big)?getBaseResource(strings[19]):getBaseResource(strings[18]);
		}
		else
		{
			iconResourceUrl=(big)?getBaseResource(strings[33]):getBaseResource(strings[22]);
		}
		return iconResourceUrl;
	}

	public static Icon getIcon(boolean big)
	{
		return new ImageIcon(getIconUrl(big));
	}

	public static URL getLogoUrl()
	{
		return getBaseResource(strings[1]);
	}

	public static Icon getLogo()
	{
		return new ImageIcon(getLogoUrl());
	}

	/** The icon of a message that tells of an error: the look and feel's. */
	public static Icon getErrorIcon()
	{
		return javax.swing.UIManager.getIcon("OptionPane.errorIcon");
	}

	/** The icon of a message that tells of a locked (protected) project: the look and feel's warning icon. */
	public static Icon getLockIcon()
	{
		return javax.swing.UIManager.getIcon("OptionPane.warningIcon");
	}

	public static final String getSuffix()
	{
		return strings[10];
	}

	public static Class<ResourceLocator2> getOwnClass()
	{
		return ResourceLocator2.class;
	}

	public static URL getResourceUrl(String dir, String name)
	{
		return getBaseResource(dir + name);
	}

	@Nullable
	public static URL getResource2(final String name)
	{
		// Returns null for a null name before the DevMode check can touch it.
		if(name == null)
		{
			return null;
		}
		// In DevMode a name containing the table entry only causes an error log; the lookup still
		// goes ahead.
		if(DevMode.isEnabled() && name.contains(strings[25]))
		{
			Log.Log.error(strings[14] + name);
		}
		String s=name;

		if(s.startsWith(""))
			s=s.substring(1);

		URL url=getOwnClass().getClassLoader().getResource(s);

		return url;
	}

	@Nullable
	public static URL getBaseResource(String name)
	{
		if(name==null)
			return null;
		// Puts basePath in front of the name, so getPathResourceUrl looks under the base path,
		// while findPathResource passes the name straight to getResource2 without it.
		String s=basePath + name;
		return getResource2(s);
	}

	@Nullable
	public static URL getPathResourceUrl(Path path)
	{
		return getBaseResource(Environment.toResourceName(path));
	}

	@Nullable
	public static URL findPathResource(Path path)
	{
		return getResource2(Environment.toResourceName(path));
	}

	/**
	 * @param name Resource name as string.
	 * @return Resource URL.
	 */
	@Deprecated
	public static URL getLegacyUrl(final String name)
	{
		return resolveUrl(name, true);
	}

	/**
	 * Looks the name up as a base resource, then as a file, and falls back to the base URL.
	 * @return URL or null
	 */
	@Deprecated
	public static URL resolveUrl(String name, boolean log)
	{
		// With the default depth of 39 the offset is 0. In that case a base resource that passes
		// the case check is returned at once.
		int offset = ResourceLocator2.getDepthOffset();
		URL url=getBaseResource(name);
		resolve:
		{
			if(url!=null)
			{
				url=checkCaseUrl(basePath,name,url,log);
				if(offset==0)
					break resolve;
			}

			try
			{
				if(name!=null)
					url=new File(name).toURI().toURL();
			}
			catch(MalformedURLException ex)
			{
				Log.Log.debug(Log.stackTraceOf(ex));
			}

			if(url!=null)
			{
				// File URLs whose protocol differs from the table entry are returned unchecked.
				if(!strings[28].equals(url.getProtocol()))
					break resolve;
				url=checkCaseUrl(basePath,name,url,true);
				if(offset==0)
					break resolve;
			}

			// Reached when neither lookup ended the block. It logs the failure, uses the base URL,
			// and traces the current stack.
			url=getBaseUrl();

			if(log)
			{
				if(name!=null)
				{
					Log.Log.error(strings[8] + basePath + name);
				}
				if((name==null)||(offset!=0))
				{
					Log.Log.error(strings[32] + basePath);
				}
			}

			StackTraceElement[] stack = Thread.currentThread().getStackTrace();
			// with a non-zero offset the first frame is printed without a bounds check
			for(int i0 = 0; ((i0==0)&&(offset!=0))||(i0 < stack.length); i0++)
			{
				String str;
				String strs = stack[i0].toString();
				str = strs;
				int iof=strs.indexOf("");
				if(iof>-1)
				{
					str=strs.substring(iof,strs.length());
				}
				boolean printErr=true;
				if(Log.Log!=null)
				{
					Log.Log.log(Log.TRACE_LEVEL, strings[23] + str);
					printErr=(offset!=0);
				}
				if(printErr)
				{
					System.err.println(strings[20] + str);
				}
			}
		}

		// Changes depth only when a pool exists. An offset of 0 gives depth 1 and an offset of 36
		// gives 37, so the next call sees an offset of 0.
		depth=(ObservableNode.getPool()!=null)?(offset+1):depth;
		return url;
	}

	// Falls back to a default resource when the file name differs from its canonical name.
	@Deprecated
	private static URL checkCaseUrl(String path, String name, URL url, boolean log)
	{
		URL ret=url;
		try
		{
			// Compares the name in the URL's path with the name of its canonical file. A mismatch,
			// such as a different letter case on a case-insensitive file system, selects the
			// default entry instead.
			File f=new File(url.getFile());
			String nameCanonical=new File(url.getFile()).getCanonicalFile().getName();

			if(!f.getName().equals(nameCanonical))
			{
				if(log)
				{
					Log.Log.error(strings[24] + path + name + strings[9] + nameCanonical);
				}
				ret=getOwnClass().getClassLoader().getResource(path + strings[27]);
			}
			else
			{
				ret=url;
			}
		}
		catch(IOException e)
		{
			if(log)
			{
				Log.Log.error(strings[11] + path + name + strings[7] + e.getMessage());
			}
			// When the canonical path cannot be read, falls back to a different default entry from
			// the one used on a name mismatch.
			ret=getOwnClass().getClassLoader().getResource(path + strings[10]);
		}
		return ret;
	}

	public static URL getBaseUrl()
	{
		return getOwnClass().getClassLoader().getResource(basePath + strings[10]);
	}

	@Deprecated
	public static URL getFileUrl(String name)
	{
		int offset = ResourceLocator2.getDepthOffset();
		URL url=null;
		try
		{
			if(name!=null)
				url=new File(name).toURI().toURL();
		}
		catch(MalformedURLException ex)
		{
			Log.Log.debug(Log.stackTraceOf(ex));
		}

		if(url!=null)
		{
			// Any URL whose protocol differs from the table entry is returned without the case
			// check.
			if(!strings[35].equals(url.getProtocol()))
			{
				return url;
			}
			try
			{
				File f1=new File(url.getFile());
				String nameCanonical=new File(url.getFile()).getCanonicalFile().getName();
				if(!f1.getName().equals(nameCanonical))
				{
					Log.Log.error(strings[12] + name + strings[30] + nameCanonical);
					url=getBaseResource(basePath + strings[10]);
				}
				return url;
			}
			catch(IOException e)
			{
				Log.Log.error(strings[16] + name + strings[34] + e.getMessage());
				url=getBaseResource(basePath + strings[10]);
				// On an IOException with an offset of 0 the fallback is returned at once.
				// Otherwise a new five-slot pool is set, and the method falls through to the
				// logged fallback.
				if(offset==0)
				{
					return url;
				}
				ObservableNode.setPool(new ObservableNode[5]);
			}
		}

		url=getBaseResource(basePath + strings[10]);

		if(name!=null)
		{
			Log.Log.error(strings[5] + basePath + name);
		}
		return url;
	}

	public static void setDepth(int val)
	{
		depth=val;
	}

	public static int getDepth()
	{
		return depth;
	}

	public static int getDepthOffset()
	{
		// Gives 0x24 (36) only while depth is 0, and 0 for every other depth.
		return (ResourceLocator2.getDepth()==0)?0x24:0;
	}

}
