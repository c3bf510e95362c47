package unnamed;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.ColoringAttributes;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.Material;
import org.jogamp.java3d.PointAttributes;
import org.jogamp.java3d.PolygonAttributes;
import org.jogamp.java3d.RenderingAttributes;
import org.jogamp.java3d.TextureAttributes;
import org.jogamp.java3d.TransparencyAttributes;

import geometry.Color3;

public class AppearanceCache
{
	public static final Color3 whiteVector;
	public static final Color3 redVector;
	public static final Color3 greenVector;
	public static final Color3 blueVector;
	public static final Color3 yellowVector;
	public static final Color3 lightGrayVector;
	public static final Color3 darkGrayVector;
	public static final Color3 blackVector;
	private static final String[] strings;

	public static Appearance createAppearance() {
		return new Appearance();
	}

	public static Color toColor (Color3 inVector) {
		PaletteColor[] colors = PaletteColor.values();
		for (PaletteColor color : colors) {
			if (color.getVector().equals(inVector)) {
				return color.getColor();
			}
		}
		return new Color((int)(255 * inVector.x), (int)(255 * inVector.y), (int)(255 * inVector.z));
	}

	static {
		final String[] decoded = new String[105];
		int count = 0;
		// Two encoded blocks of length-prefixed chunks; every char is XOR-ed with the block key and a rotating mask
		final String[] blocks = { "", "" };
		final char[] firstChunkLengths = { '\u000b', '\u0015' };
		final int[] blockKeys = { 64, 72 };
		final int[] mask = { 91, 86, 124, 80, 7, 41, 89 };
		for (int block = 0; block < blocks.length; block++) {
			final String data = blocks[block];
			final int dataLength = data.length();
			char chunkLength = firstChunkLengths[block];
			int position = -1;
			while (true) {
				position++;
				final char[] chars = data.substring(position, position + chunkLength).toCharArray();
				int index = 0;
				do {
					chars[index] = (char)(chars[index] ^ (blockKeys[block] ^ mask[index % 7]));
					index++;
				} while (index < chars.length);
				decoded[count++] = new String(chars).intern();
				position += chunkLength;
				if (position >= dataLength) {
					break;
				}
				chunkLength = data.charAt(position);
			}
		}
		strings = decoded;
		whiteColor = PaletteColor.COLOR_WHITE.getColor();
		whiteVector = PaletteColor.COLOR_WHITE.getVector();
		redColor = PaletteColor.COLOR_RED.getColor();
		redVector = PaletteColor.COLOR_RED.getVector();
		greenColor = PaletteColor.COLOR_GREEN.getColor();
		greenVector = PaletteColor.COLOR_GREEN.getVector();
		blueColor = PaletteColor.COLOR_BLUE.getColor();
		blueVector = PaletteColor.COLOR_BLUE.getVector();
		yellowColor = PaletteColor.COLOR_YELLOW.getColor();
		yellowVector = PaletteColor.COLOR_YELLOW.getVector();
		lightGrayColor = PaletteColor.COLOR_LIGHT_GRAY.getColor();
		lightGrayVector = PaletteColor.COLOR_LIGHT_GRAY.getVector();
		darkGrayColor = PaletteColor.COLOR_DARK_GRAY.getColor();
		darkGrayVector = PaletteColor.COLOR_DARK_GRAY.getVector();
		blackColor = PaletteColor.COLOR_BLACK.getColor();
		blackVector = PaletteColor.COLOR_BLACK.getVector();
		(textAttributes = new Hashtable<TextAttribute, Object>()).put(TextAttribute.FAMILY, AppearanceCache.strings[49]);
		AppearanceCache.textAttributes.put(TextAttribute.FOREGROUND, Color.WHITE);
		AppearanceCache.textAttributes.put(TextAttribute.SIZE, new Float(15.0f));
		selectedComposite = AlphaComposite.getInstance(3, 0.5f);
		hoveredComposite = AlphaComposite.getInstance(3, 0.2f);
		unselectedComposite = AlphaComposite.getInstance(3, 0.1f);
		selectedVertexColor = AppearanceCache.whiteColor;
		selectedVertexVector = AppearanceCache.whiteVector;
		defaultVector = AppearanceCache.blueVector;
		AppearanceCache.primitiveScale = 1.0f;
		AppearanceCache.primitiveScaleX = 1.0f;
		AppearanceCache.primitiveScaleY = 1.0f;
		AppearanceCache.primitiveScaleZ = 1.0f;
		AppearanceCache.lineRadius = 1.0f;
		AppearanceCache.tubeRadius = 1.0f;
		AppearanceCache.tubeDiameter = 1.0f;
		AppearanceCache.alphaTestFunction = 2;
		AppearanceCache.alphaTestValue = 1.0f;
		AppearanceCache.shininess = 64.0f;
		AppearanceCache.minScale = 1.0f;
		AppearanceCache.midScale = 2.0f;
		AppearanceCache.maxScale = 5.0f;
		selectedVectors = new HashMap<String, Color3>();
		unselectedVectors = new HashMap<String, Color3>();
		overrideVectors = new HashMap<String, Color3>();
	}

