/*
 * Base for tools that collect typed inputs one at a time and then build a result in the
 * background. Inputs enter through tryAdd or addEntity, are checked by accepts against the
 * requirement at index, and are appended to history, which moves index forward. When index reaches
 * the requirement count, updateView calls getResult, which starts startAsync. The future runs
 * createInput, filters it through converter and passes it to applyResult, then calls refresh so
 * updateView shows the outcome. start comes first: it clears state and registers the mouse
 * observer that dispose later removes.
 */
package unnamed;

import annotations.NotNull2;
import annotations.Nullable;
import geometry.ClickData;

import java.awt.Color;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

/**
 * <b>功能：</b>工具操作的基类
 * <br><b>描述：</b>按 buildRequirements() 给出的顺序收集参数，参数收集完毕后异步调用 createInput()，
 *    &nbsp; &nbsp; 由 applyResult() 处理结果，并在面板上显示提示
 */
public abstract class ToolAction
{
    /** 当前收集的参数索引，-1 表示已开始执行 */
    protected int index = 0 ;

    /** 参数收集 */
    @NotNull2
    protected List<Item> history = new ArrayList<>() ;

    /** 等待参数时显示的提示弹窗 */
    protected TooltipPopup preview ;

    /** 处理结果前对输入的检查，返回 FAILED 时丢弃输入 */
    protected Function<Object, Converter> converter ;

    /** 观察者，onUpdate() */
    protected final Observer observer = this::onUpdate ;

    /** 异步计算 */
    private CompletableFuture< Converter > pending ;

    /** 是否要在面板上显示提示 */
    private boolean showHints = true ;

    /**
     * Built lazily by getRequirements and emptied by reset, so the next access calls
     * buildRequirements again.
     */
    @NotNull2
    private List< ClassListHolder > requirements = new ArrayList<>() ;

    /**
     * Static, so every tool sees one value. When it is non-null, applyResult, start and updateView
     * take different branches.
     */
    private static ObservableNode[] sharedArgs ;


    //--------------------------------定义接口方法------------------------------------------------------
    /**
     * <b>功能：</b>创建参数要求列表 List<ClassListHolder> { new ClassListHolder( [clazz] , [usageHint] , [description] ) }
     * <br><b>描述：</b>列表的顺序即参数接受的顺序
     *
     * @return List<ClassListHolder>
     */
    protected abstract List< ClassListHolder > buildRequirements() ;


    /**
     * <b>功能：</b>按钮和菜单的标签
     *
     * @return Message
     */
    public abstract Message getLabel() ;


    /**
     * <b>功能：</b>按钮和菜单的说明
     *
     * @return String
     */
    public abstract String getDescription() ;


    /**
     * <b>功能：</b>处理异步计算的结果
     * <br><b>描述：</b>数组和列表只处理第一个元素，空数组或空列表返回 WARN
     *
     * @param input createInput() 创建的对象
     * @return Converter
     */
    protected Converter applyResult( Object input )
    {
        // Null input or no AppContext3 gives FAILED. A Node2 in no group is added to its project's
        // counter and ITEM_ADDED is fired before the context registers it. Arrays and lists
        // recurse on their first element only, so [a, b] applies a alone, and empty ones give
        // WARN. With sharedArgs set, the Node2, Group2 and Bundle branches do not return, and
        // control reaches the final check, which gives FAILED. An OctreeItem gives SUCCESS only
        // when sharedArgs is null.
        final ObservableNode[] obs = getSharedArgs() ;
        final AppContext3 context = AppContext3.getInstance() ;

        if( ( input != null ) && ( context != null ) )
        {
            if( input instanceof Node2 )
            {
                //不在任何组中的新对象加入其项目的对象树
                final Config2 project = ( ( Node2 )input ).getConfig() ;
                if( ( project != null ) && ( ( ( Node2 )input ).getGroup() == null ) )
                {
                    project.getCounter().add( ( Node2 )input , null , null , true , -1 , null ) ;
                    project.getAttachment().fire( Change.ITEM_ADDED , null , false , input ) ;
                }
                context.addItem( ( Node2 )input ) ;
                if( obs == null )
                { return Converter.SUCCESS ; }
            }

            if( input instanceof Node2[] entities )
            {
                return ( entities.length == 0 ) ? Converter.WARN : applyResult( ( Object )entities[ 0 ] ) ;
            }

            if( input instanceof List list )
            {
                return list.isEmpty() ? Converter.WARN : applyResult( list.get( 0 ) ) ;
            }

            if( input instanceof Group2 )
            {
                context.getRootGroup().addGroup( ( Group2 )input , true ) ;
                if( obs == null )
                { return Converter.SUCCESS ; }
            }

            if( input instanceof Bundle )
            {
                context.getRootGroup().addGroup( ( ( Bundle )input ).data , true ) ;
                if( obs == null )
                { return Converter.SUCCESS ; }
            }

            if( !( input instanceof OctreeItem ) || ( obs != null ) )
            {
                Log.LOGGER.debug( messages[ 7 ] ) ;
                return Converter.FAILED ;
            }

            return Converter.SUCCESS ;
        }

        return Converter.FAILED ;
    }


