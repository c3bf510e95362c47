package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

/**
 * A frame editing the text of a file; on closing, unsaved changes are written back to the file.
 */
class SaveableFrame extends JFrame {
	/** Whether the text is written to the file since its last change. */
	boolean saved = true;

	/** The file the text is written to; null when there is none. */
	File file;

	final JTextArea editor = new JTextArea();

	/** The document the editor edits. */
	final Document document = editor.getDocument();

	SaveableFrame(File file, String text) {
		super(file != null ? file.getName() : "");
		this.file = file;
		editor.setText(text);
		document.addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				saved = false;
			}

			public void removeUpdate(DocumentEvent e) {
				saved = false;
			}

			public void changedUpdate(DocumentEvent e) {
				saved = false;
			}
		});
		getContentPane().add(new JScrollPane(editor));
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new SaveOnCloseListener(this));
	}

	/** The text being edited. */
	String content() {
		return editor.getText();
	}

	/** Writes the text to the file; the text counts as saved when it was written. */
	void save(File to, String text) {
		try {
			Files.writeString(to.toPath(), text);
			saved = true;
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
		}
	}
}
