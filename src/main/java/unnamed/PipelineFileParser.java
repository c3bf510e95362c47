/*
 * Parses a line-oriented text model read through a StreamTokenizer into a tree of Block nodes,
 * storing named attributes, positions and transforms on each node. parseToken is the entry point;
 * it hands each line after the first to parseBlock, which looks up the leading word as a TokenKind
 * and maps it through getKeywordOrdinals to a switch case. A keyword that opens a node makes
 * parseHeader create a child and recurse into parseBlock, and a closing keyword returns one level
 * while moving currentNode to the parent. The fields headNode, currentNode and endNode hold the
 * tree state shared across calls, and stringTable supplies every fixed string used for splitting,
 * matching and logging.
 */
package unnamed;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.net.URL;
import java.util.Map;

import geometry.Point3;
import geometry.Transform2;

/**
 * Each getter here reads state that parseToken and the parse methods build, so values are only
 * meaningful after parsing has run.
 */
public class PipelineFileParser extends AbstractModelLoader
{
	/**
	 * Passed as a flag to the parse helpers and used wherever the code sets a boolean to true.
	 */
	public static final boolean ALWAYS = true;

	protected int nodeCount = 0;
	protected int elementCount = 0;
	/**
	 * The node that new blocks are attached under; createNode, setCurrentNode and updateEndNode
	 * move it as nodes open and close.
	 */
	protected Block currentNode = null;
	protected Block headNode;
	/**
	 * Any value above zero makes setAttribute log every attribute it receives.
	 */
	protected int verbosity = 0;
	protected boolean headerParsed = false;
	/**
	 * Name-to-constant lookups for the two enums; findKeyword and findComponentType return NULL
	 * for names that are not present.
	 */
	private final Map<String, TokenKind> keywords = CollectionUtils.mapByName(TokenKind.class);
	private final Map<String, ComponentType> componentTypes = CollectionUtils.mapByName(ComponentType.class);
	/**
	 * These three constants are assigned from stringTable entries 3, 0 and 8 at the end of the
	 * static initializer.
	 */
	public static final String sectionStart;
	public static final String sectionEnd;
	public static final String terminator;

	protected String pendingKeyword = null;
	/**
	 * Set once, by updateEndNode, to the first node whose identifier matches stringTable[6];
	 * isRootKeyword stops matching after that.
	 */
	protected Block endNode = null;

	public int getNodeCount()
	{
		return nodeCount;
	}

	public int getElementCount()
	{
		return elementCount;
	}

	public Block getHeadNode()
	{
		return headNode;
	}

	/**
	 * Unknown or null-mapped words come back as TokenKind.NULL rather than null, so the ordinal
	 * lookup in parseBlock always has a constant to index with.
	 */
	public TokenKind findKeyword(String s1)
	{
		TokenKind kind = keywords.get(s1);
		return kind == null ? TokenKind.NULL : kind;
	}

	public ComponentType findComponentType(String s1)
	{
		ComponentType type = componentTypes.get(s1);
		return type == null ? ComponentType.NULL : type;
	}

	/**
	 * Returns a progress-like count: the word count of the first line while no header is parsed,
	 * otherwise five times the tokenizer's line number after parsing.
	 */
	@Override
	public int parseToken(StreamTokenizer tokenizer, URL url) throws IOException
	{
		int interval = 1000000;

		if (tokenizer.lineno() % interval == 0)
		{
			Log.Log.debug(new StringBuilder(stringTable[5]).append(tokenizer.lineno() / interval).toString());
		}

		// A first line seen before any header is read only for its word count and is not turned
		// into nodes.
		if (!headerParsed && (tokenizer.lineno() == 1))
		{
			return readWords(tokenizer, " ").length();
		}
		else
		{
			// Parsing restarts from currentNode, so a nested node left open by an earlier call
			// keeps receiving content.
			parseBlock(currentNode, tokenizer);
			return tokenizer.lineno() * 5;
		}
	}