    //--------------------------------构造方法------------------------------------------------------

    protected ToolAction()
    {
        // With a null list, the delegate adds nothing after its selection check.
        this( ( List< MenuItem > )null , 20 ) ;
    }

    /**
     * <b>功能：</b>创建按钮并加入到列表中
     * <br><b>描述：</b>当前选中的对象不被接受时不创建
     *
     * @param typeIndex  int
     * @param components List<ButtonFactory>
     */
    protected ToolAction( int typeIndex , List< ButtonFactory > components )
    {
        // accepts runs on the subclass here, which builds its requirements early. If the current
        // selection is refused, no button is added even when a list was given.
        final Item selected = getSelectedItem() ;
        if( ( selected != null ) && !accepts( ( Object )selected ) )
        { return ; }

        if( components == null )
        { return ; }

        final ButtonListener listener = new ButtonListener( this , "" ) ;
        components.add( new ButtonFactory( getLabel() , getLabel() , "" , getDescription() , typeIndex , AccessMode.ENABLED , true , JButton.class , null , null , listener ) ) ;
    }

    /**
     * <b>功能：</b>创建菜单项并加入到列表中
     * <br><b>描述：</b>当前选中的对象不被接受时不创建
     *
     * @param components List<MenuItem>
     * @param typeIndex  int
     */
    protected ToolAction( List< MenuItem > components , int typeIndex )
    {
        final Item selected = getSelectedItem() ;
        if( ( selected != null ) && !accepts( ( Object )selected ) )
        { return ; }

        if( components == null )
        { return ; }

        // The lambda captures the selection found at construction, so activating the item starts
        // the tool with that item, or with null.
        final Runnable activate = () -> AppContext3.getInstance().startTool( this , selected ) ;
        components.add( new ToolMenuItem( getLabel() , false , getDescription() , activate , typeIndex ) ) ;
    }

    /**
     * <b>功能：</b>在工具栏上添加按钮
     *
     * @param toolbar   JToolBar
     * @param typeIndex int
     */
    protected ToolAction( JToolBar toolbar , int typeIndex )
    {
        // Unlike the list constructors, this one makes no selection check and always adds a
        // button.
        final String text = "" ;
        final List keys = ButtonFactory.listOf( new String[] { getDescription() } ) ;
        final ToolbarListener listener = new ToolbarListener( this , null ) ;
        toolbar.add( ButtonFactory.createButton( Message.NONE , keys , text , null , listener , getLabel() , typeIndex ) ) ;
    }


