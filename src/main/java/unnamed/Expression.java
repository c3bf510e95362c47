package unnamed;

import java.util.List;

/**
 * A call in a script: the definition called and the operands it is called with.
 */
public interface Expression {

    Definition getType();

    List<Operand> getOperands();
}
