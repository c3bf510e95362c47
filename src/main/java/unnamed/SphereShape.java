package unnamed;

import annotations.NotNull2;

import app.image.CacheEntry;
import app.image.Condition;
import app.image.AbstractCache;
import app.image.BufferedImageSource;
import app.image.ColorModel;
import app.image.ImageRequest;
import app.image.Region2;
import app.image.TextureResource;

import geometry.Plane;
import geometry.Point3;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.ShaderAppearance;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.Texture;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TriangleStripArray;
import org.jogamp.vecmath.Color3f;
import org.jogamp.vecmath.Point2i;
import org.jogamp.vecmath.TexCoord2f;
import org.jogamp.vecmath.Tuple2i;

public class SphereShape extends RenderTile implements Condition<Texture> {
   

    static final int LAYER_COLOR = 0;
    
    static final int LAYER_DEPTH = 1;
    
    static final int LAYER_MASK = 2;
    
    static final int LAYER_PATCH_COLOR = 3;
    
    static final int LAYER_PATCH_DEPTH = 4;
    
    static final int LAYER_OVERLAY = 5;

	   static private final String[] lookupStrings;
	   static
	   {
	      String[] decoded = new String[17];
	      int count = 0;
	      String data = "";
	      int dataLength = data.length();
	      char chunkLength = '\u000f';
	      int pos = -1;
	      int key = 61;
	      boolean secondBlock = false;
	      while (true)
	      {
	         pos++;
	         char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
	         int k = 0;
	         do
	         {
	            int mask;
	            switch (k % 7)
	            {
	            case 0:
	               mask = 63;
	               break;
	            case 1:
	               mask = 97;
	               break;
	            case 2:
	               mask = 92;
	               break;
	            case 3:
	               mask = 126;
	               break;
	            case 4:
	               mask = 100;
	               break;
	            case 5:
	               mask = 38;
	               break;
	            default:
	               mask = 8;
	               break;
	            }
	            chars[k] = (char) (chars[k] ^ (key ^ mask));
	            k++;
	         }
	         while (k < chars.length);
	         decoded[count++] = new String(chars).intern();
	         if ((pos += chunkLength) < dataLength)
	         {
	            chunkLength = data.charAt(pos);
	            continue;
	         }
	         if (secondBlock)
	            break;
	         // Continue with the second encoded block
	         secondBlock = true;
	         data = "";
	         dataLength = data.length();
	         chunkLength = '\u0010';
	         pos = -1;
	         key = 41;
	      }
	      lookupStrings = decoded;
	   }
	   
	   
	   private static final double TWO_PI = 2.0 * Math.PI;
	   private static final int SEGMENTS_BASE = 50;
	   private static final int MIN_SLICES = 3;

    protected final FloatProperty fadeAlpha;
    protected final FloatProperty innerRadius;
    protected final FloatProperty outerRadius;
    protected final FloatProperty cellIndex;
    protected final FloatProperty depthOffset;
    protected final FloatProperty scale;
    
    private final float radiusScale;
    private final Shape3D shape;
    private TextureResource texture;
    private int row;
    private int column;
    private ImageFormat2 layout;

    private static final HashMap<ByteQuad, Geometry> geometryCache = new HashMap<>();

    public TextureResource getTexture()
    {
        if (texture != null) return texture;

        // the cell's part of the panorama of the layer (its slot reads the cell's own texture coordinates): the
        // layer's columns run round from the image's left, the cell's column counted back, its row up from the bottom
        TaskParams params = layer instanceof ImageLayer ? ((ImageLayer) layer).getTaskParams() : null;

        if (params != null)
        {
            ImageFormat2 format = layout != null ? layout : new ImageFormat2(ChannelType.COLOR);
            RenderTile[][] cells = ((ImageLayer) layer).getTiles();
            BufferedImageSource image = params.getLayer(format);
            int width = image.getWidth2() / cells.length;
            int height = image.getHeight2() / cells[0].length;
            Region2 cell = new Region2((cells.length - 1 - column) * width, (cells[0].length - 1 - row) * height, width, height);
            ImageRequest imageRequest2 = ImageRequest.ofKeyMatchTransform(params, format, ColorModel.ANY, cell);
            texture = (AbstractCache.imageCache
                    .toTexture(imageRequest2)
                    .addListener(this));
        }

        return texture;
    }