    /**
     * <b>功能：</b>验证对象是否可以作为当前参数
     * <br><b>描述：</b>对象必须是当前参数要求的类型之一，并且不在历史记录中
     *
     * @param o 入口
     * @return bool
     */
    public boolean accepts( Object o )
    {
        // There is no current requirement at index -1 or once the tool is finished, so any object
        // is refused then, and getCurrentRequirement logs an error.
        if( ( o == null ) || getCurrentRequirement() == null )
        {
            return false ;
        }

        final List< Class< ? extends Item > > classList = getCurrentRequirement().getClasses() ;
        if( classList == null )
        {
            return false ;
        }
        else
        {
            // The first class the object's class is assignable to decides. The object is accepted
            // only if history does not already contain it, so picking the same axis twice is
            // refused.
            for( final Class< ? > c : classList )
            {
                if( c.isAssignableFrom( o.getClass() ) )
                {
                    return !getHistory().contains( o ) ;//判断参数是否在历史记录集合中
                }
            }
        }

        return false ;
    }


    //--------------------------------定义工作方法------------------------------------------------------
    /**
     * <b>功能：</b>获取异步计算的对象
     *
     * @return CompletableFuture<Converter>
     */
    public CompletableFuture< Converter > getPending() { return pending ; }

    /**
     * <b>功能：</b>当前收集的参数索引
     *
     * @return int
     */
    public int getIndex() { return index ; }

    /**
     * <b>功能：</b>获取对象列表
     * <br><b>描述：</b>参数收集，History记录
     *
     * @return List<Item>
     */
    public List< Item > getHistory() { return history ; }

    /**
     * <b>功能：</b>设置是否显示提示
     *
     * @param showHints boolean
     */
    public void setShowHints( boolean showHints ) { this.showHints = showHints ; }

    /**
     * <b>功能：</b>获取参数要求列表
     * <br><b>描述：</b>列表为空时调用 buildRequirements() 创建
     *
     * @return List<ClassListHolder>
     */
    public final List< ClassListHolder > getRequirements()
    {
        // An empty list from buildRequirements is not kept, so it is rebuilt on every call.
        if( requirements.isEmpty() )
        {
            requirements = buildRequirements() ;
        }
        return requirements ;
    }

    /**
     * <b>功能：</b>获取当前选中的对象
     *
     * @return Item
     */
    public Item getSelectedItem() { return AppContext3.getInstance().getSelectedItem() ; }


    /**
     * <b>功能：</b>获取当前参数要求
     * <br><b>描述：</b>索引越界时记录错误并返回 null
     *
     * @return ClassListHolder
     */
    public ClassListHolder getCurrentRequirement()
    {
        // With two requirements, index 0 and 1 return an entry. Index 2 (finished) or -1
        // (executing) logs and returns null.
        if( ( index >= 0 ) && ( index < getRequirements().size() ) )
        {
            return getRequirements().get( index ) ;
        }

        Log.LOGGER.error( messages[ 8 ] + index + "" + ( getRequirements().size() - 1 ) ) ;
        return null ;
    }


    /**
     * <b>功能：</b>验证并添加实体
     *
     * @param e Item
     * @return boolean
     */
    public final boolean addEntity( Item e ) { return tryAdd( e , true ) ; }

    /**
     * <b>功能：</b>尝试把对象加入到历史记录中
     * <br><b>描述：</b>验证失败时发出提示音并显示提示
     *
     * @param nodeItem Object
     * @param validate boolean
     * @return boolean
     */
    public boolean tryAdd( Object nodeItem , @Nullable boolean validate )
    {
        // Input is taken only between start and completion: at index -1, or at index equal to the
        // requirement count, it is rejected without a beep.
        if( ( nodeItem != null ) && isActive() && !isFinished() )
        {
            // ClickData is wrapped as a click OctreeItem, and an unrecognized type becomes null,
            // which accepts refuses when validate is true.
            Item item = toItem( nodeItem ) ;

            if( validate && !accepts( ( Object )item ) )
            {
                Toolkit.getDefaultToolkit().beep() ;
                drawHint( new Message( messages[ 5 ] ) , 2 , null , Color.BLACK , Color.RED ) ;
                return false ;
            }

            addHistoryEntry( item ) ;

            // refresh is posted to the Swing event thread, so the hint and popup update there.
            // When this was the last input, that refresh also starts the async run.
            SwingUtilities.invokeLater( this :: refresh ) ;
            return true ;
        }

        return false ;
    }

