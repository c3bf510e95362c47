package unnamed;

import java.awt.Color;
import java.nio.file.Path;
import java.util.Map;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.Material;
import org.jogamp.java3d.PointAttributes;
import org.jogamp.java3d.PolygonAttributes;
import org.jogamp.java3d.RenderingAttributes;
import org.jogamp.java3d.TransparencyAttributes;
import org.jogamp.vecmath.Color3f;

import geometry.Color3;

/**
 * A surface material as a model file describes it: its colours, shininess, opacity, texture and
 * how it is lit. Also builds the shared scene appearances from their cache keys.
 */
public class Appearance2 {
	/** Separates the parts of an appearance key. */
	private static final String KEY_SEPARATOR = "|";

	private String name;
	private boolean lightingEnabled = true;
	private int cullFace;
	private int shadingLevel;
	private final Color3f ambient = new Color3f(0.2f, 0.2f, 0.2f);
	private final Color3f diffuse = new Color3f(0.8f, 0.8f, 0.8f);
	private final Color3f specular = new Color3f(0f, 0f, 0f);
	private final Color3f emissive = new Color3f(0f, 0f, 0f);
	private float shininess = 1.0f;
	private float alpha = 1.0f;
	private int illumination;
	private String textureName;
	private Path texturePath;

	public Appearance2() {
	}

	/** A material with a name and, when {@code texture} is given, a texture file. */
	public static Appearance2 create(String name, boolean lightingEnabled, String texture) {
		Appearance2 appearance = new Appearance2();
		appearance.setName(name);
		appearance.lightingEnabled = lightingEnabled;
		if (texture != null) {
			appearance.setTexture(texture, Path.of(texture), null);
		}
		return appearance;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** Whether the surface is lit, which faces are culled and the shading level. */
	public void setAttributes(boolean lightingEnabled, int cullFace, int shadingLevel) {
		this.lightingEnabled = lightingEnabled;
		this.cullFace = cullFace;
		this.shadingLevel = shadingLevel;
	}

	public void setFlags(boolean lightingEnabled, int cullFace, int shadingLevel) {
		setAttributes(lightingEnabled, cullFace, shadingLevel);
	}

	public boolean isLightingEnabled() {
		return lightingEnabled;
	}

	public int getShadingLevel() {
		return shadingLevel;
	}

	public void setAmbient(float r, float g, float b) {
		ambient.set(r, g, b);
	}

	public void setDiffuse(float r, float g, float b) {
		diffuse.set(r, g, b);
	}

	public void setSpecular(float r, float g, float b) {
		specular.set(r, g, b);
	}

	public void setEmissive(float r, float g, float b) {
		emissive.set(r, g, b);
	}

	public void setShininess(float shininess) {
		this.shininess = shininess;
	}

	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}

	public void setOpacity(float opacity) {
		setAlpha(opacity);
	}

	public void setIllumination(int illumination) {
		this.illumination = illumination;
	}

	public void setTexture(String name, Path file, Object image) {
		this.textureName = name;
		this.texturePath = file;
	}

	// ---- shared scene appearances

	/**
	 * The cache key of a scene appearance: selection state, style, key and colour, whether it is
	 * lit. The material for the colour and state is registered in {@code materials} on the way.
	 */
	public static String createKey(SelectionState state, String style, String key, String extra, Color color,
			Element2 view, boolean lit, Map<String, TransparencyAttributes> transparencies,
			Map<String, PolygonAttributes> polygons, Map<String, LineAttributes> lines,
			Map<String, PointAttributes> points, Map<String, Material> materials) {
		Color3 rgb = AppearanceCache.getStateVector(state, style, color);
		String materialKey = rgb.x + "," + rgb.y + "," + rgb.z;
		materials.computeIfAbsent(materialKey, k -> AppearanceCache.createMaterial(Math.round(rgb.x * 255),
				Math.round(rgb.y * 255), Math.round(rgb.z * 255), 1.0f));
		return String.join(KEY_SEPARATOR, state.name(), String.valueOf(style), String.valueOf(key),
				String.valueOf(extra), materialKey, String.valueOf(lit));
	}

	/**
	 * Builds the appearance a key stands for: the material of its colour (lit or not), and the
	 * polygon, line, point and transparency attributes registered under its style, else the
	 * shared defaults.
	 */
	public static Appearance create(String key, Map<String, TransparencyAttributes> transparencies,
			Map<String, PolygonAttributes> polygons, Map<String, LineAttributes> lines,
			Map<String, PointAttributes> points, Map<String, Material> materials, LineAttributes lineAttributes,
			RenderingAttributes renderingAttributes, float lineRadius, float tubeRadius, float tubeDiameter,
			float shininess) {
		String[] parts = key.split("\\" + KEY_SEPARATOR, -1);
		String style = parts[1];
		Appearance appearance = new Appearance();
		appearance.setCapability(Appearance.ALLOW_MATERIAL_READ);
		appearance.setCapability(Appearance.ALLOW_MATERIAL_WRITE);
		Material material = materials.get(parts[4]);
		if (material != null) {
			material = (Material) material.cloneNodeComponent(true);
			material.setShininess(shininess);
			material.setLightingEnable(Boolean.parseBoolean(parts[5]));
			appearance.setMaterial(material);
		}
		PolygonAttributes polygon = polygons.get(style);
		if (polygon != null) {
			appearance.setPolygonAttributes(polygon);
		}
		LineAttributes line = lines.get(style);
		appearance.setLineAttributes(line != null ? line : lineAttributes);
		PointAttributes point = points.get(style);
		if (point != null) {
			appearance.setPointAttributes(point);
		}
		TransparencyAttributes transparency = transparencies.get(style);
		if (transparency != null) {
			appearance.setTransparencyAttributes(transparency);
		}
		if (renderingAttributes != null) {
			appearance.setRenderingAttributes(renderingAttributes);
		}
		return appearance;
	}
}