	/**
	 * Processes one line per loop pass until end of input or a closing keyword, expecting the
	 * tokenizer to already sit on the line's first token. Nested nodes recurse through
	 * parseHeader, so each call handles exactly one level of the tree.
	 */
	protected int parseBlock(Block block, StreamTokenizer tokenizer) throws IOException
	{
		while (true)
		{
			if (tokenizer.ttype == StreamTokenizer.TT_EOF)
			{
				return 5;
			}
			// The keyword's ordinal is translated to a case number; from getKeywordOrdinals, INPUT
			// gives 2, NEW 3, END 4, ONERROR 5, LABEL 6, POS 10 and ORI 11, while an unknown word
			// becomes NULL, maps to 1 and reaches the default branch as an attribute line.
			String token = tokenizer.sval;
			// find handler that can deal with the token
			switch (getKeywordOrdinals()[findKeyword(token).ordinal()])
			{
				case 2:
				{
					reportUnknownToken(block, tokenizer);
					return 5;
				}
				case 3:
				{
					parseHeader(block, tokenizer);
					break;
				}
				case 4:
				{
					// Returning here ends this nesting level, and currentNode moves to the parent
					// so that later lines attach there.
					setCurrentNode((SceneNode) block, tokenizer); // back to parent
					return 5;
				}
				case 5:
				{
					return readWords(tokenizer, " ").length();
				}
				// Lines with this keyword are ignored apart from the line skip below.
				case 6:
				{
					break;
				}
				case 10:
				{
					loadComponent(block, readWords(tokenizer, " "));
					break;
				}
				case 11:
				{
					applyTokenValue(block, readWords(tokenizer, " "));
					break;
				}
				default:
				{
					// Every keyword without its own case, including unrecognised words, is stored
					// as an attribute of the current block.
					parseStatement(block, tokenizer, token);
				}
			}
			// Moves past the rest of the handled line and any empty lines, so the next pass starts
			// on a fresh first token.
			skipBlankLines(tokenizer); // go to next line for next token
			// A null block can occur at the top level; falling back to currentNode lets later
			// attribute lines reach the node created meanwhile.
			if (block == null)
			{
				block = currentNode;
			}
		}
	}

	private boolean acceptKeyword(Block block, StreamTokenizer tokenizer, TokenKind kind) throws IOException
	{
		return true;
	}

	/**
	 * Turns one line into attributes. The keyword takes the first value on the line, and each
	 * further part separated by stringTable[7] carries its own name and value split at
	 * stringTable[3].
	 */
	private void parseStatement(Block block, StreamTokenizer tokenizer, String token) throws IOException
	{
		// Removes two trailing characters from the keyword when it ends with stringTable[11].
		if (token.endsWith(stringTable[11]))
		{
			token = token.substring(0, token.length() - 2);
		}
		String words = readWords(tokenizer, " ");
		String[] names = words.split(stringTable[7]);

		// the first value belongs to the token itself
		String value = names[0].trim();

		// Example: a keyword K followed by parts "a" and "n=b", where stringTable[3] is the
		// splitter: the first pass stores K with value "a", the second splits "n=b" into name n
		// and value b.
		for (int i = 0; i < names.length; ++i)
		{
			if (token == null)
			{
				String[] tokens = names[i].split(stringTable[3]);
				token = tokens[0].trim();
				// A part with no separator gets a null value, which setAttribute drops.
				value = tokens.length > 1 ? tokens[1].trim() : null;
			}
			setAttribute(block, tokenizer, token, value);
			token = null; // the following words carry their own attribute names
		}
	}

