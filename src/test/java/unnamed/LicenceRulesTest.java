package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LicenceRulesTest {

	@Test
	public void stateFileEditionIsTheLongestCodeOnItsFirstLine() {
		assertEquals(EdfMode.EDFSTANDARD, EdfMode.fromString("<<EDFSTANDARD>>\nEXPERT licence text"));
		assertEquals(EdfMode.STANDARD, EdfMode.fromString("<<STANDARD>>"));
		assertEquals(EdfMode.UNDEFINED, EdfMode.fromString("no edition\nEXPERT"));
		assertEquals(EdfMode.UNDEFINED, EdfMode.fromString(null));
	}

	@Test
	public void onlyLicensableEditionsAreValid() {
		assertTrue(EdfMode.isValid(EdfMode.EDFAVANCEE));
		assertTrue(EdfMode.isDefined(EdfMode.DISTRIB));
		assertFalse(EdfMode.isValid(EdfMode.DISTRIB));
		assertFalse(EdfMode.isValid(EdfMode.UNDEFINED));
		assertFalse(EdfMode.isDefined(null));
	}

	@Test
	public void licenceFeatureNamesAnEditionByCodeOrLabel() {
		assertEquals(EdfMode.EXPERT, EdfMode.parse("expert", true));
		assertEquals(EdfMode.EDFAVANCEE, EdfMode.parse("EDF Advanced", false));
		assertNull(EdfMode.parse("expert", false));
		assertNull(EdfMode.parse("gold", true));
	}

	@Test
	public void keyTypeFollowsTheKeyForm() {
		assertEquals(LicenseType.CRYPTLEX, LicenseType.fromKey(" AB12-CD34-EF56 "));
		assertEquals(LicenseType.LICENSE4J, LicenseType.fromKey("line one\nline two"));
		assertEquals(LicenseType.LICENSE4J, LicenseType.fromKey("KEY"));
		assertEquals(LicenseType.UNDEFINED, LicenseType.fromKey("  "));
		assertEquals(LicenseType.UNDEFINED, LicenseType.fromKey(null));
	}

	@Test
	public void unknownButtonCommandDoesNothing() {
		assertEquals(ActivationAction.DEACTIVATE_LICENSE, ActivationAction.fromCommand("DEACTIVATE_LICENSE"));
		assertEquals(ActivationAction.NONE, ActivationAction.fromCommand("activate_license"));
		assertEquals(ActivationAction.NONE, ActivationAction.fromCommand(null));
	}

	@Test
	public void editionInForceDecidesWhichFeaturesAreAvailable() {
		try {
			DomainTie.apply(EdfMode.EDFSTANDARD);
			assertTrue(FeatureFlags.DebugMode.isAvailable());
			assertFalse(FeatureFlags.ExportFormat_STEP.isAvailable());
			DomainTie.apply(EdfMode.EXPERT);
			assertTrue(FeatureFlags.ExportFormat_STEP.isAvailable());
			DomainTie.apply(null);
			assertFalse(FeatureFlags.DebugMode.isAvailable());
		} finally {
			DomainTie.apply(EdfMode.UNDEFINED);
		}
	}

	@Test
	public void featureGroupIsOnWhenAnyFlagIs() {
		assertFalse(FeatureFlags.isAnyEnabled(FeatureFlags.RFTAG, FeatureFlags.COLLISION));
		FeatureFlags.COLLISION.setEnabled(true);
		try {
			assertTrue(FeatureFlags.isAnyEnabled(FeatureFlags.RFTAG, FeatureFlags.COLLISION));
		} finally {
			FeatureFlags.COLLISION.setEnabled(false);
		}
	}
}
