package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.Component;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingWorker;
import javax.swing.event.EventListenerList;

public class ProgressWorker extends SwingWorker<Integer, Integer> implements ListItem

{
	
  public static ProgressWorker create()
  {
    ProgressWorker result = new ProgressWorker();
    
    return result;
  }
  
  protected boolean	cancellable 	= true;
  protected boolean	stopRequested	= false;
  protected volatile boolean paused	= false;
  protected boolean pausable		= false;
  
  protected boolean backgroundDone	= false;
  protected String name				= "";
  
  @Nullable
  protected Task task;
  
  @Nullable
  protected ProgressPanel	listener;
  
  protected PropertyMap params = new PropertyMap();
  
  protected String title		= "";
  protected String description	= "";
  protected String status		= "";
  
  protected Date startTime;
  protected Date endTime;
  
  @NotNull
  protected ListItem delegate;
  
  protected Stopwatch settings;
  
  protected List<String> names;
  
  protected PropertyMap weights;
  protected String key;
  protected float accumulated = 0f;
  protected int weight = 0;
  
  @NotNull
  private final EventListenerList listeners = new EventListenerList();
  
  private Runnable onComplete;
  private final List<TaskObserver> observers = new CopyOnWriteArrayList<>();
  protected StatusListener display;
  
  /**
   * Optional
   */
  @Deprecated
  protected JLabel label;
  
  /**
   * Optional
   */
  @Nullable
  public Task getTask()
  {
    return task;
  }
  
  /**
   * Optional
   */
  @Nullable
  public AbstractProgress getTaskInfo()
  {
    Task current = this.task;
    return  current == null ? null : current.getProgress();
  }
  
  public void setTask(Task set)
  {
    this.task = set;
  }
  
  /**
   * Optional
   */
  @Nullable
  public ProgressPanel getListener()
  {
    return listener;
  }
  
  protected void updateStatus(String text)
  {
    JLabel currentLabel = label;
    if(currentLabel != null)
    {
      currentLabel.setText(text + " ");
    }
    
    StatusListener statusDisplay = display;
    if(statusDisplay != null)
    {
      statusDisplay.setText(text);
    }
  }
  
  /**
	 * Passes a message to the current task
	 * 
	 * @param message
	 *            Message to be passed on
	 * @return False if no task is set, else the answer of the task
	 */
	public boolean applyTo(@Nullable Message message)
	{
	  AbstractProgress progress = getTask();
	  
	  if(progress==null)
			return false;
	  
	  return progress.advance(message);
	}

	/**
	 * If the task can be cancelled or not
	 * 
	 * @param value
	 *            New value for cancellable
	 */
	public void setCancellable(boolean value)
	{
		cancellable = value;
	}

	/**
	 * @return status of cancel request
	 */
	public boolean isStopRequested()
	{
		return stopRequested;
	}

	public String getTitle()
	{
		return title;
	}

	public String getDescription()
	{
		return description;
	}

	public String getStatus()
	{
		return status;
	}

	public void setTitle(String set)
	{
		title = set;
	}

	public void setDescription(String set)
	{
		description = set;
	}

	public void setStatus(String set)
	{
		status = set;
	}

	/**
	 * @return the group of tasks this task runs in, its description; null when it has none
	 */
	@Nullable
	public String getGroupName()
	{
		return description == null || description.isEmpty() ? null : description;
	}

	public String getTaskName()
	{
		return title;
	}

	public boolean isStarted()
	{
		return getState() != StateValue.PENDING;
	}

	public void addObserver(@NotNull TaskObserver observer)
	{
		if(!observers.contains(observer))
			observers.add(observer);
	}

	public void removeObserver(@NotNull TaskObserver observer)
	{
		observers.remove(observer);
	}

	/**
	 * Hook for subclasses, called in the background before {@link #runTask()}
	 */
	protected void prepare()
	{
		startTime = new Date();
	}

	/**
	 * Hook for subclasses: the work done in the background
	 */
	protected void runTask()
	{
	}
	
	/**
	 * @return the settings
	 */
	public Stopwatch getSettings()
	{
	  return settings;
	}
	
	/**
	 * @param settings the settings to set
	 */
	public void setSettings(Stopwatch settings)
	{
	  this.settings = settings;
	}
	
	@NotNull
	public ListItem getDelegate()
	{
	  return delegate;
	}
	
