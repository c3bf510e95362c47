/*
 * Static Swing actions on group nodes and item records, each working through the Project2
 * controller taken from the given AppContext. Most first check the owning group's read-only flag
 * and then either open a dialog (add, edit, details, form, sequence editor, tree selection) or ask
 * a yes/no question before the controller removes, deletes or detaches data. Every user-visible
 * text comes from the strings table, which the static initializer fills once before any method can
 * run. Activation always goes through applyActivation, which gates on the refresh clock, blockers
 * and member completeness before calling enableNode or disableNode.
 */
package unnamed;

import java.awt.Dimension;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Iterator;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

import org.jdesktop.swingx.JXTreeTable;

/**
 * ActionDialogs — static actions on groups and item records.
 *
 * Every method in here is a static utility without instance state. Most
 * of them open a dialog with the given context as parent, or ask for a
 * confirmation before changing the controller's data.
 */

public class ActionDialogs {
    /**
     * Texts the methods read by fixed index, such as dialog titles, messages and a file suffix;
     * the static initializer builds the table and nothing reassigns it afterwards.
     */
    private static final String[] strings;

    static {
        // Room for 37 entries, and the highest index read below is 36; count advances by one for
        // each chunk decoded across both parts.
        String[] decoded = new String[37];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        // Length of the chunk about to be read; it is a char so the next length can be taken
        // straight from the data with charAt.
        char chunkLength = 4;
        // Starts at -1 because each pass increments pos first, so the first chunk covers indices 0
        // to 3 with the preset length 4.
        int pos = -1;
        int key = 74;
        boolean secondPart = false;
        // each chunk is prefixed by its length; the two parts use different keys
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int k = 0;
            do {
                int mask;
                // The mask cycles through seven constants by position in the chunk, so positions
                // 0, 7 and 14 share a mask; it is XORed with the part's key, and applying the same
                // XOR again would restore the input.
                switch (k % 7) {
                    case 0:
                        mask = 73;
                        break;
                    case 1:
                        mask = 124;
                        break;
                    case 2:
                        mask = 91;
                        break;
                    case 3:
                        mask = 4;
                        break;
                    case 4:
                        mask = 68;
                        break;
                    case 5:
                        mask = 104;
                        break;
                    default:
                        mask = 114;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (key ^ mask));
                k++;
            } while (k < chars.length);
            // intern() makes equal texts share one String instance.
            decoded[count++] = new String(chars).intern();
            // pos jumps past the chunk to the character holding the next chunk's length; the pos++
            // at the top of the loop then steps over that character. For example, after the chunk
            // at 0 to 3, index 4 holds the length and the next chunk starts at 5.
            if ((pos += chunkLength) < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            // When the first part runs out, the state is reset for the second part with its own
            // data, first chunk length and key; when the second part runs out, the loop ends.
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = '(';
            pos = -1;
            key = 13;
            secondPart = true;
        }
        strings = decoded;
    }

    /**
     * A read-only group gets an information message and no dialog; otherwise the dialog is
     * registered with the controller before it is shown.
     */
    public static void showAddDialog(AppContext context, GroupNode2 group) {
        if (!group.isReadOnly()) {
            AddDialog dialog = new AddDialog(
                    strings[36],
                    context, 
                    group
                    );
            context.getController().register(dialog);
            dialog.setVisible(true);
            dialog.pack();
        } else {
            JOptionPane.showMessageDialog(
                    context, 
                    strings[26], 
                    strings[23], 
                    JOptionPane.INFORMATION_MESSAGE
                    );
        }
    }

    /**
     * The read-only check is made on the record's parent group, not on the record itself.
     */
    public static void showEditDialog(AppContext context, ItemRecord itemRecord) {
        Project2 controller = context.getController();
        GroupNode2 groupNode = itemRecord.getParent();
        if (!groupNode.isReadOnly()) {
            EditDialog dialog = new EditDialog(
                    strings[17],
                    context, 
                    itemRecord
                    );
            context.getController().register(dialog);
            controller.register(dialog);
            dialog.setVisible(true);
            dialog.pack();
        } else {
            JOptionPane.showMessageDialog(
                    context, 
                    strings[28], 
                    strings[23], 
                    JOptionPane.INFORMATION_MESSAGE
                    );
        }
    }

    /**
     * controller.remove runs only on YES; NO or closing the confirmation leaves the data
     * unchanged.
     */
    public static void deleteItem(AppContext context, ItemRecord itemRecord) {
        Project2 controller = context.getController();
        GroupNode2 groupNode = itemRecord.getParent();
        if (!groupNode.isReadOnly()) {
            if (JOptionPane.showConfirmDialog(
                    context,
                    strings[18],
                    strings[10],
                    JOptionPane.YES_NO_OPTION
                    ) == JOptionPane.YES_OPTION) {
                controller.remove(itemRecord);
            }
        } else {
            JOptionPane.showMessageDialog(
                    context, 
                    strings[20], 
                    strings[23], 
                    JOptionPane.INFORMATION_MESSAGE
                    );
        }
    }