	private LineAttributes lineAttributes;
	private Material material;
	private ColoringAttributes coloringAttributes;
	private RenderingAttributes renderingAttributes;
	private TextureAttributes textureAttributes;
	public static final Color whiteColor;
	public static final Color redColor;
	public static final Color greenColor;
	public static final Color blueColor;
	public static final Color yellowColor;
	public static final Color lightGrayColor;
	public static final Color darkGrayColor;
	public static final Color blackColor;
	public static final Hashtable<TextAttribute, Object> textAttributes;
	public Appearance defaultAppearance;
	public static final int TEXTURE_MODE_BLEND = 5;
	public static final int CULL_NONE = 0;
	public static final Composite selectedComposite;
	/** The composite of handles drawn as they are: opaque. */
	public static final Composite normalComposite = java.awt.AlphaComposite.getInstance(java.awt.AlphaComposite.SRC_OVER, 1.0f);
	public static final Composite hoveredComposite;
	public static final Composite unselectedComposite;
	public static final int SAMPLE_COUNT = 12;
	public static final int SEGMENT_COUNT = 6;
	public static final int RING_COUNT = 4;
	public static final int MAX_STYLE_LAYERS = 12;
	private static final boolean DEBUG = false;
	public static Color selectedVertexColor;
	public static Color3 selectedVertexVector;
	public static Color3 defaultVector;
	private static float primitiveScale;
	private static float primitiveScaleX;
	private static float primitiveScaleY;
	private static float primitiveScaleZ;
	private static float lineRadius;
	private static float tubeRadius;
	private static float tubeDiameter;
	private static int alphaTestFunction;
	private static float alphaTestValue;
	private static float shininess;
	public static float minScale;
	public static float midScale;
	public static float maxScale;
	public static Map<String, Color3> selectedVectors;
	public static Map<String, Color3> unselectedVectors;
	public static Map<String, Color3> overrideVectors;
	private static Color3 axisXVector;
	private static Color3 axisYVector;
	private static Color3 axisZVector;
	private PropertyMap settings;
	private Map<String, TransparencyAttributes> transparencyAttributesMap;
	private Map<String, PolygonAttributes> polygonAttributesMap;
	private Map<String, LineAttributes> lineAttributesMap;
	private Map<String, PointAttributes> pointAttributesMap;
	private Map<String, Material> materialMap;
	private Map<String, Appearance> appearanceCache;

	private void putMaterial(final Material material, final String s) {
		this.materialMap.put(s, (Material)material.cloneNodeComponent(true));
	}

	private void putPointAttributes(final PointAttributes pointAttributes, final String s) {
		this.pointAttributesMap.put(s, (PointAttributes)pointAttributes.cloneNodeComponent(true));
	}

	private void putLineAttributes(final LineAttributes lineAttributes, final String s) {
		this.lineAttributesMap.put(s, (LineAttributes)lineAttributes.cloneNodeComponent(true));
	}

	private void putTransparencyAttributes(final TransparencyAttributes transparencyAttributes, final String s) {
		this.transparencyAttributesMap.put(s, (TransparencyAttributes)transparencyAttributes.cloneNodeComponent(true));
	}

	private void putPolygonAttributes(final PolygonAttributes polygonAttributes, final String s) {
		this.polygonAttributesMap.put(s, (PolygonAttributes)polygonAttributes.cloneNodeComponent(true));
	}