    /**
     * <b>功能：</b>把对象加入到历史记录并移动索引
     *
     * @param item Item
     * @return boolean
     */
    protected boolean addHistoryEntry( Item item )
    {
        // index becomes the new history size, so it always names the next requirement. With two
        // requirements, the second add sets index 2 and isFinished turns true.
        history.add( item ) ;
        index = history.size() ;
        Log.LOGGER.debug( messages[ 9 ] + ( index - 1 ) + messages[ 6 ] + item.getClass().getSimpleName() ) ;
        return true ;
    }

    /**
     * <b>功能：</b>监听
     *
     * @param o   Observable
     * @param arg Object
     */
    protected void onUpdate( Observable o , Object arg )
    {
        // Only OctreeItem arguments are routed; other notifications are ignored.
        if( arg instanceof OctreeItem )
        {
            dispatch( ( ( OctreeItem )arg ) ) ;
        }
    }


    /**
     * <b>功能：</b>分发
     * <br><b>描述：</b>点击事件和悬停事件的分发处理
     *
     * @param dp OctreeItem
     * @return boolean
     */
    protected final boolean dispatch( OctreeItem dp )
    {
        // Subclasses override onHover or onClick to react; any other event type returns false.
        switch( dp.type )
        {
            case MOUSE_HOVER :
                return onHover( dp ) ;

            case MOUSE_CLICK :
                return onClick( dp ) ;

            default :
                return false ;
        }
    }

    /**
     * <b>功能：</b>是否需要订阅鼠标事件,默认返回false,子类根据情况重写
     *
     * @return boolean
     */
    protected boolean wantsMouseEvents() { return false ; }

    /**
     * <b>功能：</b>处理点击事件
     *
     * @param dp OctreeItem
     * @return boolean
     */
    protected boolean onClick( OctreeItem dp ) { return false ; }

    /**
     * <b>功能：</b>处理悬停事件
     *
     * @param dp OctreeItem
     * @return boolean
     */
    protected boolean onHover( OctreeItem dp ) { return false ; }


    //--------------------------------获取自定义方法------------------------------------------------------

    /**
     * <b>功能：</b>把对象转换为 Item
     * <br><b>描述：</b>ClickData 转换为点击事件，其他类型返回 null
     *
     * @param v Object
     * @return Item
     */
    public Item toItem( Object v )
    {
        if( v instanceof ClickData )
        {
            return new OctreeItem( ( ClickData )v , EventType2.MOUSE_CLICK ) ;
        }
        else if( v instanceof Item )
        {
            return ( ( Item )v ) ;
        }
        else
        {
            return null ;
        }
    }

    /**
     * <b>功能：</b>重置操作状态
     * <br><b>描述：</b>清除状态和参数要求列表
     */
    public void reset()
    {
        // Unlike clearState, this also drops the requirements, so buildRequirements runs again on
        // next access.
        clearState() ;
        requirements.clear() ;
    }

    /**
     * <b>功能：</b>清除历史记录,并取消异步任务
     */
    public void clearState()
    {
        // Cancelling the CompletableFuture completes it as cancelled, so getResult would report
        // FAILED. A createInput already running is not interrupted.
        index = 0 ;
        history.clear() ;
        if( ( getPending() != null ) )
        {
            getPending().cancel( true ) ;
            pending = null ;
        }
    }

    /**
     * <b>功能：</b>判断参数是否收集完毕，判断 index == requirements.size()
     *
     * @return boolean
     */
    public boolean isFinished()
    {
        // index -1 never matches, so an executing tool does not count as finished.
        return ( getRequirements().size() == index ) ;
    }

    /**
     * <b>功能：</b>判断index>=0
     *
     * @return boolean
     */
    public boolean isActive() { return ( index >= 0 ) ; }

    /**
     * <b>功能：</b>是否正在收集参数或正在异步计算
     *
     * @return boolean
     */
    public boolean isWorking() { return ( isActive() && !isFinished() ) || isRunning() ; }


