/*
 * Builds and runs a panel of sliders for quality, detail, spacing, offset and size. One shared
 * listener rebuilds currentSettings from every slider on each change, applies it at once and marks
 * viewers for rebuild, so edits take effect before Apply. Apply copies currentSettings into
 * savedSettings and writes that to a file in the data directory. Reset restores the previous
 * settings, saves them and moves the sliders back while a flag stops the listener from reacting.
 * When the settings are locked, the panel shows only a label.
 */
package unnamed;

import annotations.NotNull2;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

import java.awt.event.ActionListener;

/**
 * Lets the user edit, apply and save quality settings.
 */
public class SettingsPanel extends JPanel {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Set once by the constructor, which rejects null; it supplies the data directory for the
	 * settings file and the model behind getModel().
	 */
	@NotNull2
	protected final PanelContext owner;
	
	/*
	 * Panel components that are only initialised in buildPanel():
	 */
	private SliderField qualityCombo, detailCombo;
	private SliderField spacingSpinner, offsetSpinner, sizeSpinner;
    private JButton applyButton, resetButton;
	
	/**
	 * The working copy; the shared listener overwrites all of it on every slider change and
	 * applies it straight away.
	 */
	QualitySettings currentSettings;
	/**
	 * The copy that gets written to disk; only the Apply and Reset handlers change it, each
	 * followed by a save.
	 */
	QualitySettings savedSettings;
	
	/**
	 * Builds the whole panel during construction, so every component field is set once this
	 * returns.
	 */
	public SettingsPanel(@NotNull2 PanelContext owner2) {
		owner = Objects.requireNonNull(owner2);
		buildPanel();
	}