	private void setAllTransparency(final float transparency) {
		final boolean active = TextRenderer.isActive();
		final Iterator<Map.Entry<String, TransparencyAttributes>> iterator = this.transparencyAttributesMap.entrySet().iterator();
		boolean checkNext = !active;
		while (true) {
			if (checkNext && !iterator.hasNext()) {
				return;
			}
			final TransparencyAttributes transparencyAttributes = iterator.next().getValue();
			if (transparencyAttributes != null) {
				transparencyAttributes.setTransparency(transparency);
			}
			checkNext = true;
		}
	}

	private static void putSelectedVector(final Color3 color3, final String s) {
		AppearanceCache.selectedVectors.put(s, color3);
	}

	public static void putUnselectedVector(final Color3 color3, final String s) {
		AppearanceCache.unselectedVectors.put(s, color3);
	}

	public static Color3 getVector(final SelectionState selectionState, final String s, final Color c, final Appearance appearance) {
		if (appearance != null) {
			final Material material = appearance.getMaterial();
			if (material != null) {
				final Color3 color3 = new Color3();
				material.getDiffuseColor(color3);
				return color3;
			}
		}
		Color3 color4 = null;
		if (AppearanceCache.unselectedVectors.containsKey(s)) {
			color4 = AppearanceCache.unselectedVectors.get(s);
		}
		if (color4 != null) {
			return color4;
		}
		return new Color3(c.getRed() / 255.0f, c.getGreen() / 255.0f, c.getBlue() / 255.0f);
	}

	public static Color3 getSelectedVector(final SelectionState selectionState, final String s, final Color color3, final Appearance appearance) {
		if (selectionState == SelectionState.SELECTED_VERTEX) {
			return AppearanceCache.selectedVertexVector;
		}
		if (appearance != null) {
			final Material material = appearance.getMaterial();
			if (material != null) {
				final Color3 color3Temp = new Color3();
				material.getDiffuseColor(color3Temp);
				return color3Temp;
			}
		}
		Color3 color3Temp2 = null;
		if (AppearanceCache.selectedVectors.containsKey(s)) {
			color3Temp2 = AppearanceCache.selectedVectors.get(s);
		}
		if (color3Temp2 != null) {
			return color3Temp2;
		}
		return new Color3(color3.getRed() / 255.0f, color3.getGreen() / 255.0f, color3.getBlue() / 255.0f);
	}

	public static Color getColor(final SelectionState selectionState, final String s, final Color c, final Appearance appearance) {
		if (selectionState == SelectionState.SELECTED_VERTEX) {
			return AppearanceCache.selectedVertexColor;
		}
		if (appearance != null) {
			final Material material = appearance.getMaterial();
			if (material != null) {
				final Color3 color3 = new Color3();
				material.getDiffuseColor(color3);
				return toColor(color3);
			}
		}
		Color3 color4 = null;
		if (AppearanceCache.selectedVectors.containsKey(s)) {
			color4 = AppearanceCache.selectedVectors.get(s);
		}
		if (color4 != null) {
			return toColor(color4);
		}
		return c;
	}

	private static void putOverrideVector(final Color3 color3, final String s) {
		AppearanceCache.overrideVectors.put(s, color3);
	}

	public static Color toRgbColor(final Color3 vector) {
		return new Color((int)(255.0f * vector.x), (int)(255.0f * vector.y), (int)(255.0f * vector.z));
	}

	public static Color3 toVector(final Color color) {
		return new Color3(color.getRed() / 255.0f, color.getGreen() / 255.0f, color.getBlue() / 255.0f);
	}