    /**
     * Unlike deleteItem, there is no read-only check, and a confirmed answer calls
     * controller.delete rather than remove.
     */
    public static void removeItem(AppContext context, ItemRecord itemRecord) {
        Project2 controller = context.getController();
        if (JOptionPane.showConfirmDialog(
                context,
                strings[22],
                strings[12],
                JOptionPane.YES_NO_OPTION
                ) == JOptionPane.YES_OPTION) {
            controller.delete(itemRecord);
        }
    }

    /**
     * Open a details dialog for an item record in the given context.
     */
    public static void showDetailsDialog(AppContext context, ItemRecord itemRecord) {
        // No read-only check is made, so details can be opened for records in read-only groups.
        GroupNode2 groupNode = itemRecord.getParent();
        DetailsDialog2 dialog = new DetailsDialog2(
                strings[4],
                context, 
                itemRecord
                );
        dialog.setVisible(true);
        dialog.pack();
    }

    public static void showFormDialog(AppContext context, ItemRecord itemRecord) {
        ScheduleFrame dialog = new ScheduleFrame(
                strings[30],
                context, 
                itemRecord
                );
        // The layout is built before the frame is first shown.
        dialog.buildLayout();
        dialog.setVisible(true);
        dialog.pack();
    }

    /**
     * Uses the same EditDialog type as showEditDialog, but with another title, no read-only check
     * and no registration with the controller.
     */
    public static void showSettingsDialog(AppContext context, ItemRecord itemRecord) {
        EditDialog dialog = new EditDialog(
                strings[14],
                context, 
                itemRecord
                );
        dialog.setVisible(true);
        dialog.pack();
    }

    public static void openNodeWindow(AppContext context, GroupNode2 groupNode) {
        Project2 controller = context.getController();
        // The controller prepares the group before the timeline panel is built on it.
        controller.prepare(groupNode);
        CalendarTimelinePanel timelinePanel = new CalendarTimelinePanel(context, groupNode);
        JScrollPane scrollPane = new JScrollPane(timelinePanel);
        // By Swing's ScrollPaneConstants, 31 means no horizontal scroll bar and 22 means the
        // vertical bar is always shown.
        scrollPane.setHorizontalScrollBarPolicy(31);
        scrollPane.setVerticalScrollBarPolicy(22);
        // The panel keeps a reference to its own scroll pane.
        timelinePanel.setScrollPane(scrollPane);
        int height = timelinePanel.getContentHeight();
        // Width follows the context, height follows the panel's content; the same size is used for
        // the panel and the frame.
        Dimension dimension = new Dimension(context.getWidth(), height);
        scrollPane.getVerticalScrollBar().setUnitIncrement(AppContext.scrollIncrement);
        timelinePanel.setPreferredSize(dimension);
        JFrame detachedFrame = new JFrame(strings[7] + groupNode.getPathName());
        // 2 is WindowConstants.DISPOSE_ON_CLOSE, so closing disposes only this frame.
        detachedFrame.setDefaultCloseOperation(2);
        detachedFrame.getContentPane().add(scrollPane, strings[24]);
        detachedFrame.setPreferredSize(dimension);
        detachedFrame.pack();
        detachedFrame.setVisible(true);
    }

    public static void openNodeEditor(AppContext context, GroupNode2 groupNode) {
        Project2 controller = context.getController();
        if (!groupNode.isReadOnly()) {
            new SequenceEditor(groupNode.getPathName(), context, groupNode).setVisible(true);
        } else {
            JOptionPane.showMessageDialog(
                    context, 
                    strings[19], 
                    strings[23], 
                    JOptionPane.INFORMATION_MESSAGE
                    );
        }
    }