    /**
     * Declared final, so a subclass cannot override a method that runs from the constructor; it
     * returns this panel.
     */
    public final JPanel buildPanel() {
    	
    	// Resolved once here and captured by the Apply and Reset handlers, which both write to
    	// this same file.
    	File settingsFile = owner.getApplication().getDataDirectory().resolve(strings[6]).toFile();
		
		// Captured twice so both fields start from the same current state; the listener edits only
		// currentSettings.
		savedSettings = QualitySettings.captureCurrentSettings();
		currentSettings = QualitySettings.captureCurrentSettings();
		
		String[] qualities = {
				Quality.NONE.getDisplayName().toString(),
				Quality.MEDIUM.getDisplayName().toString(),
				Quality.HIGH.getDisplayName().toString()
		};
		// A slider index is treated as a Quality ordinal, so labels above the ceiling are cut off;
		// a ceiling ordinal of 1 gives copyOfRange(qualities, 0, 2), leaving two labels.
		if (QualitySettings.qualityCeiling.ordinal() < Quality.HIGH.ordinal()) {
			qualities = Arrays.copyOfRange(
					qualities, 0, QualitySettings.qualityCeiling.ordinal() + 1
			);
		}
		// Starts at the saved quality's ordinal, which relies on the labels above being in ordinal
		// order.
		qualityCombo = new SliderField(
				SwingMessage.translate(strings[2]),
				qualities,
				savedSettings.getQualityLevel().ordinal()
		);
		String[] details = new String[] {
				SwingMessage.translate(strings[7]),
				SwingMessage.translate(strings[10]),
				SwingMessage.translate(strings[12])
		};
		// Same trimming for detail, with Detail.MEDIUM as the top label; a ceiling ordinal of 0
		// leaves a single label.
		if (QualitySettings.lightingCeiling.ordinal() < Detail.MEDIUM.ordinal()) {
			details = Arrays.copyOfRange(
					details, 0, QualitySettings.lightingCeiling.ordinal() + 1
			);
		}
		detailCombo = new SliderField(
				SwingMessage.translate(strings[11]),
				details,
				savedSettings.getLightingLevel().ordinal()
		);
		
		// Spacing and offset both run from 1 to Limits.MAXIMUM and start from the two sizes
		// ImageLayer holds, false for spacing and true for offset.
		spacingSpinner = new SliderField(
				SwingMessage.translate(strings[4]),
				1, Limits.MAXIMUM,
				ImageLayer.getSize(false)
		);
		offsetSpinner = new SliderField(
				SwingMessage.translate(strings[0]),
				1, Limits.MAXIMUM,
				ImageLayer.getSize(true)
		);
		sizeSpinner = new SliderField(
				SwingMessage.translate(strings[1]),
				1, 15, 15
		);
	    
		// Set by Reset while it moves sliders in code, so the shared listener ignores those
		// events; an AtomicBoolean is used because lambdas can capture only effectively final
		// locals.
		AtomicBoolean updating = new AtomicBoolean(false);
		spacingSpinner.setEnabled(
				detailCombo.getCurrentValue() > 1
		);
		offsetSpinner.setEnabled(
				detailCombo.getCurrentValue() > 0
		);
		
		applyButton = new JButton(Message.format(strings[14], new Object[0]));
		applyButton.setToolTipText(strings[3]);
		resetButton = new JButton(Message.format(strings[9], new Object[0]));
		resetButton.setToolTipText(strings[8]);
		
	    //----- On-Action-Do Section -----

		ActionListener al = e -> {
	        // Ignores events that Reset caused by setting slider values.
	        if (updating.get()) {
				return;
			}
	    	// Rebuilds the entire working settings from all five sliders, whichever one fired.
	    	currentSettings.setAll(
	    			Quality.fromOrdinal(qualityCombo.getCurrentValue()),
	    			Detail.fromOrdinal(detailCombo.getCurrentValue()),
	    			false,
	    			spacingSpinner.getCurrentValue(),
	    			offsetSpinner.getCurrentValue()
	    	);
	    	Integer updatedDetailLevel = detailCombo.getCurrentValue();
			spacingSpinner.setEnabled(updatedDetailLevel > 0);
			offsetSpinner.setEnabled(updatedDetailLevel > 1);
			
	    	// Only spacing and offset changes write to ImageLayer and trigger a data refresh.
	    	boolean reloadData = false;
	    	if (e.getSource() == spacingSpinner) {
				reloadData = true;
				ImageLayer.setSize(false, spacingSpinner.getCurrentValue());
			}
	    	if (e.getSource() == offsetSpinner) {
				reloadData = true;
				ImageLayer.setSize(true, offsetSpinner.getCurrentValue());
			}
	    	if (e.getSource() == sizeSpinner) {
				// A size change is pushed to every 3D viewer and marks each one as not ready.
				for (DebugFlags viewerModel : getModel().getViewers(ViewMode.VIEW3D)) {
					viewerModel.setSize(sizeSpinner.getCurrentValue());
					viewerModel.setReady(false);
				}
			}
	    	// Refreshes now, then again through a one-shot Swing Timer that fires on the event
	    	// thread after 2000 ms; setRepeats(false) keeps it from firing again.
	    	if (reloadData) {
				// Refresh now and once more after two seconds:
	    		Runnable operation = getModel()::refresh;
	    		getModel().refresh();
				Timer timer = new Timer(2000, event -> operation.run());
				timer.setRepeats(false);
				timer.start();
			}
			// Applied after any ImageLayer update above, so the applied settings and the layer
			// sizes agree.
			applySettings(currentSettings);
			applyButton.setEnabled(canApply());
		};
		qualityCombo.addActionListener(al);
		detailCombo.addActionListener(al);
		spacingSpinner.addActionListener(al);
		offsetSpinner.addActionListener(al);
		sizeSpinner.addActionListener(al);
		
		applyButton.addActionListener(
				event -> {
		    		// Apply only persists; the values were already applied when the sliders
		    		// changed.
		    		savedSettings.copyFrom(currentSettings);
		            saveSettings(savedSettings, settingsFile);
		        }
		);
		// Restores and saves the previous settings, then moves the sliders to match inside
		// try/finally, so the guard flag is cleared even if a setter throws.
		resetButton.addActionListener(
				event -> {
					QualitySettings previousSettings = QualitySettings.applyPreviousSettings();
					savedSettings.copyFrom(previousSettings);
					applySettings(currentSettings);
					saveSettings(savedSettings, settingsFile);
					try {
						updating.set(true);
						detailCombo.setSliderValue(
								savedSettings.getLightingLevel().ordinal()
						);
						qualityCombo.setSliderValue(
								savedSettings.getQualityLevel().ordinal()
						);
						spacingSpinner.setValue(
								savedSettings.screenWidth
						);
						offsetSpinner.setSliderValue(
								savedSettings.screenHeight
						);
					} finally {
						updating.set(false);
					}
				}
		);
		
		// Stacks the components top to bottom.
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		// When locked, the sliders and listeners exist but are never added; the panel is disabled
		// and shows only a label.
		boolean canEdit = !QualitySettings.isLocked();
		if (!canEdit) {
			setEnabled(false);
			add(new JLabel(strings[13]));
			return this;
		}

        // Components are added only on the editable path, in this top-to-bottom order.
        add(qualityCombo);
        add(detailCombo);
        add(spacingSpinner);
        add(offsetSpinner);
        add(applyButton);
        add(resetButton);
		applyButton.setEnabled(canApply());
		addComponentListener(new UnsavedChangesCloseListener(this));
		
		return this;
    }