	public boolean setDelegate(@NotNull ListItem set)
	{
	  if(set == null)
	    return false;
	  
	  this.delegate = set;
	  
	  return true;
	}
	
	public boolean loadDelegate(String name, String value)
	{
	  ItemReport result = ItemFactory.create(name, value, Float.valueOf(0f));
	  if(result instanceof ListItem)
	  {
	    setDelegate((ListItem) result);
	    return true;
	  }
	  
	  return false;
	}

	@Deprecated
	public void setNames(List<String> names)
	{
	  this.names = names;
	}
	
	@Deprecated
	public void setWeights(PropertyMap weights)
  {
    this.weights = normalizeWeights(weights);
  }

  private static PropertyMap normalizeWeights(PropertyMap set)
  {
    float total = 0f;
    
    PropertyMap result = new PropertyMap(set);
    for(int i=0; i < result.size(); i++)
    {
      String key = (String) result.keyAt(i);
      
      total += (Float) result.get(key);
    }
    
    if(total != 0f)
    {
      float ratio = 1f / total;
      for(int i=0; i < result.size(); i++)
      {
        String key = (String) result.keyAt(i);
        
        float scaled = ratio * (Float) result.get(key);
        result.put(key, Float.valueOf(scaled));
      }
    }
    
    return result;
  }

	public void setKey(String set)
	{
	  this.key = set;
	}
	
	public void setWeight(int weight)
  {
	   this.weight = weight;
  }
	
	public PropertyMap getParams()
	{
    return params;
  }

  public void setParams(PropertyMap params)
  {
    this.params = params;
  }
	
	public void addListener(ItemListener2 itemListener)
	 {
      for(ItemListener2 item : listeners.getListeners(ItemListener2.class))
      {
        if(item == itemListener)
        {
          return;
        }
      }
      
     listeners.add(ItemListener2.class, itemListener);
   }
	
	public void clearListeners()
   {
     for(ItemListener2 item : listeners.getListeners(ItemListener2.class))
     {
       listeners.remove(ItemListener2.class, item);
     }
   }
	
	public void removeListener(ItemListener2 itemListener)
   {
    listeners.remove(ItemListener2.class, itemListener);
   }
   
   public ItemListener2[] getListeners()
   {
     return listeners.getListeners(ItemListener2.class);
   }

	/** What the document this worker runs for reports while it is read. */
	private final SectionFile2 documentInfo = new SectionFile2();

	public SectionFile2 getDocumentInfo()
	{
	  return documentInfo;
	}

	public ProgressWorker()
	{
	  this(new ProgressPanel());
	}
	
	public ProgressWorker(@Nullable ProgressPanel panel)
	{
		this.listener = panel;
		this.startTime = new Date();
		this.name = messages[2];
		this.settings = new Stopwatch();
		this.delegate = new ConsoleLogger();
		
		if(this.listener!=null)
		{
			addPropertyChangeListener(listener);
		}
	}
	
	public ProgressWorker(PropertyMap params, ProgressPanel progressPanel)
  {
	  this(progressPanel);
	  this.setParams(params);
  }
	
	public void setOnComplete(Runnable runnable)
	{
	  onComplete = runnable;
	}
	
	/**
	 * @return the current progress, same as getProgress()
	 */
	public int currentProgress()
	{
		return getProgress();
	}

	/**
	 * Updates progress and notifies the listeners
	 * 
	 * @param percent
	 *            Completion percent to set to this progress monitor
	 * @return False if percent is null
	 */
	/** The same as {@link #updateProgress(int)}. */
	public boolean setProgressValue(int percent)
	{
		return updateProgress(percent);
	}

	/** The same as {@link #updateProgress(int)}. */
	public boolean reportProgress(int percent)
	{
		return updateProgress(percent);
	}

	/** Updates progress to a whole percent, see {@link #updateProgress(Float)}. */
	public boolean updateProgress(int percent)
	{
		return updateProgress(Float.valueOf(percent));
	}

	@Override
	public boolean updateProgress(@Nullable Float percent)
	{
	  if(percent == null)
	    return false;
	  
    setProgress(Math.min(percent.intValue(), 100));
    
    StatusListener statusDisplay = display;
    if(statusDisplay != null)
    {
      statusDisplay.update(percent.floatValue() / 100.0);
    }
    
    getDelegate().updateProgress(percent);
    
    ChangeEvent5 event = null;
    for(ItemListener2 subject : getListeners())
    {
      PropertyMap property = new PropertyMap();
      property.put(messages[3], this);
      
      if(event == null)
        event = new ChangeEvent5(property);
      
      subject.onProgress(event);
    }
    
    return true;
	}
	
