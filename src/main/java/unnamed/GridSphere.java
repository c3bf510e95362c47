package unnamed;

import geometry.Color3;
import geometry.Point3f;
import geometry.Vector3;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.LineArray;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.Material;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.java3d.TransparencyAttributes;
import org.jogamp.java3d.utils.geometry.Primitive;
import org.jogamp.java3d.utils.geometry.Sphere;

/*
	=========================================================================================================================================================================
	The class GridSphere handles the logic for creating and managing a spherical representation within a 3D grid.
	* An instance of the class manages information through the following attributes:
		- baseColor:		A {@code Color3} that represents the base color of the sphere.
		- transparency:		A double that represents the transparency level of the sphere.
		- radius:			A double that represents the radius of the sphere.
		- shininess:		A double that represents the shininess level of the sphere.
		- gridDivisions:	An integer that represents the number of grid divisions.
		- gridSpacing:		A double that represents the spacing between grid lines.
		- gridColor:		A {@code Color3} that represents the color of the grid lines.
		- lineWidth:		A double that represents the width of the grid lines.
		- gridVisible:		A boolean flag indicating whether the grid is visible.
		- origin:			A {@code Point3f} that represents the origin of the sphere.
		- appearance:		An {@code Appearance} object that represents the appearance of the sphere.
		- settings:			A {@code PropertyMap} object that stores the settings for the sphere.
	=========================================================================================================================================================================
*/
/**
 * Logic for creating and managing a spherical representation within a 3D grid.
 */
public class GridSphere {
	
	
	/**
	 * Returns the {@code origin}, which is a {@code Point3f} that represents the origin of the sphere.
	 * 
	 * @return A {@code Point3f} object representing the origin of the sphere.
	 */
	public Point3f getOrigin() {
		return origin;
	}
	
	
	// The base color of the sphere.
	private Color3 baseColor = new Color3(1.0f, 243.0f / 255.0f, 155.0f / 255.0f);
	
    // The transparency of the sphere.
	private double transparency = 0.4f;
	
    // The radius of the sphere.
	private double radius = 0.25;
	
    // The shininess around the sphere.
	private double shininess = 64.0;
	
    // The number of divisions in the sphere's grid.
	private int gridDivisions = 50;
	
    // The spacing of the sphere's grid.
	private double gridSpacing = 1.0;
	
    // The color of the sphere's grid.
	private Color3 gridColor = new Color3(100.0f / 255.0f, 100.0f / 255.0f, 100.0f / 255.0f);
	
    // The line width of the sphere's grid.
	private double lineWidth = 1.0;
	
    // The visibility of the sphere's grid.
	private boolean gridVisible = true;
	
    // The origin point of the sphere.
	private Point3f origin = new Point3f();
	
    // The appearance of the sphere.
	private Appearance appearance = new Appearance();
	
    // The property map of the sphere.
	private PropertyMap settings = null;
	
	
	
	/**
     * Returns the {@code gridVisible} of the encapsulating object.
     *
     * @return The {@code gridVisible} of the encapsulating object.
     */

	public boolean isGridVisible() {
		return gridVisible;
	}
	
	
	
	/**
	 * Sets the gridVisible property.
	 * @param gridVisible The gridVisible property to be set.
	 */
	public void setGridVisible(boolean gridVisible) {
		this.gridVisible = gridVisible;
	}
	
	
	
