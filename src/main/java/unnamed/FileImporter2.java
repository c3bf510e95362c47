/*
 * Runs a file export for a group and reports its outcome. importFile takes the directory and title
 * from the group's stored file path when there is one, then hands off to runImport. runImport
 * checks that the target file can be created, runs prepareImport, and starts Exporter.export with
 * a progress callback. While the export runs, it shows a modal dialog held in one static field and
 * reused across calls. A message that starts with a set prefix leads to applying the import to a
 * matched group, attaching model info for shared groups and firing GROUP_SHARED; any other message
 * is recorded in a report.
 */
package unnamed;

import annotations.Nullable;

import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.function.BiConsumer;

import org.apache.commons.io.FilenameUtils;

public class FileImporter2 {
	
	/**
	 * Created on first use with the first caller's parent window, then only retitled on later
	 * calls, so every import shares this one dialog.
	 */
	private static DialogState cautionDialog;
	private static final String[] strings;
	
	private FileImporter2() { }

	public static String importFile(Window parent, Group2 group,
									PathResolver pathResolver,
									AppContext4 appContext) {
		// These defaults apply only when the group has no stored path; a stored path such as
		// dir/track.xml gives dir as the directory and track as the title.
		Path rootDirectory = pathResolver.getRootDir();
		String dirName = pathResolver.getDirName();
		String existingPath = group.getProperty(ItemKey2.FILE_PATH);
		String title = "";
		if (existingPath != null && !existingPath.equals("")) {
			Path filePath = Paths.get(existingPath);
			rootDirectory = filePath.getParent();
			title = FilenameUtils.getBaseName(existingPath);
		}

		return runImport(parent, group, pathResolver,
				appContext, title, rootDirectory, dirName,
				"", "", null, false, null);
	}
	
	@SuppressWarnings("unchecked")
	public static String runImport(Window parent, Group2 group, PathResolver pathResolver,
								AppContext4 appContext, String title, Path dir,
								String targetName, String note, String remoteID,
								@Nullable FileEntry3 entry, boolean download, String exportMode) {
		ColorScale project = group.getProject();
		Settings3 settings = group.getSettings();
		String fileName = title.trim();
		Path targetPath = dir.resolve(FileExporter.pathV.toFileName(fileName, true));

		File targetFile = targetPath.toFile();

		try {
			if (!FileChecks.canCreate(targetFile)) {
				String errMsg = strings[22];
				Log.Log.error(errMsg + targetFile);
				return "";
			}
		} catch (IOException e) {
			// Throws the IOException unchanged; the throw keyword only satisfies the compiler's
			// flow check, since rethrow never returns.
			throw rethrow(e);
		}

		long exportDate = System.currentTimeMillis();
		long started = Log.startTime();
		Log.Log.info(strings[0] + group.getName() +
						strings[6] + title +
						strings[3] + dir + "");

		String msg = strings[9] + title + strings[15] + dir + strings[21];
		if (cautionDialog == null) {
			cautionDialog = new DialogState(parent,
							Dialog.ModalityType.APPLICATION_MODAL,
							msg, true, true, "");
		}
		cautionDialog.setTitle(msg);
		// Export progress is forwarded into the shared dialog, so it must exist before export
		// starts.
		BiConsumer<Float, String> progressConsumer = (x, y) -> {
			cautionDialog.setProgress(x);
			cautionDialog.setMessage(y);
		};
		CompletableFuture<PropertyMap> uploadFuture;
		try {
			prepareImport(group, title, entry, download, project, settings);
			uploadFuture = Exporter.export(targetFile, title, Files.createTempDirectory(strings[24]).toFile(), settings,
					targetName, exportDate, pathResolver, VersionInfo2.getVersionString(),
					VersionInfo2.getBuildDate(), note, remoteID, progressConsumer, exportMode);
		} catch (IOException e) {
			String errorMsg = strings[14];
			PropertyMap map = new PropertyMap();
			map.put(strings[23], errorMsg);
			// A failure to set up the export becomes an already-completed result holding an error
			// message, so the steps below treat it like any other finished result.
			uploadFuture = CompletableFuture.completedFuture(map);
			Log.Log.error(errorMsg);
		}
		String message = "";
		if (!uploadFuture.isDone()) {
			// The hide is registered before show, so the dialog closes once the export completes.
			uploadFuture.thenRun(cautionDialog::hide);
			cautionDialog.show();
		}

		// This expects show to have blocked until the hide ran.
		assert uploadFuture.isDone();
		PropertyMap status = null;
		try {
			status = uploadFuture.get();
			message = status.getString((Object) strings[18], "");
		} catch (InterruptedException e) {
			// Restores the interrupt flag; returning null lets callers tell an interrupt apart
			// from the empty string given when the file cannot be created.
			Thread.currentThread().interrupt();
			return null;
		} catch (ExecutionException e) {
			// An execution failure becomes the message, so it normally falls through to the
			// failure report below.
			message = Log.describe(e);
		}
		if (message.startsWith(strings[10])) {
			String mask = strings[7];
			Log.logElapsed(strings[25] +
				title + "", started);
			if (entry != null) {
				// Drops the first seven characters of the success message; what remains is the
				// path used to look up the group.
				String path = message.substring(7);
				RecordState2 entryState = entry.getState();
				Counter2 entryCounters = entry.getDocument() != null
								? entry.getDocument().getCounters()
								: null;
				// Validation-process groups are searched when the entry has a state, and
				// subscription groups when it does not; the same choice appears in prepareImport.
				Group2 stateGroup = entryCounters != null
								? entryCounters.find(entryState != null
										? FileCategory.ValidationProcess
										: FileCategory.Subscriptions)
								: null;
				Group2 grp = Group2.findByName(stateGroup, path);
				if (grp == null) {
					Log.Log.warn(strings[20]);
					// Falls back to the exporting group when no group matches the path.
					grp = group;
				}
				if (exportMode.contains(strings[12])) {
					mask = null;
				}
				grp.applyImport(mask, path, targetName, remoteID, note, exportDate);
			} else {
				Log.Log.warn(strings[11]);
			}
			// Model info is attached only when there is an entry and the group is shared.
			if (entry != null && Counter2.isShared(group)) {
				ModelInfo modelInfo = project.getHeaders().findOrCreate(entry.getKey());
				modelInfo.type = strings[13];
				modelInfo.sizeLow = (int) group.getInfo().getTime();
				modelInfo.setGroup(group);
				modelInfo.sizeHigh = (int) group.getTime();
				modelInfo.readOnly = false;
				modelInfo.compressed = false;
				modelInfo.data = (byte[]) status.get(strings[26]);
				modelInfo.key = status.getString((Object) strings[19], "");
				modelInfo.hash = status.getString((Object) strings[2], "");
				entry.attachInfo(modelInfo);
			}

			String src = strings[8];
			PropertyMap map = new PropertyMap();
			map.put(src, group);
			map.put(strings[4], targetFile);
			AppContext4.getInstance().fireEvent(EventType.GROUP_SHARED, map);
			return message;
		}
		// Failure path: the report's text joins the title and the message.
		ItemReport report = ItemFactory.create("", strings[17], 0.0f);
		report.setMessage(strings[5] + title +
					strings[16] + message);
		report.finish();
		return message;
	}

