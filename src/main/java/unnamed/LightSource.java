package unnamed;

import geometry.Color3;
import geometry.Plane;
import geometry.Point3;
import geometry.Point3f;

import org.jogamp.java3d.AmbientLight;
import org.jogamp.java3d.BoundingSphere;
import org.jogamp.java3d.DirectionalLight;
import org.jogamp.java3d.Light;
import org.jogamp.java3d.PointLight;

/*
	=========================================================================================================================================================================
	The class LightSource holds the data structure that represents a light source in the 3D scene.
	* The class is responsible for configuring the appearance and behavior of the light.
	* An instance of the class has the following attributes:
		- label:		Holds the user-facing name of the light source.
		- light:		Holds the Java3D light object.
		- type:			Holds the numeric identifier of the light source, this can be one of the values AMBIENT, DIRECTIONAL, or POINT respectively.
		- index:		Optionally holds the index of the light source in the scene.
		- visible:		Holds a boolean flag indicating if a visual representation of the light source should be drawn in the scene.
		- origin:		Holds the point that represents the position of the light source in the scene.
	=========================================================================================================================================================================
*/
public class LightSource {
	
	private String label = "";															// Holds the user-facing name of the light source.
	private Light light = null;															// Holds the Java3D light object.
	private int type = 0;																// Holds the numeric identifier of the light source.
	private int index = -1;																// Holds the index of the light source in the scene.
	private boolean visible = false;													// Holds a boolean flag indicating if a visual representation of the light source should be drawn in the scene.
	private Point3f origin = null;														// Holds the point that represents the position of the light source in the scene.
	
	// Public constant values that represent the possible types of light sources.
	public static final int TYPE_AMBIENT = 1;
	public static final int TYPE_DIRECTIONAL = 2;
	public static final int TYPE_POINT = 3;
	
	
	
	/*
		=====================================================================================================================================================================
		Public method 'getIndex'.
		* The method returns to the caller the index of the light source in the scene.
		=====================================================================================================================================================================
	*/
	public int getIndex() {
		return(this.index);
	}
	
	
	
	/*
		=====================================================================================================================================================================
		Public method 'setIndex'.
		* The method accepts one argument, 'nValue', which is an integer representing the index of the light source in the scene.
		* The method sets the index of the light source to the value provided.
		=====================================================================================================================================================================
	*/
	public void setIndex(int nValue) {
		this.index = nValue;
	}
	
	
	
	/*
		=====================================================================================================================================================================
		Public method 'getLabel'.
		* The method returns to the caller a String object that represents the label of the light source.
		=====================================================================================================================================================================
	*/
	public String getLabel() {
		return(this.label);
	}
	
	
	
	/*
		=====================================================================================================================================================================
		Public method 'getLight'.
		* The method returns to the caller a Java3D 'Light' object that represents the light source.
		=====================================================================================================================================================================
	*/
	public Light getLight() {
		return(this.light);
	}
	
	
	
	/*
		=====================================================================================================================================================================
		The constructor method 'LightSource'.
		* The method accepts no arguments.
		* The method initializes a new LightSource object and performs the minimal setup necessary for the object to be used.
		* The method sets the initial state of the light source to 'null'.
		=====================================================================================================================================================================
	*/
	public LightSource() {
		this.light = null;
	}
	
	
	
	/*
		=====================================================================================================================================================================
		Public method 'setup'.
		* The method accepts the following arguments:
			- szLabel:			A String object that represents the label of the light source.
			- nType:			An integer representing the type of the light source.
			- pColor:			A Color3 object representing the color of the light source.
			- ptOrigin:			A Point3f object representing the position of the light source in the 3D scene.
			- planeDirection:	A Plane object that specifies the direction of the light source.
			- nInfluenceRadius:	A double value that specifies the influence radius of the light source.
		* The method creates the appropriate Java3D light object based on the specified type (ambient, directional, or point).
		* The method configures the various properties of the light object using the provided arguments.
		* The method assigns the label and calls the corresponding setter methods to assign the position, direction, color, and influence radius of the light source.
		* The method uses a switch statement to handle different types of light sources and allocates the appropriate light object accordingly.
		* If the type is unknown, the method returns without configuring the light source.
		=====================================================================================================================================================================
	*/
	public void setup(String szLabel, int nType, Color3 pColor, Point3f ptOrigin, Plane planeDirection, double nInfluenceRadius) {
		this.label = szLabel;
		this.light = null;
		this.type = nType;
		switch (this.type) {
			//	Ambient light setup
			case TYPE_AMBIENT:
				this.light = new AmbientLight();
				this.light.setCapability(14);
				this.light.setCapability(15);
				this.light.setCapability(16);
				this.light.setCapability(17);
				break;
				
			//	Directional light setup
			case TYPE_DIRECTIONAL:
				this.light = new DirectionalLight();
				this.light.setCapability(18);
				this.light.setCapability(19);
				this.light.setCapability(14);
				this.light.setCapability(15);
				this.light.setCapability(16);
				this.light.setCapability(17);
				break;
				
			//	Point light setup
			case TYPE_POINT:
				this.light = new PointLight();
				this.light.setCapability(18);
				this.light.setCapability(19);
				this.light.setCapability(14);
				this.light.setCapability(15);
				this.light.setCapability(16);
				this.light.setCapability(17);
				break;
				
			default:
				return;
		}
		this.setPosition2(ptOrigin);
		this.setDirection2(planeDirection);
		this.setColor(pColor);
		this.setInfluenceRadius(nInfluenceRadius);
	}
	
	
	