    /**
     * Builds a two-level check tree: one node per active report entry, each holding one node per
     * active item, where an item is checked when the group is among its owners.
     */
    public static void chooseTargetFolder(AppContext context, GroupNode2 groupNode) {
        TreeNodeTableModel treeModel = null;
        CheckNode rootNode = null;
        Item3 selected = null;
        Project2 controller = context.getController();
        if (!groupNode.isReadOnly()) {
            // The model's root is reread after construction, so children go onto whatever node the
            // model holds as root.
            rootNode = new CheckNode("", false, false);
            treeModel = new TreeNodeTableModel(rootNode);
            rootNode = treeModel.getRootNode();

            for (int i = 0; i < controller.getEntries().size(); i++) {
                ReportEntry entry = controller.getEntries().get(i);
                if (entry.isActive()) {
                    CheckNode entryNode = new CheckNode(entry, false, false);

                    for (int j = 0; j < entry.getItems().size(); j++) {
                        Item3 item = entry.getItems().get(j);
                        if (item.isActive()) {
                            boolean isChecked = item.getOwners().contains(groupNode);
                            if (isChecked) {
                                // When several items are checked, the last one in entry and item
                                // order is kept; with none checked, selected stays null.
                                selected = item;
                            }
                            CheckNode itemNode = new CheckNode(item, isChecked, true);
                            entryNode.getChildren().add(itemNode);
                        }
                    }

                    // An active entry is added even if none of its items are active, so it can
                    // appear with no children.
                    rootNode.getChildren().add(entryNode);
                }
            }

            String dialogTitle = strings[16];
            // Without an AppContext3 instance the dialog gets a null owner frame.
            JFrame frame = AppContext3.getInstance() != null
                    ? AppContext3.getInstance().getFrame()
                    : null;
            TreeDialog dialog = new TreeDialog(frame, treeModel, dialogTitle);
            JXTreeTable table = dialog.getTable();
            // The handler receives the group, controller, preselected item and dialog, so choices
            // made in the table are handled there.
            table.addMouseListener(new TreeTableMouseHandler2(table, groupNode, controller, selected, dialog));
            dialog.setAlwaysOnTop(true);
            dialog.setVisible(true);
        } else {
            JOptionPane.showMessageDialog(
                    context, 
                    strings[15], 
                    strings[8], 
                    JOptionPane.INFORMATION_MESSAGE
                    );
        }
    }

    public static void exportToFile(AppContext context, GroupNode2 groupNode) {
        CustomFileChooser fileDialog = new CustomFileChooser();
        fileDialog.setDialogTitle(Messages.format(strings[13], new Object[0]));
        // Mode 0 is JFileChooser.FILES_ONLY; with the accept-all filter off, only the export
        // filter is offered.
        fileDialog.setFileSelectionMode(0);
        fileDialog.setAcceptAllFileFilterUsed(false);
        fileDialog.addChoosableFileFilter(AppContext.exportFilter);
        fileDialog.setFileFilter(AppContext.exportFilter);
        // The proposed file is named after the group's path, resolved against the current working
        // directory.
        fileDialog.setSelectedFile(new File(groupNode.getPathName()).getAbsoluteFile());
        // 0 is JFileChooser.APPROVE_OPTION; cancelling or closing skips the export.
        if (fileDialog.showDialog(context, Messages.format(strings[34], new Object[0])) == 0) {
            // The suffix from the table is always appended, even when the chosen name already ends
            // with it.
            String absolutePath = fileDialog.getSelectedFile().getAbsolutePath() + strings[6];

            // try-with-resources closes the stream even when writing fails, and the outer catch
            // logs any exception from opening, writing or closing, so none reaches the caller.
            try {
                try (FileOutputStream stream = new FileOutputStream(absolutePath)) {
                    groupNode.write(new DataWriter(stream), strings[21], strings[0], null, false, null);
                    System.out.println(strings[9]);
                }
            } catch (Exception exception) {
                Log.logger.error(strings[3] + Log.describe(exception));
            }

            fileDialog.setVisible(true);
        }
    }

    public static void detachNode(Project2 controller, GroupNode2 groupNode) {
        // update and refresh act on the node returned by detach, not necessarily on the argument.
        GroupNode2 removedNode = controller.detach(groupNode);
        controller.update(removedNode, false);
        controller.refresh(removedNode);
    }

    public static void deleteNode(AppContext context, GroupNode2 groupNode) {
        Project2 controller = context.getController();
        // As with item deletion, read-only groups get a message, and only YES leads to
        // controller.delete.
        if (!groupNode.isReadOnly()) {
            if (JOptionPane.showConfirmDialog(
                    context,
                    strings[29],
                    strings[2],
                    JOptionPane.YES_NO_OPTION
                    ) == JOptionPane.YES_OPTION) {
                controller.delete(groupNode);
            }
        } else {
            JOptionPane.showMessageDialog(
                    context, 
                    strings[35], 
                    strings[23], 
                    JOptionPane.INFORMATION_MESSAGE
                    );
        }
    }

    public static void enableNode(AppContext context, GroupNode2 groupNode) {
        // The group is expanded and stays registered with the refresh clock while every member is
        // recalculated and then activated; it is unregistered before the group is touched.
        groupNode.setExpanded(true);
        PlaybackClock clock = context.getRefreshTimer();
        clock.register(groupNode);

        for (Iterator iterator = groupNode.getMembers().iterator(); iterator.hasNext();) {
            // Each member is cast to ItemRecord, so any other element type in getMembers throws
            // ClassCastException.
            ItemRecord itemRecord = (ItemRecord)iterator.next();
            itemRecord.recalculate();
            itemRecord.setActive(true);
        }

        clock.unregister(groupNode);
        groupNode.touch();
    }