	@Override
	public float getProgressRatio()
	{
	  return getDelegate().getProgressRatio();
	}

	/**
	 * Sets a text label as the current progress status. Useful for defining a
	 * stage in a procedure. Also updates the status label and display
	 * 
	 * @param text
	 *            New task label/ status
	 */
	public void setProgressMessage(@Nullable String text)
	{
	  getDelegate().setLabel(text);
    
    updateStatus(text);
	}
	
	@Override
  public void accept(@Nullable Float percent, @Nullable String text)
  {
	  if(percent != null)
	    updateProgress(percent);
	  
	  if(text != null)
	    setProgressMessage(text);
  }

	@Override
	protected void process(List<Integer> list)
	{
	  if(list.isEmpty())
	    return;
	  
		updateProgress(Float.valueOf(list.get(list.size()-1).intValue()));
	}

	@Override
	public Integer doInBackground()
	{
	  prepare();
    
    runTask();
    
	  backgroundDone	= true;
		
		return null;
	}

	@Override
	public void done()
	{
		endTime = new Date();
		
		ChangeEvent5 event = null;
		for(ItemListener2 subject : getListeners())
		{
        PropertyMap property = new PropertyMap();
        property.put(messages[3], this);
        
        if(event == null)
          event = new ChangeEvent5(property);
        
		  subject.onFinished(event);
		}
		
		clearListeners();
		
		if(listener!=null)
			listener.closeWindow();
		
    if(onComplete != null)
    {
  		onComplete.run();
    }
		
    getDelegate().hide();
    
    onFinished();
    
    ConfigMap data = new ConfigMap();
    data.put(messages[3], this);
    TaskContext context = new TaskContext(data);
    for(TaskObserver observer : observers)
    {
      if(isCancelled())
        observer.onCancel(context);
      else
        observer.onComplete(context);
    }
	}
	
	/**
	 * Hook for subclasses, called at the end of done()
	 */
	public void onFinished()
	{
	  
	}

	public final void pause()
	{
	  if(!pausable)
	    return;
	  
		if(isPaused() || isDone())
			return;

		paused	= true;
		
		ChangeEvent5 event = null;
    for(ItemListener2 subject : getListeners())
    {
      PropertyMap property = new PropertyMap();
      property.put(messages[3], this);
      
      if(event == null)
        event = new ChangeEvent5(property);
      
      subject.onPaused(event);
    }
	}

	public void fireUpdated()
	{
	  ChangeEvent5 event = null;
    for(ItemListener2 subject : getListeners())
    {
      PropertyMap property = new PropertyMap();
      property.put(messages[3], this);
      
      if(event == null)
        event = new ChangeEvent5(property);
      
      subject.onUpdated(event);
    }
	}

  public final void setName(String text)
  {
    this.name   = text;
    
    ChangeEvent5 event = null;
    for(ItemListener2 subject : getListeners())
    {
      PropertyMap property = new PropertyMap();
      property.put(messages[3], this);
      
      if(event == null)
        event = new ChangeEvent5(property);
      
      subject.onNameChanged(event);
    }
  }

	public final void resume()
	{
		if(!isPaused() || isDone())
			return;

		paused = false;
		
		ChangeEvent5 event = null;
    for(ItemListener2 subject : getListeners())
    {
      PropertyMap property = new PropertyMap();
      property.put(messages[1], this);
      
      if(event == null)
        event = new ChangeEvent5(property);
      
      subject.onResumed(event);
    }
	}
	
	public void cancelTask()
	{
		if(isDone())
			return;
		
		stopRequested = true;
		
		// waits until the task may be cancelled, then cancels it once
		boolean cancelled = false;
		while(!cancelled)
		{
			if(cancellable)
			{
				cancelled = true;
				
				cancel(true);
				
				ChangeEvent5 event = null;
				for(ItemListener2 subject : getListeners())
				{
		          PropertyMap property = new PropertyMap();
		          property.put(messages[3], this);
		          
		          if(event == null)
		            event = new ChangeEvent5(property);
		          
		          subject.onCancelled(event);
				}
			}
			
			try
			{
				Thread.sleep(10);
			}
			catch(InterruptedException careless)
			{
				Log.logger.debug(Log.describe(careless));
			}
		}
	}

