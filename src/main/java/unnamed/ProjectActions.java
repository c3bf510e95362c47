package unnamed;

import java.io.File;
import java.io.FileOutputStream;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class ProjectActions {
	public static void openEditor(AppContext context, Attachment2 item)
	{
		Project2 p = context.getController();
		
		if (p.findReferences(item, true, true).size() > 0)
		{
			JOptionPane dlg = new JOptionPane();
			dlg.showMessageDialog(context, ProjectActions.strings[7], ProjectActions.strings[16], JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		ItemEditorFrame frm = new ItemEditorFrame(p, item);
		
		frm.setVisible(true);
		frm.pack();
	}
	
	public static void openViewer(Project2 p, Attachment2 item)
	{
		MainWindow mwnd = new MainWindow(p, item);
		mwnd.setVisible(true);
		mwnd.pack();
	}
	
	public static void removeItem(Project2 p, Attachment2 item)
	{
		p.removeNode(p.getNodeFor(item), true);
	}
	
	public static void exportToFile(AppContext context, Attachment2 item)
	{
		CustomFileChooser fc = new CustomFileChooser();
		fc.setDialogTitle(Messages.format(ProjectActions.strings[0], new Object[0]));
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fc.setAcceptAllFileFilterUsed(false);
		fc.addChoosableFileFilter(AppContext.archiveFilter);
		fc.setFileFilter(AppContext.archiveFilter);
		fc.setSelectedFile(new File(item.getFilePath()).getAbsoluteFile());
		int result = fc.showDialog(context, Messages.format(ProjectActions.strings[8], new Object[0]));
		
		if (result == JFileChooser.APPROVE_OPTION)
		{
			String fileName = fc.getSelectedFile().getAbsolutePath() + ProjectActions.strings[9];
			
			try (FileOutputStream fos = new FileOutputStream(fileName))
			{
				item.write(new DataWriter(fos), ProjectActions.strings[3], ProjectActions.strings[5], null, false, null);
				System.out.println(ProjectActions.strings[14]);
			}
			catch (Exception ex)
			{
				Log.logger.error(ProjectActions.strings[4] + Log.describe(ex));
			}
			fc.setVisible(true);
		}
	}
	
	public static void confirmDelete(AppContext context, Attachment2 item)
	{
		Project2 p = context.getController();
		
		if (p.findReferences(item, true, false).size() > 0)
		{
			JOptionPane dlg = new JOptionPane();
			dlg.showMessageDialog(context, ProjectActions.strings[1], ProjectActions.strings[11], JOptionPane.INFORMATION_MESSAGE);
		}
		else
		{
			if (JOptionPane.showConfirmDialog(context, ProjectActions.strings[2], ProjectActions.strings[10], JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
			{
				if (p.findReferences(item, false, false).size() > 0)
				{
					int confirm = JOptionPane.showConfirmDialog(context, ProjectActions.strings[12] + item.getFilePath() + ProjectActions.strings[15] + ProjectActions.strings[13], ProjectActions.strings[6], JOptionPane.YES_NO_OPTION);
					
					if (confirm != JOptionPane.YES_OPTION)
					{
						return;
					}
				}
				p.deleteItem(item);
			}
		}
	}

	private static final String[] strings;
	static {
		// Unpacks the XOR-encoded string table
		String[] decoded = new String[17];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char segmentLength = '"';
		int position = -1;
		int key = 44;
		boolean lastPart = false;
		while (true)
		{
			position++;
			char[] chars = packed.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do
			{
				int mask;
				switch (index % 7)
				{
					case 0:
						mask = 56;
						break;
					case 1:
						mask = 103;
						break;
					case 2:
						mask = 42;
						break;
					case 3:
						mask = 116;
						break;
					case 4:
						mask = 48;
						break;
					case 5:
						mask = 82;
						break;
					default:
						mask = 46;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			}
			while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += segmentLength;
			if (position < packedLength)
			{
				segmentLength = packed.charAt(position);
				continue;
			}
			if (lastPart)
			{
				break;
			}
			packed = "";
			packedLength = "".length();
			segmentLength = '\u0002';
			position = -1;
			key = 40;
			lastPart = true;
		}
		strings = decoded;
	}
}
