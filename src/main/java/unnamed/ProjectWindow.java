package unnamed;

import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.util.Path;

import annotations.NotNull;
import annotations.Nullable;

import app.opencl.BenchmarkUtil;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

public class ProjectWindow extends BaseDockable {
    @Nullable
    public static File lastDirectory;

    public ProjectWindow(@NotNull PanelContext context, @NotNull Path icon, @NotNull PropertyMap props) {
        super(context, icon, props);
        initialize(props);
    }

    protected final void initialize(PropertyMap props) {
        initFrame();
        initComponents();
        toolBar = createToolBar();
        view = attachProperties(props);
        refreshContent();

        DefaultDockActionSource actionSource = createActionSource();
        setActionOffers(actionSource);
        addActions(actionSource);
    }

    @Override
    protected java.nio.file.Path getIconPath() {
        return Paths.get(strings[30]);
    }

    @Override
    public String getTitle() {
        return Message.format(strings[27]);
    }

    @Override
    public final String getTitleText() {
        ColorScale workspace = AppContext5.getInstance().getWorkspace();

        String baseTitle = Message.format(strings[28]);

        if (workspace instanceof Config2) {
            java.nio.file.Path path = ((Config2) workspace).getPath();

            if (!CollectionUtils.isEmpty(path)) {
                baseTitle += strings[12] + path.toString() + "";

                File file = path.toFile();
                if (!file.exists()) {
                    JOptionPane.showMessageDialog(AppContext4.currentEditor().map(AppContext4::getDialog).orElse(null),
                            Message.format(strings[8], strings[26], strings[7], path.toString()), strings[33],
                            JOptionPane.INFORMATION_MESSAGE);
                }
            }
        }

        return baseTitle;
    }

    @Override
    protected final JToolBar createToolBar() {
        JToolBar toolBar = super.createToolBar();
        toolBar.add(new JToolBar.Separator());
        addFileButtons(toolBar);
        addEditButtons(toolBar);
        addViewButtons(toolBar);
        addToggleButton(toolBar);
        addExtraButtons(toolBar);
        addHelpButton(toolBar);
        return toolBar;
    }

    public void addFileButtons(JToolBar toolBar) {
        ResetAction resetAction = new ResetAction(this, null);
        Message description = new Message(strings[18], new Message(strings[16]));
        List<String> names = ButtonFactory.asList(strings[31], strings[11]);
        toolBar.add(ButtonFactory.createButton(Message.NONE, names, strings[29], null, resetAction, description, 32));
    }

    public void addEditButtons(JToolBar toolBar) {
        RunAction runAction = new RunAction(this, null);
        List<String> names = ButtonFactory.asList(strings[4], strings[13]);
        Message description = new Message(strings[21]);
        toolBar.add(ButtonFactory.createButton(Message.NONE, names, strings[6], null, runAction, description, 32));
    }

    public void addViewButtons(JToolBar toolBar) {
        StepAction stepAction = new StepAction(this, null);
        List<String> names = ButtonFactory.asList(strings[23], strings[25]);
        Message description = new Message(strings[24]);
        toolBar.add(ButtonFactory.createButton(Message.NONE, names, strings[6], null, stepAction, description, 32));
        toolBar.add(new JToolBar.Separator());
    }

    public void addToggleButton(JToolBar toolBar) {
        SaveAction saveAction = new SaveAction(this, null);
        List<String> names = ButtonFactory.asList(strings[0], strings[9]);
        Message description = new Message(strings[17]);
        JToggleButton button = ButtonFactory.createToggleButton(Message.NONE, names, strings[6], null, saveAction, description, 32);
        toolBar.add(button);

        boolean selected = BenchmarkUtil.getRenderer().isAvailable();
        button.setSelected(selected);
    }

    /** The project the window works on: the session's current one. */
    public Project getProject() {
        return ActionRegistry.getInstance().current();
    }