    private SphereShape
    (
        final ImageLayer group,
        final int row,
        final int column,
        final Geometry geometry,
        final boolean isUpper,
        final float radiusScale,
        final ImageFormat2 layout
    )
    {
        super(lookupStrings[2], group);
        this.radiusScale = radiusScale;
        this.layout = layout;
        fadeAlpha = shader.createProperty(
                appearance, lookupStrings[4], Float.class);
        innerRadius = shader.createProperty(
                appearance, lookupStrings[12], Float.class);
        outerRadius = shader.createProperty(
                appearance, lookupStrings[6], Float.class);
        cellIndex = shader.createProperty(
                appearance, lookupStrings[8], Point2i.class);
        depthOffset = shader.createProperty(
                appearance, lookupStrings[11], Float.class);
        scale = shader.createProperty(
                appearance, lookupStrings[14], Float.class);

        fadeAlpha.set(0.0f);
        innerRadius.set(0.0f);
        outerRadius.set(0.0f);
        cellIndex.set(new Point2i(0, 0));
        depthOffset.set(0.0f);
        scale.set(0.0f);

        shape = new Shape3D(geometry);
        shape.setAppearance(appearance);

        this.group.addChild(shape);

        this.row = row;
        this.column = column;
        // Quarter turn around Y, scaled to the radius
        Transform3D t3d = new Transform3D();
        t3d.rotY(Math.PI / 2);
        t3d.setScale(radiusScale);
        this.group.setTransform(t3d);
    }

    @Override
    public void applyParams(Float inner, Float outer, Float scale, Float depth, Tuple2i pos, final Float fade)
    {
        super.applyParams(inner, outer, scale, depth, pos, fade);
        fadeAlpha.update(fade);
        innerRadius.update(inner);
        outerRadius.update(outer);
        cellIndex.update(pos);
        depthOffset.update(depth);
        this.scale.update(scale);
    }

    public void bindTextures(final Map<TextureIndex, TextureResource> map)
    {
        shader.setTexture(
            appearance,
            0,
            findTexture(map, TextureIndex.TEXT_INDEX_COLOR)
        );
        shader.setTexture(
            appearance,
            1,
            findTexture(map, TextureIndex.TEXT_INDEX_DEPTH)
        );
        shader.setTexture(
            appearance,
            3,
            findTexture(map, TextureIndex.TEXT_INDEX_MASK_Z)
        );
        shader.setTexture(
            appearance,
            4,
            findTexture(map, TextureIndex.TEXT_INDEX_PATCH_COLOR_Z)
        );
        shader.setTexture(
            appearance,
            5,
            findTexture(map, TextureIndex.TEXT_INDEX_PATCH_DEPTH_Z)
        );
    }

    private TextureResource findTexture(Map<TextureIndex, TextureResource> map, TextureIndex textureIndex)
    {
        TextureResource resource = map.get(textureIndex);

        if (resource == null || !(resource.isReady()))
            resource = TextureResource.getDefault();

        return resource;
    }

	@Override
	public void setState(@NotNull2 Visibility state)
	{
		Objects.requireNonNull(state);
		if (appearance == null || ready) return;

		// Check if state is already current
		if (state == this.state) return;
		this.state = state;

		// Apply current state
		switch (state)
		{
		case HIDDEN:
			setTexture((TextureResource) null);
			break;

		case SHOWN:
			animating = false;

			// Fetch the texture for this cell
			TextureResource resource = getTexture();

			// Check if texture is ready
			if (resource.isReady())
			{
				setTexture(resource);
				break;
			}

			resource.future()
				.thenAccept(this::onTextureReady);
			break;
			
		case DEBUG:
			setTexture(ImageLayer.debugTexture);
		}
	}

    @Override
    public synchronized void update()
    {
        ready = true; // Makes setState ignore further calls
        shader.release(appearance);

        if (texture != null)
            texture.removeCondition(this);

        // Unbind the texture from slot 2
        shader.setTexture(appearance, 2, null);
    }

    /**
     * Creates the shape for one cell of the sphere, reusing cached geometry when available.
     * @param textRenderer The layer handed to the tile
     * @param orderIndex The index of the cell
     * @param index The row index
     * @param parts The number of parts
     * @param radiusScale The radius of the rendered shape
     * @param layout The layout used to locate the texture
     * @return A new `SphereShape` instance
     */
    public static SphereShape create
    (
        final ImageLayer textRenderer,
        int orderIndex,
        int index,
        int parts,
        float radiusScale,
        ImageFormat2 layout
    )
    
