package unnamed;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;

import geometry.Matrix3f;
import geometry.Point3;
import geometry.Point3f;
import geometry.Transform;
import geometry.Transform2;

import net.miginfocom.swing.MigLayout;

public class ItemPropertiesPanel extends JPanel implements ItemListener2, PropertyListener, ItemUpdateListener, TreeChangeListener {

    protected ViewContext2 host = null;
    protected AppFrame toolbox;
    protected Config3 document = null;
    protected AppContext5 projectHolder = null;
    protected Folder itemData;
    protected ItemRecord item;
    private GroupPanel groupPanel = null;
    private HashMap<String, Element3> itemsByName = new HashMap<>();
    private HashMap<String, ItemRecord> modelsByName = new HashMap<>();
    private HashMap<Long, ConfigMap> transformsById = new HashMap<>();
    private HashMap<String, Item2> layersByName = new HashMap<>();
    private HashMap<String, Attachment2> attachmentsByName = new HashMap<>();
    private JTextField xText;
    private JTextField yText;
    private JTextField zText;
    private ArrayList<Element3> itemList = null;
    private Element3 selectedItem;
    private Item2 selectedLayer = null;
    private JComboBox itemCombo;
    private JComboBox layerCombo;
    JComboBox modelCombo = null;
    private JComboBox unitCombo;
    private JTextField nameField;
    private JTextField lengthField;
    private Point3 offset = new Point3();
    private JLabel zLabel;
    private JLabel yLabel;
    private JLabel xLabel;
    private Point3 position = new Point3();
    private Point3 delta = new Point3();
    private JCheckBox groupCheck;
    private JPanel topPanel;
    JPanel mainPanel;
    private JCheckBox toggleCheck;
    private static final String[] STRINGS;

    // Decode the string table
    static {
        String[] decoded = new String[83];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char partLength = '\u001b';
        int position = -1;
        int key = 29;
        boolean secondBlock = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 17;
                        break;
                    case 1:
                        mask = 28;
                        break;
                    case 2:
                        mask = 19;
                        break;
                    case 3:
                        mask = 60;
                        break;
                    case 4:
                        mask = 29;
                        break;
                    case 5:
                        mask = 123;
                        break;
                    default:
                        mask = 50;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += partLength;
            if (position < dataLength) {
                partLength = data.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            secondBlock = true;
            data = "";
            dataLength = data.length();
            partLength = '\u000e';
            position = -1;
            key = 89;
        }
        STRINGS = decoded;
    }

    /**
     * Launch the application.
     */
    public static void main(String[] args) {
        EventQueue.invokeLater(new ItemPropertiesLauncher());
    }

    public ItemRecord getItem() {
        return item;
    }

    public HashMap<String, Element3> getItemsByName() {
        return itemsByName;
    }

    public HashMap<String, Item2> getLayersByName() {
        return layersByName;
    }

    /** The site of the edited item by its name. */
    public HashMap<String, Attachment2> getAttachmentsByName() {
        return attachmentsByName;
    }