	public static void loadSettings(final AppContext4 appContext4) {
		final PropertyMap properties = (appContext4 == null) ? new PropertyMap() : appContext4.getProperties();
		if (properties.containsKey(AppearanceCache.strings[4])) {
			AppearanceCache.shininess = (float)(double)properties.get(AppearanceCache.strings[9]);
		}
		if (properties.containsKey(AppearanceCache.strings[25])) {
			AppearanceCache.selectedVertexVector = (Color3)properties.get(AppearanceCache.strings[66]);
			AppearanceCache.selectedVertexColor = toColor(AppearanceCache.selectedVertexVector);
		}
		if (properties.containsKey(AppearanceCache.strings[7])) {
			AppearanceCache.lineRadius = (float)(double)properties.get(AppearanceCache.strings[88]);
			AppearanceCache.tubeDiameter = AppearanceCache.lineRadius;
			AppearanceCache.tubeRadius = AppearanceCache.lineRadius;
		}
		if (properties.containsKey(AppearanceCache.strings[2])) {
			AppearanceCache.tubeDiameter = (float)(double)properties.get(AppearanceCache.strings[70]);
			AppearanceCache.tubeRadius = AppearanceCache.tubeDiameter;
		}
		if (properties.containsKey(AppearanceCache.strings[39])) {
			AppearanceCache.tubeRadius = (float)(double)properties.get(AppearanceCache.strings[28]);
		}
		AppearanceCache.tubeDiameter = 2.0f * AppearanceCache.tubeRadius;
		if (properties.containsKey(AppearanceCache.strings[63])) {
			AppearanceCache.primitiveScale = (float)(double)properties.get(AppearanceCache.strings[76]);
			AppearanceCache.primitiveScaleY = AppearanceCache.primitiveScale;
			AppearanceCache.primitiveScaleX = AppearanceCache.primitiveScale;
			AppearanceCache.primitiveScaleZ = AppearanceCache.primitiveScale;
		}
		if (properties.containsKey(AppearanceCache.strings[89])) {
			AppearanceCache.primitiveScaleY = (float)(double)properties.get(AppearanceCache.strings[23]);
			AppearanceCache.primitiveScaleX = AppearanceCache.primitiveScaleY;
			AppearanceCache.primitiveScaleZ = AppearanceCache.primitiveScaleY;
		}
		if (properties.containsKey(AppearanceCache.strings[98])) {
			AppearanceCache.primitiveScaleX = (float)(double)properties.get(AppearanceCache.strings[21]);
		}
		if (properties.containsKey(AppearanceCache.strings[29])) {
			AppearanceCache.primitiveScaleZ = (float)(double)properties.get(AppearanceCache.strings[53]);
		}
		if (properties.containsKey(AppearanceCache.strings[102])) {
			AppearanceCache.alphaTestFunction = (Integer)properties.get(AppearanceCache.strings[19]);
		}
		if (properties.containsKey(AppearanceCache.strings[45])) {
			AppearanceCache.alphaTestValue = (float)(double)properties.get(AppearanceCache.strings[65]);
		}
		AppearanceCache.axisXVector = (Color3)properties.get(AppearanceCache.strings[13]);
		AppearanceCache.axisYVector = (Color3)properties.get(AppearanceCache.strings[59]);
		AppearanceCache.axisZVector = (Color3)properties.get(AppearanceCache.strings[22]);
		if (AppearanceCache.axisXVector == null) {
			AppearanceCache.axisXVector = new Color3(Color.red);
		}
		if (AppearanceCache.axisYVector == null) {
			AppearanceCache.axisYVector = new Color3(Color.green);
		}
		if (AppearanceCache.axisZVector == null) {
			AppearanceCache.axisZVector = new Color3(Color.blue);
		}
	}