    public static void disableNode(AppContext context, GroupNode2 groupNode) {
        // Collapses the group and deactivates each member without recalculating it.
        groupNode.setExpanded(false);
        PlaybackClock clock = context.getRefreshTimer();
        clock.register(groupNode);

        for (Iterator iterator = groupNode.getMembers().iterator(); iterator.hasNext();) {
            ItemRecord itemRecord = (ItemRecord)iterator.next();
            itemRecord.setActive(false);
        }

        groupNode.touch();
    }

    public static void applyActivation(AppContext context, GroupNode2 groupNode, boolean activate) {
        PlaybackClock clock = context.getRefreshTimer();
        // Changes are made only while the refresh clock is stopped; otherwise the message joins
        // three table texts, the first chosen by the activate flag.
        if (!clock.isStopped() && !clock.isStopped()) {
            JOptionPane.showMessageDialog(
                    context, 
                    (activate ? strings[31] : strings[32]) + strings[5] + strings[1], 
                    strings[23], 
                    JOptionPane.INFORMATION_MESSAGE
                    );
        } else {
            Project2 controller = context.getController();
            // Deactivation needs no further checks.
            if (!activate) {
                disableNode(context, groupNode);
            } else {
                // Activation stops with a message when the controller reports any blocker for the
                // group.
                if (!controller.getBlockers(groupNode).isEmpty()) {
                    JOptionPane.showMessageDialog(
                            context, 
                            strings[27], 
                            strings[23], 
                            JOptionPane.INFORMATION_MESSAGE
                            );
                    return;
                }

                // Every member must have both an element and a parent node; the first one lacking
                // either aborts with a message, and because enableNode runs only after this loop,
                // no member is activated in that case.
                for (Iterator iterator = groupNode.getMembers().iterator(); iterator.hasNext();) {
                    ItemRecord memberRecord = (ItemRecord)iterator.next();
                    if (memberRecord.getElement() == null || memberRecord.getParentNode() == null) {
                        JOptionPane.showMessageDialog(
                                context, 
                                strings[25], 
                                strings[23], 
                                JOptionPane.INFORMATION_MESSAGE
                                );
                        return;
                    }
                }

                enableNode(context, groupNode);
            }

            // Runs after either path but not after the early returns above.
            context.updateTimes();
        }
    }

    /**
     * Reattach the item's element to the handler's current parent target.
     *
     * @param itemRecord the item record whose element is moved
     */
    public static void unlinkItem(AppContext context, ItemRecord itemRecord) {
        Project2 controller = context.getController();
        ConfigMap configMap = new ConfigMap();
        Element3 element = itemRecord.getElement();
        // An Entity is removed from the handler and reattached to the current parent target if
        // there is one; with no target it stays removed. The return keeps the Layer branch from
        // running.
        if (element instanceof Entity) {
            controller.getHandler().remove((ActionHandler)element);
            if (controller.getHandler().getParentTarget() != null) {
                controller.getHandler()
                    .attach((Entity)element, controller.getHandler().getParentTarget(), null);
            }
            return;
        }

        // A Layer is not removed first and is attached with the two-argument attach; elements of
        // any other type are left untouched.
        if (element instanceof Layer) {
            configMap.put(strings[11], element);
            if (controller.getHandler().getParentTarget() != null) {
                controller.getHandler().attach((Layer)element, controller.getHandler().getParentTarget());
            }
        }
    }

    public static void revealElement(AppContext context, Item2 item) {
        context.getController();
        CalendarTimelinePanel timelinePanel = context.getSummaryView();
        Calendar calendar = timelinePanel.cursorCalendar();
        PaymentPlan period = timelinePanel.getModel();
        FilterState activity = (FilterState)timelinePanel.getSelection();
        // With a null item only the view state is read and nothing changes.
        if (item != null) {
            int top = item.getTop();
            top -= Defaults.firstRowTop;
            // Scrolls so the item's row sits half a window height below the viewport top; for
            // example, top 500, first row top 20 and height 600 give 480 - 300 = 180.
            int offset = context.getHeight() / 2;
            context.getScrollPane().getVerticalScrollBar().setValue(top - offset);
            calendar.setTime(item.getStartDate().getTime());
            // The model period becomes the unit matching the largest time unit in the item's
            // duration.
            period.period = ValueConverter.forUnit(FormHelper.largestTimeUnit(item.getDurationMillis()));
            timelinePanel.setCursorDate(calendar.getTime());
            // The tab is found by name through the context's index map before it is selected, and
            // the item is then marked as the current selection.
            int index = context.getTabIndexes().get(strings[33]);
            context.getTabs().setSelectedIndex(index);
            activity.selected = item;
        }
    }
}
