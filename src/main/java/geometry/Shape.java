package geometry;

import unnamed.Config2;

/** A shape that the fitting tools detect in a scan and then add to the model. */
public interface Shape {
	/** Takes the fitted geometry over into the model. */
	void commit();

	void setName(String name, boolean notify);

	/** The project the shape belongs to. */
	Config2 getConfig();
}
