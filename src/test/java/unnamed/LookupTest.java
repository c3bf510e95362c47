package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LookupTest {

    @Test
    public void readsSwitchesAndValues() {
        PropertyMap options = Lookup.parse("tube; min=0.25,  end");
        assertEquals(3, options.size());
        assertTrue(options.containsKey("tube"));
        assertNull(options.get("tube"));
        assertEquals("0.25", options.get("min"));
        assertTrue(options.containsKey("end"));
        assertEquals("", Lookup.parse("limit=").get("limit"));
        assertNull(Lookup.parse(null));
    }
}
