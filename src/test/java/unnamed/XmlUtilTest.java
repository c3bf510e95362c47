package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;

public class XmlUtilTest {

	private static Element parse(String xml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
	}

	@Test
	public void readsDirectChildrenOnly() throws Exception {
		Element root = parse("<view id='7'><inner><fov>9</fov></inner><fov>1.5</fov><n>x</n></view>");
		assertEquals("1.5", XmlUtil.getChildText(root, "fov"));
		assertEquals(1.5, XmlUtil.getChildDouble(root, "fov", Double.NaN), 0.0);
		assertEquals("9", XmlUtil.findChildByName(root, "fov").getTextContent());
		assertEquals("7", XmlUtil.getAttr(root, "id"));
	}

	@Test
	public void missingOrMalformedValuesFallBack() throws Exception {
		Element root = parse("<view><n>x</n></view>");
		assertNull(XmlUtil.getValue(root, "fov"));
		assertNull(XmlUtil.getAttr(root, "id"));
		assertEquals(2.0, XmlUtil.getChildDouble(root, "n", 2.0), 0.0);
		assertEquals(0, XmlUtil.getChildInt(root, "n"));
	}
}
