/*
 * Splits a combined label string into a trimmed name and an optional description, and orders
 * entries by a sequence number. entryFactory draws that number from a shared counter, so entries
 * sort in creation order.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

public class LabeledEntry implements Comparable<LabeledEntry>
{
	final boolean hasDescription;
	public final String name;
	public final String description;
	public final int order;
	
	private static final String separator=("");
	
	LabeledEntry(String combinedName, int order)
	{ boolean isDebug=(RenderState.isDebug());
		String[] split=combinedName.split(separator);
		this.name=split[0].trim();
		this.hasDescription=(split.length>1);
		// In debug mode the description is emptied, but hasDescription still records whether the
		// split found one.
		this.description=(hasDescription&&!isDebug)?split[1].trim():"";
		this.order = order;
	}

	@Override
	public int compareTo(LabeledEntry o)
	{
		return Integer.compare(order, o.order);
	}
	
	static Function<String, LabeledEntry> entryFactory(AtomicInteger order)
	{
		return (String s)->new LabeledEntry(s, order.incrementAndGet());
	}
}
