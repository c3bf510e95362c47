package unnamed;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/** Saves the picture of the view to a PNG file the user chooses. */
public class ExportTool extends ViewTool {

	public ExportTool(int typeIndex, List<ButtonFactory> components) {
		super(typeIndex, components);
	}

	@Override
	public Message getLabel() {
		return new Message("tool.export");
	}

	@Override
	protected void apply(DebugFlags view) {
		BufferedImage image = view.renderThumbnail(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()));
		if (image == null) {
			return;
		}
		JFileChooser chooser = new JFileChooser();
		chooser.setFileFilter(new FileNameExtensionFilter("PNG", "png"));
		if (chooser.showSaveDialog(view) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		File file = chooser.getSelectedFile();
		if (!file.getName().toLowerCase().endsWith(".png")) {
			file = new File(file.getParentFile(), file.getName() + ".png");
		}
		try {
			ImageIO.write(image, "png", file);
		} catch (IOException e) {
			Log.logger.error(file + ": " + e);
		}
	}
}
