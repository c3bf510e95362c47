/*
 * Keeps a static, synchronized table from texture names to a texture and a transparency value, and
 * builds Java 3D appearances from it. A string table is built when the class loads and supplies
 * the property keys and lookup names. loadTextures registers one name with the default texture,
 * then parses each property source, resolves its path through the given PropertyMap and stores
 * textures that load as valid. createAppearance looks a name up, falls back to the default texture
 * with transparency 0 and applies transparency only for non-negative values.
 */
package unnamed;

import app.image.AbstractCache;
import app.image.Condition;
import app.image.FileKind;
import app.image.Loader2;
import app.image.TextureResource;

import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javafx.util.Pair;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.Texture;
import org.jogamp.java3d.TransparencyAttributes;

public class AppearanceRegistry {

	/**
	 * Fallback for any name with no entry: the default texture with transparency 0.
	 */
	private static final Pair<TextureResource, Float> defaultEntry;
	public final static String defaultKey;
	private static final String[] propertyKeys;
	/**
	 * Passed as the mode argument of every TransparencyAttributes this class creates.
	 */
	private static final int transparencyMode = 2;
	/**
	 * Synchronized wrapper, so each single get or put is synchronized; entries are replaced, never
	 * removed.
	 */
	private static final Map<String, Pair<TextureResource, Float>> textureEntries;
	/**
	 * Attached as a listener to each texture that loadTextures loads.
	 */
	private static final Condition<Texture> textureLoader;
	/**
	 * Table built by the static initializer; the rest of the class reads it only by fixed index.
	 */
	private final static String[] strings;
	static {
		// Decodes the string table chunk by chunk
		String[] decoded = new String[18];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = 'J';
		int position = -1;
		// Each pass of this loop reads one chunk, whose length is the character just before it;
		// the first length is fixed.
		decode: while (true) {
			int seed = 102;
			position++;
			String chunk = encoded.substring(position, position + chunkLength);
			// Pass -1 marks the first encoded table; pass 0 marks the second, after which decoding
			// stops.
			int pass = -1;
			while (true) {
				int currentPass = pass;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int index = 0;
				int currentSeed = seed;
				boolean checkEnd = charCount > 1;
				while (true) {
					if (checkEnd) {
						if (charCount <= index) {
							String value = new String(chars).intern();
							switch (currentPass) {
								case 0:
									decoded[count++] = value;
									if ((position += chunkLength) < encodedLength) {
										chunkLength = encoded.charAt(position);
										break;
									}
									break decode;
								default:
									decoded[count++] = value;
									if ((position += chunkLength) < encodedLength) {
										chunkLength = encoded.charAt(position);
										continue decode;
									}
									// First table used up: reset the input and position, then
									// carry on with the second table and seed 9.
									encoded = "";
									encodedLength = "".length();
									chunkLength = 'J';
									position = -1;
									break;
							}
							seed = 9;
							position++;
							chunk = encoded.substring(position, position + chunkLength);
							pass = 0;
							break;
						}
						checkEnd = false;
						continue;
					}
					int xorSeed = currentSeed;
					int target = index;
					while (true) {
						char original = chars[target];
						int key;
						switch (index % 7) {
							case 0:
								key = 33;
								break;
							case 1:
								key = 66;
								break;
							case 2:
								key = 109;
								break;
							case 3:
								key = 93;
								break;
							case 4:
								key = 57;
								break;
							case 5:
								key = 55;
								break;
							default:
								key = 36;
								break;
						}
						// Each character is XORed with the seed and with a key that repeats every
						// seven positions.
						chars[target] = (char) (original ^ (xorSeed ^ key));
						index++;
						if (currentSeed != 0) {
							checkEnd = true;
							break;
						}
						xorSeed = currentSeed;
						target = currentSeed;
					}
				}
			}
		}
		strings = decoded;
		defaultKey = AppearanceRegistry.strings[7];
		// Twelve table entries in a fixed order; loadTextures parses each one as a property
		// source.
		String[] stringArray = new String[12];
		String[] stringArray2 = AppearanceRegistry.strings;
		stringArray[0] = stringArray2[11];
		stringArray[1] = stringArray2[5];
		stringArray[2] = stringArray2[15];
		stringArray[3] = stringArray2[10];
		stringArray[4] = stringArray2[14];
		stringArray[5] = stringArray2[2];
		stringArray[6] = stringArray2[0];
		stringArray[7] = stringArray2[6];
		stringArray[8] = stringArray2[8];
		stringArray[9] = stringArray2[16];
		stringArray[10] = stringArray2[13];
		stringArray[11] = stringArray2[4];
		propertyKeys = stringArray;
		textureEntries = Collections.synchronizedMap(new HashMap<>());
		defaultEntry = new Pair<>(TextureResource.getDefault(), Float.valueOf(0.0f));
		textureLoader = Condition.always();
	}