    /**
     * <b>功能：</b>启动命令
     * <br><b>描述：</b><p>
     *                  1.清除状态，设置 converter
     *                  2.有默认对象时不验证直接加入历史记录，否则调用 refresh()
     *                  3.需要鼠标事件时注册观察者 </p>
     *
     * @param defaultItem 默认对象，可为 null
     * @param converter   Function<Object, Converter>
     */
    public void start( Object defaultItem , Function< Object, Converter > converter )
    {
        // Clearing first cancels any earlier run and returns index to 0 before the default item is
        // added.
        ObservableNode[] obs = getSharedArgs() ;

        clearState() ;

        setConverter( converter ) ;
        //添加默认的对象进行参数收集
        if( defaultItem != null )
        {
            // The default item is added without validation, and tryAdd posts a refresh; with
            // sharedArgs set, a refresh also runs now. A cylinder tool started with an axis ends
            // at index 1, showing the circle hint.
            tryAdd( defaultItem , false ) ;

            if( obs != null )
            { refresh() ; }
        }
        else
        {
            refresh() ;
        }

        //是否需要订阅鼠标事件
        if( wantsMouseEvents() )
        {
            // This registration pairs with the removal in dispose, which checks wantsMouseEvents
            // again.
            AppContext3.getInstance().addListener( EventType2.MOUSE_ANY , observer ) ;
        }
    }



    /**
     * <b>功能：</b>设置 converter
     *
     * @param c Function<Object, Converter>
     */
    protected void setConverter( Function< Object, Converter > c ) { converter = c ; }


    /**
     * <b>功能：</b>子类实现该方法，创建执行对象
     *
     * @return 创建执行对象
     */
    public abstract Object createInput() ;


    /**
     * <b>功能：</b>执行并显示提示
     *
     * @return boolean
     */
    public final boolean execute() { return tryExecute( true ) ; }

    /**
     * <b>功能：</b>执行
     * <br><b>描述：</b><p>
     *                  1.异步计算正在运行时返回 false
     *                  2.参数已收集完毕时返回 true
     *                  3.否则设置索引为 -1 并调用 updateView() </p>
     *
     * @param showMessages boolean
     * @return boolean
     */
    public synchronized boolean tryExecute( boolean showMessages )
    {
        // A running computation wins, and a finished collection returns true with no change.
        // Otherwise index -1 makes the tool inactive, so tryAdd refuses input; with sharedArgs
        // null, updateView then picks ABORT, shows its hint and disposes the popup.
        if( isRunning() ) { return false ; }

        if( isFinished() ) { return true ; }

        index = -1 ;

        updateView( showMessages ) ;

        return true ;
    }

    /**
     * <b>功能：</b>显示提示，不设置颜色
     *
     * @param hintTextKey Message
     * @param caughtLevel int
     * @param detail      Message
     */
    protected void draw( @NotNull2 Message hintTextKey , int caughtLevel , @Nullable Message detail )
    {
        drawHint( hintTextKey , caughtLevel , detail , null , null ) ;
    }

    /**
     * <b>功能：</b>显示提示
     * <br><b>描述：</b>showHints 为 false 时只显示 needsLookup() 为 true 的提示
     *
     * @param hintTextCode Message
     * @param caughtLevel  int
     * @param detail       Message
     * @param bgColor      Color
     * @param borderColor  Color
     */
    protected void drawHint( @NotNull2 Message hintTextCode , int caughtLevel , @Nullable Message detail , @Nullable Color bgColor , @Nullable Color borderColor )
    {
        // A hint that needs lookup is shown even when showHints is false. Any hint is dropped when
        // AppContext4 has no instance.
        if( hintTextCode.needsLookup() || showHints )
        {
            final AppContext4 appContext4 = AppContext4.getInstance() ;

            if( appContext4 == null )
            { return ; }

            appContext4.showHint( hintTextCode , caughtLevel , detail , bgColor , borderColor ) ;
        }
    }

    /**
     * <b>功能：</b>关闭提示弹窗
     * <br><b>描述：</b>需要鼠标事件时同时注销观察者
     */
    protected void dispose()
    {
        // The popup is hidden and released, so the next NORMAL state in updateView creates a new
        // one.
        if( preview != null )
        {
            preview.hide() ;
            preview = null ;
        }

        if( wantsMouseEvents() )
        {
            AppContext3.getInstance().removeListener( EventType2.MOUSE_ANY , observer ) ;
        }
    }