	public final boolean isPaused()
	{
		return paused;
	}
	
	public final boolean isBackgroundDone()
	{
		return backgroundDone;
	}
	
	/**
   * Advancement of current progress
   * 
   * @param percent
   *          Amount of progress, scaled by the weight of the current key and
   *          by the weight of this worker
   * @return the accumulated progress
   */
  public float advance(float percent)
  {
	  int beforeInt = (int) accumulated;
	  
	  float weight = 0;
	  if(weights.containsKey(key))
	    weight = (Float) weights.get(key);
	  else
	    Log.logger.error(new StringBuilder(messages[0]).append(key).append("").toString());
	  
	  accumulated += weight * this.weight * percent;
	  
	  int afterInt = (int) accumulated;
	  
	  if(beforeInt != afterInt)
	    this.updateProgress(Float.valueOf(accumulated));
	  
    return accumulated;
  }

  @Override
  public void setLabel(String text)
  {
    delegate.setLabel(text);
  }

  @Override
  public void setValue(int set)
  {
    this.delegate.setValue(set);
  }

  @Override
  public int getValue()
  {
    return delegate.getValue();
  }

  @Override
  public ContentType2 getContentType()
  {
    return delegate.getContentType();
  }

  @Override
  public String getLabel()
  {
    return delegate.getLabel();
  }

  @Override
  public void setHint(String text)
  {
    delegate.setHint(text);
  }

  @Override
  public List<String> getNames()
  {
    return delegate.getNames();
  }

  @Override
  public void setTooltip(String set)
  {
    delegate.setTooltip(set);
  }

  @Override
  public void setOptions(String[] options)
  {
    delegate.setOptions(options);
  }

  @Override
  public void setSuffix(String set)
  {
    delegate.setSuffix(set);
  }

  @Override
  public void setChoices(String[] choices)
  {
    delegate.setChoices(choices);
  }

  @Override
  public Component createComponent(ButtonState state)
  {
    return delegate.createComponent(state);
  }

  @Override
  public void reset()
  {
    delegate.reset();
  }

  @Override
  public AbstractButton createButton()
  {
    return delegate.createButton();
  }

  @Override
  public void refresh()
  {
    delegate.refresh();
  }

  @Override
  @Nullable
  public SectionFile2 getSectionFile()
  {
    return delegate.getSectionFile();
  }

  @Override
  public void putValue(String key, String text)
  {
    delegate.putValue(key, text);
  }

  @Override
  public void show()
  {
    delegate.show();
  }

  @Override
  public void close()
  {
    delegate.close();
  }

  @Override
  public long getStart()
  {
    return delegate.getStart();
  }

  @Override
  public long getEnd()
  {
    return delegate.getEnd();
  }

  private static String[] stringTable;
  private static final String[] messages;

	static
	{
		String[] table = new String[4];
		int count = 0;
		setStringTable(null);
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = 'A';
		int offset = -1;
		int key = 108;
		boolean lastPart = false;
		while(true)
		{
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			// each chunk is xor-ed with the key of its part and a 7-step mask
			int i = 0;
			do
			{
				int mask;
				switch(i % 7)
				{
				case 0:
					mask = 65;
					break;
				case 1:
					mask = 70;
					break;
				case 2:
					mask = 45;
					break;
				case 3:
					mask = 61;
					break;
				case 4:
					mask = 81;
					break;
				case 5:
					mask = 87;
					break;
				default:
					mask = 75;
				}
				chars[i] = (char) (chars[i] ^ (key ^ mask));
				i++;
			}
			while(i < chars.length);
			table[count++] = new String(chars).intern();
			offset += chunkLength;
			if(offset < packedLength)
			{
				chunkLength = packed.charAt(offset);
				continue;
			}
			if(lastPart)
				break;
			packed = "";
			packedLength = packed.length();
			chunkLength = '\u000b';
			offset = -1;
			key = 122;
			lastPart = true;
		}
		messages = table;
	}

	public static void setStringTable(String[] table) {
		stringTable = table;
	}

	
	public static String[] getStringTable() {
		return stringTable;
	}

}
