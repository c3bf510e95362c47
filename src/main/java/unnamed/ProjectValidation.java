package unnamed;

import annotations.NotNull2;
import annotations.Nullable;

import java.awt.event.ActionListener;
import java.nio.file.Path;
import java.util.Date;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import javax.swing.SwingUtilities;

public class ProjectValidation {
   public static final boolean ENABLED = true;
   private static final String[] strings;

   public static String readString(final Settings3 settings) {
      final Object object = settings.getValue(ProjectValidation.strings[6]);
      return (object == null) ? null : ((object instanceof String) ? ((String)object) : object.toString());
   }
   
   public static FileEntry3 fromPath(@NotNull2 final Path path) {
      return new FileEntry3(path);
   }
   
   public static Settings3 fetchValidationState(final FileEntry3 request) {
      if (request == null) {
         return null;
      }
      final ColorScale project = request.getColorScale();
      if (project == null) {
         return null;
      }
      if (project.getCounter() == null) {
         return null;
      }
      final FileCategory category = (request == null || request.getRecordState() == null) ? FileCategory.Subscriptions : FileCategory.ValidationProcess;
      final PropertyMap flags = Charsets.buildFlags(category);
      return project.getCounter().findGroup(category, flags).getSettings();
   }
   
   static boolean deleteItemGroup(final FileEntry3 request, final String targetName, final boolean preserveChildren) {
      if (request == null) {
         return false;
      }
      final RecordState2 state = (request == null) ? null : request.getRecordState();
      final Counter2 counter = (request.getColorScale() == null) ? null : request.getColorScale().getCounter();
      if (counter == null) {
         return false;
      }
      final Group2 root = counter.getRootGroup((state == null) ? FileCategory.Subscriptions : FileCategory.ValidationProcess);
      if (root == null) {
         return false;
      }
      final Group2 target = Group2.findChild(root, targetName);
      if (target == null) {
         return false;
      }
      final Settings3 selectionScope = (target == null) ? null : target.getSettings();
      if (selectionScope == null || AppContext4.getInstance() == null) {
         return false;
      }
      final PropertyMap flags = new PropertyMap();
      flags.put(ProjectValidation.strings[2], selectionScope);
      flags.put(ProjectValidation.strings[5], true);
      flags.put(ProjectValidation.strings[0], preserveChildren);
      AppContext4.getInstance().dispatch(EventType.DELETE_ITEM_GROUP, flags);
      Log.Log.error(ProjectValidation.strings[1]);
      return true;
   }
   
   static CompletableFuture<Boolean> validateAsync(final Settings3 settings, final FileEntry3 request, final AppContext2 context) {
      final String[] table = LocaleStrings.getStrings();
      final ValidationActions actions = AppContext2.getFileWatcher().getValidationProcess();
      final boolean owned = request.getRecordState() == null || actions.isOwnedBy(request);
      final TaskButton taskFrame = TaskButton.getInstance();
      final ItemReport registerFromArgs = taskFrame.registerFromArgs(ProjectValidation.strings[4], 0);
      final NotificationPanel progressPanel = (NotificationPanel)registerFromArgs;
      SwingUtilities.invokeLater(() -> taskFrame.showPopupFor(progressPanel));
      final Document2 document = new Document2(context, request.getPath().toFile());
      document.setHidden(false);
      document.setVisible(false);
      document.applySettingsFlags(false, false, false);
      document.setFinished(false);
      document.setStrict(true);
      document.setSilent(false);
      document.setTrimmed(false);
      document.setModified(true);
      document.setSelection(settings);
      document.setAutoSave(false);
      if (progressPanel != null) {
         document.setUserData(progressPanel.getProgressBar());
      }
      document.setAutoBackup(false);
      Log.Log.debug(ProjectValidation.strings[9]);
      final PageLoadWorker worker = new PageLoadWorker(document);
      final CompletableFuture<Boolean> future = new CompletableFuture<Boolean>();
      worker.setOnComplete(() -> {
         Log.Log.debug(ProjectValidation.strings[8]);
         progressPanel.setProgress(100.0f);
         final MessagePanel replacement = new MessagePanel(taskFrame);
         replacement.setText2(ProjectValidation.strings[3]);
         taskFrame.replaceWithPanel(registerFromArgs, replacement);
         taskFrame.showPopupFor(replacement);
         final Group2 result = worker.getResult();
         applyResult(request, result);
         future.complete(result != null);
      }
      );
      worker.execute();
      if (table == null) {
         Sentinel.check(new Sentinel[2]);
      }
      return future;
   }
   
   private static boolean applyResult(@NotNull2 final FileEntry3 request, @Nullable final Group2 group) {
      if (group == null) {
         return false;
      }
      final java.util.Map<Object, Object> properties = group.getProperties();
      final String value = request.getPath().toString();
      properties.put(ProjectValidation.strings[7], (Object) value);
      final Date createdDate = request.getCreatedDate();
      group.setCreated(createdDate);
      final Date date2 = request.getModifiedDate();
      group.setModified(date2, false);
      group.setAttribute(ItemKey2.MODIFIED_TIME, date2.getTime(), false);
      group.setAttribute(ItemKey2.FILE_SIZE, request.getFileSize(), false);
      group.setAttribute(ItemKey2.SYNC_TIME, request.getModifiedDate().getTime(), true);
      group.fireChange(Change.GROUP_MODIFIED_LIGHT, false, ChangeKind.globally);
      group.forEachGroup((Consumer<Group2>) Group2::refreshState);
      long timestamp = group.getTimestamp();
      if (group.getChildCount() == 1) {
         timestamp = group.getChild(0).getTimestamp();
      }
      request.setTimestamp(timestamp);
      if (Counter2.hasContentId(group)) {
         request.setContentId(group.getChecksum());
      }
      request.setState(ItemState.UP_TO_DATE);
      return true;
   }
   
   static ActionListener createActionListener(final FileEntry3 request, final AppContext4 context) {
      return createActionListener(request, context, null);
   }
   
   static ActionListener createActionListener(final FileEntry3 request, final AppContext4 context, final Runnable runnable) {
      return actionEvent -> {
         LocaleStrings.getInstance().revertFile(request);
         LocaleStrings.getInstance().removeFile(request);
         if (runnable != null) {
            runnable.run();
         }
      };
   }
   
   // Decodes the string table from two length-prefixed blocks, each with its own key.
   static {
      final String[] decoded = new String[10];
      int count = 0;
      String data = "";
      int length = data.length();
      char chunkLength = '\u0015';
      int pos = -1;
      int key = 120;
      boolean secondBlock = false;
      while (true) {
         pos++;
         final char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
         int index = 0;
         do {
            chars[index] ^= (char)(key ^ "\u0013X`!\u0002\u000b\b".charAt(index % 7));
            index++;
         } while (index < chars.length);
         decoded[count++] = new String(chars).intern();
         pos += chunkLength;
         if (pos < length) {
            chunkLength = data.charAt(pos);
            continue;
         }
         if (secondBlock) {
            break;
         }
         data = "";
         length = data.length();
         chunkLength = '<';
         pos = -1;
         key = 122;
         secondBlock = true;
      }
      strings = decoded;
   }
}
