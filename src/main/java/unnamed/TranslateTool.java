/*
 * Translation tool that owns one SphereObject behavior and supplies no component, so getComponent
 * returns null.
 */
package unnamed;

import java.awt.Component;

public class TranslateTool extends Tool2{

	public TranslateTool(EventSource eventSource){
		super(TransformMode.TRANSLATE, eventSource);

		SphereObject se = new SphereObject(this);
		addNode(se);
	}

	@Override
	protected Component createComponent(){
		return null;
	}

}