	public AppearanceCache() {
		this.lineAttributes = null;
		this.material = null;
		this.coloringAttributes = null;
		this.renderingAttributes = null;
		this.textureAttributes = null;
		this.settings = new PropertyMap();
		this.transparencyAttributesMap = new HashMap<String, TransparencyAttributes>();
		this.polygonAttributesMap = new HashMap<String, PolygonAttributes>();
		this.lineAttributesMap = new HashMap<String, LineAttributes>();
		this.pointAttributesMap = new HashMap<String, PointAttributes>();
		this.materialMap = new HashMap<String, Material>();
		this.appearanceCache = new HashMap<String, Appearance>();
		this.lineAttributes = new LineAttributes(1.0f, 0, true);
		this.lineAttributes.setLineAntialiasingEnable(true);
		this.lineAttributes.setCapability(1);
		this.material = new Material();
		final boolean active = TextRenderer.isActive();
		this.material.setCapability(0);
		this.material.setCapability(1);
		this.material.setLightingEnable(true);
		this.material.setShininess(AppearanceCache.shininess);
		this.coloringAttributes = new ColoringAttributes();
		this.coloringAttributes.setShadeModel(1);
		this.renderingAttributes = new RenderingAttributes();
		this.renderingAttributes.setCapability(3);
		this.renderingAttributes.setCapability(11);
		this.renderingAttributes.setCapability(1);
		this.renderingAttributes.setCapability(13);
		this.renderingAttributes.setCapability(10);
		this.renderingAttributes.setAlphaTestFunction(AppearanceCache.alphaTestFunction);
		this.renderingAttributes.setAlphaTestValue(AppearanceCache.alphaTestValue);
		this.textureAttributes = new TextureAttributes();
		this.textureAttributes.setTextureMode(5);
		final PointAttributes pointAttributes = new PointAttributes();
		pointAttributes.setPointSize(20.0f);
		pointAttributes.setPointAntialiasingEnable(false);
		this.putPointAttributes(pointAttributes, AppearanceCache.strings[38]);
		AppearanceCache.putSelectedVector(AppearanceCache.redVector, AppearanceCache.strings[85]);
		final LineAttributes lineAttributes = new LineAttributes();
		lineAttributes.setLineAntialiasingEnable(true);
		lineAttributes.setLineWidth(2.0f);
		lineAttributes.setLinePattern(2);
		this.putLineAttributes(lineAttributes, AppearanceCache.strings[6]);
		final LineAttributes lineAttributes2 = new LineAttributes();
		lineAttributes2.setLineAntialiasingEnable(true);
		lineAttributes2.setLineWidth(1.5f);
		this.putLineAttributes(lineAttributes2, AppearanceCache.strings[17]);
		this.putLineAttributes(lineAttributes2, AppearanceCache.strings[54]);
		this.putLineAttributes(lineAttributes2, AppearanceCache.strings[20]);
		final LineAttributes lineAttributes3 = new LineAttributes();
		lineAttributes3.setLineAntialiasingEnable(true);
		lineAttributes3.setLineWidth(1.0f);
		lineAttributes3.setLinePattern(0);
		this.putLineAttributes(lineAttributes3, AppearanceCache.strings[80]);
		this.putLineAttributes(lineAttributes3, AppearanceCache.strings[10]);
		this.putLineAttributes(lineAttributes3, AppearanceCache.strings[0]);
		this.putLineAttributes(lineAttributes3, AppearanceCache.strings[11]);
		final LineAttributes lineAttributes4 = new LineAttributes();
		lineAttributes4.setLineAntialiasingEnable(true);
		lineAttributes4.setLineWidth(2.0f);
		lineAttributes4.setLinePattern(0);
		this.putLineAttributes(lineAttributes4, AppearanceCache.strings[96]);
		final LineAttributes lineAttributes5 = new LineAttributes();
		lineAttributes5.setLineAntialiasingEnable(true);
		lineAttributes5.setLineWidth(2.0f);
		lineAttributes5.setLinePattern(2);
		this.putLineAttributes(lineAttributes5, AppearanceCache.strings[97]);
		this.putLineAttributes(lineAttributes5, AppearanceCache.strings[40]);
		final LineAttributes lineAttributes6 = new LineAttributes();
		lineAttributes6.setLineAntialiasingEnable(true);
		lineAttributes6.setLineWidth(1.0f);
		lineAttributes6.setLinePattern(2);
		this.putLineAttributes(lineAttributes6, AppearanceCache.strings[90]);
		this.putLineAttributes(lineAttributes6, AppearanceCache.strings[57]);
		final LineAttributes lineAttributes7 = new LineAttributes();
		lineAttributes7.setLineAntialiasingEnable(true);
		lineAttributes7.setLineWidth(1.0f);
		this.putLineAttributes(lineAttributes7, AppearanceCache.strings[46]);
		this.putLineAttributes(lineAttributes7, AppearanceCache.strings[16]);
		this.putLineAttributes(lineAttributes7, AppearanceCache.strings[32]);
		this.putLineAttributes(lineAttributes7, AppearanceCache.strings[5]);
		final LineAttributes lineAttributes8 = new LineAttributes();
		lineAttributes8.setLineAntialiasingEnable(true);
		lineAttributes8.setLineWidth(3.0f);
		this.putLineAttributes(lineAttributes8, AppearanceCache.strings[8]);
		this.putLineAttributes(lineAttributes8, AppearanceCache.strings[34]);
		this.putLineAttributes(lineAttributes8, AppearanceCache.strings[101]);
		this.putLineAttributes(lineAttributes8, AppearanceCache.strings[61]);
		final LineAttributes lineAttributes9 = new LineAttributes();
		lineAttributes9.setLineAntialiasingEnable(true);
		lineAttributes9.setLineWidth(2.0f);
		this.putLineAttributes(lineAttributes9, AppearanceCache.strings[72]);
		final LineAttributes lineAttributes10 = new LineAttributes();
		lineAttributes10.setLineAntialiasingEnable(true);
		lineAttributes10.setLineWidth(6.0f);
		this.putLineAttributes(lineAttributes10, AppearanceCache.strings[55]);
		final LineAttributes lineAttributes11 = new LineAttributes();
		lineAttributes11.setLineAntialiasingEnable(true);
		lineAttributes11.setLineWidth(2.0f);
		this.putLineAttributes(lineAttributes11, AppearanceCache.strings[50]);
		this.putLineAttributes(lineAttributes11, AppearanceCache.strings[79]);
		final PolygonAttributes polygonAttributes = new PolygonAttributes();
		polygonAttributes.setPolygonMode(2);
		polygonAttributes.setCullFace(0);
		polygonAttributes.setBackFaceNormalFlip(true);
		this.putPolygonAttributes(polygonAttributes, AppearanceCache.strings[62]);
		this.putPolygonAttributes(polygonAttributes, AppearanceCache.strings[56]);
		this.putPolygonAttributes(polygonAttributes, AppearanceCache.strings[99]);
		this.putPolygonAttributes(polygonAttributes, AppearanceCache.strings[71]);
		this.putPolygonAttributes(polygonAttributes, AppearanceCache.strings[84]);
		this.putPolygonAttributes(polygonAttributes, AppearanceCache.strings[69]);
		this.putPolygonAttributes(polygonAttributes, AppearanceCache.strings[35]);
		this.putPolygonAttributes(polygonAttributes, AppearanceCache.strings[14]);
		final PolygonAttributes polygonAttributes2 = new PolygonAttributes();
		polygonAttributes2.setPolygonMode(2);
		polygonAttributes2.setCullFace(1);
		this.putPolygonAttributes(polygonAttributes2, AppearanceCache.strings[51]);
		this.putPolygonAttributes(polygonAttributes2, AppearanceCache.strings[78]);
		this.putPolygonAttributes(polygonAttributes2, AppearanceCache.strings[60]);
		final PolygonAttributes polygonAttributes3 = new PolygonAttributes();
		polygonAttributes3.setPolygonMode(1);
		polygonAttributes3.setCullFace(0);
		this.putPolygonAttributes(polygonAttributes3, AppearanceCache.strings[87]);
		final TransparencyAttributes transparencyAttributes = new TransparencyAttributes();
		transparencyAttributes.setTransparencyMode(0);
		transparencyAttributes.setTransparency(0.1f);
		this.putTransparencyAttributes(transparencyAttributes, AppearanceCache.strings[92]);
		final TransparencyAttributes transparencyAttributes2 = new TransparencyAttributes();
		transparencyAttributes2.setTransparencyMode(0);
		transparencyAttributes2.setTransparency(0.3f);
		this.putTransparencyAttributes(transparencyAttributes2, AppearanceCache.strings[68]);
		this.putTransparencyAttributes(transparencyAttributes2, AppearanceCache.strings[52]);
		this.putTransparencyAttributes(transparencyAttributes2, AppearanceCache.strings[37]);
		this.putTransparencyAttributes(transparencyAttributes2, AppearanceCache.strings[41]);
		this.putTransparencyAttributes(transparencyAttributes2, AppearanceCache.strings[83]);
		this.putTransparencyAttributes(transparencyAttributes2, AppearanceCache.strings[48]);
		this.putTransparencyAttributes(transparencyAttributes2, AppearanceCache.strings[74]);
		this.putTransparencyAttributes(transparencyAttributes2, AppearanceCache.strings[1]);
		this.putTransparencyAttributes(transparencyAttributes2, AppearanceCache.strings[71]);
		this.putTransparencyAttributes(transparencyAttributes2, AppearanceCache.strings[84]);
		this.putTransparencyAttributes(transparencyAttributes2, AppearanceCache.strings[69]);
		this.putTransparencyAttributes(transparencyAttributes2, AppearanceCache.strings[64]);
		this.putTransparencyAttributes(transparencyAttributes2, AppearanceCache.strings[36]);
		this.putTransparencyAttributes(transparencyAttributes2, AppearanceCache.strings[3]);
		this.putTransparencyAttributes(transparencyAttributes2, AppearanceCache.strings[58]);
		this.putTransparencyAttributes(transparencyAttributes2, AppearanceCache.strings[103]);
		this.putTransparencyAttributes(transparencyAttributes2, AppearanceCache.strings[18]);
		this.putTransparencyAttributes(transparencyAttributes2, AppearanceCache.strings[33]);
		this.putTransparencyAttributes(transparencyAttributes2, AppearanceCache.strings[30]);
		this.putTransparencyAttributes(transparencyAttributes2, AppearanceCache.strings[42]);
		this.putTransparencyAttributes(transparencyAttributes2, AppearanceCache.strings[93]);
		this.putTransparencyAttributes(transparencyAttributes2, AppearanceCache.strings[82]);
		final TransparencyAttributes transparencyAttributes4 = new TransparencyAttributes();
		transparencyAttributes4.setTransparencyMode(0);
		transparencyAttributes4.setTransparency(0.7f);
		this.putTransparencyAttributes(transparencyAttributes4, AppearanceCache.strings[67]);
		final TransparencyAttributes transparencyAttributes5 = new TransparencyAttributes();
		transparencyAttributes5.setTransparencyMode(0);
		transparencyAttributes5.setTransparency(1.0f);
		this.putTransparencyAttributes(transparencyAttributes5, AppearanceCache.strings[94]);
		this.putTransparencyAttributes(transparencyAttributes5, AppearanceCache.strings[56]);
		this.putTransparencyAttributes(transparencyAttributes5, AppearanceCache.strings[47]);
		this.putTransparencyAttributes(transparencyAttributes5, AppearanceCache.strings[43]);
		putOverrideVector(AppearanceCache.whiteVector, AppearanceCache.strings[92]);
		putOverrideVector(AppearanceCache.whiteVector, AppearanceCache.strings[27]);
		putOverrideVector(AppearanceCache.whiteVector, AppearanceCache.strings[86]);
		putOverrideVector(AppearanceCache.axisXVector, AppearanceCache.strings[81]);
		putOverrideVector(AppearanceCache.axisYVector, AppearanceCache.strings[24]);
		putOverrideVector(AppearanceCache.axisZVector, AppearanceCache.strings[75]);
		putOverrideVector(AppearanceCache.redVector, AppearanceCache.strings[100]);
		putOverrideVector(AppearanceCache.blueVector, AppearanceCache.strings[77]);
		putOverrideVector(AppearanceCache.greenVector, AppearanceCache.strings[44]);
		putOverrideVector(AppearanceCache.redVector, AppearanceCache.strings[31]);
		putOverrideVector(AppearanceCache.yellowVector, AppearanceCache.strings[26]);
		putOverrideVector(AppearanceCache.yellowVector, AppearanceCache.strings[91]);
		putOverrideVector(AppearanceCache.yellowVector, AppearanceCache.strings[56]);
		putOverrideVector(AppearanceCache.greenVector, AppearanceCache.strings[71]);
		putOverrideVector(AppearanceCache.greenVector, AppearanceCache.strings[84]);
		putOverrideVector(AppearanceCache.redVector, AppearanceCache.strings[69]);
		putOverrideVector(AppearanceCache.whiteVector, AppearanceCache.strings[12]);
		putOverrideVector(AppearanceCache.redVector, AppearanceCache.strings[95]);
		this.defaultAppearance = this.buildAppearance(this.buildAppearanceKey(SelectionState.UNSELECTED, AppearanceCache.strings[104], "", "", AppearanceCache.yellowColor, null, false));
		if (active) {
			ObservableNode.setPool(new ObservableNode[4]);
		}
	}

