package unnamed;

import java.awt.BorderLayout;
import java.util.HashMap;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * The overview window of a project's records: a row for each record with its number, the scene
 * element it places and its site. A click on a cell opens the menu of the record or of the element;
 * a click on the site opens the site's detail window.
 */
public class EditorFrame extends JFrame {
	private static final long serialVersionUID = 1L;

	/** The project whose records are listed; {@link #scene} is the same project. */
	final Project2 holder;
	final Project2 scene;
	final JTable table;
	final ReadOnlyListModel tableModel;
	final HashMap<String, Element3> nodesByName = new HashMap<>();
	final HashMap<String, Attachment2> scenesByName = new HashMap<>();

	public EditorFrame(Project2 project, String title) {
		super(title);
		this.holder = project;
		this.scene = project;
		this.tableModel = new ReadOnlyListModel(this, null, new Object[] { "Nr", "Element", "Site" });
		this.table = new JTable(this.tableModel);
		this.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		this.table.addMouseListener(new OverviewTableMouseListener(this));
		addWindowFocusListener(new LedgerWindowFocusListener(this, project));
		getContentPane().add(new JScrollPane(this.table), BorderLayout.CENTER);
		fillRows();
		pack();
	}

	/** One row for each record of the project, numbered as the records are. */
	private void fillRows() {
		this.nodesByName.clear();
		this.scenesByName.clear();
		int number = 0;
		for (ItemRecord record : this.holder.getItems()) {
			number++;
			Element3 element = record.getElement();
			String elementName = element != null ? element.getName() : "";
			if (element != null) {
				this.nodesByName.put(elementName, element);
			}
			Attachment2 site = record.getAttachment();
			String siteName = site != null ? site.getName() : "";
			if (site != null) {
				this.scenesByName.put(siteName, site);
			}
			this.tableModel.addRow(new Object[] { number, elementName, siteName });
		}
	}
}
