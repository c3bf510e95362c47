/*
 * Runs a list of ProgressWorker tasks in named groups, one group at a time, and keeps only a set
 * number of tasks active at once. initialize sorts the tasks into one ConfigMap per group name
 * inside store, and registers this runner as observer of each task. runFirst or runFrom starts the
 * first batch of a group. Each completion, cancel or stop callback then goes through runTask,
 * which tops the group up to its limit or moves to the next group once every task there has ended.
 * Each step is reported to TaskListener objects as a TaskEvent whose map keys come from the
 * decoded STRINGS table; describeEvent turns such an event back into text.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.EventListenerList;

public class TaskRunner implements TaskObserver {
	
	
	
	
	/**
	 * The PRIORITY_, STATE_ and MODE_ values double as event mode and flag codes and as return
	 * codes of runTask; PRIORITY_HIGH means the current group is still running, PRIORITY_NORMAL
	 * that the next group was started, PRIORITY_LOW that no group is left.
	 */
	public static final int PRIORITY_HIGH = 1;
	
	
	public static final int PRIORITY_NORMAL = 2;
	
	
	public static final int PRIORITY_LOW = 3;
	
	
	
	
	
	public static final int STATE_IDLE = 4;
	
	
	public static final int STATE_RUNNING = 5;
	
	
	public static final int STATE_PAUSED = 6;
	
	
	public static final int STATE_DONE = 7;
	
	
	public static final int STATE_FAILED = 8;
	
	
	public static final int STATE_CANCELLED = 9;
	
	
	
	
	
	public static final int MODE_SINGLE = 1;
	
	
	public static final int MODE_REPEAT = 2;
	
	
	public static final int MODE_BATCH = 3;
	
	
	public static final int MODE_CHAIN = 4;
	
	
	
	
	
	
	/**
	 * Flag sent with MODE_SINGLE events from runFrom.
	 */
	public static final int FLAG_ONE = 1;
	
	
	public static final int FLAG_TWO = 2;
	
	
	private static final String TAG;
	
	
	/**
	 * Active-task limit given to the default group when initialize receives neither names nor
	 * limits.
	 */
	private static final int DEFAULT_LIMIT = 1;
	
	
	private List<ProgressWorker> tasks = new ArrayList<ProgressWorker>();
	
	
	private List<String> names = new ArrayList<String>();
	
	
	/**
	 * Holds one limit per entry of names at the same index; it caps how many tasks may be active
	 * while that group runs.
	 */
	private List<Integer> limits = new ArrayList<Integer>();
	
	
	/**
	 * Share of all tasks completed so far; onComplete adds 1/tasks.size() per completion.
	 */
	private double progress = 0;
	
	
	private final EventListenerList listenerList = new EventListenerList();
	
	
	/**
	 * Index into names of the group that is running; runFrom sets it and runTask reads it.
	 */
	private int currentIndex = 0;
	
	
	/**
	 * Maps each group name to a ConfigMap that holds that group's task list and a Boolean list of
	 * started flags.
	 */
	private ConfigMap store = new ConfigMap();
	
	
	
	
	/**
	 * Static and shared by all runners; whether it is null changes branches in initialize and
	 * countFinished.
	 */
	private static Registry[] registry;
	
	
	private static final String[] STRINGS;
	
	
	
	static {
		setRegistry( null );
		// Decodes the string table from two blocks of length-prefixed chunks
		String[] strings = new String[38];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		// Each block begins with a fixed first chunk length; after each chunk, the character that
		// follows holds the length of the next one.
		int chunkLength = 12;
		int position = -1;
		int salt = 37;
		boolean lastBlock = false;
		while ( true ) {
			position++;
			strings[count++] = decode( data.substring( position, position + chunkLength ), salt );
			position += chunkLength;
			if ( position < dataLength ) {
				chunkLength = data.charAt( position );
				continue;
			}
			// The second block runs with its own salt and first length, then the loop ends.
			if ( lastBlock ) {
				break;
			}
			data = "";
			dataLength = data.length();
			chunkLength = 11;
			position = -1;
			salt = 92;
			lastBlock = true;
		}
		STRINGS = strings;
		TAG = STRINGS[1];
	}
	
	
	/**
	 * Compares by identity, so adding the same listener twice registers it only once.
	 */
	public void addListener( TaskListener aListener ) {
		Registry[] registry = getRegistry();
		TaskListener[] listeners = listenerList.getListeners( TaskListener.class );
		for ( int n = 0; n < listeners.length; n++ ) {
			if ( listeners[n] == aListener ) {
				return;
			}
		}
		listenerList.add( TaskListener.class, aListener );
	}
	
	
	public void removeListener( TaskListener aListener ) {
		listenerList.remove( TaskListener.class, aListener );
	}
	
	
	
	/**
	 * Removes the listeners one at a time from a snapshot array, so the array does not change
	 * while the loop runs.
	 */
	public void clearListeners() {
		Registry[] registry = getRegistry();
		if ( listenerList == null ) {
			return;
		}
		TaskListener[] listeners = listenerList.getListeners( TaskListener.class );
		for ( int n = 0; n < listeners.length; n++ ) {
			listenerList.remove( TaskListener.class, listeners[n] );
		}
	}
	
	
	public TaskListener[] getListeners() {
		return listenerList.getListeners( TaskListener.class );
	}
	
	
	public List<ProgressWorker> getTasks() { return this.tasks; }
	
	
	/**
	 * Returns null for a name that has no group in store.
	 */
	public List<ProgressWorker> getTasksByName( String aName ) {
		ConfigMap configMap = (ConfigMap)store.get( aName );
		if ( configMap == null ) {
			return null;
		}
		return (ArrayList<ProgressWorker>)configMap.get( STRINGS[34] );
	}
	
	
	
	/**
	 * Every group gets the same limit, so one name yields one list entry per name; with no names,
	 * a single limit is added for the default group that initialize creates.
	 */
	public TaskRunner( List<ProgressWorker> tasks, List<String> names, int limit ) {
		
		
		Registry[] registry = getRegistry();
		
		List<Integer> lmts = new ArrayList<Integer>();
		
		if ( names == null || names.size() == 0 ) {
			lmts.add( limit );
			if ( registry == null ) {
				initialize( tasks, names, lmts );
				return;
			}
			Registry.setPool( new Registry[4] );
		}
		
		for ( int n = 0; n < names.size(); n++ ) {
			lmts.add( limit );
		}
		
		initialize( tasks, names, lmts );
		
		
	}
	
	
	/**
	 * Takes one limit per group name, matched by index.
	 */
	public TaskRunner( List<ProgressWorker> tasks, List<String> names, List<Integer> limit ) {
		
		
		
		Registry[] registry = getRegistry();
		
		initialize( tasks, names, limit );
		if ( Registry.getPool() != null ) {
			// Replaces the static registry that every runner shares.
			setRegistry( new Registry[2] );
		}
		
	}
	
	
	/**
	 * Copies the given lists, so later changes to the caller's lists do not reach the runner.
	 * Limits are copied only when names is non-null, and must then be as long as names.
	 */
	private void initialize( List<ProgressWorker> tasks, List<String> names, List<Integer> limit ) {
		Registry[] registry = getRegistry();
		this.tasks = new ArrayList<ProgressWorker>();
		this.tasks.addAll( tasks );
		this.names = new ArrayList<String>();
		limits = new ArrayList<Integer>();
		if ( names != null ) {
			this.names.addAll( names );
			limits.addAll( limit );
		}
		
		// With no names, one default group is made whose name comes from STRINGS; it takes the
		// first given limit or DEFAULT_LIMIT.
		if ( this.names.size() == 0 ) {
			this.names.add( STRINGS[4] );
			if ( limit == null || limit.size() == 0 ) {
				limits.add( DEFAULT_LIMIT );
				if ( registry != null ) {
					limits.add( limit.get( 0 ) );
				}
			} else {
				limits.add( limit.get( 0 ) );
			}
		}
		
		
		// Rebuilt from scratch, so every listed name gets a group map even if no task is assigned
		// to it.
		store = new ConfigMap();
		
		for ( String string : this.names ) {
			ConfigMap configMap = new ConfigMap();
			store.put( string, configMap );
		}
		
		// Tasks without a group name go to the first group
		for ( ProgressWorker task : this.tasks ) {
			String taskName = task.getGroupName();
			if ( task.getGroupName() == null ) {
				taskName = this.names.get( 0 );
			}
			ConfigMap configMap = (ConfigMap)store.get( taskName );
			List<ProgressWorker> configMapList = (ArrayList<ProgressWorker>)configMap.get( STRINGS[31] );
			if ( configMapList == null ) {
				configMapList = new ArrayList<ProgressWorker>();
				configMap.put( STRINGS[31], configMapList );
			}
			configMapList.add( task );
			// From here on, the task's lifecycle callbacks reach this runner.
			task.addObserver( this );
		}
		
		
		for ( String string : this.names ) {
			
			ConfigMap configMap = (ConfigMap)store.get( string );
			List<ProgressWorker> configMapList = (ArrayList<ProgressWorker>)configMap.get( STRINGS[31] );
			if ( configMapList == null ) {
				continue;
			}
			// One false flag per task, in the same order as the group's task list.
			List<Boolean> taskStarted = new ArrayList<Boolean>();
			for ( ProgressWorker task : configMapList ) {
				taskStarted.add( false );
			}
			configMap.put( STRINGS[32], taskStarted );
			
		}
		
	}
	
	
	
	
	
	
	/**
	 * Clears and drops every collection and listener; the runner cannot be used after this call.
	 */
	public void dispose() {
		
		if ( tasks != null ) {
			tasks.clear();
			tasks = null;
		}
		
		if ( names != null ) {
			names.clear();
			names = null;
		}
		
		if ( limits != null ) {
			limits.clear();
			limits = null;
		}
		
		if ( store != null ) {
			store.clear();
			store = null;
		}
		
		clearListeners();
		
	}
	
	
	public String getName( int index ) {		
		String name = null;		
		if ( !CollectionUtils.isEmpty( names ) ) {			
			name = this.names.get( index );			
		}		
		return name;		
	}
	
	
	public List<String> getNames() {		
		return names;		
	}
	
	
	public int runFirst() {		
		return runFrom( 0 );		
	}
	
	
	/**
	 * Returns 2 when taskIndex is past the last group and 1 once a group has been started. A
	 * missing or empty group fires an event and recurses to the next index, so empty groups are
	 * skipped.
	 */
	public int runFrom( int taskIndex ) {
		Registry[] registry = getRegistry();
		if ( CollectionUtils.isEmpty( names ) && taskIndex > 0 ) {
			return 2;
		}
		if ( taskIndex >= names.size() ) {
			return 2;
		}
		currentIndex = taskIndex;
		String name = getName( currentIndex );
		ConfigMap configMap = (ConfigMap)store.get( name );
		if ( configMap == null ) {
			fireEvent( MODE_SINGLE, FLAG_ONE );
			return runFrom( taskIndex + 1 );
		}
		List<ProgressWorker> configMapList = (ArrayList<ProgressWorker>)configMap.get( STRINGS[31] );
		int count = 0;
		
		if ( configMapList != null ) {
			count = configMapList.size();
		}
		if ( count == 0 ) {			
			fireEvent( MODE_SINGLE, FLAG_ONE );
			return runFrom( taskIndex + 1 );
		}
		// Example: with a group limit of 3 and 1 task active, limit becomes 2. If 3 or more are
		// already active, limit stays 1, so one task is still started.
		int total = countFinished();
		int limit = 1;
		int maxRunning = limits.get( currentIndex ).intValue();
		if ( total < maxRunning ) {
			limit = maxRunning - total;
		}
		
		List<Boolean> taskStarted = (ArrayList<Boolean>)configMap.get( STRINGS[7] );
		int tasksStarted = 0;
		
		// Starts tasks in order and stops at the limit or at the first finished one
		for ( ProgressWorker task : configMapList ) {
			if ( tasksStarted < limit && !task.isDone() ) {
				// Marks positions 0, 1, 2 in turn, which matches the task positions only because
				// starting always begins at the head of the list.
				taskStarted.set( tasksStarted, true );
				task.execute();
				tasksStarted++;
			} else {
				break;
			}
		}
		fireEvent( MODE_SINGLE, FLAG_ONE );
		return 1;
	}
	
	
	/**
	 * Called after a task completes, is cancelled or stops. It either starts more tasks in the
	 * current group or, once that group has fully ended, moves to the next one, and it returns one
	 * of the PRIORITY_ or STATE_ codes. Each exit fires a MODE_REPEAT event whose flag is the
	 * value it returns.
	 */
	private int runTask( ProgressWorker finishedTask ) {
		Registry[] registry = getRegistry();
		String name = getName( currentIndex );
		if ( name == null ) {
			fireEvent( MODE_REPEAT, STATE_RUNNING );
			return STATE_RUNNING;
		}
		ConfigMap configMap = (ConfigMap)store.get( name );
		if ( configMap == null ) {
			fireEvent( MODE_REPEAT, STATE_PAUSED );
			return STATE_PAUSED;
		}
		List<ProgressWorker> configMapList = (ArrayList<ProgressWorker>)configMap.get( STRINGS[31] );
		if ( finishedTask != null ) {
			int finishedCount = 0;
			for ( ProgressWorker task : configMapList ) {
				if ( task.isDone() ) {
					finishedCount++;
				} else if ( task.isCancelled() ) {
					finishedCount++;
				}
			}
			// A per-task event is sent only from onComplete; onCancel and onStop pass null.
			fireEventForTask( MODE_REPEAT, STATE_IDLE, finishedTask );
		}
		boolean runNext = false;
		if ( configMapList == null || configMapList.size() == 0 ) {
			// An empty last group ends the run with an error log; an empty group earlier in the
			// list just passes to the next group.
			if ( currentIndex == (names.size() - 1) ) {
				Log.Log.error( STRINGS[13] );
				fireEvent( MODE_REPEAT, PRIORITY_LOW );
				return PRIORITY_LOW;
			}
			runNext = true;
		} else {
			int total = countFinished();
			int maxRunning = limits.get( currentIndex ).intValue();
			// Nothing new is started while the active count is at or above the group limit; the
			// next callback checks again.
			if ( total < maxRunning ) {
				int taskCount = 0;
				List<Boolean> taskStarted = (ArrayList<Boolean>)configMap.get( STRINGS[7] );
				// Only checks whether any flag is still false; the loop stops at the first one.
				for ( Boolean runned : taskStarted ) {
					if ( !runned ) {
						taskCount++;
						break;
					}
				}
				if ( taskCount == 0 ) {
					// Every task of the group was started; move on once none is still active
					runNext = true;
					for ( ProgressWorker task : configMapList ) {
						if ( !task.isDone() && !task.isCancelled() ) {
							runNext = false;
							break;
						}
					}
				} else {
					// Starts tasks that have not been started, in list order, until tasksToRun
					// have been started. Example: limit 4 with 1 active starts up to 3 more.
					int tasksToRun = maxRunning - total;
					int runned = 0;
					int index = 0;
					for ( ProgressWorker task : configMapList ) {
						if ( !task.isStarted() ) {						
							task.execute();
							taskStarted.set( index, true );
							runned++;
							if ( runned == tasksToRun ) {
								break;
							}
						}
						index++;
					}
				}
			}
		}
		
		if ( runNext ) {
			int nextTask = currentIndex + 1;
			int count = names.size();
			// Maps runFrom's result to a code: 2 means no later group exists, and anything else
			// counts as the next group having been started.
			switch ( runFrom( nextTask ) ) {
				case 2:
					fireEvent( MODE_REPEAT, PRIORITY_LOW );
					return PRIORITY_LOW;
				case 3:
					fireEvent( MODE_REPEAT, STATE_FAILED );
					return STATE_FAILED;
				case 4:
					fireEvent( MODE_REPEAT, STATE_CANCELLED );
					return STATE_CANCELLED;
				default:
					fireEvent( MODE_REPEAT, PRIORITY_NORMAL );
					return PRIORITY_NORMAL;
			}
		}
		fireEvent( MODE_REPEAT, PRIORITY_HIGH );
		return PRIORITY_HIGH;
	}
	
	
	// Number of started tasks that are neither done nor cancelled
	public int countFinished() {
		Registry[] registry = getRegistry();
		int count = 0;
		int done = 0;
		int canceled = 0;
		for ( String name : names ) {
			ConfigMap configMap = (ConfigMap)store.get( name );
			// Every name in names must have a group map in store, or this lookup fails.
			List<ProgressWorker> configMapList = (ArrayList<ProgressWorker>)configMap.get( STRINGS[31] );
			if ( configMapList != null ) {
				for ( ProgressWorker task : configMapList ) {
					if ( task.isStarted() ) {
						count++;
						if ( task.isDone() ) {
							done++;
							// With a null registry, a task counted as done is not also checked for
							// cancellation.
							if ( registry == null ) {
								continue;
							}
						}
						if ( task.isCancelled() ) {
							canceled++;
						}
					}
				}
			}
		}
		return count - done - canceled;
	}
	
	
	/**
	 * Builds the event map lazily, only when at least one listener exists, and hands the same
	 * TaskEvent to each listener in turn. The index and progress in the map come from the
	 * currentIndex and progress fields.
	 */
	public void fireEventWithTask( int mode, int flag, ProgressWorker aTask, int aTaskIndex, double aTaskProgress ) {
		TaskListener[] listeners = getListeners();
		TaskEvent event = null;
		for ( TaskListener listener : listeners ) {
			if ( event == null ) {
				ConfigMap eventMap = new ConfigMap();
				eventMap.put( STRINGS[19], this );
				eventMap.put( STRINGS[21], mode );
				eventMap.put( STRINGS[0], flag );
				eventMap.put( STRINGS[28], currentIndex );
				eventMap.put( STRINGS[16], progress );
				if ( aTask != null ) {
					eventMap.put( STRINGS[18], aTask );
				}
				event = new TaskEvent( eventMap );
			}
			listener.taskChanged( event );
		}
	}
	
	
	public void fireEvent( int mode, int flag ) {
		fireEventWithTask( mode, flag, null, currentIndex, progress );
	}
	
	
	public void fireEventForTask( int mode, int flag, ProgressWorker task ) {
		fireEventWithTask( mode, flag, task, currentIndex, progress );
	}
	
	
	
	
	@Override
	public void onBegin( TaskContext aContext ) {
		
	}
	
	
	@Override
	public void onPause( TaskContext aContext ) {
		
	}
	
	
	@Override
	public void onCreate( TaskContext aContext ) {
		
	}
	
	
	/**
	 * The finished task is read from the context map under a STRINGS key and detached so it sends
	 * no more callbacks. A task not found in tasks is logged, and nothing more is scheduled.
	 */
	@Override
	public void onComplete( TaskContext aContext ) {		
		ProgressWorker task = null;
		if ( !CollectionUtils.isEmpty( tasks ) ) {
			ConfigMap tmap = aContext.getData();			
			task = (ProgressWorker)tmap.get( STRINGS[37] );
			// Example: with 4 tasks, each completion adds 0.25 to progress.
			progress += (1.0 / tasks.size());			
			if ( task != null ) {
				task.removeObserver( this );
				int indexOfTask = tasks.indexOf( task );
				if ( indexOfTask == -1 ) {
					Log.Log.error( STRINGS[14] + task.getTaskName() + STRINGS[3] );
					return;
				}
			}
		}
		runTask( task );
	}
	
	
	/**
	 * Detaches the cancelled task, then lets runTask decide whether to start more tasks or move to
	 * the next group.
	 */
	@Override
	public void onCancel( TaskContext aContext ) {
		ProgressWorker task = null;
		if ( !CollectionUtils.isEmpty( tasks ) ) {
			task = (ProgressWorker)aContext.getData().get( STRINGS[37] );
			if ( task != null ) {
				
				task.removeObserver( this );
			}
		}
		
		runTask( null );
	}
	
	
	@Override
	public void onResume( TaskContext aContext ) {
		
	}
	
	
	/**
	 * Reschedules like a cancel, but leaves the task attached as observer.
	 */
	@Override
	public void onStop( TaskContext aContext ) {
		
		runTask( null );
	}
	
	
	/**
	 * Builds a text from an event's runner, mode, flag and group index. It returns an empty string
	 * for a null event or map, and returns the text unchanged for an unknown mode or flag.
	 */
	public static String describeEvent( TaskEvent event ) {
		Registry[] registry = getRegistry();
		if ( event == null ) {
			return "";
		}
		ConfigMap eventMap = event.getData();
		if ( eventMap == null ) {
			return "";
		}
		TaskRunner runner = (TaskRunner)eventMap.get( STRINGS[15] );
		int mode = (Integer)eventMap.get( STRINGS[25] );
		int flag = (Integer)eventMap.get( STRINGS[26] );
		int index = (Integer)eventMap.get( STRINGS[12] );
		String desc = "";
		switch ( mode ) {
			case MODE_SINGLE:
				// getName may throw for an index outside names; a fixed text from STRINGS is used
				// instead.
				try {
					desc = STRINGS[5] + runner.getName( index ) + STRINGS[33];
				} catch ( Exception e ) {
					desc = STRINGS[23];
				}
				switch ( flag ) {
					case FLAG_ONE:
						desc += STRINGS[27];
						break;
					case FLAG_TWO:
						desc += STRINGS[30];
						break;
					case MODE_BATCH:
						desc += STRINGS[8];
						break;
					case MODE_CHAIN:
						desc += STRINGS[24];
						break;
				}
				break;
			case MODE_REPEAT:
				desc = STRINGS[36];
				switch ( flag ) {
					case PRIORITY_HIGH:
						desc += STRINGS[22];
						break;
					case PRIORITY_NORMAL:
						try {
							desc += STRINGS[9] + runner.getName( index );
						} catch ( Exception e ) {
							desc += STRINGS[11];
						}
						break;
					case PRIORITY_LOW:
						desc += STRINGS[20];
						break;
					case STATE_IDLE:
						desc += STRINGS[17];
						break;
					case STATE_RUNNING:
						desc += STRINGS[6];
						break;
					case STATE_PAUSED:
						desc += STRINGS[2];
						break;
					case STATE_DONE:
						desc += STRINGS[10];
						break;
					case STATE_FAILED:
						desc += STRINGS[35];
						break;
					case STATE_CANCELLED:
						desc += STRINGS[29];
						break;
				}
				break;
		}
		return desc;
	}
	
	
	public static void setRegistry( Registry[] registry ) { TaskRunner.registry = registry; }
	
	
	public static Registry[] getRegistry() { return registry; }
	
	
	/**
	 * XORs each character with the salt combined with one of seven fixed keys, chosen by the
	 * character's position modulo 7. It interns the result so equal entries share one String
	 * instance.
	 */
	private static String decode( String chunk, int salt ) {
		char[] chars = chunk.toCharArray();
		int index = 0;
		do {
			int key;
			switch ( index % 7 ) {
				case 0:
					key = 95;
					break;
				case 1:
					key = 70;
					break;
				case 2:
					key = 119;
					break;
				case 3:
					key = 81;
					break;
				case 4:
					key = 75;
					break;
				case 5:
					key = 94;
					break;
				default:
					key = 30;
					break;
			}
			chars[index] = (char)( chars[index] ^ ( salt ^ key ) );
			index++;
		} while ( index < chars.length );
		return new String( chars ).intern();
	}
	
}
