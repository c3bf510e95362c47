package unnamed;

import annotations.Exported;

/*
 * Script access to an evaluation context and its model.
 */
public class ScriptNode implements Wrappable {
    private EventModel root;
    /*
     * The evaluation context
     */
    private Event3 context;
    /*
     * Passed to an Attributed context on evaluation
     */
    private static final String key;
    static {
        // stored XOR-masked
        char[] chars = "".toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0: mask = 59; break;
                case 1: mask = 31; break;
                case 2: mask = 45; break;
                case 3: mask = 85; break;
                case 4: mask = 83; break;
                case 5: mask = 25; break;
                default: mask = 76; break;
            }
            chars[i] = (char) (chars[i] ^ (64 ^ mask));
            i++;
        } while (i < chars.length);
        key = new String(chars).intern();
    }
    public EventModel getRoot() {
        return root;
    }
    public boolean isActive() {
        return true;
    }
    public Event3 getContext() {
        return context;
    }
    /*
     * Evaluates the code against the context; null when there is no context.
     */
    @Exported
    public Object evaluate(String code)
    {
        if(context == null) return null;
        if(context instanceof Attributed)
            return ((Attributed)context).evaluate(key, code.split(""));
        return Evaluator.evaluate(code, context);
    }
    /*
     * Performs an evaluation and converts the result to a String, empty when there is no result.
     */
    @Exported
    public Object evaluateToString(String code) {
        Object ret = evaluate(code);
        return (ret == null) ? new String("") : ret.toString();
    }
    public Object lookup(final String code)
    {
        return null;
    }
    public String describe(final String code)
    {
       return null;
    }
    public ScriptNode(EventModel root, Event3 context)
    {
        this.root = root;
        this.context = context;
    }
}