	/*
		=====================================================================================================================================================================
		The constructor method 'GridSphere'.
		* The method accepts one argument, 'pSettings', which is a PropertyMap object containing the user's preferences for the 3D grid sphere.
		* The method instantiates a new GridSphere object and sets the appearance properties of the sphere based on the stored settings.
		* The method specifies the sphere's base color, transparency, radius, shininess, grid divisions, grid spacing, grid color and line width
		 when the corresponding setting is present.
		* The method creates a new Appearance object for the sphere and sets its capabilities.
		=====================================================================================================================================================================
	*/
	/**
	 * Constructor for the GridSphere class.
	 * 
	 * @param pSettings The configuration settings for the GridSphere object.
	 */
	public GridSphere(PropertyMap pSettings) {
		settings = pSettings;
		if (settings != null) {
			if (settings.containsKey(STRINGS[3])) baseColor = (Color3)settings.get(STRINGS[15]);
			if (settings.containsKey(STRINGS[14])) transparency = (Double)settings.get(STRINGS[8]);
			if (settings.containsKey(STRINGS[7])) radius = (Double)settings.get(STRINGS[0]);
			if (settings.containsKey(STRINGS[11])) shininess = (Double)settings.get(STRINGS[17]);
			if (settings.containsKey(STRINGS[1])) gridDivisions = (Integer)settings.get(STRINGS[6]);
			if (settings.containsKey(STRINGS[12])) gridSpacing = (Double)settings.get(STRINGS[5]);
			if (settings.containsKey(STRINGS[10])) gridColor = (Color3)settings.get(STRINGS[2]);
			if (settings.containsKey(STRINGS[13])) lineWidth = (Double)settings.get(STRINGS[16]);
		}
		appearance = new Appearance();
		appearance.setCapability(0);
		appearance.setCapability(1);
		appearance.setCapability(14);
		appearance.setCapability(15);
		appearance.setCapability(8);
		appearance.setCapability(9);
		appearance.setCapability(16);
		appearance.setCapability(17);
		appearance.setCapability(18);
		appearance.setCapability(19);
		appearance.setCapability(12);
		appearance.setCapability(13);
		appearance.setCapability(10);
		appearance.setCapability(11);
		appearance.setCapability(6);
		appearance.setCapability(7);
		appearance.setCapability(2);
		appearance.setCapability(3);
	}
	
	
	/*
		=====================================================================================================================================================================
		Public method 'applyMaterial'.
		* The method retrieves a Material object that represents the appearance of the sphere.
		* The method checks if a Material object already exists. If it does not exist, it creates a new one and set it as the sphere's appearance material.
		* Then, the method configures the Material object to define its properties, such as the ambient color, emissive color, diffuse color, specular color, 
		 and shininess based on the base color and other parameters.
		* The method retrieves the TransparencyAttributes object that defines the transparency of the sphere. 
		* If the TransparencyAttributes object does not exist, the method creates a new one and set it as the sphere's appearance transparency attributes object.
		* The method sets the transparency of the sphere as the configured transparency value.
		=====================================================================================================================================================================
	*/
	/**
	 * Applies material properties to the grid sphere.
	 */
	public void applyMaterial() {
		Material material = null;
		TransparencyAttributes transparencyAttributes = null;
		material = appearance.getMaterial();
		if (material == null) {
			material = new Material();
			appearance.setMaterial(material);
		}
		material.setAmbientColor(baseColor);
		material.setEmissiveColor(0.0f, 0.0f, 0.0f);
		material.setDiffuseColor(baseColor);
		material.setSpecularColor(baseColor);
		material.setShininess((float)shininess);
		transparencyAttributes = appearance.getTransparencyAttributes();
		if (transparencyAttributes == null) {
			transparencyAttributes = new TransparencyAttributes();
			appearance.setTransparencyAttributes(transparencyAttributes);
		}
		transparencyAttributes.setTransparencyMode(TransparencyAttributes.BLENDED);
		transparencyAttributes.setTransparency((float)transparency);
	}
	
	
	/*
		=====================================================================================================================================================================
		Public method 'createGroup'.
		* The method creates a new BranchGroup object and sets its default properties.
		* The method translates the sphere to its origin position by setting its translation in the Transform3D object.
		* The method then creates a new TransformGroup object for the sphere and set its capabilities.
		* The method applies the appearance material of the sphere to the TransformGroup object. 
		* The method creates a Sphere object with the specified radius, resolution, and appearance material, and then adds it to the TransformGroup object as a child.
		* If the grid is visible, the method creates a new Appearance object for the LineArray object and sets its line attributes. The LineArray object uses the predefined
		grid color and the Appearance object to define the visual appearance of each line in the grid.
		* The method calculates the spacing between each line in the grid and creates the vertices and colors for each line in the grid.
		* The method creates a new Shape3D object that encapsulates the LineArray object and the Appearance object. This Shape3D object is added as a child to the TransformGroup object.
		=====================================================================================================================================================================
	*/
	/**
	 * Creates a group for the grid sphere.
	 * @return The group for the grid sphere.
	 */
	public BranchGroup createGroup() {
		BranchGroup branchGroup = new BranchGroup();
		branchGroup.setPickable(false);
		branchGroup.setCapability(BranchGroup.ALLOW_DETACH);
		branchGroup.setUserData(STRINGS[9]);
		Transform3D transform3D = new Transform3D();
		transform3D.setTranslation(new Vector3(origin));
		TransformGroup transformGroup = new TransformGroup(transform3D);
		transformGroup.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
		transformGroup.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		applyMaterial();
		transformGroup.addChild(new Sphere((float)radius, Primitive.GENERATE_NORMALS, 100, appearance));
		if (isGridVisible()) {
			LineArray lineArray = new LineArray(4 * ((2 * gridDivisions) + 1), GeometryArray.COORDINATES | GeometryArray.COLOR_3);
			LineAttributes lineAttributes = new LineAttributes(1, LineAttributes.PATTERN_SOLID, true);
			lineAttributes.setLineWidth((float)lineWidth);
			Appearance grid_line_appearance = new Appearance();
			grid_line_appearance.setLineAttributes(lineAttributes);
			float nPosZ = -(float)gridSpacing * gridDivisions;
			int nIndex = 0;
			for (; nIndex < ((2 * gridDivisions) + 1); nIndex++) {
				lineArray.setCoordinate(2 * nIndex, new Point3f(-(float)gridSpacing * gridDivisions, 0.0f, nPosZ));
				lineArray.setCoordinate(2 * nIndex + 1, new Point3f((float)gridSpacing * gridDivisions, 0.0f, nPosZ));
				lineArray.setColor(2 * nIndex, gridColor);
				lineArray.setColor(2 * nIndex + 1, gridColor);
				nPosZ = (float) (nPosZ + gridSpacing);
			}
			float nPosX = -(float)gridSpacing * gridDivisions;
			nIndex = (2 * gridDivisions) + 1;
			while (nIndex < (2 * ((2 * gridDivisions) + 1))) {
				lineArray.setCoordinate(2 * nIndex, new Point3f(nPosX, 0.0f, -(float)gridSpacing * gridDivisions));
				lineArray.setCoordinate(2 * nIndex + 1, new Point3f(nPosX, 0.0f, (float)gridSpacing * gridDivisions));
				lineArray.setColor(2 * nIndex, gridColor);
				lineArray.setColor(2 * nIndex + 1, gridColor);
				nPosX = (float) (nPosX + gridSpacing);
				nIndex++;
			}
			Shape3D grid_shape = new Shape3D(lineArray, grid_line_appearance);
			transformGroup.addChild(grid_shape);
		}
		branchGroup.addChild(transformGroup);
		return(branchGroup);
	}
	
	
	