	public static Color3 getStateVector(final SelectionState selectionState, final String s, final Color color) {
		final boolean enabled = TextRenderer.isEnabled();
		Color3 color3 = null;
		final boolean b = enabled;
		if (AppearanceCache.overrideVectors.containsKey(s)) {
			color3 = AppearanceCache.overrideVectors.get(s);
		}
		if (color3 != null) {
			return color3;
		}
		Color3 color4;
		switch (selectionState) {
			case SELECTED_VERTEX: {
				color4 = AppearanceCache.selectedVertexVector;
				if (b) {
					return color4;
				}
				break;
			}
			default: {
				break;
			}
		}
		if (color == null) {
			color4 = AppearanceCache.defaultVector;
			if (b) {
				return color4;
			}
		}
		color4 = new Color3(color.getRed() / 255.0f, color.getGreen() / 255.0f, color.getBlue() / 255.0f);
		return color4;
	}

	private String buildAppearanceKey(final SelectionState selectionState, final String s, final String s2, final String s3, final Color color, final Element2 element2, final boolean b) {
		return Appearance2.createKey(selectionState, s, s2, s3, color, element2, b, this.transparencyAttributesMap, this.polygonAttributesMap, this.lineAttributesMap, this.pointAttributesMap, this.materialMap);
	}

