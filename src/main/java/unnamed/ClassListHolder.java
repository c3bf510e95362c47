/*
 * Holds a list of Item subclasses together with a Message handler and an optional name. Every
 * constructor routes through configure, and the getters and setters read or replace the list and
 * handler directly.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

class ClassListHolder
{
    protected Message handler;
    protected List<Class<? extends Item>> classes;
    protected String name;

    ClassListHolder(List<Class<? extends Item>> classes, Message handler, String name)
    {
        configure(classes, handler, name);
    }

    /**
     * Wraps the single class in a new one-element ArrayList, so this holder owns a list that the
     * caller cannot reach.
     */
    ClassListHolder(Class<? extends Item> aClass, Message handler, String name)
    {
        List<Class<? extends Item>> classes=new ArrayList<>();
        classes.add(aClass);
        configure(classes, handler,name);
    }

    /**
     * Leaves the name null, because no name is passed in.
     */
    ClassListHolder(List<Class<? extends Item>> classes, Message handler)
    {
        configure(classes, handler,null);
    }

    public void configure(List<Class<? extends Item>> classes, Message handler,String name)
    {
        // Stores the caller's list reference as it is, so later edits the caller makes to that
        // list show up here too.
        this.classes=classes;
        this.handler=handler;
        this.name=name;
    }

    public List<Class<? extends Item>> getClasses()
    {
        return classes;
    }

    public void setClasses(List<Class<? extends Item>> classes)
    {
        this.classes=classes;
    }

    public Message getHandler()
    {
        return handler;
    }

    public void setHandler(Message handler)
    {
        this.handler=handler;
    }
}