    {
    	int slicesY = Math.max(MIN_SLICES, (int)Math.ceil(SEGMENTS_BASE / parts));

        // Cache key: (orderIndex, index, parts, slices)
        final Geometry geometry;
        final ByteQuad geomKey = new ByteQuad(orderIndex, index, parts, slicesY);
        if (geometryCache.containsKey(geomKey))
        {
            geometry = geometryCache.get(geomKey);
        }
        else
        {
            geometry = buildGeometry(geomKey);
        }

        return new SphereShape(
        		textRenderer,
        		index,
            (parts * 2) - orderIndex - 1,
            geometry,
            orderIndex >= parts,
            radiusScale,
            layout
        );
    }

    /**
     * Builds the triangle strips for one sphere cell and caches them.
     * @param geomKey The geometry parameters
     * @return A new `Geometry` instance
     */
	private static Geometry buildGeometry(ByteQuad geomKey) {
		int slicesX = geomKey.flags;
		int byteY = geomKey.flags;
		int verticesPerStrip = (slicesX * 2) + 2;
		int[] stripVertexCounts = new int[byteY];
		Arrays.fill(stripVertexCounts, verticesPerStrip);

		GeometryArray geometry = new TriangleStripArray(
				byteY * verticesPerStrip,
				GeometryArray.COORDINATES | 
				GeometryArray.NORMALS | 
				GeometryArray.COLOR_3 | 
				GeometryArray.TEXTURE_COORDINATE_2,
				2,
				new int[] {0, 0, 1},
		        stripVertexCounts
		);

		double scaleU = geomKey.x / (2.0 * geomKey.size);
		double scaleV = 1.0 - (double)geomKey.y / geomKey.size;
		double deltaV = 1.0 / geomKey.size;

		int vertexIndex = 0;
		Point3 pa = new Point3();
		Plane normal = new Plane();
		TexCoord2f uva = new TexCoord2f();
		TexCoord2f uvc = new TexCoord2f();
		Color3f[] colors = new Color3f[] {
				new Color3f(1.0f, 0.0f, 0.5f),
		        new Color3f(0.0f, 1.0f, 0.5f),
		        new Color3f(0.0f, 0.5f, 1.0f),
		        new Color3f(0.5f, 1.0f, 0.0f),
		};

		// Vertical loop: latitude
		double yRationB = scaleV;
		double latitudeB = Math.PI / 2 - yRationB * Math.PI;
		double sLatitudeB = Math.sin(latitudeB);
		double cLatitudeB = Math.cos(latitudeB);
		
		float[]
			topUShared = new float[slicesX + 1],
			bottomUShared = new float[slicesX + 1];
		
		for (int edgeIndex = 1; edgeIndex <= byteY; edgeIndex++)
		{
			// Horizontal loop: longitude
			double yRatio = scaleV - edgeIndex * deltaV / byteY;
	        double latitude2 = Math.PI / 2 - yRatio * Math.PI;
	        double sLatitude2 = Math.sin(latitude2);
	        double cLatitude2 = Math.cos(latitude2);
			for (int sliceX = 0; sliceX <= slicesX; sliceX++)
			{
				double xRatio = scaleU + sliceX * 0.5 * deltaV / slicesX;
				double longitude = TWO_PI * xRatio;
				double sLongitude = Math.sin(longitude);
				double cLongitude = Math.cos(longitude);

				// Normalized position on the unit sphere
				pa.set(
						sLongitude * Math.abs(cLatitude2),
						sLatitude2,
						-cLongitude * Math.abs(cLatitude2)
				);
				normal.set((float)-pa.x, (float)-pa.y, (float)-pa.z);

				// Texture coordinates in latitude longitude space
				uva.x = (float)xRatio;
				uva.y = 1.0f - (float)yRatio;
				
				if (edgeIndex == 1) topUShared[sliceX] = uva.x;
				if (edgeIndex == byteY) bottomUShared[sliceX] = uva.x;
				
				uvc.x = (float)sliceX / slicesX;
	            uvc.y = (float)edgeIndex / byteY;
	            
				Color3f color = colors[vertexIndex % colors.length];
				
				try
				{
					geometry.setNormal(vertexIndex, normal);
					geometry.setCoordinate(vertexIndex, pa);
					geometry.setTextureCoordinate(0, vertexIndex, uva);
					geometry.setTextureCoordinate(1, vertexIndex, uvc);
					geometry.setColor(vertexIndex, color);
				}
				catch (Exception e)
				{
					Log.logger.debug(Log.describe(e));
				}
				vertexIndex++;

				// Vertex on the previous latitude ring
				pa.set(
						sLongitude * Math.abs(cLatitudeB),
						sLatitudeB,
						-cLongitude * Math.abs(cLatitudeB)
				);
				normal.set((float)-pa.x, (float)-pa.y, (float)-pa.z);
				uva.y = 1.0f - (float)yRationB;
				uvc.y = (float)(edgeIndex - 1) / byteY;
				
				color = colors[vertexIndex % colors.length];
				try
				{
					geometry.setNormal(vertexIndex, normal);
					geometry.setCoordinate(vertexIndex, pa);
					geometry.setTextureCoordinate(0, vertexIndex, uva);
					geometry.setTextureCoordinate(1, vertexIndex, uvc);
					geometry.setColor(vertexIndex, color);
				}
				catch (Exception e)
				{
					Log.logger.debug(Log.describe(e));
				}
				vertexIndex++;
			}
			latitudeB = latitude2;
	        sLatitudeB = sLatitude2;
	        cLatitudeB = cLatitude2;
			yRationB = yRatio;
		}

		geometryCache.put(geomKey, geometry);
		return geometry;
	}

    
    /** The panorama sphere is not lit: its shader takes no material colours. */
    @Override
    public void setColor(float ambient, float diffuse, float emission, float shininess, float specular)
    {
    }

