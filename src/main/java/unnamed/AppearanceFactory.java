package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.GLSLShaderProgram;
import org.jogamp.java3d.Shader;
import org.jogamp.java3d.ShaderAppearance;
import org.jogamp.java3d.ShaderAttribute;
import org.jogamp.java3d.ShaderAttributeSet;
import org.jogamp.java3d.ShaderAttributeValue;
import org.jogamp.java3d.ShaderProgram;
import org.jogamp.java3d.SourceCodeShader;
import org.jogamp.java3d.Texture;
import org.jogamp.java3d.TextureUnitState;

import app.image.TextureResource;

/**
 * Makes the appearances of textured shapes: each has texture units whose textures are set from
 * texture resources, a copy of the texture for the canvas the appearance is drawn on. A factory made
 * for a named shader gives its appearances that GLSL program, read from the resources
 * {@code shaders/<name>.vert} and {@code shaders/<name>.frag}, and the values its shader reads; without
 * those resources the appearances are drawn without a shader.
 */
public class AppearanceFactory {

	/** The factory of plain textured appearances. */
	public static final AppearanceFactory instance = new AppearanceFactory(null, 2);

	private static final int SHADER_UNITS = 6;
	private static final Map<String, AppearanceFactory> shaders = new HashMap<>();

	private final String shaderName;
	private final String vertexSource;
	private final String fragmentSource;
	private final int units;
	private final Map<Appearance, Canvas3D> canvases = new WeakHashMap<>();

	private AppearanceFactory(String shaderName, int units) {
		this.shaderName = shaderName;
		this.units = units;
		this.vertexSource = shaderName == null ? null : readSource(shaderName + ".vert");
		this.fragmentSource = shaderName == null ? null : readSource(shaderName + ".frag");
	}

	/** The factory of the appearances drawn by the named shader. */
	public static synchronized AppearanceFactory create(String shaderName) {
		return shaders.computeIfAbsent(shaderName, name -> new AppearanceFactory(name, SHADER_UNITS));
	}

	private static String readSource(String fileName) {
		try (InputStream in = AppearanceFactory.class.getClassLoader().getResourceAsStream("shaders/" + fileName)) {
			if (in == null) {
				Log.logger.warn("shader source not found: " + fileName);
				return null;
			}
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			Log.logger.warn(Log.describe(e));
			return null;
		}
	}

	/**
	 * A new appearance with empty texture units whose textures can be changed, for the canvas; with
	 * the factory's shader program when it has one.
	 */
	public synchronized ShaderAppearance createAppearance(Canvas3D canvas) {
		ShaderAppearance appearance = new ShaderAppearance();
		appearance.setCapability(ShaderAppearance.ALLOW_SHADER_ATTRIBUTE_SET_READ);
		appearance.setCapability(ShaderAppearance.ALLOW_SHADER_PROGRAM_READ);
		ShaderAttributeSet attributes = new ShaderAttributeSet();
		attributes.setCapability(ShaderAttributeSet.ALLOW_ATTRIBUTES_READ);
		attributes.setCapability(ShaderAttributeSet.ALLOW_ATTRIBUTES_WRITE);
		appearance.setShaderAttributeSet(attributes);
		if (vertexSource != null && fragmentSource != null) {
			GLSLShaderProgram program = new GLSLShaderProgram();
			program.setShaders(new Shader[] {
					new SourceCodeShader(Shader.SHADING_LANGUAGE_GLSL, Shader.SHADER_TYPE_VERTEX, vertexSource),
					new SourceCodeShader(Shader.SHADING_LANGUAGE_GLSL, Shader.SHADER_TYPE_FRAGMENT, fragmentSource) });
			program.setShaderAttrNames(new String[0]);
			appearance.setShaderProgram(program);
		}
		appearance.setCapability(Appearance.ALLOW_TEXTURE_UNIT_STATE_READ);
		appearance.setCapability(Appearance.ALLOW_TEXTURE_UNIT_STATE_WRITE);
		TextureUnitState[] states = new TextureUnitState[units];
		for (int i = 0; i < units; i++) {
			states[i] = new TextureUnitState();
			states[i].setCapability(TextureUnitState.ALLOW_STATE_WRITE);
		}
		appearance.setTextureUnitState(states);
		canvases.put(appearance, canvas);
		return appearance;
	}

