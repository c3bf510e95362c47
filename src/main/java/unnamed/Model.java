package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The elements that follow a model: a layer hands its changes to each of them. */
public class Model {
	private final List<Element4> elements = new CopyOnWriteArrayList<>();

	/** Adds an element once. */
	public void addListener(Element4 element) {
		if (element != null && !elements.contains(element))
			elements.add(element);
	}

	public List<Element4> getElements() {
		return elements;
	}

	/** How many elements follow the model. */
	public int getCount() {
		return elements.size();
	}
}
