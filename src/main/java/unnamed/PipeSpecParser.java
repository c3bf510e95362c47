/*
 * Parses a pipeline description read through a StreamTokenizer into a tree of Block nodes by
 * overriding hooks of the base parser. parseBlock handles the keyword lines of one block and
 * stores unknown keywords as properties. It recurses through parseHeader for nested NEW blocks and
 * through reportUnknownToken on INPUT, so parseBlock and parseHeader call each other once per
 * nesting level. Flags.primary() and Flags.secondary() decide whether a handled case keeps looping
 * or returns at once. Log text fragments come from the strings table built once in the static
 * initializer.
 */
package unnamed;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.net.URL;

public class PipeSpecParser extends PipelineFileParser {

	/**
	 * Filled once by the static initializer and read only by index when building log messages.
	 */
	private static final String[] strings;

	// decodes the message table, first from a pool of 28-char chunks, then from one of 20-char chunks
	static {
		String[] decoded = new String[19];
		int count = 0;
		String pool = "";
		int poolLength = ""
				.length();
		char chunkLength = '\u001c';
		int position = -1;
		int seed = 55;
		boolean secondPool = false;
		while (true) {
			position++;
			String chunk = pool.substring(position, position + chunkLength);
			char[] chars = chunk.toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
					case 0:
						key = 42;
						break;
					case 1:
						key = 118;
						break;
					case 2:
						key = 15;
						break;
					case 3:
						key = 8;
						break;
					case 4:
						key = 80;
						break;
					case 5:
						key = 3;
						break;
					default:
						key = 82;
						break;
				}
				// Each character is XORed with the seed combined with one of seven constants
				// chosen by its index, so index 9 uses case 2.
				chars[index] = (char) (chars[index] ^ (seed ^ key));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();

			position += chunkLength;
			if (position < poolLength) {
				// The character right after a chunk holds the length of the next chunk. When no
				// characters remain, the second pool is loaded, or the loop ends once both pools
				// are done.
				chunkLength = pool.charAt(position);
				continue;
			}
			if (secondPool) {
				break;
			}
			pool = "";
			poolLength = ""
					.length();
			chunkLength = '\u0014';
			position = -1;
			seed = 77;
			secondPool = true;
		}
		strings = decoded;
	}

	@Override
	public int parseToken(final StreamTokenizer st, final URL url) throws IOException {
		if (st.lineno() % 1000000 == 0) {
			Log.logger.debug(strings[10] + st.lineno() / 1000000);
		}

		try {
			if (strings[2].equals(st.sval)) {
				return readWords(st, " ").length();
			}

			// This prefix branch works only until reportUnknownToken sets headerParsed.
			if (!headerParsed && st.sval.startsWith(strings[9])) {
				String shifted = readWords(st, " ");
				return shifted.length();
			}

			setCurrentNode(currentNode, st);

			return st.lineno() * 5;
		} catch (IOException e) {
			throw (IOException) unwrap(e);
		}

	}

	@Override
	protected int parseBlock(final Block c, final StreamTokenizer st)
			throws IOException {
		boolean flag = Flags.primary();
		// With the primary flag on, the first pass checks for end of input before reading any
		// token, and every later pass does so after skipping blank lines.
		boolean checkEnd = flag;

		while (true) {
			if (checkEnd) {
				if (st.ttype == StreamTokenizer.TT_EOF) {
					return 5;
				}
				checkEnd = false;
				continue;
			}

			String token = st.sval;

			TokenKind kind = findKeyword(token);

			handled:
			{
				switch (kind) {
					case INPUT:
						reportUnknownToken(c, st);
						return 5;
					case NEW:
						parseHeader(c, st);
						// Breaking out of the labelled block skips property handling and goes
						// straight to the next line. Without the flag, the node becomes current
						// and the method returns.
						if (flag) {
							break handled;
						}
						setCurrentNode((SceneNode) c, st);
						return 5;
					case END:
						setCurrentNode((SceneNode) c, st);
						return 5;
					case ONERROR:
						return readWords(st, " ").length();
					// Without the flag, POS falls into ORI, so the component is loaded from a
					// second readWords call.
					case POS:
						applyTokenValue(c, readWords(st, " "));
						if (flag) {
							break handled;
						}
						// falls through
					case ORI:
						loadComponent(c, readWords(st, " "));
						if (flag) {
							break handled;
						}
						break;
					default:
						break;
				}

				String value = readWords(st, " ");

				if (verbosity > 0) {
					if (st.sval == null) {
						Log.logger.info(value + strings[3] + st.lineno());
					}
					// An unknown keyword (kind NULL) is logged by its raw token text rather than
					// the enum name.
					if (st.sval != null || !flag) {
						Log.logger.info(strings[8] + (kind == TokenKind.NULL ? token : kind) + strings[5] + value
								+ strings[14] + st.lineno());
					}
				}

				if (c == null) {
					Log.logger.warn(strings[17] + st.sval);
					if (flag) {
						break handled;
					}
				}

				// The keyword text becomes the property name, and a null value leaves the block
				// unchanged.
				if (value != null) {
					c.setProperty(token, value);
				}
			}

			skipBlankLines(st);
			checkEnd = true;
		}
	}

	@Override
	protected void parseHeader(final Block c, final StreamTokenizer st) throws IOException {
		boolean flag = Flags.primary();
		st.nextToken();

		// An unknown type name is always reported as an error. A known type is reported as an
		// error as well unless the primary flag is set.
		ComponentType typename = findComponentType(st.sval);

		boolean logError;
		switch (typename) {
			case NULL:
				logError = true;
				break;
			default:
				Log.logger.info(strings[6] + st.sval);
				logError = !flag;
		}
		if (logError) {
			Log.logger.error(strings[4] + st.sval + strings[15] + st.lineno());
		}

		// The type token is the default node name, and an immediately following word replaces it.
		String key = st.sval;
		String name = key;
		st.nextToken();
		if (st.ttype == StreamTokenizer.TT_WORD) {
			// this overrides
			name = st.sval;
		}
		Block node = createNode(c, name);
		Log.logger.info(strings[16] + typename + " " + name);

		// Unknown types keep their raw text as the type property, so the information is not lost.
		Object type = typename == ComponentType.NULL ? key : typename;
		node.setProperty(strings[1], type);

		skipBlankLines(st);
		// Parses the new node's body, recursing back through parseBlock.
		parseBlock(node, st);

	}

	@Override
	protected void reportUnknownToken(final Block c, final StreamTokenizer st) throws IOException {
		boolean flag = Flags.secondary();
		st.nextToken();
		if (st.ttype == StreamTokenizer.TT_WORD) {
			ComponentType typename = findComponentType(st.sval);
			switch (typename) {
				case NULL:
					Log.logger.error(strings[7] + st.sval);
					if (!flag) {
						return;
					}
					// falls through
				case BEGIN:
					// Marks the header as done, which disables the prefix check in parseToken.
					headerParsed = true;
					Block child = createNode(c, typename.toString());
					skipBlankLines(st);
					parseBlock(child, st);
					if (!flag) {
						return;
					}
					// falls through
				case END:
					// Reads a sequence token, then a child name, and checks the named child's
					// stored sequence property against it.
					st.nextToken();
					String childSeq = st.sval;
					st.nextToken();
					String value = st.sval;
					// A missing child is logged. With the secondary flag set, execution continues
					// to the property read below.
					SceneNode node = c.findChild(value, true);

					if (node == null) {
						Log.logger.error(strings[0] + c + strings[11] + value);
						if (!flag) {
							return;
						}
					}

					String childSeqCheck = node.getProperty(strings[13]);
					if (!Values.equal((Object) childSeqCheck, (Object) childSeq)) {
						Log.logger.error(strings[18] + childSeqCheck + " " + childSeq);
					}
					return;
				case FINISH:
					setCurrentNode((SceneNode) c, st);
					return;
				default:
					Log.logger.error(strings[12] + st.sval);
					return;
			}
		}
	}

	private static Throwable unwrap(Throwable e) {
		return e;
	}
}