	/**
	 * Stores one attribute on the block after optional logging; a null block produces a warning
	 * and a null value is ignored, so neither case reaches putAttribute.
	 */
	protected void setAttribute(Block block, StreamTokenizer tokenizer,
	                            final String attrName, String attrValue)
	{
		if (verbosity > 0)
		{
			if (attrName == null)
			{
				Log.Log.info(new StringBuilder(String.valueOf(attrValue))
						.append(stringTable[14]).append(tokenizer.lineno()).toString());
			}
			else
			{
				Log.Log.info(new StringBuilder(stringTable[1]).append(attrName)
						.append(stringTable[12]).append(attrValue).append(stringTable[9])
						.append(tokenizer.lineno()).toString());
			}
		}

		if (block == null)
		{
			Log.Log.warn(new StringBuilder(stringTable[4]).append(tokenizer.sval).append(stringTable[9])
					.append(tokenizer.lineno()).toString());
			return;
		}

		if (attrValue == null)
		{
			return;
		}
		block.putAttribute(attrName, attrValue);
	}

	/**
	 * Parses the text as a point and sets it as the block's position; returns false, leaving the
	 * block unchanged, when no point can be parsed.
	 */
	public static boolean loadComponent(final Block block, final String text)
		throws IOException
	{
		Point3 point = TransformUtil2.parsePointFlag(text, ALWAYS);
		if (point == null)
		{
			return false;
		}
		block.setPosition(point, ALWAYS);
		return true;
	}

	/**
	 * Parses the text into the block's existing transform and writes it back only when parsing
	 * succeeds.
	 */
	public static void applyTokenValue(final Block block, final String value)
	{
		Transform2 matrix = block.getTransform();
		if (TransformUtil2.parseMatrixInto(value, matrix, ALWAYS))
		{
			block.setTransform(matrix);
		}
	}

	/**
	 * Moves currentNode up one level to the parent of the block being closed.
	 */
	protected void setCurrentNode(SceneNode node, StreamTokenizer tokenizer)
	{
		currentNode = (Block) node.getParent();
	}

	/**
	 * Creates a node named from nodeId and makes it the current node. A null parent makes it the
	 * head; if a parent is given but no head exists yet, the parent becomes the head and the new
	 * node is not attached to it.
	 */
	public Block createNode(Block block, String nodeId) throws IOException
	{
		Block created = new Block();
		if (block == null)
		{
			setHeadNode(created);
		}
		else if (headNode == null)
		{
			setHeadNode(block);
		}
		else if (currentNode != null)
		{
			// Attaches the child only while a current node exists.
			block.addChild(created);
		}
		currentNode = created;
		created.setName(Preferences2.formatName(nodeId));
		created.setIdentifier(nodeId);
		return created;
	}

	/**
	 * Logs an error when asked to record a null head node, but still stores it.
	 */
	private void setHeadNode(Block block)
	{
		this.headNode = block;
		if (block == null)
		{
			Log.Log.error(stringTable[13]);
		}
	}

	/**
	 * Sets the node's display name from its attribute stored under stringTable[10], formatted by
	 * Preferences2.
	 */
	private static void setNodeName(Block node)
	{
		String key = node.getAttribute(stringTable[10]);
		String name = Preferences2.formatName(key);
		node.setName(name);
	}

	/**
	 * Matches only while no end node has been recorded, so just the first matching identifier
	 * counts.
	 */
	protected boolean isRootKeyword(String keyword)
	{
		if (endNode == null && stringTable[6].equals(keyword))
		{
			return ALWAYS;
		}
		return false;
	}

	/**
	 * Handles an opening line: the rest of the line becomes the node identifier, and the node's
	 * body is parsed recursively until its closing keyword or end of input returns.
	 */
	protected void parseHeader(Block block, StreamTokenizer tokenizer) throws IOException
	{
		headerParsed = ALWAYS;
		Block node = createNode(block, readWords(tokenizer, " "));
		skipBlankLines(tokenizer);
		parseBlock(node, tokenizer);
		// Runs after the body is parsed, so the attribute read by setNodeName has already been
		// stored.
		updateEndNode(node);
	}

	private void updateEndNode(Block node)
	{
		String nodeName = node.getIdentifier();
		if (!isRootKeyword(nodeName)) return;
		endNode = node;
		setNodeName(endNode);
		currentNode = endNode;
	}