    public void applyParams(float inner, float outer, float scale, float depth, float opacity)
    {
    	AppearanceFactory shader = this.shader;
        ShaderAppearance appearance = this.appearance;

        String[] lookupStrings = SphereShape.lookupStrings;
        shader.setProperty(appearance, lookupStrings[1], inner, false);
        shader.setProperty(appearance, lookupStrings[5], outer, false);
        shader.setProperty(appearance, lookupStrings[7], scale, false);
        shader.setProperty(appearance, lookupStrings[10], depth, false);
        shader.setProperty(appearance, lookupStrings[16], opacity, false);
    }

    /**
     * Binds the given texture, or the default one when it is missing or not ready.
     * @param resource The texture resource
     */
    public void setTexture(TextureResource resource)
    {
        if (appearance == null || ready) return;

        if (resource != null && resource.isReady())
        {
            animating = true;
            configureTexture(resource.getValue());
            shader.setTexture(appearance, 2, resource);
            startFade();
        }
        else
        {
            animating = false;
            startTime = 0L;
            alpha.set(0.0f);

            shader.setTexture(
                appearance,
                2,
                TextureResource.getDefault()
            );
        }
    }    

    @Override
    public boolean matches(final CacheEntry<? extends Texture> texent)
    {
        if (state == Visibility.HIDDEN
                || !group.isLive()) return false;

        return texent != null && texent.equals(texture);
    }

    /**
	 * Shows or hides the specified texture.
	 *
	 * @param textureIndex
	 *            Index of the texture
	 * @param visible <c>true</c> if the texture will be visible or
	 *            <c>false</c> otherwise
	 */
	public void setIndexVisible(@NotNull2 TextureIndex textureIndex, boolean visible)
	{
		float alpha = visible ? 1.0f : 0.0f;

		switch (textureIndex)
		{
		case TEXT_INDEX_MASK_Z:
			shader.setProperty(
					appearance,
					lookupStrings[3],
					alpha,
					false);
			break;

		case TEXT_INDEX_PATCH_COLOR_Z:
			shader.setProperty(
					appearance,
					lookupStrings[13],
					alpha,
					false);
			break;

		case TEXT_INDEX_PATCH_DEPTH_Z:
			shader.setProperty(
					appearance,
					lookupStrings[15],
					alpha,
					false);
			break;

		default:
			Log.logger.error(lookupStrings[9]);
		}
	}

	public void setVisible(boolean value)
	{
		shader.setProperty(
				appearance,
				lookupStrings[0],
				value
				? 1.0f : 0.0f, false);
	}

	/**
	 * Called once the texture has loaded; applies it while the shape is shown.
	 *
	 * @param t3d
	 *            The loaded texture
	 */
    private void onTextureReady(Texture t3d)
    {
        if (state == Visibility.SHOWN)
            setTexture(getTexture());
    }
    
}