	/*
		=====================================================================================================================================================================
		Public method 'setDirection2'.
		* The method accepts the following argument:
			- pPlane:	A Plane object that represents the direction of the light source.
		* The method sets the direction of the light source.
		* The method checks if the light source is set, and if a valid direction is provided.
		* The direction is applied only when the light source is a directional light.
		=====================================================================================================================================================================
	*/
	public void setDirection2(Plane pPlane) {
		if (this.light == null) return;
		if (pPlane == null) return;
		switch (this.type) {
			case TYPE_AMBIENT:
				return;
				
			case TYPE_DIRECTIONAL:
				((DirectionalLight)this.light).setDirection(pPlane);
				return;
				
			case TYPE_POINT:
				return;
				
		}
	}
	
	
	
	/*
		=====================================================================================================================================================================
		Public method 'setPosition2'.
		* The method accepts the following argument:
			- ptPosition:	A Point3f object that represents the position of the light source in the 3D scene.
		* The method sets the position of the light source.
		* The method checks if the light source is set and if a valid position is provided.
		* The position is applied only when the light source is a point light.
		=====================================================================================================================================================================
	*/
	public void setPosition2(Point3f ptPosition) {
		if (this.light == null) return;
		if (ptPosition == null) return;
		switch (this.type) {
			case TYPE_AMBIENT:
				return;
				
			case TYPE_DIRECTIONAL:
				return;
				
			case TYPE_POINT:
				((PointLight)this.light).setPosition(ptPosition);
				return;
				
		}
	}
	
	
	
	/*
		=====================================================================================================================================================================
		Public method 'setColor'.
		* The method accepts the following argument:
			- pColor:	A Color3 object that represents the color of the light source.
		* The method sets the color of the light source.
		* If the light source is not set or no color is provided, the method returns without setting the color of the light source.
		=====================================================================================================================================================================
	*/
	public void setColor(Color3 pColor) {
		if (this.light == null) return;
		if (pColor != null) this.light.setColor(pColor);
	}
	
	
	
	/*
		=====================================================================================================================================================================
		Public method 'setInfluenceRadius'.
		* The method accepts the following argument:
			- nInfluenceRadius:	A double value that represents the radius of influence for the light source.
		* The method sets the radius of influence for the light source.
		* The method checks if the light source is set. If it is not set, the method returns without performing any further actions.
		=====================================================================================================================================================================
	*/
	public void setInfluenceRadius(double nInfluenceRadius) {
		if (this.light == null) return;
		this.light.setInfluencingBounds(new BoundingSphere(new Point3(0.0, 0.0, 0.0), nInfluenceRadius));
	}
	
	
	
	/*
		=====================================================================================================================================================================
		Public method 'setLightEnabled'.
		* The method accepts the following argument:
			- bEnable: A boolean value indicating whether the light source should be enabled or disabled.
		* The method sets the enabled state of the light source.
		* The method checks if the light source is set. If it is not set, the method returns without performing any further actions.
		=====================================================================================================================================================================
	*/
	public void setLightEnabled(boolean bEnable) {
		if (this.light == null) return;
		this.light.setEnable(bEnable);
	}
	
	
	
	/*
		=====================================================================================================================================================================
		Public method 'isLightEnabled'.
		* The method returns to the caller the enabled or disabled state of the light source as a boolean value.
		* The method checks if the light source is set. If it is not set, the method returns 'false' to indicate that the light source is disabled.
		=====================================================================================================================================================================
	*/
	public boolean isLightEnabled() {
		if (this.light == null) return(false);
		return(this.light.getEnable());
	}
	
	
	
	/*
		=====================================================================================================================================================================
		Public method 'setVisible'.
		* The method accepts the following argument:
			- bVisible: A boolean flag indicating whether the light source should be visible or not.
		* The method sets the visibility of a light source.
		=====================================================================================================================================================================
	*/
	public void setVisible(boolean bVisible) {
		this.visible = bVisible;
	}
	
	
	
	/*
		=====================================================================================================================================================================
		Public method 'isVisible'.
		* The method returns to the caller a boolean flag indicating whether the light source is visible or not.
		=====================================================================================================================================================================
	*/
	public boolean isVisible() {
		return(this.visible);
	}

}
