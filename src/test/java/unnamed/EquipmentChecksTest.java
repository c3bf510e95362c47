package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EquipmentChecksTest {

	@Test
	public void duplicateEquipmentIsReportedOnTheSecondLine() {
		EquipmentRegistry registry = new EquipmentRegistry("line");
		FileEntry2 first = registry.createCheck(1, "station", "EQ-1", "pump");
		FileEntry2 second = registry.createCheck(2, "station", "EQ-1", "valve");
		FileEntry2 otherStation = registry.createCheck(3, "other", "EQ-1", "pump");

		assertTrue(first.isHidden());
		assertFalse(second.isHidden());
		assertTrue(otherStation.isHidden());
		assertEquals(CheckStatus.EQUIPMENTCHECK_DUPLICATED, second.getCategory());
		assertEquals(2, second.getId());
	}

	@Test
	public void duplicateNameAloneIsReported() {
		EquipmentRegistry registry = new EquipmentRegistry("line");
		registry.createCheck(1, "station", "", "pump");
		assertFalse(registry.createCheck(2, "station", null, "pump").isHidden());
	}

	@Test
	public void missingValueChecksPassOnlyWithAValue() {
		assertTrue(new MissingValueCheck("depth", 4, "1.5").isHidden());
		assertFalse(new MissingValueCheck("depth", 4, " ").isHidden());
		assertFalse(new MissingStateCheck("state", 5, "").isHidden());
		assertEquals(CheckStatus.LINECHECK_STATE_MISSING, new MissingStateCheck("state", 5, null).getCategory());
	}
}