    /**
     * Create the panel.
     */
    public ItemPropertiesPanel(ViewContext2 host, ItemRecord obj) {
        this.host = host;

        if (host == null) {
            return;
        }

        toolbox = host.getToolbox();
        document = host.getDocument();
        projectHolder = host.getProjectHolder();
        item = obj;
        itemData = item != null ? (Folder) item.getData() : null;

        if (item == null || toolbox == null || document == null) {
            return;
        }

        setBounds(100, 100, 450, 300);
        setLayout(new MigLayout("", STRINGS[8], STRINGS[66]));
        setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.WHITE, null), STRINGS[0], TitledBorder.CENTER, TitledBorder.TOP, null, null));

        if (!item.getGroupMembers().isEmpty()) {
            groupPanel = new GroupPanel(STRINGS[46], document, item);
        }

        // Calculate current offset
        Transform2 transform = itemData.getFolderPlacement();
        Project holder = AppContext4.getInstance().getProject();

        if (transform != null) {
            offset = holder.worldToDisplay(transform.m03, transform.m13, transform.m23, true);
        }

        buildPanels();
        populateFields();
    }

    private void populateFields() {
        if (item == null) {
            return;
        }

        // Set text field and combo values
        if (item.getElement() != null) {
            itemCombo.setSelectedItem(item.getElement().getName());
        }
        if (item.getElement() != null) {
            selectedItem = item.getElement();
        }

        if (item.getLayer() != null) {
            layerCombo.setSelectedItem(item.getLayer().getLayerName());
        }
        Item2 layer = item.getLayer();
        if (layer != null) {
            selectedLayer = layer;
        }

        long length = item.getLength();
        Denomination unit = FormHelper.largestTimeUnit(length);
        double amount = length / Denomination.convert(1, unit);
        lengthField.setText(Double.toString(amount));
        unitCombo.setSelectedItem(unit);

        Transform2 matrix = item.getPlacement();
        Transform2 deltaMatrix = item.getPlacementDelta();
        Project holder = AppContext4.getInstance().getProject();

        if (matrix != null) {
            position = holder.worldToDisplay(matrix.getM03(), matrix.getM13(), matrix.getM23(), true);
        }

        Point3 offsetVector = new Point3();

        if (deltaMatrix != null) {
            offsetVector = holder.worldToDisplay(deltaMatrix.getM03(), deltaMatrix.getM13(), deltaMatrix.getM23(), true);
        }

        delta = offsetVector;

        xText.setText(matrix != null ? String.valueOf(FormHelper.roundToThousandth(position.x)) : "");
        yText.setText(matrix != null ? String.valueOf(FormHelper.roundToThousandth(position.y)) : "");
        zText.setText(matrix != null ? String.valueOf(FormHelper.roundToThousandth(position.z)) : "");

        // Set the offset label
        xLabel.setText(STRINGS[26] + (delta.x >= 0 ? STRINGS[82] : "") + FormHelper.roundToThousandth(delta.x) + "");
        yLabel.setText(STRINGS[24] + (delta.y >= 0 ? STRINGS[82] : "") + FormHelper.roundToThousandth(delta.y) + "");
        zLabel.setText(STRINGS[78] + (delta.z >= 0 ? STRINGS[82] : "") + FormHelper.roundToThousandth(delta.z) + "");

        attachmentsByName.clear();
        if (item.getAttachment() != null) {
            attachmentsByName.put(item.getAttachment().getName(), item.getAttachment());
        }

        // Populate model combo field
        if (item.getModel() != null) {
            modelCombo.setSelectedItem(item.getModel().getModelName());
        }
    }

    /**
     * Assemble the panel by adding control rows to topPanel and mainPanel.
     */
    protected void buildPanels() {
        topPanel = new JPanel();
        topPanel.setLayout(new MigLayout("", STRINGS[39], STRINGS[27]));
        add(topPanel, STRINGS[74]);

        toggleCheck = new JCheckBox(STRINGS[75]);
        add(toggleCheck, STRINGS[13]);
        toggleCheck.addActionListener(new ToggleHandler(this));

        // Create main panel where all controls go.
        mainPanel = new ItemControlsPanel(this);
        mainPanel.setLayout(new MigLayout("", STRINGS[39], STRINGS[62]));

        // Populate panel with rows and columns of controls
        buildRows();

        // Add the remaining rows of controls, enabled
        setControlsEnabled(true);

        validate();
        repaint(50L);
    }

    /**
     * Add a controls row to assign a name to object.
     */
    private void buildNameRow() {
        // Add name
        JLabel selectionLabel = new JLabel(STRINGS[4]);
        topPanel.add(selectionLabel, STRINGS[32]);
        nameField = new JTextField();
        nameField.setText(item != null ? item.getTitle() : "");
        nameField.setColumns(10);
        topPanel.add(nameField, STRINGS[57]);
    }

    /**
     * Add to the panel rows of controls to set the properties of an object.
     */
    private void buildRows() {
        buildNameRow();
        buildItemRow();
        buildLayerRow();
    }

    private void setControlsEnabled(boolean setting) {
        buildOffsetRow(setting);
        buildGroupRow(setting);
        buildTransformRow(setting);
        buildPivotRow(setting);
    }

    /**
     * Create row to select pivot object for group.
     */
    private void buildPivotRow(boolean setting) {
        // Add pivot model label
        JLabel pivotLabel = new JLabel(STRINGS[14]);
        pivotLabel.setEnabled(setting);
        mainPanel.add(pivotLabel, STRINGS[55]);

        // Add pivot model combo
        buildModelCombo(setting);

        // Add pivot model settings button
        JButton pivotSettingsButton = new JButton(STRINGS[49]);
        pivotSettingsButton.setEnabled(true);
        pivotSettingsButton.addActionListener((ActionEvent e) -> {
            String name = (String) itemCombo.getSelectedItem();
            Element3 lde = itemsByName.get(name);
            Entity cp = FormHelper.toEntity(lde);
            document.getSceneManager().openSettings(cp, host);
        });
        pivotSettingsButton.setEnabled(setting);
        mainPanel.add(pivotSettingsButton, STRINGS[43]);
    }

    /**
     * Create row to set object offset (length of time) in current project.
     */
    private void buildOffsetRow(boolean setting) {
        JLabel offsetLabel = new JLabel(STRINGS[35]);
        offsetLabel.setEnabled(setting);
        mainPanel.add(offsetLabel, STRINGS[80]);

        lengthField = new JTextField();
        lengthField.setEnabled(setting);
        mainPanel.add(lengthField, STRINGS[64]);
        lengthField.setColumns(10);
        lengthField.setText("");

        unitCombo = new JComboBox(Denomination.values());
        unitCombo.setEnabled(setting);
        mainPanel.add(unitCombo, STRINGS[25]);
    }

    /**
     * Create a row of controls, including a label and combo menu, which select a layer.
     */
    private void buildLayerRow() {
        // Create a label
        JLabel itemLabel = new JLabel(STRINGS[23]);
        topPanel.add(itemLabel, STRINGS[47]);

        // Create a combo menu
        buildLayerCombo();

        // Create a settings button
        JButton staffSettingsButton = new JButton(STRINGS[70]);
        staffSettingsButton.addActionListener((ActionEvent e) -> {
            new ItemDialog(document, selectedLayer).setVisible(true);
        });
        topPanel.add(staffSettingsButton, STRINGS[61]);
    }

    private void buildGroupRow(boolean setting) {
        if (item.getGroupMembers().size() == 0) {
            return;
        }

        groupCheck = new JCheckBox(STRINGS[38]);

        final JButton groupEditButton = new JButton(STRINGS[52]);
        groupEditButton.setEnabled(false);

        if (!item.getGroupMembers().isEmpty()) {
            groupEditButton.setEnabled(true);
            groupCheck.setSelected(true);
        }

        groupCheck.addActionListener((ActionEvent e) -> {
            groupEditButton.setEnabled(((JCheckBox) e.getSource()).isSelected());
        });
        groupCheck.setEnabled(setting);
        mainPanel.add(groupCheck, STRINGS[1]);

        groupEditButton.addActionListener((ActionEvent e) -> {
            groupPanel.setVisible(true);
            groupPanel.pack();
        });

        mainPanel.add(groupEditButton, STRINGS[16]);
    }

    /**
     * Create row of controls to set transform values for object.
     */
    private void buildTransformRow(boolean setting) {
        JLabel transformLabel = new JLabel(STRINGS[77]);
        transformLabel.setEnabled(setting);
        mainPanel.add(transformLabel, STRINGS[67]);

        buildPositionFields(setting);

        // Add offset button
        JButton offsetButton = new JButton(STRINGS[79]);
        offsetButton.addActionListener((ActionEvent e) -> {
            AppContext4 appContext = AppContext4.getInstance();
            Element3 item = selectedItem;
            Project p = appContext.getProject();
            Point3 v = p.displayToWorld(position.x, position.y, position.z, true);
            Transform2 matrix = new Transform2();
            matrix.setIdentity();
            matrix.m03 = (float) v.x;
            matrix.m13 = (float) v.y;
            matrix.m23 = (float) v.z;

            ConfigMap cp = item.getConfigMap();
            Transform2 cm = FormHelper.computeMatrix(cp, item);
            Matrix3f m1 = new Matrix3f();
            cm.getRotationScale(m1);
            matrix.setRotation(m1);
            item.applyTransform(new Transform(matrix), cp, false, true, true, true);
            if (item instanceof Entity) {
                document.getSceneManager().notifyChanged((EntityBase) item);
                if (projectHolder.getActiveScene() == null) {
                    return;
                }
                projectHolder.refreshEntity((Entity) item, projectHolder.getActiveScene(), null);
                return;
            }
            if (item instanceof Layer) {
                if (projectHolder.getActiveScene() == null) {
                    return;
                }
                projectHolder.refreshLayer((Layer) item, projectHolder.getActiveScene());
            }
        });
        offsetButton.setEnabled(setting);
        mainPanel.add(offsetButton, STRINGS[10]);
    }

    /**
     * Create the combo menu to select the pivot model for object.
     */
    private void buildModelCombo(boolean setting) {
        // Create array of models of the selected item's entity
        int index;
        Entity cp = FormHelper.toEntity(selectedItem);
        List catalog = cp != null ? cp.getModels() : null;

        String[] models = null;

        if (catalog != null) {
            models = new String[catalog.size()];

            for (index = 0; index < catalog.size(); index++) {
                ItemRecord catalogItem = (ItemRecord) catalog.get(index);
                models[index] = catalogItem.getModelName();
                modelsByName.put(catalogItem.getModelName(), catalogItem);
            }
        }

        // Create the combo menu field
        if (models == null || models.length <= 0) {
            modelCombo = new JComboBox();
        } else {
            modelCombo = new JComboBox(models);
        }
        modelCombo.setEnabled(setting);
        mainPanel.add(modelCombo, STRINGS[33]);
    }

    /**
     * Create the controls to enter x, y, and z values.
     */
    private void buildPositionFields(boolean setting) {
        xText = new JTextField();
        xText.setEnabled(setting);
        mainPanel.add(xText, STRINGS[81]);
        xText.setColumns(10);
        xText.setText(selectedItem != null ? String.valueOf(FormHelper.roundToThousandth(position.x)) : "");
        EnabledUtil.addTextChangeListener(xText, (ChangeEvent e) -> {
            position.x = Float.parseFloat(xText.getText());
            delta.x = position.x - offset.x;

            xLabel.setText(STRINGS[51] + (delta.x >= 0 ? STRINGS[82] : "") + FormHelper.roundToThousandth(delta.x) + "");
        });

        xLabel = new JLabel(STRINGS[76] + (delta.x >= 0 ? STRINGS[17] : "") + FormHelper.roundToThousandth(delta.x) + "");
        xLabel.setEnabled(setting);
        mainPanel.add(xLabel, STRINGS[36]);

        yText = new JTextField();
        yText.setEnabled(setting);
        mainPanel.add(yText, STRINGS[58]);
        yText.setColumns(10);
        yText.setText(selectedItem != null ? String.valueOf(FormHelper.roundToThousandth(position.y)) : "");
        EnabledUtil.addTextChangeListener(yText, (ChangeEvent e) -> {
            position.y = Float.parseFloat(yText.getText());
            delta.y = position.y - offset.y;

            yLabel.setText(STRINGS[44] + (delta.y >= 0 ? STRINGS[82] : "") + FormHelper.roundToThousandth(delta.y) + "");
        });
        yLabel = new JLabel(STRINGS[19] + (delta.y >= 0 ? STRINGS[82] : "") + FormHelper.roundToThousandth(delta.y) + "");
        yLabel.setEnabled(setting);
        mainPanel.add(yLabel, STRINGS[15]);

        zText = new JTextField();
        zText.setEnabled(setting);
        mainPanel.add(zText, STRINGS[6]);
        zText.setColumns(10);
        zText.setText(selectedItem != null ? String.valueOf(FormHelper.roundToThousandth(position.z)) : "");
        EnabledUtil.addTextChangeListener(zText, (ChangeEvent e) -> {
            position.z = Float.parseFloat(zText.getText());
            delta.z = position.z - offset.z;
            zLabel.setText(STRINGS[69] + (delta.z >= 0 ? STRINGS[82] : "") + FormHelper.roundToThousandth(delta.z) + "");
        });
        zLabel = new JLabel(STRINGS[9] + (delta.z >= 0 ? STRINGS[82] : "") + FormHelper.roundToThousandth(delta.z) + "");
        zLabel.setEnabled(setting);
        mainPanel.add(zLabel, STRINGS[22]);
    }

    /**
     * Create the layer combo menu.
     */
    private void buildLayerCombo() {
        int index;
        ArrayList itemList = document.getLayers();

        // Get list of layers
        String[] items = null;

        if (itemList != null) {
            items = new String[itemList.size()];

            for (index = 0; index < itemList.size(); index++) {
                Item2 lde = (Item2) itemList.get(index);
                items[index] = lde.getLayerName();
                layersByName.put(lde.getLayerName(), lde);
            }
        }

        // Fill layer menu if there is content
        if (items == null || items.length <= 0) {
            layerCombo = new JComboBox();
        } else {
            layerCombo = new JComboBox(items);
        }

        // Get the layer value
        String selectedName = (String) layerCombo.getSelectedItem();
        selectedLayer = layersByName.get(selectedName);

        // Handle layer entering
        layerCombo.addActionListener((ActionEvent e) -> {
            // Set the selected layer
            String name = (String) layerCombo.getSelectedItem();
            selectedLayer = layersByName.get(name);
        });

        topPanel.add(layerCombo, STRINGS[72]);
    }

    /**
     * Create a row of controls, including a label and combo menu, which select an item.
     */
    private void buildItemRow() {
        // Add item label
        JLabel selectionLabel = new JLabel(STRINGS[31]);
        topPanel.add(selectionLabel, STRINGS[40]);

        // Add item combo
        buildItemCombo();

        // Add a button that resets the item's transform
        JButton remakeButton = new JButton(STRINGS[45]);
        remakeButton.addActionListener((ActionEvent e) -> {
            ConfigMap cp = transformsById.get(selectedItem.getId());
            Element3 element = selectedItem;
            Transform m = new Transform();
            m.setIdentity();
            element.applyTransform(m, cp, true, true, true, true);
            if (selectedItem instanceof Entity) {
                document.getSceneManager().notifyChanged((EntityBase) selectedItem);
                if (document.getSceneManager().getActiveScene() == null) {
                    return;
                }
                document.getSceneManager().refreshEntity((Entity) selectedItem, document.getSceneManager().getActiveScene(), null);
                return;
            }
            if (selectedItem instanceof Layer) {
                if (document.getSceneManager().getActiveScene() == null) {
                    return;
                }
                document.getSceneManager().refreshLayer((Layer) selectedItem, document.getSceneManager().getActiveScene());
            }
        });
        topPanel.add(remakeButton, STRINGS[5]);
    }

    public void applyChanges() {
        applyTo(item);
    }

    /**
     * Write the values of the controls into the given item.
     */
    public void applyTo(ItemRecord target) {
        double amount = Double.parseDouble(lengthField.getText());
        Denomination unit = (Denomination) unitCombo.getSelectedItem();
        long length = (long) Denomination.convert(amount, unit);
        float xValue = Float.parseFloat(xText.getText());
        float yValue = Float.parseFloat(yText.getText());
        float zValue = Float.parseFloat(zText.getText());
        Point3 v = AppContext4.getInstance().getProject().displayToWorld(xValue - offset.x, yValue - offset.y, zValue - offset.z, true);
        Transform2 matrix = new Transform2();
        matrix.setIdentity();
        matrix.m03 = (float) v.x;
        matrix.m13 = (float) v.y;
        matrix.m23 = (float) v.z;
        String modelName = (String) modelCombo.getSelectedItem();
        ItemRecord model = modelsByName.get(modelName);
        target.setTitle(nameField.getText());
        target.setElement(selectedItem);
        target.setLayer(selectedLayer);
        target.setLength(length);
        target.setPlacement(matrix);
        Point3f pivot = new Point3f();
        if (model != null) {
            pivot = new Point3f(model.getPivot());
        }
        target.setPivot(new Point3(pivot.x, pivot.y, pivot.z));
        target.setModel(model);
        target.setConfigMap(transformsById.get(selectedItem.getId()));
        target.setReference(selectedItem.resolveReference(item.getReferenceKey()));

        // Synchronize the group members with the selection of the group panel
        if (groupCheck != null && groupCheck.isSelected()) {
            ArrayList selected = groupPanel.getSelectedMembers();
            Iterator iterator = target.getGroupMembers().iterator();
            while (iterator.hasNext()) {
                GroupMember member = (GroupMember) iterator.next();
                if (!selected.contains(member)) {
                    member.leaveGroup(target);
                    target.removeGroupMember(member);
                }
            }
            Iterator selectedIterator = selected.iterator();
            while (selectedIterator.hasNext()) {
                ItemRecord member = (ItemRecord) selectedIterator.next();
                if (!target.getGroupMembers().contains(member)) {
                    target.addGroupMember((GroupMember) member);
                    member.joinGroup(target);
                }
            }
            target.updateGroup();
        }
        if (target != null) {
            document.refreshFolder((Folder) target.getData());
        }
    }

    @Override
    public void handle(ItemEvent2 value) {
        Entity cp;
        List catalog;
        String[] models;
        ItemRecord item;
        int index;

        switch (value.getType()) {

            case SPECIFIC_DATA_MODIFIED:
                cp = value.getEntity();
                catalog = null;
                // Model changed
                if (selectedItem instanceof Entity) {
                    Entity cpi = (Entity) selectedItem;
                    catalog = cp != null ? cpi.getModels() : null;
                } else if (selectedItem instanceof Layer) {
                    Entity cpi = ((Layer) selectedItem).getOwnerEntity();
                    catalog = cp != null ? cpi.getModels() : null;
                }
                models = new String[0];
                modelsByName.clear();

                if (catalog != null) {
                    models = new String[catalog.size()];

                    for (index = 0; index < catalog.size(); index++) {
                        item = (ItemRecord) catalog.get(index);
                        models[index] = item.getModelName();
                        modelsByName.put(item.getModelName(), item);
                    }
                }
                modelCombo.setModel(new DefaultComboBoxModel(models));
                break;
        }
    }

    /** An element of the model changed: the item combo shows the elements as they are now. */
    @Override
    public void handle(ChangeKind2 event) {
        if (itemCombo != null) {
            reloadItemCombo();
        }
    }

    /**
     * Create the combo menu of available items.
     */
    private void buildItemCombo() {
        itemList = document.getElements();

        // Create array of items
        String[] items = null;

        if (itemList != null) {
            items = new String[itemList.size()];

            for (int i = 0; i < itemList.size(); i++) {
                Element3 item = itemList.get(i);
                items[i] = item.getName();
                itemsByName.put(item.getName(), item);
                transformsById.put(item.getId(), item.getConfigMap());
            }
        }

        // Set combo menu with content, if any
        itemCombo = items == null || items.length <= 0 ? new JComboBox() : new JComboBox(items);
        topPanel.add(itemCombo, STRINGS[2]);

        // Get the selected Item value
        String selectedName = (String) itemCombo.getSelectedItem();
        selectedItem = itemsByName.get(selectedName);

        itemCombo.addActionListener((ActionEvent e) -> {
            String itemName = (String) itemCombo.getSelectedItem();
            selectedItem = itemsByName.get(itemName);
            nameField.setText(selectedItem != null ? selectedItem.getName() : "");

            Transform2 cm1 = selectedItem != null ? selectedItem.getMatrix() : null;
            Project p = AppContext4.getInstance().getProject();

            if (cm1 != null) {
                position = p.worldToDisplay(cm1.getM03(), cm1.getM13(), cm1.getM23(), true);
            }

            xText.setText(selectedItem != null ? String.valueOf(FormHelper.roundToThousandth(position.x)) : "");
            yText.setText(selectedItem != null ? String.valueOf(FormHelper.roundToThousandth(position.y)) : "");
            zText.setText(selectedItem != null ? String.valueOf(FormHelper.roundToThousandth(position.z)) : "");

            // Create array of models
            int index;
            Entity cp = FormHelper.toEntity(selectedItem);
            List catalog = cp != null ? cp.getModels() : null;
            String[] models = new String[0];
            modelsByName.clear();

            if (catalog != null) {
                models = new String[catalog.size()];

                for (index = 0; index < catalog.size(); index++) {
                    ItemRecord item = (ItemRecord) catalog.get(index);
                    models[index] = item.getModelName();
                    modelsByName.put(item.getModelName(), item);
                }
            }

            modelCombo.setModel(new DefaultComboBoxModel(models));
        });
    }

    /**
     * Get the state of the dialog configured.
     */
    public String getSummaryText() {
        String groupString = STRINGS[53];
        String summaryText = STRINGS[7];
        summaryText += STRINGS[41];

        if (groupString != null) {
            summaryText += STRINGS[42];
            summaryText += groupString;
            summaryText += STRINGS[68];
        }

        summaryText += STRINGS[20];
        summaryText += STRINGS[50];
        summaryText += STRINGS[73];
        summaryText += STRINGS[28];
        summaryText += STRINGS[37];
        summaryText += STRINGS[11];
        summaryText += STRINGS[29];
        summaryText += STRINGS[3];
        summaryText += STRINGS[54];

        summaryText += STRINGS[65];

        summaryText += STRINGS[63];
        summaryText += STRINGS[3];
        summaryText += STRINGS[71];
        summaryText += STRINGS[56];
        summaryText += STRINGS[30];
        summaryText += STRINGS[3];
        summaryText += STRINGS[34];
        summaryText += STRINGS[21];
        summaryText += STRINGS[3];
        summaryText += STRINGS[60];
        summaryText += STRINGS[12];

        return summaryText;
    }

    public void refreshTransforms() {
        Transform m;

        for (int index = 0; index < itemList.size(); index++) {
            Element3 element = itemList.get(index);
            ConfigMap cp = transformsById.get(element.getId());
            m = new Transform();
            m.setIdentity();
            element.applyTransform(m, cp, true, true, true, true);
        }
    }

    private void reloadItemCombo() {
        itemList = document.getElements();

        // Create array of items
        String[] items = null;
        itemsByName.clear();
        transformsById.clear();

        if (itemList != null) {
            items = new String[itemList.size()];

            for (int i = 0; i < itemList.size(); i++) {
                Element3 item = itemList.get(i);
                items[i] = item.getName();
                itemsByName.put(item.getName(), item);
                transformsById.put(item.getId(), item.getConfigMap());
            }
        }

        // Preserve selection
        String selectedItem = (String) itemCombo.getSelectedItem();
        itemCombo.setModel(new DefaultComboBoxModel(items));
        itemCombo.setSelectedItem(selectedItem);
    }

    private void reloadLayerCombo() {
        int index;
        ArrayList itemList = document.getLayers();

        // Get list of layers
        String[] items = null;
        layersByName.clear();

        if (itemList != null) {
            items = new String[itemList.size()];

            for (index = 0; index < itemList.size(); index++) {
                Item2 lde = (Item2) itemList.get(index);
                items[index] = lde.getLayerName();
                layersByName.put(lde.getLayerName(), lde);
            }
        }

        // Preserve selection
        String selectedItem = (String) layerCombo.getSelectedItem();
        layerCombo.setModel(new DefaultComboBoxModel(items));
        layerCombo.setSelectedItem(selectedItem);
    }

    @Override
    public void onNodeAdded(EventContext value) {
    }

    @Override
    public void onNodeRemoved(EventContext value) {
    }

    @Override
    public void onNodeChangedP(EventContext value) {
        reloadItemCombo();
    }

    @Override
    public void onNodeChangedR(EventContext value) {
        reloadItemCombo();
    }

    @Override
    public void onNodeChangedO(EventContext value) {
        reloadLayerCombo();
    }

    @Override
    public void onNodeChangedE(EventContext value) {
        Config3 cp = (Config3) value.getProperty(STRINGS[18]);
        Entity item = (Entity) value.getProperty(STRINGS[59]);

        if (selectedItem == item) {
            Transform2 m = selectedItem.getWorldMatrix();

            // Update x, y, z
            Project p = AppContext4.getInstance().getProject();
            position = p.worldToDisplay(m.getM03(), m.getM13(), m.getM23(), true);

            xText.setText(String.valueOf(FormHelper.roundToThousandth(position.x)));
            yText.setText(String.valueOf(FormHelper.roundToThousandth(position.y)));
            zText.setText(String.valueOf(FormHelper.roundToThousandth(position.z)));
        }
    }

    @Override
    public void onNodeChangedC(EventContext value) {
    }

    @Override
    public void onNodeChangedD(EventContext value) {
    }

    /** The sequence the panel's records belong to moved: their transforms are shown again. */
    @Override
    public void nodeChanged(NodeEvent e) {
        refreshTransforms();
    }

    @Override
    public void nodeAdded(NodeEvent e) {
    }

    @Override
    public void nodeMoved(NodeEvent e) {
    }

    @Override
    public void nodeRemoved(NodeEvent e) {
    }

    @Override
    public void treeChanged(NodeEvent e) {
    }

    @Override
    public void treeRefreshed(NodeEvent e) {
    }

    @Override
    public void onNodeChangedF(EventContext value) {
    }

    @Override
    public void onNodeChangedG(EventContext value) {
    }

    @Override
    public void onNodeChangedH(EventContext value) {
    }

    @Override
    public void onNodeChangedI(EventContext value) {
    }

    @Override
    public void onNodeChangedJ(EventContext value) {
    }

    @Override
    public void onNodeChangedK(EventContext value) {
    }

    @Override
    public void onNodeChangedL(EventContext value) {
    }

    @Override
    public void onNodeChangedM(EventContext value) {
        reloadLayerCombo();
    }

    @Override
    public void onNodeChangedN(EventContext value) {
    }

    @Override
    public void onNodeChangedQ(EventContext value) {
    }

    @Override
    public void onNodeChangedS(EventContext value) {
    }

    @Override
    public void onNodeChangedT(EventContext value) {
    }

    @Override
    public void onNodeChangedU(EventContext value) {
    }

    @Override
    public void onNodeChangedV(EventContext value) {
    }

    @Override
    public void onNodeChangedW(EventContext value) {
    }

    @Override
    public void onAttributesAdded(Attributes2 value) {
    }

    @Override
    public void onAttributesRemoved(Attributes2 value) {
    }

    @Override
    public void onAttributesChanged(Attributes2 value) {
        offset = (Point3) value.getAttribute(STRINGS[48]);
        xText.setText(String.valueOf(FormHelper.roundToThousandth(offset.x + delta.x)));
        yText.setText(String.valueOf(FormHelper.roundToThousandth(offset.y + delta.y)));
        zText.setText(String.valueOf(FormHelper.roundToThousandth(offset.z + delta.z)));
    }

    @Override
    public void onAttributesCleared(Attributes2 value) {
    }

    @Override
    public void onAttributesDeselected(Attributes2 value) {
    }

    @Override
    public void onAttributesSelected(Attributes2 value) {
    }

}
