package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class UrlBuilderTest {

	@Test
	public void appendsTheTextInUrlForm() {
		assertEquals("mailto:support@example.org?subject=Log%20a%26b",
				UrlBuilder.build("mailto:support@example.org?subject=", "Log a&b", null));
	}

	@Test
	public void parametersStartOrContinueTheQuery() {
		Map<String, String> parameters = new LinkedHashMap<>();
		parameters.put("v", "1 2");
		parameters.put("k", "x");
		assertEquals("http://localhost/help?v=1%202&k=x", UrlBuilder.build("http://localhost/help", null, parameters));
		assertEquals("http://localhost/help?a=b&v=1%202&k=x", UrlBuilder.build("http://localhost/help?a=b", null, parameters));
	}
}