	/*
		=====================================================================================================================================================================
		Public method 'removeSphereGroup'.
		* The method iterates through all the children of the sphere group to find the child with the user data string.
		* This is the sticker that identifies the sphere group.
		* The method removes the first matching child from the specified TransformGroup object.
		=====================================================================================================================================================================
	*/
	/**
	 * Removes the grid sphere group from the given transform group.
	 * @param pSphereGroup The transform group to remove the grid sphere from.
	 */
	public void removeSphereGroup(TransformGroup pSphereGroup) {
		int i = 0;
		for (; i < pSphereGroup.numChildren(); i++) {
			Object object = (Object) pSphereGroup.getChild(i).getUserData();
			if (object != null && (object instanceof String) && ((String)object).equals(STRINGS[4])) {
				pSphereGroup.removeChild(i);
				break;
			}
		}
	}
	
	
	private static final String[] STRINGS;
	
	public static final String GROUP_TAG; // This is interned.
	
	/*
		=====================================================================================================================================================================
		The following static block decodes the packed string table used by this class.
		* The table is stored in two packed blocks of length-prefixed segments, each segment is XOR-decoded with a block key and a rotating mask.
		=====================================================================================================================================================================
	*/
	static {
		String[] decoded = new String[18];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char segmentLength = 24;
		int offset = -1;
		int key = 97;
		boolean secondBlock = false;
		while (true) {
			offset++;
			char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
			int nIndex = 0;
			do {
				int mask;
				switch (nIndex % 7) {
					case 0:
						mask = 15;
						break;
					case 1:
						mask = 126;
						break;
					case 2:
						mask = 113;
						break;
					case 3:
						mask = 82;
						break;
					case 4:
						mask = 1;
						break;
					case 5:
						mask = 21;
						break;
					default:
						mask = 120;
						break;
				}
				chars[nIndex] = (char) (chars[nIndex] ^ (key ^ mask));
				nIndex++;
			} while (nIndex < chars.length);
			decoded[count++] = new String(chars).intern();
			offset += segmentLength;
			if (offset < packedLength) {
				segmentLength = packed.charAt(offset);
				continue;
			}
			if (secondBlock) break;
			packed = "";
			packedLength = packed.length();
			segmentLength = 25;
			offset = -1;
			key = 118;
			secondBlock = true;
		}
		STRINGS = decoded;
		GROUP_TAG = STRINGS[4];
	}
}
