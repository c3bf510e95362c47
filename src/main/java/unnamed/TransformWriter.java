package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.io.output.CountingOutputStream;
import org.jogamp.vecmath.Quat4f;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import geometry.Matrix2;
import geometry.Transform;
import geometry.Vector3;

public class TransformWriter {

	public TransformWriter(Path path) {
		this.path = path;
	}

	/**
	 * Updates the transformation of the given Transform x in all XML items of the
	 * given Path.
	 *
	 * @param x
	 *            the transform to write.
	 *
	 * @return true, if save was successful
	 */
	public boolean updateTransform(Transform x) {
		Matrix2 m2 = new Matrix2();
		x.get(m2);
		Vector3 tr = new Vector3();
		x.get(tr);

		return writeTransform(m2, tr);
	}

	/**
	 * Write a Transform using its Matrix2 m2 and its Vector3 tr in all parts of the
	 * XML file stored in the Path.
	 *
	 * @param m2
	 *            the rotation matrix
	 * @param tr
	 *            the translation
	 *
	 * @return true, if save was successful
	 */
	public boolean writeTransform(Matrix2 m2, Vector3 tr) {
		int flag = WriteState.getFlag();

		try {
			
			File outFile = path.toFile();
			FileHeader2 hdr = FileStore2.readHeader(outFile);

			Document doc = FileStore2.parseDocument(FileStore2.openStream(outFile, hdr));
			if (doc == null) {
				return false;
			}
			
			Element rootEl = doc.getDocumentElement();
			rootEl.normalize();
			
			List<Node> nodes = XmlUtil.asList(rootEl.getElementsByTagName(xmlStrings[14]));

			if (CollectionUtils.isEmpty(nodes)) {
				nodes = new ArrayList<>(1);
				final Element n = (Element) rootEl.getElementsByTagName(xmlStrings[23]).item(0);
				if (n == null) {
					throw new IOException(xmlStrings[2]);
				}
				final Element target = (Element) n.getElementsByTagName(xmlStrings[16]).item(0);					
				if (target == null) {
					throw new IOException(xmlStrings[9]);
				}			
				nodes.add(XmlUtil.appendChildWithText(target, xmlStrings[12], ""));
			}
	
			Quat4f q = new Quat4f();
			q.set(m2);

			Iterator<Node> iter = nodes.iterator();
			// with the flag set, the first item is handled before checking for more
			boolean skipCheck = flag != 0;

			// check each XML item found, exit when all are handled
			while (true) {

				if (!skipCheck && !iter.hasNext()) {
					rootEl.normalize();

					// create a stream for output
					try (FileOutput fo = new FileOutput(outFile, hdr.xmlOffset, hdr.encoding)) {
						try (CountingOutputStream cos = new CountingOutputStream(fo)) {
							Transformer transformer;
							transformer = TransformerFactory.newInstance().newTransformer();
							transformer.setOutputProperty(xmlStrings[3], xmlStrings[7]);
							transformer.setOutputProperty(xmlStrings[10], xmlStrings[4]);
							transformer.setOutputProperty(xmlStrings[17],xmlStrings[8]);					
							transformer.setOutputProperty(xmlStrings[18], xmlStrings[13]);							
							transformer.setOutputProperty(xmlStrings[22],"");
							
							transformer.transform(new DOMSource(rootEl), new StreamResult(cos));
							hdr.contentLength = cos.getByteCount();
						}
					}
					hdr.fileLength = outFile.length();
					FileStore2.writeHeader(outFile, hdr);
					return true;
				}
				skipCheck = false;

				Element blockNode = (Element) iter.next();

				blockNode.setAttribute(xmlStrings[1], xmlStrings[6]);

				// Locate or create the item holding the rotation
				Node rotationNode = blockNode.getElementsByTagName(xmlStrings[24]).item(0);
				
				if (!(rotationNode instanceof Element)) {				
					rotationNode = XmlUtil.appendChildWithText(blockNode, xmlStrings[15], "");
				}
				Element rotation = (Element) rotationNode;
				rotation.setTextContent("");
				rotation.setAttribute(xmlStrings[19], xmlStrings[26]);

				XmlUtil.appendChildWithText(rotation, "", String.valueOf(q.x)).setAttribute(xmlStrings[19], xmlStrings[21]);
				XmlUtil.appendChildWithText(rotation, "", String.valueOf(q.y)).setAttribute(xmlStrings[19], xmlStrings[25]);
				XmlUtil.appendChildWithText(rotation, "", String.valueOf(q.z)).setAttribute(xmlStrings[19], xmlStrings[25]);
				XmlUtil.appendChildWithText(rotation, "", String.valueOf(q.w)).setAttribute(xmlStrings[19], xmlStrings[25]);

				// Locate or create the item holding the translation
				Node translationNode = blockNode.getElementsByTagName(xmlStrings[20]).item(0);
				if (!(translationNode instanceof Element)) {
					translationNode = XmlUtil.appendChildWithText(blockNode, xmlStrings[0], "");
				}
				Element translation = (Element) translationNode;
				translation.setAttribute(xmlStrings[19], xmlStrings[26]);
				translation.setTextContent("");
				
				XmlUtil.appendChildWithText(translation, "", String.valueOf(tr.x))
						.setAttribute(xmlStrings[19], xmlStrings[25]);
				XmlUtil.appendChildWithText(translation, "", String.valueOf(tr.y))
						.setAttribute(xmlStrings[19], xmlStrings[25]);
				XmlUtil.appendChildWithText(translation, "",String.valueOf(tr.z))
						.setAttribute(xmlStrings[19], xmlStrings[25]);
			}

		} catch (TransformerException ux) {
			Log.logger.error(xmlStrings[5]);
			Log.logger.error(Log.stackTrace(ux));	
		} catch (IOException ix) {				
			Log.logger.error(xmlStrings[11]);
			Log.logger.error(Log.stackTrace(ix));	
		}
		return false;
	}
	private static final String xmlStrings[];

	static {
		String[] strings = new String[27];
		int count = 0;
		String packed = "";
		int segmentLength = 11;
		int mask = 122;
		boolean lastPart = false;
		int position = -1;
		// each segment is preceded by its length, except the first one of each part
		while (true) {
			position++;
			strings[count++] = decode(packed.substring(position, position + segmentLength).toCharArray(), mask);
			if ((position += segmentLength) < packed.length()) {
				segmentLength = packed.charAt(position);
			} else if (!lastPart) {
				// continue with the second part
				packed = "";
				segmentLength = 5;
				mask = 45;
				position = -1;
				lastPart = true;
			} else {
				break;
			}
		}
		xmlStrings = strings;
	}

	private static String decode(char[] chars, int mask) {
		int index = 0;
		do {
			int key;
			switch (index % 7) {
			case 0:
				key = 88;
				break;
			case 1:
				key = 30;
				break;
			case 2:
				key = 5;
				break;
			case 3:
				key = 97;
				break;
			case 4:
				key = 18;
				break;
			case 5:
				key = 33;
				break;
			default:
				key = 87;
				break;
			}
			chars[index] = (char) (chars[index] ^ (mask ^ key));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

	private Path path;
}
