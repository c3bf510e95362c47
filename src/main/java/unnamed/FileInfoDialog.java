/*
 * Builds a Swing window that reports a file's check results grouped by status. The constructor
 * lays out a header with a message label and a file label, which shows the full path as a tooltip
 * and has a HoverLinkListener. Below that comes a scrolling vertical list filled by addEntries,
 * then an OK button. addEntries walks the CheckStatus values, drops hidden entries and hands each
 * non-empty group to addGroup, which folds runs of same-named entries into one name-and-ids line.
 * All label text comes from the strings table filled once in the static initializer, and show()
 * and get() expose the finished frame.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import net.miginfocom.swing.MigLayout;

import org.apache.logging.log4j.util.Strings;

public class FileInfoDialog implements Supplier<JFrame> {
	public FileInfoDialog(Component parent, FileContext file){
		frame = new JFrame(strings[17] + file.getName() + strings[14]);
		
		this.contentPanel = new JPanel();
		frame.setContentPane(contentPanel);
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		contentPanel.setLayout(new MigLayout("", strings[12], strings[1])); //$NON-NLS-1$
		
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Dimension dimension = toolkit.getScreenSize();
		
		JPanel northPanel = new JPanel();
		northPanel.setLayout(new MigLayout("", strings[13], strings[11])); //$NON-NLS-1$
		this.contentPanel.add(northPanel, strings[16]);
		
		messageLabel = new JLabel(strings[18]);
		northPanel.add(this.messageLabel, strings[4]);
		
		Path seen = file.getPath().getFileName();
		fileLabel = new JLabel(strings[3] + seen + strings[15] + strings[5]);
		fileLabel.setToolTipText(file.getPath().toString());
		northPanel.add(fileLabel, strings[8]);
		
		fileLabel.addMouseListener(new HoverLinkListener(this, file));
		
		final JPanel entryPanel = new JPanel();
		JScrollPane scrollPane = new JScrollPane(entryPanel);
		scrollPane.setViewportBorder(new LineBorder(new Color(0, 0, 0)));
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		JScrollBar vertical = scrollPane.getVerticalScrollBar();
		// Scales the default scroll step by ten so long lists move faster: a step of 1 becomes 10.
		vertical.setUnitIncrement(vertical.getUnitIncrement() * 10);
		entryPanel.setLayout(new BoxLayout(entryPanel, BoxLayout.Y_AXIS));
		// Replaces the label's initial text with a message built from the file name.
		this.setMessage(strings[2] + file.getName());
		
		addEntries(file.getProvider(), entryPanel);
		// The glue takes up spare height, so the group panels stay packed at the top of the
		// BoxLayout.
		entryPanel.add(Box.createVerticalGlue());
		this.contentPanel.add(scrollPane, strings[0]);
		
		JLabel helpLabel = new JLabel(strings[10]);
		helpLabel.setHorizontalAlignment(SwingConstants.CENTER);
		scrollPane.setColumnHeaderView(helpLabel);
		
		JPanel buttonPanel = new JPanel();
		this.contentPanel.add(buttonPanel, strings[9]);
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		buttonPanel.add(Box.createHorizontalGlue());
		
		JButton btnOk = new JButton(Messages.format(strings[7], new Object[0]));
		btnOk.addActionListener(listener -> {
			// The OK button only hides the frame, so a later call to show() redisplays the same
			// components.
			frame.setVisible(false);
		});
		buttonPanel.add(btnOk);
		
		frame.pack();
		frame.setLocationRelativeTo(parent);
		// This runs after pack(), so it overrides the packed size with one third of the screen
		// width and two thirds of its height: 1920x1080 gives 640x720.
		frame.setSize(new Dimension(dimension.width / 3, dimension.height * 2 / 3));
		
		if(Registry.getPool() != null){
			Helpers.setStrings(new String[3]);
		}
	}
	
	public void show(){
		frame.setVisible(true);
		frame.toFront();
		frame.repaint();
		frame.requestFocus();
	}
	
	private void addEntries(EntryProvider provider, JPanel panel){
		// Groups are added in CheckStatus declaration order. Because the null check sits inside
		// the loop, a null provider logs one error on the first pass and no group is added.
		for(CheckStatus category : CheckStatus.values()){
			if(provider == null){
				Log.LOGGER.error(strings[6]);
				return;
			}
			List<FileEntry2> entries = provider.getChecks(category);
			List<FileEntry2> list = new ArrayList<FileEntry2>();
			int count = 0;
			for(FileEntry2 entry : entries){
				if(entry.isHidden()){
					continue;
				}
				list.add(entry);
				count++;
			}
			if(count != 0){
				addGroup(panel, category, count, list);
			}
		}
	}
	
	/**
	 * The caller only passes a non-empty list, and count equals its size. Only adjacent runs
	 * merge: names A(1), A(2), B(5) give the count, then A with [1, 2], then B with [5], but A, B,
	 * A gives three runs. Because last starts empty, the first element never flushes a run, and
	 * the last run is written after the loop.
	 */
	private void addGroup(JPanel panel, CheckStatus category, int count, List<FileEntry2> elements){
		EntryGroupPanel groupPanel = new EntryGroupPanel(category);
		StringBuilder text = new StringBuilder();
		List<Integer> ids = new ArrayList<Integer>();
		String last = ""; //$NON-NLS-1$
		text.append(EntryGroupPanel.formatCount(count));
		for(FileEntry2 element : elements){
			if(!Strings.isEmpty(last) && !last.equals(element.getName())){
				if(Strings.isNotEmpty(last)){
					text.append(EntryGroupPanel.formatName(last));
					text.append(EntryGroupPanel.formatIds(ids));
				}
				ids.clear();
			}
			ids.add(element.getId());
			last = element.getName();
		}
		text.append(EntryGroupPanel.formatName(last));
		text.append(EntryGroupPanel.formatIds(ids));
		groupPanel.setText(text.toString());
		panel.add(groupPanel);
	}
	
	public void setMessage(String string){
		setMessages(new String[] { string });
	}
	
	public String getText(){
		return this.messageLabel.getText();
	}
	
	/**
	 * Each message gets a trailing newline, so setMessage("x") leaves "x\n" in the label, which is
	 * what getText returns.
	 */
	public void setMessages(String[] messages){
		StringBuilder text = new StringBuilder(""); //$NON-NLS-1$
		for(String message : messages){
			text.append(message + "\n"); //$NON-NLS-1$
		}
		this.messageLabel.setText(text.toString());
		this.messageLabel.repaint();
	}
	
	@Override
	public JFrame get(){
		return frame;
	}
	
	/**
	 * Package-private and final so the OK button's lambda can capture it.
	 */
	final JFrame frame;
	private JPanel contentPanel;
	private JLabel messageLabel;
	private JLabel fileLabel;
	
	private static final String[] strings;
	
	// decodes the string table from two length-prefixed XOR-encoded blocks
	static {
		// Nineteen slots are filled in order across both blocks.
		String[] decoded = new String[19];
		int offset = 0;
		
		String encrypted = "";
		int length = encrypted.length();
		int key = 13;
		int index = -1;
		int base = 48;
		boolean secondBlock = false;
		while(true){
			index++;
			// At the start of each pass, index sits on the character after the length marker, and
			// key is the chunk length.
			char[] chars = encrypted.substring(index, index + key).toCharArray();
			int j = 0;
			do{
				int xor;
				switch(j % 7){
					case 0:
						xor = 94;
						break;
					case 1:
						xor = 49;
						break;
					case 2:
						xor = 78;
						break;
					case 3:
						xor = 25;
						break;
					case 4:
						xor = 93;
						break;
					case 5:
						xor = 43;
						break;
					default:
						xor = 57;
						break;
				}
				// Each character is XORed with base XOR a constant picked by position mod 7. In
				// the first block, position 8 picks 49, and 48 ^ 49 gives a mask of 1.
				chars[j] = (char)(chars[j] ^ (base ^ xor));
				j++;
			}while(j < chars.length);
			decoded[offset++] = new String(chars).intern();
			index += key;
			// index now points just past the chunk, and that character's code gives the next
			// chunk's length.
			if(index < length){
				key = encrypted.charAt(index);
				continue;
			}
			if(secondBlock){
				break;
			}
			// After the first block ends, the second block starts with its own initial length and
			// base.
			encrypted = "";
			length = encrypted.length();
			key = 24;
			index = -1;
			base = 96;
			secondBlock = true;
		}
		strings = decoded;
	}
}