	private Appearance buildAppearance(final String s) {
		return Appearance2.create(s, this.transparencyAttributesMap, this.polygonAttributesMap, this.lineAttributesMap, this.pointAttributesMap, this.materialMap, this.lineAttributes, this.renderingAttributes, AppearanceCache.lineRadius, AppearanceCache.tubeRadius, AppearanceCache.tubeDiameter, AppearanceCache.shininess);
	}

	public static Material createMaterial(final int r, final int g, final int b, final float shininess) {
		final Color3 diffuseColor = new Color3(r / 255.0f, g / 255.0f, b / 255.0f);
		final Material material = new Material();
		material.setCapability(0);
		material.setCapability(1);
		material.setLightingEnable(true);
		material.setShininess(shininess);
		material.setDiffuseColor(diffuseColor);
		material.setAmbientColor(new Color3(0.0f, 0.0f, 0.0f));
		material.setSpecularColor(new Color3(0.5f, 0.5f, 0.5f));
		return material;
	}

	public Appearance getAppearance(final SelectionState selectionState, final String s, final String key, final String s2, final Color color, final Element2 element2, final boolean b) {
		final String appearanceKey = this.buildAppearanceKey(selectionState, s, key, s2, color, element2, b);
		Appearance appearance = this.appearanceCache.get(appearanceKey);
		if (appearance == null) {
			appearance = this.buildAppearance(appearanceKey);
			this.appearanceCache.put(appearanceKey, appearance);
			if (this.appearanceCache.size() % 10 == 0) {
				Log.logger.debug(new StringBuilder(AppearanceCache.strings[73]).append(this.appearanceCache.size()).toString());
			}
		}
		return appearance;
	}

