package unnamed;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class ParamParserTest {

	@Test
	public void pipelineLinesSplitIntoWordsQuotesAndLineEnds() throws IOException {
		StreamTokenizer tokenizer = ParamParser.createTokenizer(new StringReader("NEW PIPE /P-1\nPOS E 10.5 \"a b\"\n"));
		StringBuilder seen = new StringBuilder();
		while (tokenizer.nextToken() != StreamTokenizer.TT_EOF) {
			if (tokenizer.ttype == StreamTokenizer.TT_EOL)
				seen.append('|');
			else
				seen.append('[').append(tokenizer.sval).append(']');
		}
		assertEquals("[NEW][PIPE][/P-1]|[POS][E][10.5][a b]|", seen.toString());
	}

	@Test
	public void propertiesKeepTheirOrderAndSkipComments() throws IOException {
		File file = File.createTempFile("palette", ".properties");
		file.deleteOnExit();
		Files.write(file.toPath(), List.of("# palette", "uniques = 1", "steel=#ff0000", "noise", "0=first"));
		Map<String, String> properties = ParamParser.readProperties(file.getPath());
		assertEquals(List.of("uniques", "steel", "0"), List.copyOf(properties.keySet()));
		assertEquals("1", properties.get("uniques"));
	}

	@Test(expected = FileNotFoundException.class)
	public void aMissingPropertiesFileIsReported() throws FileNotFoundException {
		ParamParser.readProperties(new File("no-such-dir", "none.properties").getPath());
	}

	@Test
	public void coloursAreReadAsHexOrComponents() {
		assertEquals(new Color(255, 0, 0), ParamParser.parseColor("#ff0000"));
		assertEquals(new Color(1, 2, 3, 4), ParamParser.parseColor("1, 2, 3, 4"));
		assertEquals(new Color(1, 2, 3), ParamParser.parseColor("1;2;3"));
	}

	@Test(expected = IllegalArgumentException.class)
	public void aColourNeedsThreeComponents() {
		ParamParser.parseColor("1,2");
	}
}