	/**
	 * Reads the token after the keyword and logs an error chosen by its component type; nothing is
	 * logged when that token is not a word.
	 */
	protected void reportUnknownToken(Block block, StreamTokenizer tokenizer) throws IOException
	{
		// print error message
		tokenizer.nextToken();
		if (tokenizer.ttype == StreamTokenizer.TT_WORD)
		{
			ComponentType type = findComponentType(tokenizer.sval);
			// Only ComponentType.NULL maps to 1, so names missing from the component map use the
			// stringTable[2] message and every known type uses stringTable[15].
			switch (getComponentOrdinals()[type.ordinal()])
			{
				case 1:
				{
					Log.Log.error(new StringBuilder(stringTable[2]).append(tokenizer.sval).toString());
					break;
				}
				default:
				{
					Log.Log.error(new StringBuilder(stringTable[15]).append(tokenizer.sval).toString());
				}
			}
		}
	}

	/**
	 * Advances until the current token is a line end or end of input, and does nothing if it
	 * already is one. Line ends are reported only when the tokenizer is set to treat them as
	 * tokens; otherwise this reads to end of input.
	 */
	public static void skipLine(StreamTokenizer tokenizer) throws IOException
	{
		while (true)
		{
			if (tokenizer.ttype == StreamTokenizer.TT_EOL || tokenizer.ttype == StreamTokenizer.TT_EOF)
			{
				break; // EOL or EOF is found
			}
			tokenizer.nextToken();
		}
	}

	/**
	 * Leaves the tokenizer on the first token of the next non-empty line, which parseBlock then
	 * reads as its keyword.
	 */
	public static void skipBlankLines(StreamTokenizer tokenizer) throws IOException
	{
		// skip the rest of the line, then any empty lines
		skipLine(tokenizer);
		while (true)
		{
			if (tokenizer.ttype != StreamTokenizer.TT_EOL || tokenizer.ttype == StreamTokenizer.TT_EOF)
			{
				break; // non-EOL is found: go on to parse tokens on this line
			}
			tokenizer.nextToken();
		}
	}

	/**
	 * Reads the words up to the end of the line and joins them with the separator.
	 */
	public static String readWords(StreamTokenizer tokenizer, String separator) throws IOException
	{
		// The current token is never included, because the loop advances before reading; for a
		// line "NEW A B" positioned on NEW the result is "A B". Tokens that are not words are
		// dropped, and the tokenizer ends on the line end or end of input.
		StringBuilder words = new StringBuilder();
		boolean notFirst = false;
		while (tokenizer.ttype != StreamTokenizer.TT_EOL && tokenizer.ttype != StreamTokenizer.TT_EOF)
		{
			tokenizer.nextToken();
			if (tokenizer.ttype != StreamTokenizer.TT_WORD)
			{
				continue; // keep looking for words
			}
			if (notFirst)
			{
				words.append(separator);
			}
			else
			{
				notFirst = ALWAYS;
			}
			words.append(tokenizer.sval);
		}
		return words.toString();
	}

	/**
	 * With wrapping enabled, a new unnamed block becomes the head with the old head as its only
	 * child and gets the name; otherwise the existing head is renamed in place.
	 */
	public void applyName(String name)
	{
		Block node;
		if (Preferences2.wrapEnabled)
		{
			// insert a new head node
			node = new Block();
			// move the old head node under the new one
			node.addChild(getHeadNode());
			setHeadNode(node);
		}
		else
		{
			node = getHeadNode();
		}
		node.setName(name);
	}

	/**
	 * The parsed tree is handed out through its head node, so this should be called after parsing.
	 */
	@Override public SceneNode createSceneObject()
	{
		return getHeadNode();
	}

	private static final String[] stringTable;