	/** A value the shader of the appearance reads, of the given type, made when it is not there yet. */
	public synchronized <T> FloatProperty createProperty(ShaderAppearance appearance, String name, Class<T> type) {
		ShaderAttributeSet attributes = appearance.getShaderAttributeSet();
		ShaderAttribute attribute = attributes.get(name);
		if (!(attribute instanceof ShaderAttributeValue)) {
			ShaderAttributeValue value = new ShaderAttributeValue(name, initialValue(type));
			value.setCapability(ShaderAttributeValue.ALLOW_VALUE_READ);
			value.setCapability(ShaderAttributeValue.ALLOW_VALUE_WRITE);
			declare(appearance, name);
			attributes.put(value);
			attribute = value;
		}
		return new FloatProperty((ShaderAttributeValue) attribute);
	}

	/**
	 * Sets a value the shader of the appearance reads; with {@code replace} a value of another type
	 * that is there is replaced, else it is kept.
	 */
	public synchronized void setProperty(ShaderAppearance appearance, String name, float value, boolean replace) {
		ShaderAttribute attribute = appearance.getShaderAttributeSet().get(name);
		if (attribute instanceof ShaderAttributeValue && ((ShaderAttributeValue) attribute).getValue() instanceof Float) {
			((ShaderAttributeValue) attribute).setValue(Float.valueOf(value));
		} else if (attribute == null || replace) {
			if (attribute != null) {
				appearance.getShaderAttributeSet().remove(attribute);
			}
			createProperty(appearance, name, Float.class).set(Float.valueOf(value));
		}
	}

	/**
	 * Sets a value the shader of the appearance reads, made of the value's type when it is not there yet; a
	 * boolean is passed on as the integer 1 or 0.
	 */
	public synchronized void setParameter(ShaderAppearance appearance, String name, Object value) {
		Object shaderValue = value instanceof Boolean ? Integer.valueOf(((Boolean) value) ? 1 : 0) : value;
		createProperty(appearance, name, shaderValue.getClass()).set(shaderValue);
	}

	/** Lets go of the appearance: the factory no longer keeps the canvas it was made for. */
	public synchronized void release(ShaderAppearance appearance) {
		canvases.remove(appearance);
	}

	/** Sets every value the shader of the appearance reads back to its first value (zero). */
	public synchronized void resetParameters(ShaderAppearance appearance) {
		ShaderAttributeSet attributes = appearance.getShaderAttributeSet();
		if (attributes == null) {
			return;
		}
		for (ShaderAttribute attribute : attributes.getAll()) {
			if (attribute instanceof ShaderAttributeValue) {
				ShaderAttributeValue value = (ShaderAttributeValue) attribute;
				value.setValue(initialValue(value.getValue().getClass()));
			}
		}
	}

	/** Names the value for the appearance's program, which only passes on the values it knows. */
	private void declare(ShaderAppearance appearance, String name) {
		ShaderProgram program = appearance.getShaderProgram();
		if (program == null || program.isLive() || program.isCompiled()) {
			return;
		}
		String[] names = program.getShaderAttrNames();
		if (!Arrays.asList(names).contains(name)) {
			String[] more = Arrays.copyOf(names, names.length + 1);
			more[names.length] = name;
			program.setShaderAttrNames(more);
		}
	}

	private static Object initialValue(Class<?> type) {
		if (type == Integer.class) {
			return Integer.valueOf(0);
		}
		if (type == Float.class) {
			return Float.valueOf(0f);
		}
		try {
			return type.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("no shader value of type " + type.getName(), e);
		}
	}

	@Override
	public String toString() {
		return shaderName == null ? "plain" : shaderName;
	}

	/** Sets the texture of a unit from the resource (its texture for the appearance's canvas); none when null or not loaded. */
	public synchronized void setTexture(Appearance appearance, int unit, TextureResource resource) {
		Texture texture = resource == null ? null : resource.getTexture(canvases.get(appearance));
		TextureUnitState state = appearance.getTextureUnitState(unit);
		if (state == null) {
			appearance.setTextureUnitState(unit, new TextureUnitState(texture, null, null));
		} else {
			state.setTexture(texture);
		}
	}
}
