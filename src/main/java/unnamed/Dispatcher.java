package unnamed;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import geometry.Transform;

/**
 * Hands the loaded instruction program to the parts that act on it: each instruction node (a
 * reference with its operands) is handed to a consumer for a target, named properties that the
 * program defines are found by name, and a reference resolves to the values of its operands.
 */
public class Dispatcher {
	private static final Dispatcher instance = new Dispatcher();

	private final List<ReferenceNode> instructions = new CopyOnWriteArrayList<>();
	private final Map<String, Property> properties = new ConcurrentHashMap<>();
	private int depth;
	private Transform transform;

	public static Dispatcher getInstance() {
		return instance;
	}

	/** Adds an instruction of the loaded program. */
	public void add(ReferenceNode instruction) {
		instructions.add(instruction);
	}

	/** Defines a named property of the program. */
	public void define(String name, Property property) {
		properties.put(name, property);
	}

	public int size() {
		return instructions.size();
	}

	/** How deeply the program's instructions nest; above 2 the callers log what they dispatch. */
	public int depth() {
		return depth;
	}

	public void setDepth(int depth) {
		this.depth = depth;
	}

	/** The transform that the program applies, or null. */
	public Transform getTransform() {
		return transform;
	}

	public void setTransform(Transform transform) {
		this.transform = transform;
	}

	/** Hands every instruction to the consumer for the target; false when there is none. */
	@SuppressWarnings("unchecked")
	public <T> boolean dispatch(Consumer<T> consumer, Object target) {
		for (ReferenceNode instruction : instructions) {
			consumer.accept((T) instruction);
		}
		return !instructions.isEmpty();
	}

	public void forEachNode(Consumer<? super ReferenceNode> consumer, Alignment2 target) {
		instructions.forEach(consumer);
	}

	/** The property the program defines under the name, or null. */
	public Property findProperty(String name, Object target) {
		return properties.get(name);
	}

	/** What a command of the program gives for the node; null when the program defines nothing for it. */
	public static ItemResult resolve(InstructionCommand command, Object node) {
		Property property = instance.findProperty(command.key, node);
		return property == null ? null : new ItemResult(property, null, command.value, false);
	}

	/** The property that the reference names, for the target; null when the program defines none. */
	public static ItemResult resolve(ReferenceNode node, Object target) {
		Property property = instance.findProperty(String.valueOf(node.getReference()), target);
		return property == null ? null : new ItemResult(property, node.getType(), String.valueOf(node), false);
	}

	/** The value of the reference's first operand (its input), or null. */
	public static ItemResult resolveFirst(ReferenceNode node, Alignment2 target) {
		return operand(node, 0);
	}

	/** The value of the reference's second operand (its output), or null. */
	public static ItemResult resolveSecond(ReferenceNode node, Alignment2 target) {
		return operand(node, 1);
	}

	private static ItemResult operand(ReferenceNode node, int index) {
		List<Operand> operands = node.getOperands();
		if (operands == null || operands.size() <= index) {
			return null;
		}
		return new ItemResult(null, node.getType(), String.valueOf(operands.get(index)), false);
	}
}
