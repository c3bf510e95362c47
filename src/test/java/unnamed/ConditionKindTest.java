package unnamed;

import static org.junit.Assert.assertSame;

import org.junit.Test;

public class ConditionKindTest {

	@Test
	public void parsesNamesInAnyCaseAndSpacing() {
		assertSame(ConditionKind.IF, ConditionKind.parse("if"));
		assertSame(ConditionKind.ELSE_IF, ConditionKind.parse("Else If"));
		assertSame(ConditionKind.ELSE_IF, ConditionKind.parse(" elseif "));
		assertSame(ConditionKind.ELSE, ConditionKind.parse("ELSE"));
		assertSame(ConditionKind.UNKNOWN, ConditionKind.parse(null));
		assertSame(ConditionKind.UNKNOWN, ConditionKind.parse("while"));
		assertSame(ConditionKind.UNKNOWN, ConditionKind.parse(""));
	}
}