	public Appearance getStyledAppearance(final String s, final boolean b, final boolean b2, final float n, final String s2, final String s3, final Color color, final Element2 element2, final boolean b3) {
		final boolean poolClipBoxOutlineWasActive = TextRenderer.isActive();
		SelectionState selectionState = SelectionState.UNSELECTED;
		final boolean b4 = poolClipBoxOutlineWasActive;
		chooseState: {
			if (b) {
				selectionState = SelectionState.SELECTED;
				if (!b4) {
					break chooseState;
				}
			}
			if (b2) {
				selectionState = SelectionState.HOVERED;
			}
		}
		Appearance cloneNodeComponent = this.getAppearance(selectionState, s, s2, null, color, element2, b3);
		if (!AppearanceCache.strings[15].equals(s2) && !b && !b2 && n != -1.0f) {
			final Appearance appearance = (Appearance)cloneNodeComponent.cloneNodeComponent(true);
			final TransparencyAttributes transparencyAttributes = new TransparencyAttributes();
			transparencyAttributes.setTransparencyMode(0);
			transparencyAttributes.setTransparency(n);
			appearance.setTransparencyAttributes(transparencyAttributes);
			cloneNodeComponent = appearance;
		}
		if (AppContext4.getCurrent() != null && AppContext4.getCurrent().isWireframe()) {
			final Appearance appearance2 = (Appearance)cloneNodeComponent.cloneNodeComponent(true);
			final PolygonAttributes polygonAttributes = new PolygonAttributes();
			polygonAttributes.setPolygonMode(1);
			appearance2.setPolygonAttributes(polygonAttributes);
			cloneNodeComponent = appearance2;
		}
		return cloneNodeComponent;
	}
}