	protected static void prepareImport(Group2 group, String title, FileEntry3 entry, boolean download, ColorScale project, Settings3 settings) {
		// Nothing to prepare without an entry, or when the entry has no state and no download was
		// asked for.
		if (entry == null) {
			return;
		}
		if (entry.getState() == null && !download) {
			return;
		}
		RecordState2 entryState = entry.getState();
		Counter2 groupCounters = entry.getDocument() != null
						? entry.getDocument().getCounters()
						: null;
		Group2 stateGroup = groupCounters != null
						? groupCounters.find(entryState != null
										? FileCategory.ValidationProcess
										: FileCategory.Subscriptions)
						: null;
		// The target is found by the entry's name in the same category group that runImport
		// searches.
		Group2 target = Group2.findByName(stateGroup, entry.getName());
		syncImportedTrack(group, title, entry, project, settings, target);
	}

	protected static void syncImportedTrack(Group2 source, String title, FileEntry3 fileEntry,
											ColorScale appContext, Settings3 settings, Group2 target) {
		String tooltipEntry = strings[1];

		// Skipped when no target was found, or when the target is itself a validation-process
		// group.
		if (target == null || target.getInfo().getKind() == FileCategory.ValidationProcess.getKindCode()) {
			return;
		}
		Attachment attachment = settings.getNotifier();
		Group2 dashboard = appContext.getCounter().find(FileCategory.ValidationProcess);

		Settings3 targetSettings;
		if (!target.getName().equals(title)) {
			// A title that differs from the target's name gets a new settings object, stamped with
			// the dashboard's time or 0 when there is no dashboard, and the source's tags.
			targetSettings = attachment.create(title, 0, dashboard != null
					? dashboard.getTime()
					: 0L, null);
			Group2 group = targetSettings.getGroup();
			group.setProperty(tooltipEntry, fileEntry.getName(), true);
			group.getTags().merge(source.getTags());
			attachment.attach(source.getSettings(), targetSettings, true);
			return;
		}
		// When the names match, the existing target settings are attached to the dashboard's
		// settings instead.
		attachment.attach(target.getSettings(), dashboard.getSettings(), true);
	}

	// Passes a checked exception on without wrapping it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	// Decodes the class's string table.
	static {
		// Both passes below together fill these 27 slots in order.
		String[] decoded = new String[27];
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		int chunkLength = 25;
		int index = -1;
		int key = 96;
		boolean secondPart = false;
		while (true) {
			index++;
			// Each run is chunkLength chars long. After a run, the char that follows gives the
			// next run's length, and the index++ at the loop top steps past it.
			char[] chars = encoded.substring(index, index + chunkLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
					case 0:
						mask = 36;
						break;
					case 1:
						mask = 97;
						break;
					case 2:
						mask = 42;
						break;
					case 3:
						mask = 18;
						break;
					case 4:
						mask = 12;
						break;
					case 5:
						mask = 68;
						break;
					default:
						mask = 116;
						break;
				}
				// Each char is XORed with the pass key combined with one of seven masks, picked by
				// its position within the run.
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((index += chunkLength) < encodedLength) {
				chunkLength = encoded.charAt(index);
				continue;
			}
			// After the first string ends, the loop starts a second string with a new key and a
			// new first run length. It stops once that second string ends.
			if (secondPart) {
				break;
			}
			encoded = "";
			encodedLength = encoded.length();
			chunkLength = 28;
			index = -1;
			key = 110;
			secondPart = true;
		}
		strings = decoded;
	}
}