	/**
	 * Builds the sixteen-entry string table that the parser indexes by position.
	 */
	static
	{
		// the strings are stored as xor-encoded chunks; every chunk after the first is preceded by its length
		String[] table = new String[16];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		// The first chunk's length is set here, and every following length is read from the
		// character just before that chunk.
		int chunkLength = 18;
		int key = 38;
		boolean lastPart = false;
		int offset = -1;
		while (true)
		{
			offset++;
			char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do
			{
				int mask;
				// The mask cycles through seven values by character index, and each character is
				// XORed with the key combined with that mask.
				switch (index % 7)
				{
					case 0:
						mask = 26;
						break;
					case 1:
						mask = 120;
						break;
					case 2:
						mask = 87;
						break;
					case 3:
						mask = 31;
						break;
					case 4:
						mask = 54;
						break;
					case 5:
						mask = 97;
						break;
					default:
						mask = 20;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			}
			while (index < chars.length);
			// Interning lets equal strings built here share one instance.
			table[count++] = new String(chars).intern();
			offset += chunkLength;
			if (offset < dataLength)
			{
				chunkLength = data.charAt(offset);
				continue;
			}
			// After the first data source is used up, the loop switches once to a second source
			// with its own chunk length and key, then stops when that one is exhausted.
			if (lastPart)
			{
				break;
			}
			lastPart = true;
			data = "";
			dataLength = data.length();
			chunkLength = 6;
			key = 6;
			offset = -1;
		}
		// The public constants are set only after the whole table is filled, because they read
		// entries from it.
		stringTable = table;
		sectionStart = stringTable[3];
		terminator = stringTable[8];
		sectionEnd = stringTable[0];
	}

	/**
	 * Lazily built cache from TokenKind ordinal to the case numbers used in parseBlock's switch;
	 * volatile so another thread sees a fully filled array.
	 */
	private static volatile int[] keywordOrdinals;

	/**
	 * Concurrent first calls may each build the array, but all build the same contents, so
	 * whichever is stored last gives the same answer.
	 */
	static int[] getKeywordOrdinals()
	{
		int[] result;
		int[] existing = keywordOrdinals;
		if (existing != null)
		{
			return existing;
		}

		// Sized from the enum's current constant count; any constant without an entry maps to 0,
		// which matches none of parseBlock's cases.
		result = new int[TokenKind.values().length];
		// Each assignment is guarded so that a constant missing from the enum at runtime leaves
		// its slot at 0 instead of failing the whole lookup.
		try
		{
			result[TokenKind.BUIL.ordinal()] = 23;
		}
		catch (NoSuchFieldError firstMissing)
		{
		}
		try
		{
			result[TokenKind.CCEN.ordinal()] = 29;
		}
		catch (NoSuchFieldError missing)
		{
		}
		try
		{
			result[TokenKind.CCLA.ordinal()] = 30;
		}
		catch (NoSuchFieldError missing)
		{
		}
		try
		{
			result[TokenKind.DELDSG.ordinal()] = 36;
		}
		catch (NoSuchFieldError missing)
		{
		}
		try
		{
			result[TokenKind.DSCO.ordinal()] = 33;
		}
		catch (NoSuchFieldError missing)
		{
		}
		try
		{
			result[TokenKind.DUTY.ordinal()] = 32;
		}
		catch (NoSuchFieldError missing)
		{
		}
		try
		{
			result[TokenKind.END.ordinal()] = 4;
		}
		catch (NoSuchFieldError missing)
		{
		}
		try
		{
			result[TokenKind.FALS.ordinal()] = 39;
		}
		catch (NoSuchFieldError missing)
		{
		}
		try
		{
			result[TokenKind.HBOR.ordinal()] = 18;
		}
		catch (NoSuchFieldError missing)
		{
		}
		try
		{
			result[TokenKind.HCON.ordinal()] = 20;
		}
		catch (NoSuchFieldError missing)
		{
		}
		try
		{
			result[TokenKind.HDIR.ordinal()] = 14;
		}
		catch (NoSuchFieldError missing)
		{
		}
		try
		{
			result[TokenKind.HPOS.ordinal()] = 12;
		}
		catch (NoSuchFieldError missing)
		{
		}
		try
		{
			result[TokenKind.HSTU.ordinal()] = 22;
		}
		catch (NoSuchFieldError missing)
		{
		}
		try
		{
			result[TokenKind.INPUT.ordinal()] = 2;
		}
		catch (NoSuchFieldError missing)
		{
		}
		try
		{
			result[TokenKind.INSC.ordinal()] = 35;
		}
		catch (NoSuchFieldError missing)
		{
		}
		try
		{
			result[TokenKind.LABEL.ordinal()] = 6;
		}
		catch (NoSuchFieldError missing)
		{
		}
		try
		{
			result[TokenKind.LHEA.ordinal()] = 16;
		}
		catch (NoSuchFieldError missing)
		{
		}
		try
		{
			result[TokenKind.LNTP.ordinal()] = 31;
		}
		catch (NoSuchFieldError missing)
		{
		}
		try
		{
			result[TokenKind.LSTU.ordinal()] = 41;
		}
		catch (NoSuchFieldError missing)
		{
		}
		try
		{
			result[TokenKind.LTAI.ordinal()] = 17;
		}
		catch (NoSuchFieldError missing)
		{
		}
		try
		{
			result[TokenKind.NEW.ordinal()] = 3;
		}
		catch (NoSuchFieldError missing)
		{
		}
		try
		{
			result[TokenKind.NULL.ordinal()] = 1;
		}
		catch (NoSuchFieldError missing)
		{
		}
		try
		{
			result[TokenKind.ONERROR.ordinal()] = 5;
		}
		catch (NoSuchFieldError missing)
		{
		}
		try
		{
			result[TokenKind.ORI.ordinal()] = 11;
		}
		catch (NoSuchFieldError missing)
		{
		}
		try
		{
			result[TokenKind.ORIF.ordinal()] = 42;
		}
		catch (NoSuchFieldError missing)
		{
		}
		try
		{
			result[TokenKind.PLANU.ordinal()] = 37;
		}
		catch (NoSuchFieldError missing)
		{
		}
		try
		{
			result[TokenKind.POS.ordinal()] = 10;
		}
		catch (NoSuchFieldError missing)
		{
		}
		try
		{
			result[TokenKind.POSF.ordinal()] = 43;
		}
		catch (NoSuchFieldError missing)
		{
		}
		try
		{
			result[TokenKind.PRES.ordinal()] = 26;
		}
		catch (NoSuchFieldError missing)
		{
		}
		try
		{
			result[TokenKind.PSPE.ordinal()] = 28;
		}
		catch (NoSuchFieldError missing)
		{
		}
		try
		{
			result[TokenKind.PTSP.ordinal()] = 34;
		}
		catch (NoSuchFieldError missing)
		{
		}
		try
		{
			result[TokenKind.RETURN.ordinal()] = 7;
		}
		catch (NoSuchFieldError missing)
		{
		}
		try
		{
			result[TokenKind.SHOP.ordinal()] = 24;
		}
		catch (NoSuchFieldError missing)
		{
		}
		try
		{
			result[TokenKind.SPKBRK.ordinal()] = 44;
		}
		catch (NoSuchFieldError missing)
		{
		}
		try
		{
			result[TokenKind.SPRE.ordinal()] = 40;
		}
		catch (NoSuchFieldError missing)
		{
		}
		try
		{
			result[TokenKind.TBOR.ordinal()] = 19;
		}
		catch (NoSuchFieldError missing)
		{
		}
		try
		{
			result[TokenKind.TCON.ordinal()] = 21;
		}
		catch (NoSuchFieldError missing)
		{
		}
		try
		{
			result[TokenKind.TDIR.ordinal()] = 15;
		}
		catch (NoSuchFieldError missing)
		{
		}
		try
		{
			result[TokenKind.TEMP.ordinal()] = 25;
		}
		catch (NoSuchFieldError missing)
		{
		}
		try
		{
			result[TokenKind.TPOS.ordinal()] = 13;
		}
		catch (NoSuchFieldError missing)
		{
		}
		try
		{
			result[TokenKind.TPRESS.ordinal()] = 27;
		}
		catch (NoSuchFieldError missing)
		{
		}
		try
		{
			result[TokenKind.TRUE.ordinal()] = 38;
		}
		catch (NoSuchFieldError missing)
		{
		}
		try
		{
			result[TokenKind.endhandle.ordinal()] = 9;
		}
		catch (NoSuchFieldError missing)
		{
		}
		try
		{
			result[TokenKind.handle.ordinal()] = 8;
		}
		catch (NoSuchFieldError missing)
		{
		}
		keywordOrdinals = result;
		return result;
	}

	/**
	 * Same lazy ordinal-to-case cache as above, for ComponentType and the switch in
	 * reportUnknownToken.
	 */
	private static volatile int[] componentOrdinals;

	static int[] getComponentOrdinals()
	{
		int[] result;
		int[] existing = componentOrdinals;
		if (existing != null)
		{
			return existing;
		}

		result = new int[ComponentType.values().length];
		try
		{
			result[ComponentType.ARCHIV.ordinal()] = 37;
		}
		catch (NoSuchFieldError firstMissing)
		{
		}
		try
		{
			result[ComponentType.ATTACHMENT.ordinal()] = 8;
		}
		catch (NoSuchFieldError missing)
		{
		}
		try
		{
			result[ComponentType.BEGIN.ordinal()] = 2;
		}
		catch (NoSuchFieldError missing)
		{
		}
		try
		{
			result[ComponentType.BEND.ordinal()] = 28;
		}
		catch (NoSuchFieldError missing)
		{
		}
		try
		{
			result[ComponentType.BOX.ordinal()] = 32;
		}
		catch (NoSuchFieldError missing)
		{
		}
		try
		{
			result[ComponentType.BRANCH.ordinal()] = 7;
		}
		catch (NoSuchFieldError missing)
		{
		}
		try
		{
			result[ComponentType.CAP.ordinal()] = 29;
		}
		catch (NoSuchFieldError missing)
		{
		}
		try
		{
			result[ComponentType.CBOX.ordinal()] = 34;
		}
		catch (NoSuchFieldError missing)
		{
		}
		try
		{
			result[ComponentType.CTOR.ordinal()] = 35;
		}
		catch (NoSuchFieldError missing)
		{
		}
		try
		{
			result[ComponentType.CYLINDER.ordinal()] = 30;
		}
		catch (NoSuchFieldError missing)
		{
		}
		try
		{
			result[ComponentType.DAMPER.ordinal()] = 43;
		}
		catch (NoSuchFieldError missing)
		{
		}
		try
		{
			result[ComponentType.ELBOW.ordinal()] = 20;
		}
		catch (NoSuchFieldError missing)
		{
		}
		try
		{
			result[ComponentType.END.ordinal()] = 4;
		}
		catch (NoSuchFieldError missing)
		{
		}
		try
		{
			result[ComponentType.EQUIPMENT.ordinal()] = 11;
		}
		catch (NoSuchFieldError missing)
		{
		}
		try
		{
			result[ComponentType.FBLI.ordinal()] = 19;
		}
		catch (NoSuchFieldError missing)
		{
		}
		try
		{
			result[ComponentType.FILTER.ordinal()] = 27;
		}
		catch (NoSuchFieldError missing)
		{
		}
		try
		{
			result[ComponentType.FINISH.ordinal()] = 3;
		}
		catch (NoSuchFieldError missing)
		{
		}
		try
		{
			result[ComponentType.FLANGE.ordinal()] = 18;
		}
		catch (NoSuchFieldError missing)
		{
		}
		try
		{
			result[ComponentType.FRMWORK.ordinal()] = 10;
		}
		catch (NoSuchFieldError missing)
		{
		}
		try
		{
			result[ComponentType.FTUBE.ordinal()] = 17;
		}
		catch (NoSuchFieldError missing)
		{
		}
		try
		{
			result[ComponentType.GASKET.ordinal()] = 15;
		}
		catch (NoSuchFieldError missing)
		{
		}
		try
		{
			result[ComponentType.GENPRI.ordinal()] = 36;
		}
		catch (NoSuchFieldError missing)
		{
		}
		try
		{
			result[ComponentType.GENSEC.ordinal()] = 40;
		}
		catch (NoSuchFieldError missing)
		{
		}
		try
		{
			result[ComponentType.HACC.ordinal()] = 45;
		}
		catch (NoSuchFieldError missing)
		{
		}
		try
		{
			result[ComponentType.HVAC.ordinal()] = 13;
		}
		catch (NoSuchFieldError missing)
		{
		}
		try
		{
			result[ComponentType.INSTRUMENT.ordinal()] = 38;
		}
		catch (NoSuchFieldError missing)
		{
		}
		try
		{
			result[ComponentType.NBOX.ordinal()] = 33;
		}
		catch (NoSuchFieldError missing)
		{
		}
		try
		{
			result[ComponentType.NCYLINDER.ordinal()] = 31;
		}
		catch (NoSuchFieldError missing)
		{
		}
		try
		{
			result[ComponentType.NOZZLE.ordinal()] = 23;
		}
		catch (NoSuchFieldError missing)
		{
		}
		try
		{
			result[ComponentType.NULL.ordinal()] = 1;
		}
		catch (NoSuchFieldError missing)
		{
		}
		try
		{
			result[ComponentType.OLET.ordinal()] = 24;
		}
		catch (NoSuchFieldError missing)
		{
		}
		try
		{
			result[ComponentType.PCOMPONENT.ordinal()] = 26;
		}
		catch (NoSuchFieldError missing)
		{
		}
		try
		{
			result[ComponentType.PIPE.ordinal()] = 14;
		}
		catch (NoSuchFieldError missing)
		{
		}
		try
		{
			result[ComponentType.POINSP.ordinal()] = 42;
		}
		catch (NoSuchFieldError missing)
		{
		}
		try
		{
			result[ComponentType.REDUCER.ordinal()] = 25;
		}
		catch (NoSuchFieldError missing)
		{
		}
		try
		{
			result[ComponentType.SILENCER.ordinal()] = 44;
		}
		catch (NoSuchFieldError missing)
		{
		}
		try
		{
			result[ComponentType.SITE.ordinal()] = 5;
		}
		catch (NoSuchFieldError missing)
		{
		}
		try
		{
			result[ComponentType.SPINE.ordinal()] = 41;
		}
		catch (NoSuchFieldError missing)
		{
		}
		try
		{
			result[ComponentType.STRUCTURE.ordinal()] = 9;
		}
		catch (NoSuchFieldError missing)
		{
		}
		try
		{
			result[ComponentType.SUBEQUIPMENT.ordinal()] = 12;
		}
		catch (NoSuchFieldError missing)
		{
		}
		try
		{
			result[ComponentType.TEE.ordinal()] = 21;
		}
		catch (NoSuchFieldError missing)
		{
		}
		try
		{
			result[ComponentType.TUBING.ordinal()] = 16;
		}
		catch (NoSuchFieldError missing)
		{
		}
		try
		{
			result[ComponentType.VALVE.ordinal()] = 22;
		}
		catch (NoSuchFieldError missing)
		{
		}
		try
		{
			result[ComponentType.WELD.ordinal()] = 39;
		}
		catch (NoSuchFieldError missing)
		{
		}
		try
		{
			result[ComponentType.ZONE.ordinal()] = 6;
		}
		catch (NoSuchFieldError missing)
		{
		}
		// Published only after every entry is written, so readers of the volatile field never see
		// a partly filled table.
		componentOrdinals = result;
		return result;
	}
}