    /**
     * <b>功能：</b>调用 updateView( true )
     */
    protected final void refresh()
    {
        updateView( true ) ;
    }


    /**
     * <b>功能：</b>根据当前状态更新提示
     * <br><b>描述：</b><p>
     *                  1.参数收集完毕时获取异步结果
     *                  2.根据结果选择提示内容和边框颜色，等待参数时显示提示弹窗</p>
     *
     * @param showHint boolean
     */
    protected synchronized void updateView( boolean showHint )
    {
        final ObservableNode[] obs = getSharedArgs() ;

        Message detail = null ;
        Color borderColor = null ;
        Color bgColor = null ;
        Message hintTextCode = Message.NONE ;

        // This local shadows the converter field and holds only the state chosen for display.
        Converter converter ;

        // An inactive tool with no sharedArgs is ABORT. A finished tool asks getResult, which on
        // first call starts the async run and returns IN_PROGRESS. A tool still collecting is
        // NORMAL, or FAILED when sharedArgs is set or no requirement exists.
        if( !isActive() && ( obs == null ) )
        {
            converter = Converter.ABORT ;
        }
        else if( isFinished() )
        {
            //所有参数已收集完毕
            detail = Message.NONE ;
            converter = getResult() ;
        }
        else if( getCurrentRequirement() != null )
        {
            converter = ( obs == null ) ? Converter.NORMAL : Converter.FAILED ;
        }
        else
        {
            converter = Converter.FAILED ;
        }

        switch( converter )
        {
            case SUCCESS :
                hintTextCode = new Message( messages[ 4 ] ) ;
                borderColor = Color.GREEN ;
                break ;
            case WARN :
                hintTextCode = new Message( messages[ 1 ] ) ;
                borderColor = Color.YELLOW ;
                break ;
            case ABORT :
                hintTextCode = new Message( messages[ 0 ] ) ;
                detail = Message.NONE ;
                borderColor = Color.YELLOW ;
                break ;
            // NORMAL shows the current requirement's handler message both in a popup over the main
            // frame and as the hint detail. The popup is created on first use and only updated
            // after that.
            case NORMAL :
                //正在等待处理参数
                hintTextCode = getCurrentRequirement().getHandler() ;

                //建立弹窗
                final JFrame parent = AppContext4.getInstance().getFrame() ;
                if( preview == null )
                {
                    preview = new TooltipPopup( hintTextCode , parent ) ;
                    preview.show() ;
                    if( obs != null )
                    { preview.updateText( hintTextCode ) ; }
                }
                else
                {
                    //更新提示内容
                    preview.updateText( hintTextCode ) ;
                }

                borderColor = Color.GREEN ;
                detail = hintTextCode ;
                break ;
            case SILENT :
                hintTextCode = Message.NONE ;
                break ;
            case IN_PROGRESS :
                //异步任务进行中
                hintTextCode = new Message( messages[ 3 ] ) ;
                detail = hintTextCode ;
                break ;
            default :
                hintTextCode = new Message( messages[ 2 ] ) ;
                borderColor = Color.YELLOW ;
                break ;
        }

        // Every state other than NORMAL closes the popup and, through dispose, removes the mouse
        // observer, so a finished, aborted or failed tool stops listening.
        if( converter != Converter.NORMAL )
        {
            dispose() ;
        }

        if( showHint && ( hintTextCode != null ) )
        {
            // A detail selects level 4; no detail selects level 0.
            drawHint( hintTextCode , ( ( detail == null ) ? 0 : 4 ) , detail , bgColor , borderColor ) ;
        }
    }
    //--------------------------------异步执行线程------------------------------------------------------

    /**
     * <b>功能：</b>检查异步计算是否正在运行
     *
     * @return boolean
     */
    protected boolean isRunning() { return ( ( getPending() != null ) && !getPending().isDone() ) ; }