	/** The appearance of the named texture for the canvas the view draws on. */
	public static Appearance createAppearance(String string, Element2 view) {
		// A null view or viewer passes a null canvas on to the canvas overload.
		DebugFlags viewer = view != null ? view.getViewer() : null;
		return createAppearance(string, viewer != null ? (Canvas3D) viewer.getCanvas() : null);
	}

	public static Appearance createAppearance(String string, Canvas3D canvas3D) {
		// Unknown names get defaultEntry, so a missing texture never yields a null pair.
		Pair pair = textureEntries.getOrDefault(string, defaultEntry);
		ObservableNode[] observableNodeArray = ObservableNode.getPool();
		TextureResource textureResource = (TextureResource)pair.getKey();
		float f = ((Float)pair.getValue()).floatValue();
		Appearance appearance = AppearanceFactory.instance.createAppearance(canvas3D);
		AppearanceFactory.instance.setTexture(appearance, 0, textureResource);
		// Negative values, such as the -1 that loadTextures stores when no transparency is given,
		// leave the appearance without transparency attributes.
		if (f >= 0.0f) {
			appearance.setTransparencyAttributes(new TransparencyAttributes(transparencyMode, f));
		}
		if (observableNodeArray == null) {
			ObservableNode.setPool(new ObservableNode[4]);
		}
		return appearance;
	}

	public static void loadTextures(PropertyMap propertyMap) {
		ObservableNode[] observableNodeArray = ObservableNode.getPool();
		Iterator iterator = Arrays.asList(propertyKeys).iterator();
		// This name is registered first with the default texture and transparency 0, so it
		// resolves even if no property source names it.
		String string = strings[9];
		Pair<TextureResource, Float> pair = new Pair<>(TextureResource.getDefault(), 0.0f);
		textureEntries.put(string, pair);
		// hasNext is skipped on the first pass when getDefaults() returned null
		boolean checkNext = observableNodeArray != null;
		while (!checkNext || iterator.hasNext()) {
			checkNext = true;
			ObjectProperties objectProperties = new ObjectProperties();
			objectProperties.loadFrom((String)iterator.next());
			// string2 becomes the map key, string3 is looked up in propertyMap for a path, and
			// string4 is parsed as the transparency.
			String string2 = (String)objectProperties.get(strings[3]);
			String string3 = (String)objectProperties.get(strings[12]);
			String string4 = (String)objectProperties.get(strings[17]);
			float f = -1.0f;
			if (string4 != null) {
				// Surrounding spaces are trimmed, so " 0.25" gives 0.25f; text that is not a
				// number makes parseFloat throw NumberFormatException and stops the loop.
				f = Float.parseFloat(string4.trim());
			}
			// Skips the source when it has no map key, or when it has no path key while the pool
			// is non-null.
			if (string2 == null || string3 == null && observableNodeArray != null) continue;
			// A path key that is absent from propertyMap yields an empty path, which the next
			// check skips.
			String string5 = propertyMap.getOrDefault(string3, String.class, "");
			if (CollectionUtils.isEmpty(string5) && observableNodeArray != null) continue;
			TextureResource texture = AbstractCache.imageCache.load(AbstractCache.imageCache.get((Loader2) FileKind.APP_PACKAGE, (Object) Paths.get(string5)));
			texture.addListener(textureLoader).future();
			// A valid texture replaces any earlier entry under the same key; an invalid one
			// reaches the error log with the key and the path.
			if (texture.isValid()) {
				textureEntries.put(string2, new Pair<>(texture, f));
				if (observableNodeArray != null) continue;
			}
			Log.logger.error(CollectionUtils.format(strings[1], new Object[]{string2, string5}));
		}
	}
}
