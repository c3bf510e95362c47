/*
 * Watches registered directories for changed files and turns each change into a validation step or
 * a published report. A single-threaded scheduler calls checkChangedFiles every second, which
 * drains events from every registered key, keeps paths ending in one suffix, scans each into a
 * FileEntry3 and passes it to processItem. processItem branches on the entry's file state and
 * validation state, and either calls the ValidationActions object or one of the report methods.
 * The validation mode is read from a preference in the constructor, and only the two validating
 * modes create a ValidationActions. watch() must register a directory before its changes are seen,
 * and updateStatus writes a status label to the entry's group.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class StorageType
{

	/**
	 * Used both as the initial delay and as the period, in seconds, of the polling task.
	 */
	private static final int step = 1;
	private final ScheduledExecutorService executor;
	/**
	 * The lambda reads the string table only when the executor creates its thread, after static
	 * initialisation has filled it.
	 */
	private static final ThreadFactory threadFactory = runnable -> 
		{
			Thread thread = new Thread(runnable);
			thread.setName(StorageType.strings[4]);
			return thread;
		};


	/**
	 * One key per caller-chosen name; watch() cancels any key it replaces or removes.
	 */
	private final Map<String, WatchKey> watchKeys;
	private final AppContext2 context;
	private WatchService watchService;
	private ValidationActions validationProcess;
	public static String configPath;
	static public String configName;
	/** Key under which the cache folder is watched. */
	public static final String CACHE = "cache";


	/**
	 * Reads the validation mode from a preference; ValidationMode.valueOf throws
	 * IllegalArgumentException for a name it does not know, so such a value stops construction.
	 */
	public StorageType(AppContext2 context)
	{
	    executor = Executors.newSingleThreadScheduledExecutor(threadFactory);
		watchKeys = new HashMap<>();
		validationMode = ValidationMode.DEFAULT;
		disposed = false;
		this.context = context;
		Preferences prefs = (Preferences) PathResolver.getInstance().getPreference((Object) strings[18]);
		Object obj = prefs.getValue();
		String modeStr = obj != null ? obj.toString() : null;
		if (modeStr != null)
		{
			validationMode = ValidationMode.valueOf(modeStr);

			// Only VALIDATION and MANDATORYVALIDATION create validationProcess; in DEFAULT mode it
			// stays null, and other classes check for that through hasValidationProcess.
			switch (validationMode)
			{
				case MANDATORYVALIDATION:
					validationMode = ValidationMode.MANDATORYVALIDATION;
					validationProcess = new ValidationActions(this, AppSettings.getInstance(), prefs, context);
					break;
				case VALIDATION:
					validationMode = ValidationMode.VALIDATION;
					validationProcess = new ValidationActions(this, AppSettings.getInstance(), prefs, context);
					break;
				case DEFAULT:
					validationMode = ValidationMode.DEFAULT;
					break;
				default: 
					if (Log.logger != null)
					{
						Log.logger.error(strings[7]);
					}
					break;
			}
		}

		try
		{
			// If the watch service cannot be created, the polling task is never scheduled, so no
			// changes are ever picked up.
			watchService = FileSystems.getDefault().newWatchService();
			// A task run by scheduleAtFixedRate stops repeating after one run throws, which is why
			// checkChangedFiles catches every Throwable.
			executor.scheduleAtFixedRate(this::checkChangedFiles, step, step, TimeUnit.SECONDS);
		}
		catch (IOException e)
		{
			Log.logger.debug(Log.getStackTrace(e));
		}
	}


	private void checkChangedFiles()
	{
		try 
		{
	        if (watchKeys == null || watchKeys.size() == 0)
	        {
	        	return;
	        }
	        
	        // Iterates a copy, so watch() calls made on other threads during this pass do not
	        // change the map being looped over.
	        Map<String, WatchKey> map = new ConcurrentHashMap<>(watchKeys);
	        assert(!map.isEmpty());

	        // The set collapses repeated events: a file created and then modified in one second
	        // gives two events but is processed once.
	        Set<String> changed = new HashSet<>();

	        for (Map.Entry<String, WatchKey> currentKey : map.entrySet())
	        {
	            WatchKey watchKey = currentKey.getValue();
	            List<WatchEvent<?>> events = watchKey.pollEvents();
	            Path path = (Path) watchKey.watchable();
	            for (WatchEvent<?> event : events)
	            {
		            Path file = path.resolve((Path)event.context());
		            // The suffix check is case-insensitive because the path is lower-cased first.
		            if (file.toString().toLowerCase().endsWith(strings[20]))
		            {
		            	changed.add(file.toString());
		            }
	            }
	        }

	        for (String fileName : changed)
	        {
	            File changedFile = new File(fileName);
	            // A file that exists but cannot be read is skipped; a deleted file does not exist,
	            // so it still goes on to scanning and can be reported as deleted.
	            if (!changedFile.canRead() && changedFile.exists())
	            {
	                if (Log.logger != null)
	                {
	                    Log.logger.error(strings[1] + fileName);
	                }
	                continue;
	            }

	            FileEntry3 scanFile = LocaleStrings.getInstance().scanFile(changedFile.toPath());
	            if (scanFile != null)
	            {
	                processItem(scanFile);
	                continue;
	            }

	            if (Log.logger != null)
	            {
	                Log.logger.debug(strings[11] + fileName + strings[10]);
	            }
	            // When a path cannot be scanned, the rest of this pass's paths are dropped, and
	            // their events have already been drained by pollEvents.
	            return;
	        }
		}
		catch (Throwable th)
		{
			if (Log.logger != null)
			{
				Log.logger.error(Log.getStackTrace(th));
			}
		}
	}


	private boolean disposed;
	private ValidationMode validationMode;
	/**
	 * Table of 21 texts filled by the static block and used for log and user messages, the thread
	 * name, the preference key and the file suffix.
	 */
	static private final String[] strings;
	static
	{
		// decodes the string table
		final int[] mask = new int[]{37, 26, 32, 61, 19, 113, 88};
		String[] target = new String[21];
		int curKey = 0;
		String rawString = "";
		int rawLength = rawString.length();
		// The first pass starts with a 16-character chunk and key 5.
		int size = 16;
		int key = 5;
		boolean lastPart = false;
		int off = -1;

		while (true)
		{
			++off;
			char[] ib = rawString.substring(off, off + size).toCharArray();
			int j = 0;
			do
			{
				// Each character is XORed with the pass key combined with one of the seven mask
				// values, chosen by position modulo 7.
				ib[j] = (char) (ib[j] ^ (key ^ mask[j % 7]));
				++j;
			}
			while (j < ib.length);
			target[curKey++] = new String(ib).intern();

			// The character right after a chunk gives the length of the next chunk; the ++off at
			// the top of the loop then steps past it.
			off += size;
			if (off < rawLength)
			{
				size = rawString.charAt(off);
				continue;
			}

			// After the second pass runs out of input the loop ends; after the first it restarts
			// on a new source with a new chunk length and key.
			if (lastPart)
			{
				break;
			}

			rawString = "";
			rawLength = rawString.length();
			size = '9';
			key = 120;
			lastPart = true;
			off = -1;
		}

		strings = target;
		
		
		configName = strings[0];
		configPath = strings[3];
		
	}


	/**
	 * Returns true when the entry was handed to validation or a user message was shown, and false
	 * otherwise, including after a creation or modification report. Each inner case that breaks
	 * leaves through the outer break and returns false without any report.
	 */
	public boolean processItem(FileEntry3 scanFile)
	{
		LocaleStrings loc = LocaleStrings.getInstance();

		switch (scanFile.getFileState())
		{
			case NEW: 
	            // The validation branch applies only when the entry carries a validation state and
	            // the mode requires validation; otherwise the code falls through to the plain
	            // creation report.
	            if (scanFile.getValidationState() != null && validationMode.requiresValidation())
	            {
	            	switch (scanFile.getValidationState())
	            	{
	            		case PENDING:
							if (validationProcess != null) 
							{
	                            if (validationProcess.isTracked(scanFile)) 
	                            {
		            				// Asks for validation only when validation is active and the
		            				// current user is not the entry's author; in any other case
		            				// the user only sees a message.
		            				if (validationProcess.isActive() && !validationProcess.isAuthor(scanFile)) 
		            				{
                                    	loc.setFileState(scanFile, scanFile.getFileState());
										validationProcess.requestValidation(scanFile);
										return true;
		            				}
		            				TaskButton.getInstance().showMessage(new Object[] { strings[8] + scanFile.getName() + strings[2] });
		            				return true;
	                            }
	                            else
	                            {
	                                return false;
	                            }
	                            
		            		} 
							else 
							{
	                            return false;
	                        }
		            		
	            		case REFUSED:
                            if (validationProcess != null && validationProcess.isTracked(scanFile))
                            {
	            				validationProcess.applyRefusal(scanFile);
	            				return true;
                            }
	                            
                            break;
		            		
	            		case VALIDATED:
                            if (validationProcess != null && validationProcess.isTracked(scanFile))
                            {
	            				validationProcess.applyValidation(scanFile);
	            				return true;
                            }
                            else
                            {
                                return false;
                            }
							
	            		default:
							Log.logger.error(strings[16] + scanFile.getPath() + strings[13]);
							
							break;
	            	}

	            	break;
	            }
				
	
				// Identity comparison: entries whose origin is the local origin object are not
				// reported as created.
				if (scanFile.getOrigin() == PathResolver.getInstance().getLocalOrigin())
				{
                    return false;
				}

				reportCreation(scanFile);
				return false;
				

            case DELETED:
                boolean woValid = false;

                // && binds tighter than ||, so a deletion counts when the entry is synchronized
                // and not excluded, or when it has any validation state.
                if (scanFile.isSynchronized() && !scanFile.isExcluded() || scanFile.getValidationState() != null)
                {
                    if (validationProcess != null)
                    {
                        woValid = validationProcess.isTracked(scanFile);
                        // The author's own deletion of a refused entry is not reported, even when
                        // the entry is tracked.
                        if (validationProcess.isAuthor(scanFile))
                        {
                            if (scanFile.getValidationState() == RecordState2.REFUSED)
                            {
                                woValid = false;
                            }
                        }
                    } 
                    else
                    {
                        woValid = true;
                    }
                }
                
                if (woValid)
                {
                    reportDeletion(scanFile);

                    return true;
                }
                
                break;


            case IGNORED:
                break;

            case ERROR:
                return false;
                

			case OUTDATED:
	            if (scanFile.getValidationState() != null && validationMode.requiresValidation())
	            {
	            	switch (scanFile.getValidationState())
	            	{
	            		case PENDING:
							
                            // Same request rule as for new entries, but without the tracked check
                            // used there.
                            if (validationProcess.isActive() && !validationProcess.isAuthor(scanFile))
                            {
                            	loc.setFileState(scanFile, scanFile.getFileState());
								validationProcess.requestValidation(scanFile);
								return true;
                            }

		            		TaskButton.getInstance().showMessage(new Object[] { strings[14] + scanFile.getName() + strings[15] });
                            
		            		return true;
		            		
	            		case REFUSED:
                            if (validationProcess != null && validationProcess.isTracked(scanFile)) 
                            {
                                if (validationProcess.isAuthor(scanFile))
                                {
                                    validationProcess.applyRefusal(scanFile);
                                    return true;
                                }

								// For a non-author, a refusal report is added and listened to but
								// not published here, unlike the report methods below.
								ItemReport report = ActionKind2.REFUSAL_IS_SENT.createReport(scanFile);
								report.setMessage(strings[6]);
                                context.getReports().add(report);
                                loc.addListener(scanFile, report);

		            			return true;

                            }	            			
							
							break;
							
	            		case VALIDATED:
                            // A validated update is applied only for the entry's author; anyone
                            // else falls out with false.
                            if (validationProcess != null && validationProcess.isAuthor(scanFile))
                            {
	            				validationProcess.applyValidation(scanFile);

							    return true;
                            }
                            
                            break;
							
						default:
							Log.logger.error(strings[12] + scanFile.getPath() + strings[9]);
							return false;
	            	}

	            	break;
	            }
				
				
                // Without validation, every outdated entry becomes a modification report.
                reportModification(scanFile);
                return false;
        }

		return false;
	}

	
	/**
	 * Adds the report, binds it to the entry as a listener, then publishes it; with no context
	 * nothing is reported.
	 */
	public void reportCreation(FileEntry3 scan) 
	{
        if (context == null)
        {
        	return;
        }

        ItemReport report = ActionKind2.CREATION.createReport(scan);

        context.getReports().add(report);
        LocaleStrings.getInstance().addListener(scan, report);
        
        context.getReports().publish(report);
	}

	
	public void reportModification(FileEntry3 scan) 
	{
        if (context == null)
        {
        	return;
        }
        
        ItemReport report = ActionKind2.MODIFICATION.createReport(scan);
        
        context.getReports().add(report);
        LocaleStrings.getInstance().addListener(scan, report);

        context.getReports().publish(report);
	}
	

	/**
	 * With a validation process and a validation state, only VALIDATED and REFUSED map to a kind;
	 * a PENDING entry leaves kind null, so no report is made. Without a process, or with no
	 * validation state, the kind is plain DELETION.
	 */
	public void reportDeletion(FileEntry3 scan) 
	{
        if (context == null)
        {
        	return;
        }
        
        ActionKind2 kind = null;
        if (validationProcess != null && scan.getValidationState() != null)
        {
            if (scan.getValidationState() == RecordState2.VALIDATED)
            {
            	kind = ActionKind2.FINALIZE_VALIDATION;
            } 
            else if (scan.getValidationState() == RecordState2.REFUSED)
            {
            	kind = ActionKind2.FINALIZE_REFUSAL;
            }
        } 
        else
        {
        	kind = ActionKind2.DELETION;
        }
        
        if (kind != null)
        {
            ItemReport report = kind.createReport(scan);

            context.getReports().add(report);
            LocaleStrings.getInstance().addListener(scan, report);

            context.getReports().publish(report);
        }
	}


	/**
	 * A null dir unregisters the name. A missing dir, or a registration that fails, leaves any
	 * existing key for that name as it is. Otherwise the new key replaces the old one, and put
	 * returns the old key so it can be cancelled.
	 */
	public void watch(String path, File dir)
	{
		WatchKey key = null;
		if (dir != null)
		{
			if (!dir.exists())
			{
				return;
			}
			
			key = this.register2(dir);
			if (key != null)
			{
				key = watchKeys.put(path, key);
			}
			
		} 
		else
		{
			key = watchKeys.remove(path);
		}
		
		cancelKey(key);
	}


	/**
	 * Returns null when registration throws, after logging the directory.
	 */
	private WatchKey register2(File dir)
	{
		WatchKey key = null;
		try
		{
			key = dir.toPath().register(watchService, StandardWatchEventKinds.ENTRY_CREATE, StandardWatchEventKinds.ENTRY_MODIFY, StandardWatchEventKinds.ENTRY_DELETE);
		}
		catch (IOException e)
		{
			if (Log.logger != null)
			{
				Log.logger.error(strings[19] + dir.toPath());
			}
		}
		
		return key;
	}


	private void cancelKey(WatchKey key)
	{
		if (key != null)
		{
			key.cancel();
		}
	}


	/**
	 * Null in DEFAULT mode.
	 */
	public ValidationActions getValidationProcess()
	{
		return validationProcess;
	}


	/** Hands a pending file to the validation process, when there is one. */
	public void validate(FileEntry3 file)
	{
		if (validationProcess != null)
		{
			validationProcess.validate(file);
		}
	}


	public boolean hasValidationProcess()
	{
        return validationProcess != null;
	}


	public ValidationMode getValidationMode()
	{
		return validationMode;
	}


	public void dispose()
	{
        disposed = true;
	}


	/**
	 * Uses the validation process's label when it gives one; otherwise the label is chosen by file
	 * state, and an empty text is used for states other than NEW, OUTDATED and UP_TO_DATE.
	 */
	public void updateStatus(FileEntry3 scan)
	{
        FileActionPolicy process = getValidationProcess();
        String status = null;
        if (process != null)
        {
        	status = process.getActionLabel(scan);
        }
        
        if (status == null)
        {
            switch (scan.getFileState())
            {
	            case NEW: case OUTDATED:  
                    status = strings[5];
                    break;
                    
                case UP_TO_DATE:
                    status = strings[17];
                    break;
                    
                default:
                    status = "";
                    break;
            }
        }

        
        Settings3 watchPack = scan.getSettings();
        Group2 group = watchPack != null ? watchPack.getGroup() : null;
        if (group != null)
        {
        	// The entry's time is taken as milliseconds for the Date, and a change event is fired
        	// after the status is set.
        	group.setStatus(status, new Date(scan.getTime()), false);
        	group.fireChange(Change.GROUP_MODIFIED_LIGHT, false);
        }
	}
	

}