    /**
     * <b>功能：</b>获取异步计算的结果
     * <br><b>描述：</b>还没有异步计算时调用 startAsync() 并返回 IN_PROGRESS，
     *                异步取消或异常时返回 FAILED，未完成时返回 FAILED
     *
     * @return Converter
     */
    protected synchronized Converter getResult()
    {
        // The first call starts the async run. Later, a cancelled or failed future gives FAILED,
        // and getNow returns the completed value, or FAILED while still pending.
        if( getPending() == null )
        {
            startAsync() ;

            return Converter.IN_PROGRESS ;
        }

        return ( ( getPending().isCancelled() || getPending().isCompletedExceptionally() ) ? Converter.FAILED :
                getPending().getNow( Converter.FAILED )
        ) ;
    }


    /**
     * <b>功能：</b>启动异步计算
     * <br><b>描述：</b>调用 createInput()，经过 converter 检查后交给 applyResult()，
     *                完成后调用 refresh()
     */
    public final void startAsync()
    {
        // supplyAsync runs createInput and applyResult on the common pool, not on the Swing
        // thread. If converter answers FAILED, the input is replaced by null, so applyResult
        // returns FAILED. Any exception is logged and mapped to FAILED.
        pending = CompletableFuture.
                supplyAsync( () -> {
                    Object result = createInput() ;
                    //converter 返回 FAILED 时丢弃输入
                    if( ( converter != null ) && ( converter.apply( result ) == Converter.FAILED ) )
                    {
                        result = null ;
                    }
                    return applyResult( result ) ;
                } )
                .exceptionally( ex -> {
                    Log.LOGGER.error( Log.describe( ex ) ) ;
                    return Converter.FAILED ;
                } )
                .thenApplyAsync( fr -> {
                    // pending is this thenApplyAsync stage, still incomplete while the lambda
                    // runs. Completing it here lets the refresh below read fr through getNow
                    // instead of its FAILED default.
                    getPending().complete( fr ) ;

                    refresh() ;

                    return fr ;
                } ) ;
    }

    /**
     * Static, so setting it affects every ToolAction; the static block sets it to null.
     */
    public static void setSharedArgs( ObservableNode[] args ) { sharedArgs = args ; }

    public static ObservableNode[] getSharedArgs() { return sharedArgs ; }


    private static final String[] messages ;

    static
    {
        // The table is read with the same chunked XOR scheme as CylinderTool's, with its own seven
        // masks, starting lengths (27, then 17) and keys (4, then 35). sharedArgs is reset to null
        // first.
        final String[] decoded = new String[ 10 ] ;
        int count = 0 ;
        String data = "" ;
        int dataLength = data.length() ;
        int chunkLength = 27 ;
        int position = -1 ;
        int key = 4 ;
        boolean lastPart = false ;
        setSharedArgs( null ) ;
        //解码字符串表：每段前一个字符是段的长度，字符按位置与密钥异或
        while( true )
        {
            position++ ;
            final char[] chars = data.substring( position , position + chunkLength ).toCharArray() ;
            int pos = 0 ;
            do
            {
                int mask ;
                switch( pos % 7 )
                {
                    case 0 :
                        mask = 123 ;
                        break ;
                    case 1 :
                        mask = 32 ;
                        break ;
                    case 2 :
                        mask = 59 ;
                        break ;
                    case 3 :
                        mask = 115 ;
                        break ;
                    case 4 :
                        mask = 37 ;
                        break ;
                    case 5 :
                        mask = 127 ;
                        break ;
                    default :
                        mask = 88 ;
                        break ;
                }
                chars[ pos ] = ( char )( chars[ pos ] ^ ( key ^ mask ) ) ;
                pos++ ;
            }
            while( pos < chars.length ) ;

            decoded[ count++ ] = new String( chars ).intern() ;

            position += chunkLength ;
            if( position < dataLength )
            {
                chunkLength = data.charAt( position ) ;
                continue ;
            }

            if( lastPart )
            { break ; }

            data = "" ;
            dataLength = data.length() ;
            chunkLength = 17 ;
            position = -1 ;
            key = 35 ;
            lastPart = true ;
        }
        messages = decoded ;
    }
}