    /** The button that opens the dialog which prepares, runs and publishes a demo of the project. */
    public void addExtraButtons(JToolBar toolBar) {
        javax.swing.JButton publishButton = new javax.swing.JButton(Message.format("demo.publish"));
        publishButton.addActionListener(e -> new DemoPublishDialog(javax.swing.SwingUtilities.getWindowAncestor(toolBar), getProject()).showAndWait());
        toolBar.add(publishButton);
    }

    public void addHelpButton(JToolBar toolBar) {
        List<String> names = ButtonFactory.asList(strings[32]);
        Message description = new Message(strings[10]);
        ReportAction reportAction = new ReportAction(this, null);
        toolBar.add(ButtonFactory.createButton(Message.NONE, names, strings[20], null, reportAction, description, 32), strings[22]);
    }

    private Message buildSelectionLabel() {
        boolean selected = ActionRegistry.getInstance().hasSelection();
        return new Message(selected ? strings[14] : strings[2]);
    }

    final void openFiles() {
        List extensions = new ArrayList<>();
        extensions.add(ActionRegistry.fileType.createFilter(new Message(strings[5])));
        Message title = new Message(strings[3]);

        FileSelection selection = FileDialogs.showChooser(ChooserMode.OPEN_MULTIPLE, lastDirectory, null, extensions, null, title);
        if (!selection.hasFiles()) {
            return;
        }

        List files = selection.getFiles();
        lastDirectory = selection.getFirstFile().getParentFile();

        ActionRegistry.getInstance().open(files);
    }

    final void saveFile() {
        List extensions = new ArrayList<>();
        extensions.add(ActionRegistry.fileType.createFilter(new Message(strings[1])));
        Message title = new Message(strings[19]);

        FileSelection selection = FileDialogs.showChooser(ChooserMode.SAVE_ONE, lastDirectory, null, extensions, null, title);
        if (!selection.hasFiles()) {
            return;
        }

        File file = selection.getFirstFile();
        lastDirectory = file.getParentFile();

        ActionRegistry.getInstance().save(file);
    }

    public void refresh() {
        getPendingState();

        if (view.getRoot() != null) {
            Log.logger.error(strings[15]);
        }

        if (getPanel().getComponentCount() > 1) {
            getPanel().remove(1);
        }

        ItemListBehavior listBehavior = new ItemListBehavior();
        ItemListListener listener1 = new ItemListListener(listBehavior, properties);
        view.addSection(listBehavior, properties, listener1);

        LayoutBehavior layoutManager = ActionRegistry.getInstance().getLayoutBehavior();
        LayoutListener listener2 = new SectionListener(layoutManager, properties);
        view.addSection(layoutManager, properties, listener2);

        if (FeatureFlags.isEnabled(FeatureFlags.DebugMode)) {
            SingleItemBehavior itemBehavior = new SingleItemBehavior(ActionRegistry.getInstance());
            SingleItemListener listener3 = new SingleItemListener(itemBehavior, properties);
            view.addSection(itemBehavior, properties, listener3);
        }

        view.build();
        getPanel().add(view.getComponent(), 1);

        if (ObservableNode.getPool() != null) {
            setPendingState(new int[5]);
        }
    }

    private static final String[] strings;

    // decodes the packed string constants, chunk by chunk
    static {
        String[] decoded = new String[34];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0015';
        int offset = -1;
        int key = 113;
        boolean lastBlock = false;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 38;
                        break;
                    case 1:
                        mask = 100;
                        break;
                    case 2:
                        mask = 65;
                        break;
                    case 3:
                        mask = 118;
                        break;
                    case 4:
                        mask = 108;
                        break;
                    case 5:
                        mask = 107;
                        break;
                    default:
                        mask = 30;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (lastBlock) {
                break;
            }
            // switch to the second packed block
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0006';
            offset = -1;
            key = 74;
            lastBlock = true;
        }
        strings = decoded;
        lastDirectory = null;
    }
}