	private boolean canApply() {
		return true;
	}

	/**
	 * On-resize-do method.
	 */
	@Override
	public void doLayout() {
		// Lays out each slider field first, then the panel itself.
		detailCombo.doLayout();
		qualityCombo.doLayout();
		spacingSpinner.doLayout();
		offsetSpinner.doLayout();
		sizeSpinner.doLayout();
		super.doLayout();
	}
	
	/*
	 * Model access:
	 */
	
	@NotNull2
	private AppContext2 getModel() {
		// Fetched from the owner on every call rather than cached.
		return owner.getModel();
	}

	/*
	 * Model-oriented operations:
	 */

	private void saveSettings(QualitySettings settings, File file) {
		// PrintWriter(File) creates or truncates the file, and try-with-resources closes it; a
		// failure to open it throws FileNotFoundException, an IOException, which is only logged at
		// debug level and never shown to the user.
		try {
			try (PrintWriter writer = new PrintWriter(file)) {
				settings.writeSettings(writer);
			}
		} catch (IOException ex) {
			Log.logger.debug(strings[5]);
			Log.logger.debug(Log.describe(ex));
		}
	}
	
	private void applySettings(QualitySettings settings) {
		// Every viewer, not only the 3D ones, is flagged for rebuild after the settings are
		// applied.
		settings.apply(true);
		for (DebugFlags viewer : getModel().getAllViewers()) {
			viewer.setRebuildNeeded(true);
		}
	}
	
    /**
     * Filled once by the static block below; the indexes used in buildPanel point into this table.
     */
    private static final String[] strings;
    
    // Decodes the packed string table.
    static {
        String[] decoded = new String[15];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        // A char used as a number: the length of the first chunk; each later chunk's length is
        // read from the char just before it.
        char chunkLength = '+';
        int offset = -1;
        // Each pass of this loop takes one chunk, transforms its chars in place, then stores the
        // interned result and moves the offset past the chunk. When the first packed source runs
        // out, it switches to a second source with seed 58, and the table is published when that
        // one ends.
        outer: while (true) {
            int seed = 99;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int pass = -1;
            while (true) {
                int currentPass = pass;
                int passCopy = pass;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int end = charCount;
                char[] target = chars;
                int currentSeed = seed;
                int checkEnd;
                // A chunk of one char goes straight to the transform step, while longer chunks
                // check the end condition first.
                if (charCount <= 1) {
                    checkEnd = 0;
                } else {
                    checkEnd = 1;
                }
                while (true) {
                    if (checkEnd != 0) {
                        int endCopy = end;
                        char[] targetCopy = target;
                        int seedCopy = currentSeed;
                        end = endCopy;
                        if (endCopy <= index) {
                            String value = new String(target).intern();
                            int endValue = end;
                            switch (currentPass) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        break;
                                    }
                                    strings = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        continue outer;
                                    }
                                    packed = "";
                                    packedLength = ""
                                            .length();
                                    chunkLength = '(';
                                    offset = -1;
                                    break;
                            }
                            seed = 58;
                            offset++;
                            chunk = packed.substring(offset, offset + chunkLength);
                            pass = 0;
                            break;
                        }
                        checkEnd = 0;
                        continue;
                    }
                    int mixSeed = currentSeed;
                    char[] source = target;
                    int position = index;
                    while (true) {
                        char[] out = source;
                        int outIndex = position;
                        int outSeed = mixSeed;
                        char original = source[position];
                        int mask;
                        // The mask cycles through seven constants by index % 7 and is combined
                        // with the current seed.
                        switch (index % 7) {
                            case 0:
                                mask = 78;
                                break;
                            case 1:
                                mask = 102;
                                break;
                            case 2:
                                mask = 63;
                                break;
                            case 3:
                                mask = 89;
                                break;
                            case 4:
                                mask = 122;
                                break;
                            case 5:
                                mask = 100;
                                break;
                            default:
                                mask = 17;
                                break;
                        }
                        // Overwrites the char in place with original ^ (seed ^ mask), so the
                        // chunk's array holds the result.
                        out[outIndex] = (char) (original ^ (outSeed ^ mask));
                        index++;
                        // With a nonzero seed, control returns to the end check after every single
                        // char.
                        if (currentSeed != 0) {
                            checkEnd = 1;
                            break;
                        }
                        mixSeed = currentSeed;
                        source = target;
                        position = currentSeed;
                    }
                }
            }
        }
    }
    
}
