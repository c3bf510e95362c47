/*
 * Parses a line-oriented script into a tree of rule nodes, variables and declarations, using one
 * java.io.StreamTokenizer per open source so that import directives can stack further files on top
 * of the current one. The static parse methods build a parser, run parseStatements and then close
 * every reader. parseStatements dispatches each token through parseElement and parseToken to
 * keyword states (conditions, loops, declarations, bracket groups) or to named items (directives,
 * variables, functions). Parsed operands are passed between handlers through the shared values
 * stack, and nesting is tracked by frames and the scope node held in the ParseContext. Conditions
 * become predicates on ConditionNode children of the current scope, evaluated later against an
 * Alignment2 item through evaluate and the test methods.
 */
package unnamed;

import annotations.NotNull2;
import annotations.Nullable;

import app.image.FileKind;
import app.image.LoadResult;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.function.Supplier;

import org.apache.commons.io.IOUtils;

public class ScriptParser {
    /**
     * Assigned in the static block from the message table, so it is fixed once the class is
     * loaded.
     */
    public static final String DEFAULT_TAG;
    @NotNull2
    protected Deque<StreamTokenizer> sources = new ArrayDeque<>();
    /**
     * Kept parallel to sources so that popBlock can close the reader that belongs to the tokenizer
     * it removes.
     */
    private final Deque<Reader> readers = new ArrayDeque<>();
    @NotNull2
    protected ParseContext<Alignment2> context;
    /**
     * Receives tokens that no handler accepted, stored as string literals. parseStatements logs
     * any that remain at the end when debugLevel is above 2.
     */
    private Deque<Operand> operands = new ArrayDeque();
    /**
     * Stack of operands produced by parsed elements (quoted strings, groups, variable values,
     * reference calls). The enclosing handler takes the newest one with pollLast, so each producer
     * must push exactly what its consumer expects.
     */
    private Deque<Operand> values = new ArrayDeque();
    /**
     * One-shot handoff from parseWord to the next state handler. It is read or cleared with
     * takeState, which resets it to UNDEFINED.
     */
    private ParseState currentState = ParseState.UNDEFINED;
    /**
     * Levels above 1 enable step debug output, and levels above 2 enable frame, group and result
     * tracing.
     */
    protected int debugLevel = 0;
    @NotNull2
    protected Map<String, Operand> variables = new HashMap<>();
    @NotNull2
    private List<Declaration> entries = new ArrayList();
    @NotNull2
    private String label = messages[63];
    /**
     * Message and format templates. Every messages[n] in this class indexes this table by fixed
     * position.
     */
    private static final String[] messages;

    // Decodes the message table: each chunk is prefixed by its length and xor-masked.
    static {
        // The decoded table has 66 slots, filled in the order the chunks are read.
        String[] decoded = new String[66];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\b';
        int position = -1;
        int key = 127;
        boolean secondPart = false;
        while (true) {
            position++;
            String chunk = data.substring(position, position + chunkLength);
            char[] chars = chunk.toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 19;
                        break;
                    case 1:
                        mask = 118;
                        break;
                    case 2:
                        mask = 122;
                        break;
                    case 3:
                        mask = 69;
                        break;
                    case 4:
                        mask = 17;
                        break;
                    case 5:
                        mask = 68;
                        break;
                    default:
                        mask = 79;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = '>';
            position = -1;
            key = 87;
            secondPart = true;
        }
        messages = decoded;
        DEFAULT_TAG = messages[32];
    }

    /**
     * Current insertion point for new rule nodes. It is kept by the context and moved by checkRule
     * and applyCurrent.
     */
    public BaseNode getScope() {
        return this.getContext().getScope();
    }

    /**
     * Makes the given node the current scope; the boolean is whatever the context's setScope
     * returns.
     */
    public boolean checkRule(BaseNode baseNode) {
        return this.context.setScope(baseNode);
    }

    @NotNull2
    public BaseNode peekRule() {
        return this.getContext().getRoot();
    }

    public boolean hasMore() {
        return this.getContext().hasMore();
    }

    /**
     * True while at least one source is open. currentTokenizer and currentLine depend on it.
     */
    protected boolean hasBlocks() {
        return !this.sources.isEmpty();
    }

    @Nullable
    protected StreamTokenizer currentTokenizer() {
        return this.hasBlocks() ? this.sources.getLast() : null;
    }

    /**
     * Returns -1 when no source is open, for example after drainBlocks.
     */
    protected int currentLine() {
        return this.hasBlocks() ? this.currentTokenizer().lineno() : -1;
    }

    /**
     * Reads and clears the handed-over state in one step, so the same state cannot be consumed
     * twice.
     */
    protected ParseState takeState() {
        ParseState parseState = this.currentState;
        this.currentState = ParseState.UNDEFINED;
        return parseState;
    }

    @NotNull2
    public Map<String, Operand> getVariables() {
        return this.variables;
    }

    public List<Declaration> getEntries() {
        return this.entries;
    }

    @NotNull2
    public ParseContext<Alignment2> getContext() {
        return this.context;
    }

    @NotNull2
    protected Deque<ParseFrame> getFrames() {
        return this.context.getFrames();
    }

    protected void reportError(Exception exception) {
        this.context.addError(exception);
    }

    protected boolean hasErrors() {
        return this.context.hasErrors();
    }

    /**
     * Records the state together with the line it opened on. Each successful parseState pops it
     * again with popFrame.
     */
    protected ParseFrame pushFrame(@NotNull2 ParseState parseState) {
        ParseFrame parseFrame = new ParseFrame(parseState, this.currentLine());
        this.getFrames().addFirst(parseFrame);
        if (this.debugLevel > 2 && !parseFrame.getState().isQuiet()) {
            Log.logger.debug(String.format(messages[20], this.currentLine(), this.getFrames().size(), parseFrame.getState().getKeyword()));
        }
        return parseFrame;
    }

    protected void popFrame() {
        // Removes the innermost frame. The logged depth adds 1 so it matches the depth shown when
        // the frame was pushed.
        ParseFrame parseFrame = this.getFrames().removeFirst();
        if (this.debugLevel > 2 && !parseFrame.getState().isQuiet()) {
            Log.logger.debug(String.format(messages[30], this.currentLine(), this.getFrames().size() + 1, parseFrame.getState().getKeyword()));
        }
    }

    /**
     * Creates the context for the given file (which may be null for string input) and opens the
     * reader as the first block.
     */
    protected ScriptParser(@NotNull2 Reader reader, @Nullable File file) {
        Objects.requireNonNull(reader);
        this.context = new ParseContext<Alignment2>(file);
        this.addBlock(reader);
    }

    @NotNull2
    public static ScriptParser parse(@NotNull2 File file) {
        Log.logger.info(messages[27] + file);
        try {
            try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(file), ConfigStrings.ENCODING))) {
                return ScriptParser.parseReader(bufferedReader, file);
            }
        }
        catch (Exception exception) {
            Log.logger.error(Log.describe(exception));
            return null;
        }
    }

    @Nullable
    public static ScriptParser parseFromPath(File file) {
        Log.logger.info(messages[34] + file);
        try {
            try (InputStream inputStream = LoadResult.open(FileKind.GENERIC, file.toPath())) {
                return ScriptParser.parseStream(inputStream, file);
            }
        }
        catch (Exception exception) {
            Log.logger.error(Log.describe(exception));
            return null;
        }
    }

    /**
     * The stream is wrapped and closed by try-with-resources once parsing ends; the file is used
     * only as context for the parser.
     */
    public static ScriptParser parseStream(@NotNull2 InputStream inputStream, @Nullable File file) {
        try {
            try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, ConfigStrings.ENCODING))) {
                return ScriptParser.parseReader(bufferedReader, file);
            }
        }
        catch (Exception exception) {
            Log.logger.error(Log.describe(exception));
            return null;
        }
    }

    /**
     * Parses script text held in memory. The context has no file in this case, and failures are
     * logged only at debug level.
     */
    public static ScriptParser parseString(String string) {
        try {
            try (Reader inputStreamReader = new InputStreamReader(IOUtils.toInputStream(string))) {
                return ScriptParser.parseReader(inputStreamReader, null);
            }
        }
        catch (Exception exception) {
            Log.logger.debug(Log.describe(exception));
            return null;
        }
    }

    @NotNull2
    protected static ScriptParser parseReader(Reader reader, @Nullable File file) {
        ScriptParser scriptParser = new ScriptParser(reader, file);
        // Dev mode gives level 2 and otherwise level 1. Because parsing starts right away, checks
        // for levels above 2 stay off for parsers built here.
        scriptParser.debugLevel = DevMode.isEnabled() ? 2 : 1;
        try {
            scriptParser.parseStatements();
        }
        catch (IOException iOException) {
            scriptParser.getContext().addError(iOException);
        }
        scriptParser.drainBlocks();
        return scriptParser;
    }

    private StreamTokenizer addBlock(Reader reader) {
        // The tokenizer's base syntax comes from ParamParser. The loop below only makes the listed
        // characters separate tokens.
        StreamTokenizer tokenSource = ParamParser.createTokenizer(reader);
        // brackets, separators and '=' are tokens of their own in a script
        for (char c : "()[],/=".toCharArray()) {
            // An ordinary character is returned as its own ttype with sval null. findState,
            // parseWord and parseGroup depend on this when they compare ttype with open and close
            // characters.
            tokenSource.ordinaryChar(c);
        }
        this.sources.addLast(tokenSource);
        this.readers.addLast(reader);
        return tokenSource;
    }

    private StreamTokenizer popBlock() {
        // Removes the innermost tokenizer and closes its reader, which the parser owns from
        // addBlock onward.
        StreamTokenizer tokenSource = this.sources.pollLast();
        IOUtils.closeQuietly(this.readers.pollLast());
        return tokenSource;
    }

    protected void drainBlocks() {
        while (!this.sources.isEmpty()) {
            this.popBlock();
        }
    }

    protected ParseResult parseStatements() throws IOException {
        // Loads the first token. Every handler expects the current token to be the one it must
        // examine.
        this.advance();
        while (true) {
            if (this.isEof()) {
                // an imported block ended: resume with the enclosing one
                this.popBlock();
                if (this.hasBlocks()) {
                    continue;
                }
                break;
            }
            // A null frame marks top level, where parseWord is never consulted, so close keywords
            // have no special meaning here.
            ParseResult parseResult = this.parseElement(null);
            if (parseResult == ParseResult.FAILED) {
                if (!this.hasErrors()) {
                    if (this.currentLine() == 1) {
                        this.reportError(new ParseError(String.format(messages[40], this.getContext().getFile()), this.currentLine()));
                    } else {
                        this.reportError(new ParseError(String.format(messages[42]), this.currentLine()));
                    }
                }
                break;
            }
            // Tokens no handler accepted are kept as unknown operands rather than ending the
            // parse.
            if (parseResult == ParseResult.UNHANDLED) {
                this.pushUnknownToken();
            }
            this.advance();
        }
        if (this.debugLevel > 2 && !this.operands.isEmpty()) {
            Log.logger.error(String.format(messages[54], this.operands));
        }
        // The final result comes from the context's completeness check rather than from the last
        // element's result.
        return this.checkComplete();
    }

    public void pushUnknownToken() {
        // Newlines are skipped silently and are not recorded.
        if (this.isNewline()) {
            return;
        }
        String string;
        // A null sval means the token was a single ordinary character, so its ttype is turned back
        // into that character for the warning and the literal.
        if (this.currentTokenizer().sval == null) {
            string = Character.toString((char)this.currentTokenizer().ttype);
            Log.logger.warn(String.format(messages[65], this.currentLine(), string));
        } else {
            string = this.currentTokenizer().sval;
            Log.logger.warn(String.format(messages[45], this.currentLine(), string));
        }
        this.operands.addLast(new Literal<String>(string));
    }

    protected int advance() throws IOException {
        return this.currentTokenizer().nextToken();
    }

    protected boolean isNewline() {
        // 10 is StreamTokenizer.TT_EOL, returned for '\n' when end-of-line reporting is enabled.
        return this.currentTokenizer().ttype == 10;
    }

    protected boolean isEof() {
        // -1 is StreamTokenizer.TT_EOF.
        return this.currentTokenizer().ttype == -1;
    }

    protected boolean isToken() {
        return !this.isNewline() && !this.isEof();
    }

    @Nullable
    private String readWord() throws IOException {
        this.advance();
        return this.currentTokenizer().sval;
    }

    /**
     * Element dispatch: end of input and newlines are left to the caller, quoted strings are tried
     * next, then keyword states and named items.
     */
    protected ParseResult parseElement(ParseFrame parseFrame) throws IOException {
        if (this.currentTokenizer().ttype == -1) return ParseResult.UNHANDLED;
        if (this.currentTokenizer().ttype == 10) {
            return ParseResult.UNHANDLED;
        }
        ParseResult parseResult = this.parseQuoted();
        if (parseResult != ParseResult.UNHANDLED) {
            return parseResult;
        }
        String string = this.currentTokenizer().sval;
        // parseToken keeps returning STEP_IN while a continuation keeps re-entering a state. Each
        // pass reuses the word captured before the loop.
        while ((parseResult = this.parseToken(parseFrame, string)) == ParseResult.STEP_IN) {
            if (this.debugLevel > 1) {
                Log.logger.debug(String.format(messages[53], this.currentLine(), this.getFrames().size()));
            }
        }
        return parseResult;
    }

    public ParseResult parseQuoted() {
        // ttype 34 is the double-quote character, which StreamTokenizer reports after reading a
        // quoted string into sval.
        if (this.currentTokenizer().ttype != 34 && !"".equals(this.currentTokenizer().sval)) {
            return ParseResult.UNHANDLED;
        }
        // The quoted text becomes a value that the enclosing handler takes from the values stack.
        this.values.addLast(new Literal<String>(this.currentTokenizer().sval));
        return ParseResult.SUCCESS;
    }

    private ParseResult parseState(ParseState parseState) throws IOException {
        // Every state runs inside its own frame, so parseUntil can name the open state when it
        // reports an unexpected end of input.
        ParseFrame parseFrame = this.pushFrame(parseState);
        ParseResult parseResult;
        switch (parseState) {
            case CONDITION: {
                parseResult = this.parseConditionBlock(parseFrame);
                break;
            }
            case LOOP: {
                parseResult = this.parseOptional(parseFrame);
                break;
            }
            case INSTANTIATE: {
                parseResult = this.parseInstantiate(parseFrame);
                break;
            }
            case PARENTHESIS: {
                parseResult = this.parseGroup(parseFrame, ParseState.PARENTHESIS);
                break;
            }
            case ARRAY: {
                parseResult = this.parseGroup(parseFrame, ParseState.ARRAY);
                break;
            }
            default: {
                Log.logger.error(messages[35] + parseState);
                parseResult = ParseResult.FAILED;
            }
        }
        // popFrame runs only when the handler did not fail, so a failed state keeps its frame on
        // the frames deque.
        if (parseResult != ParseResult.FAILED) {
            this.popFrame();
            return parseResult;
        }
        return ParseResult.FAILED;
    }

    /**
     * Shared loop for block-like states: it reads tokens until the state's close keyword or close
     * character. For each other token it runs element parsing and then the state-specific
     * supplier.
     */
    private ParseResult parseUntil(ParseFrame parseFrame, Supplier<ParseResult> supplier) throws IOException {
        while (true) {
            String string = this.readWord();
            // Newlines do not end a block, so statements in a block can span lines.
            if (this.isNewline()) {
                continue;
            }
            if (this.isEof()) {
                this.reportError(new ParseError(String.format(messages[57], parseFrame.getState().name()), this.currentLine()));
                return ParseResult.FAILED;
            }
            // parseWord checks the close marker and continuation keywords before the token is
            // treated as content, so a close keyword is never parsed as an element.
            ParseResult parseResult = this.parseWord(string, parseFrame.getState());
            if (parseResult == ParseResult.SUCCESS || parseResult == ParseResult.STEP_IN) {
                return parseResult;
            }
            ParseResult elementResult = this.parseElement(parseFrame);
            if (elementResult == ParseResult.FAILED) {
                return elementResult;
            }
            ParseResult supplied = supplier.get();
            if (supplied == ParseResult.FAILED) {
                return supplied;
            }
            // A token counts as unknown only if neither element parsing nor the state handler used
            // it.
            if (supplied == ParseResult.UNHANDLED && elementResult == ParseResult.UNHANDLED) {
                this.pushUnknownToken();
            }
        }
    }

    private ParseResult parseWord(String string, ParseState parseState) throws IOException {
        // A block closes either on its closing keyword or on its closing character, such as ']'
        // for an array.
        if (parseState.getCloseKeyword().equals(string) || this.currentTokenizer().ttype == parseState.getCloseChar()) {
            return ParseResult.SUCCESS;
        }
        // A continuation keyword ends the current block and hands the state over. The token after
        // it is read to decide between re-entering the state (STEP_IN) and ending with SUCCESS. It
        // is pushed back in both cases so the next read sees it again.
        if (parseState.getContinuations().contains(string)) {
            this.advance();
            if (!parseState.getKeyword().equals(this.currentTokenizer().sval)) {
                this.currentState = parseState;
                this.unread();
                return ParseResult.STEP_IN;
            }
            this.currentState = parseState;
            this.unread();
            return ParseResult.SUCCESS;
        }
        return ParseResult.UNHANDLED;
    }

    private void unread() {
        // StreamTokenizer keeps only one pushed-back token, so two unread calls without a read in
        // between give back the same token once.
        this.currentTokenizer().pushBack();
    }

    private ParseResult parseToken(ParseFrame parseFrame, String string) throws IOException {
        // A keyword state is tried first, and only an UNHANDLED result falls through to
        // directives, variables and functions.
        ParseState parseState = this.findState(string);
        ParseResult parseResult = ParseResult.UNHANDLED;
        if (parseState != ParseState.UNDEFINED) {
            parseResult = this.parseState(parseState);
        }
        if (parseResult == ParseResult.STEP_IN) {
            // STEP_IN re-runs the same state once more, which consumes the state handed over by
            // parseWord.
            return this.parseState(parseState);
        }
        if (parseResult == ParseResult.UNHANDLED) {
            return this.parseNamed(parseFrame);
        }
        return parseResult;
    }

    /**
     * States are tried in declaration order and the first match wins. States with one-character
     * keywords match on the token's ttype against their opening character; the others match the
     * word exactly.
     */
    public ParseState findState(String string) {
        ParseState[] parseStateArray = ParseState.values();
        int length = parseStateArray.length;
        for (int index = 0; index < length; index++) {
            ParseState parseState = parseStateArray[index];
            if (parseState.getKeyword().length() == 1 ? this.currentTokenizer().ttype == parseState.getOpenChar() : parseState.getKeyword().equals(string)) {
                return parseState;
            }
        }
        return ParseState.UNDEFINED;
    }

    /**
     * The new node becomes the current scope, so later rules nest inside it until applyCurrent
     * moves back.
     */
    protected boolean addRule(@NotNull2 BaseNode baseNode) {
        this.getScope().addChild(baseNode);
        return this.checkRule(baseNode);
    }

    protected boolean applyCurrent() {
        // Returns to the parent of the current scope. It is called when a block built through
        // addRule ends.
        return this.checkRule((BaseNode) this.getScope().getParent());
    }

    @NotNull2
    public static Operand evaluate(@Nullable Operand operand, Alignment2 item) {
        if (operand == null) {
            return new Literal<String>("");
        }
        // Without an item nothing can be resolved, which is why parseAlias, which passes null,
        // stores calls unevaluated so they are resolved later against each item.
        if (item == null || operand.isList()) {
            return operand;
        }
        Call call = operand.asCall();
        if (call == null || call.isEmpty()) {
            return operand;
        }
        String string = call.getText();
        List<Operand> list = call.getElements();
        // The call's name selects the kind of reference, and the call's elements are its
        // arguments.
        ReferenceKind referenceKind = ReferenceKind.fromName(string);
        if (referenceKind == null) {
            Log.logger.error(String.format(messages[18], string));
            return operand;
        }
        switch (referenceKind) {
            case NAME: {
                return ScriptParser.resolveName(item, list);
            }
            case PROP: {
                return ScriptParser.resolveNode(item, list);
            }
            case PROP_ANCESTOR: {
                return ScriptParser.resolveAncestor(item, false, list);
            }
            case PROP_ANCESTOR_IF_UNSET: {
                return ScriptParser.resolveAncestor(item, true, list);
            }
            case PATH: {
                return ScriptParser.resolveList(item, list);
            }
            default: {
                Log.logger.error(String.format(messages[11], operand));
                return operand;
            }
        }
    }

    private static Operand resolveName(Alignment2 item, List<Operand> list) {
        // Only the argument-less form resolves the item's name; any argument gives null.
        if (list.isEmpty()) {
            return ScriptParser.resolveProperty(item, FieldKind.NAME);
        }
        return null;
    }

    @NotNull2
    protected static Operand resolveNode(Alignment2 item, List<Operand> list) {
        if (item == null) {
            Log.logger.error(String.format(messages[47], list));
            return new Literal<String>("");
        }
        if (list.size() < 1) {
            Log.logger.error(String.format(messages[25], list));
            return new Literal<String>("");
        }
        // The first argument names the property; an unknown name gives an empty literal instead of
        // an error.
        String string = list.get(0).getText();
        Property property = Dispatcher.getInstance().findProperty(string, item);
        if (property == null) {
            return new Literal<String>("");
        }
        return ScriptParser.resolveProperty(item, property);
    }

    private static Operand resolveProperty(Alignment2 item, Property property) {
        if (property == null) {
            Log.logger.error(String.format(messages[49], property, item.getValue(FieldKind.NAME)));
            return null;
        }
        Object object = item.getValue(property);
        // A null property value becomes a fixed message-table text, and other non-string values
        // become their toString.
        String string = object == null ? messages[51] : (object instanceof String ? (String)object : object.toString());
        return new Literal<String>(string);
    }

    @NotNull2
    private static Operand resolveList(Alignment2 item, List<Operand> list) {
        ActionKind actionKind;
        if (CollectionUtils.isEmpty(list)) {
            return new ArgumentList('/', new String[0]);
        }
        // The first argument chooses between the two path kinds, and any other argument gives an
        // empty list.
        if (list.isEmpty() || messages[60].equals(list.get(0).getText())) {
            actionKind = ActionKind.PATH_NAME;
        } else if (messages[56].equals(list.get(0).getText())) {
            actionKind = ActionKind.PATH_TYPE;
        } else {
            return new ArgumentList('/', new String[0]);
        }
        Object object = item.getValue(actionKind);
        List<String> segments = null;
        // A Path is split into its name elements, so a path a/b/c gives segments a, b and c.
        if (object instanceof Path) {
            segments = new ArrayList<String>();
            Iterator<Path> iterator = ((Path)object).iterator();
            while (iterator.hasNext()) {
                segments.add(iterator.next().toString());
            }
        } else if (object instanceof List) {
            try {
                // The list is used as a list of strings without checking its elements.
                segments = (List<String>)object;
            }
            catch (Exception exception) {
                Log.logger.error(Log.describe(exception));
            }
        } else {
            Log.logger.debug(messages[12] + object);
        }
        // Every result is a '/'-separated list, which the tests recognise as a path operand.
        return new ArgumentList('/', segments);
    }

    /**
     * Arguments are: the property to return, the property to match, then one or more accepted
     * values. For example, with arguments a, b, x and y, the result is a from the nearest node,
     * starting at the item itself, whose b is x or y; if none matches, an empty literal is
     * returned.
     */
    private static Operand resolveAncestor(Alignment2 item, boolean ifUnset, List<Operand> list) {
        Literal<String> string = new Literal<String>("");
        // Fewer than three arguments cannot name both properties and at least one accepted value.
        if (!(item instanceof ConfigNode) || list.size() < 3) {
            return string;
        }
        int index = 0;
        String name = list.get(index++).getText();
        Property property = Dispatcher.getInstance().findProperty(name, item);
        if (property == null) {
            return string;
        }
        // In the if-unset form, the item's own non-blank value wins and no ancestor is searched.
        if (ifUnset) {
            String current = ((ConfigNode)item).getPropertyString(property);
            if (!CollectionUtils.isBlank(current)) {
                string.setText(current);
                return string;
            }
        }
        name = list.get(index++).getText();
        Property matchProperty = Dispatcher.getInstance().findProperty(name, item);
        if (matchProperty == null) {
            return string;
        }
        // Every argument after the first two is an accepted value, compared as text with the match
        // property.
        List<String> accepted = new ArrayList<String>(list.size() - 1);
        while (index < list.size()) {
            accepted.add(list.get(index).getText());
            index++;
        }
        // walk up the ancestors until one matches an accepted value
        ConfigNode configNode = (ConfigNode)item;
        while (configNode != null) {
            if (accepted.contains(configNode.getPropertyString(matchProperty))) {
                string.setText(configNode.getPropertyString(property));
                return string;
            }
            configNode = configNode.getParentNode();
        }
        return string;
    }

    /**
     * Builds one ConditionNode for a conditional block and parses its body inside that node's
     * scope. Extra and/or nodes are collected in the conditions deque and folded into the first
     * node afterwards.
     */
    protected ParseResult parseConditionBlock(ParseFrame parseFrame) throws IOException {
        Deque<ConditionNode> conditions = new ArrayDeque<>();
        ConditionKind conditionKind;
        // With no handed-over state, the kind comes from the opening keyword. A CONDITION handed
        // over by a continuation makes this block the ELSE branch.
        if (this.currentState == ParseState.UNDEFINED) {
            conditionKind = ConditionKind.fromName(this.currentTokenizer().sval);
        } else if (this.currentState == ParseState.CONDITION) {
            this.takeState();
            conditionKind = ConditionKind.ELSE;
        } else {
            Log.logger.error(messages[2] + this.currentState);
            return ParseResult.FAILED;
        }
        ConditionNode conditionNode = new ConditionNode(this.getScope(), null, conditionKind);
        conditions.addLast(conditionNode);
        // Later rules in the block become children of this node until applyCurrent.
        this.addRule(conditionNode);
        Deque<Operand> pending = new ArrayDeque<>();
        ParseResult parseResult = this.parseUntil(parseFrame, () -> {
            try {
                ParseResult result = ParseResult.UNHANDLED;
                // A value produced by the last element is moved to pending, where it waits to
                // become the left operand of the next operator.
                if (!this.values.isEmpty()) {
                    pending.addLast(this.values.pollLast());
                    result = ParseResult.SUCCESS;
                } else {
                    String string = this.currentTokenizer().sval;
                    Operator operator = Operator.fromName(string);
                    if (operator != Operator.UNDEFINED) {
                        // The operator sets the predicate of the newest condition node, so each
                        // and/or clause gets its own test.
                        result = this.parseOperator(operator, conditions.getLast(), pending, false, parseFrame);
                    } else {
                        ConditionKind kind = ConditionKind.fromName(string);
                        // An and/or word starts a new node for the next clause. mergeConditions
                        // combines it later using the node's kind.
                        if (kind == ConditionKind.OR || kind == ConditionKind.AND) {
                            conditions.addLast(new ConditionNode(this.getScope(), null, kind));
                            result = ParseResult.SUCCESS;
                        }
                    }
                }
                return result;
            }
            catch (IOException iOException) {
                Log.logger.error(Log.describe(iOException));
                return ParseResult.FAILED;
            }
        });
        // The scope is restored and the clauses merged only when the block parsed without failing.
        if (parseResult != ParseResult.FAILED) {
            this.applyCurrent();
            ParseResult merged = this.mergeConditions(conditions);
            if (merged != ParseResult.SUCCESS) {
                return merged;
            }
        }
        return parseResult;
    }

    /**
     * Combines the clauses strictly left to right with no precedence. For example, A or B and C
     * becomes (A || B) && C.
     */
    private ParseResult mergeConditions(Deque<ConditionNode> deque) {
        if (this.debugLevel > 1 && deque.size() > 1) {
            Log.logger.debug(String.format(messages[1], this.currentLine(), deque.size()));
        }
        if (deque.isEmpty()) {
            return ParseResult.FAILED;
        }
        ConditionNode first = deque.pollFirst();
        BaseNode parent = (BaseNode) first.getParent();
        while (!deque.isEmpty()) {
            ConditionNode next = deque.pollFirst();
            // Both predicates are captured before setPredicate, so the new lambda calls the
            // previous predicate and not itself.
            Predicate<Alignment2> predicate = first.getPredicate();
            Predicate<Alignment2> nextPredicate = next.getPredicate();
            switch (next.kind) {
                case AND: {
                    first.setPredicate(item -> predicate.test(item) && nextPredicate.test(item));
                    break;
                }
                case OR: {
                    first.setPredicate(item -> predicate.test(item) || nextPredicate.test(item));
                    break;
                }
                default: {
                    this.reportError(new ParseError(messages[7] + next.kind, this.currentLine()));
                    return ParseResult.FAILED;
                }
            }
            // The merged clause node is removed from the parent, so only the first node remains in
            // the tree.
            parent.removeChild(next);
        }
        return ParseResult.SUCCESS;
    }

    /**
     * negate is passed on to the chosen test. A NOT operator reads the following operator word and
     * parses it with negate set.
     */
    private ParseResult parseOperator(Operator operator, ConditionNode conditionNode, Deque<Operand> deque, boolean negate, ParseFrame parseFrame) throws IOException {
        ParseResult parseResult = ParseResult.UNHANDLED;
        switch (operator) {
            case UNDEFINED: {
                return parseResult;
            }
            case EQUALS: {
                return this.parseEquals(conditionNode, negate, deque, parseFrame);
            }
            case IN: {
                return this.parseIn(conditionNode, negate, deque, parseFrame);
            }
            case CONTAINS: {
                return this.parseContains(conditionNode, negate, deque, parseFrame);
            }
            case NOT: {
                return this.parseNot(conditionNode, deque, parseFrame);
            }
            default: {
                Log.logger.error(messages[15] + operator);
                return parseResult;
            }
        }
    }

    /**
     * The line is captured at parse time so that evaluation-time logging can point back to the
     * source.
     */
    private ParseResult parseEquals(ConditionNode conditionNode, boolean negate, Deque<Operand> deque, ParseFrame parseFrame) throws IOException {
        Condition condition = new Condition(Operator.EQUALS, negate);
        this.parseCondition(condition, deque, parseFrame);
        int line = this.currentLine();
        conditionNode.setPredicate(item -> this.testEquals(condition, negate, line, item));
        return ParseResult.SUCCESS;
    }

    private ParseResult parseNot(ConditionNode conditionNode, Deque<Operand> deque, ParseFrame parseFrame) throws IOException {
        // The word after the negation must name an operator; a missing word is an error.
        String string = this.readWord();
        if (string == null) {
            this.reportError(new ParseError(messages[6], this.currentLine()));
            return ParseResult.FAILED;
        }
        return this.parseOperator(Operator.fromName(string), conditionNode, deque, true, parseFrame);
    }

    private ParseResult parseIn(ConditionNode conditionNode, boolean negate, Deque<Operand> deque, ParseFrame parseFrame) throws IOException {
        Condition condition = new Condition(Operator.IN, negate);
        ParseResult parseResult = this.parseCondition(condition, deque, parseFrame);
        if (parseResult != ParseResult.SUCCESS) {
            return parseResult;
        }
        // "a in b" is tested as "b contains a"
        condition.swap();
        condition.operator = Operator.CONTAINS;
        return this.addContainsTest(conditionNode, negate, condition);
    }

    private ParseResult parseContains(ConditionNode conditionNode, boolean negate, Deque<Operand> deque, ParseFrame parseFrame) throws IOException {
        Condition condition = new Condition(Operator.CONTAINS, negate);
        this.parseCondition(condition, deque, parseFrame);
        return this.addContainsTest(conditionNode, negate, condition);
    }

    public ParseResult addContainsTest(@NotNull2 ConditionNode conditionNode, boolean negate, @NotNull2 Condition condition) {
        // A condition without both operands is rejected here, at parse time, and not when it is
        // evaluated.
        if (!condition.isComplete()) {
            this.reportError(new ParseError(String.format(messages[8], condition), this.currentLine()));
            return ParseResult.FAILED;
        }
        int line = this.currentLine();
        // Exceptions thrown while the predicate runs are logged and count as false, so a bad item
        // does not stop evaluation of others.
        conditionNode.setPredicate(item -> {
            try {
                return this.testContains(item, negate, condition, line);
            }
            catch (Exception exception) {
                Log.logger.error(Log.describe(exception));
                return false;
            }
        });
        return ParseResult.SUCCESS;
    }

    public boolean testContains(Alignment2 item, boolean negate, Condition condition, int line) {
        // Operands are resolved against the item first, so reference calls become concrete values
        // before the test.
        Condition resolved = Condition.resolve(condition, item);
        boolean result;
        if (resolved.left.isList()) {
            result = this.testListContains(resolved, line);
        } else {
            if (!resolved.left.isText()) {
                Log.logger.error(String.format(messages[48], resolved, line));
                return false;
            }
            if (resolved.right.isList()) {
                Log.logger.error(String.format(messages[24], resolved, line));
                return false;
            }
            Operand left = resolved.left;
            Operand right = resolved.right;
            // For text operands, contains is a substring test. For example, abc contains b is
            // true.
            result = left.getText().contains(right.getText());
        }
        if (negate) {
            result = !result;
        }
        if (this.debugLevel > 2) {
            resolved.logResult(Boolean.valueOf(result), line);
        }
        return result;
    }

    public boolean testListContains(Condition condition, int line) {
        // A path cannot be the container in a contains test.
        if (condition.left.isPath()) {
            Log.logger.error(String.format(messages[37], condition.left, line));
            return false;
        }
        if (condition.right.isText()) {
            // Text on the right tests whether the list holds that element.
            return condition.left.getElements().contains(condition.right);
        }
        if (condition.right.isList()) {
            if (condition.right.isPath()) {
                return ScriptParser.containsPath(condition.left.asStrings(), condition.right.asStrings());
            }
            // A plain list on the right must appear as a contiguous run. For example, [a, b, c]
            // contains [b, c] is true, but [a, c] is false.
            return Collections.indexOfSubList(condition.left.getElements(), condition.right.getElements()) != -1;
        }
        Log.logger.error(String.format(messages[29], condition, line));
        return false;
    }

    /**
     * Unanchored match: the pattern may start at any segment and the path may continue past it.
     */
    public static boolean containsPath(List<String> path, List<String> pattern) {
        return ScriptParser.matchPath(path, pattern, true, 0);
    }

    /**
     * Anchored match: the pattern must match from the first segment, and the whole path must be
     * consumed.
     */
    public static boolean matchesPath(List<String> path, List<String> pattern) {
        return ScriptParser.matchPath(path, pattern, false, path.size());
    }

    /**
     * Walks path and pattern together. While anyDepth is true, mismatched path segments are
     * skipped; the first match clears it, and after that every segment must match. Tracing
     * containsPath([x, a, b], [a, b]): x is skipped, a and b match, the whole pattern is consumed,
     * so the result is true. Because the walk commits to the first match, [a, x, a, b] does not
     * contain [a, b].
     */
    public static boolean matchPath(List<String> path, List<String> pattern, boolean anyDepth, int minLength) {
        int patternIndex = 0;
        int index = 0;
        while (patternIndex < pattern.size()) {
            String segment = pattern.get(patternIndex);
            if ("".equals(segment)) {
                anyDepth = true;
                patternIndex++;
            } else if ("".equals(segment)) {
                patternIndex++;
                index++;
                if (index > path.size()) {
                    return false;
                }
                continue;
            }
            if (index >= path.size()) {
                break;
            }
            if (Objects.equals(segment, path.get(index))) {
                anyDepth = false;
            } else if (!anyDepth) {
                return false;
            }
            if (!anyDepth) {
                patternIndex++;
            }
            index++;
        }
        // Tracing matchesPath([a, b, c], [a, b]): both segments match, but index 2 is below
        // minLength 3, so the result is false.
        if (!anyDepth && index < minLength || patternIndex != pattern.size()) {
            return false;
        }
        return true;
    }

    /**
     * The left operand is the value waiting in pending from before the operator. The right operand
     * is the element parsed after it, taken from the values stack.
     */
    public ParseResult parseCondition(@NotNull2 Condition condition, Deque<Operand> deque, ParseFrame parseFrame) throws IOException {
        Operand operand = deque.pollLast();
        if (operand == null) {
            this.reportError(new ParseError(messages[46] + this.operands.peekLast(), this.currentLine()));
            return ParseResult.FAILED;
        }
        condition.left = operand;
        if (!this.values.isEmpty()) {
            Log.logger.debug(messages[38] + this.values);
        }
        this.advance();
        ParseResult parseResult = this.parseElement(parseFrame);
        // If the right side produced no value, the condition stays incomplete, and addContainsTest
        // reports that later.
        if (parseResult != ParseResult.SUCCESS || this.values.isEmpty()) {
            return parseResult;
        }
        condition.right = this.values.pollLast();
        if (!this.values.isEmpty()) {
            Log.logger.debug(messages[36] + this.values);
        }
        Log.logger.debug(String.format(messages[9], this.currentLine(), condition.describeLeft(), condition.operator.getSymbol(), condition.describeRight()));
        return ParseResult.SUCCESS;
    }

    private ParseResult parseOptional(ParseFrame parseFrame) throws IOException {
        // The loop body has no handler of its own, so tokens inside it are either parsed as
        // elements or kept as unknown operands.
        return this.parseUntil(parseFrame, () -> ParseResult.UNHANDLED);
    }

    private ParseResult parseInstantiate(ParseFrame parseFrame) throws IOException {
        ParseResult parseResult;
        // The word after the keyword selects what is declared; it is matched case-insensitively by
        // upper-casing.
        String string = this.readWord();
        if (string == null) {
            this.reportError(new ParseError(messages[0] + ParseState.INSTANTIATE.name() + messages[41] + ParseState.INSTANTIATE.getKeyword(), this.currentLine()));
            return ParseResult.FAILED;
        }
        switch (CollectionUtils.toEnum(KeywordKind.class, string.toUpperCase(), KeywordKind.UNDEFINED)) {
            case ATTRIBUTE: 
            case ATTRIBUT: {
                // Both spellings of the attribute keyword are accepted and parsed as key=value
                // pairs.
                parseResult = this.parseDelimited('=');
                break;
            }
            default: {
                this.reportError(new ParseError(messages[52] + string, this.currentLine()));
                parseResult = ParseResult.FAILED;
            }
        }
        return parseResult;
    }

    /**
     * Reads the declaration's name, then key-delimiter-value pairs until a fixed terminator word.
     * The declaration is added to entries only if the terminator is reached without an error.
     */
    private ParseResult parseDelimited(char c) throws IOException {
        Declaration declaration = new Declaration(this.readWord());
        while (true) {
            String string = this.readWord();
            // Newlines between pairs are skipped, so a declaration may span lines.
            if (this.isNewline()) {
                continue;
            }
            if (this.isEof()) {
                this.reportError(new ParseError(messages[5], this.currentLine()));
                return ParseResult.FAILED;
            }
            if (messages[44].equals(string)) {
                break;
            }
            ArgumentList argumentList = this.parseArguments(c);
            boolean hasValue = argumentList.size() > 1;
            // The key must name a KeywordKind, compared after upper-casing; an unknown key or a
            // missing value fails the whole declaration.
            KeywordKind keywordKind = hasValue ? CollectionUtils.toEnum(KeywordKind.class, argumentList.get(0).getText().toUpperCase(), KeywordKind.UNDEFINED) : KeywordKind.UNDEFINED;
            if (!hasValue || keywordKind == KeywordKind.UNDEFINED) {
                if (!this.hasErrors()) {
                    this.reportError(new ParseError(String.format(messages[21], argumentList), this.currentLine()));
                }
                return ParseResult.FAILED;
            }
            Operand operand = argumentList.get(1);
            List<String> list;
            // A scalar value becomes a one-element list. For example, key = [a, b] gives [a, b],
            // and key = a gives [a].
            if (operand.isScalar()) {
                list = new ArrayList<String>(1);
                list.add(operand.getText());
            } else {
                list = operand.asStrings();
            }
            keywordKind.apply(declaration, list);
        }
        this.getEntries().add(declaration);
        return ParseResult.SUCCESS;
    }

    @NotNull2
    private ArgumentList parseArguments(@NotNull2 char c) throws IOException {
        ArgumentList argumentList = new ArgumentList();
        // The current word is the key; readWord in parseDelimited has already moved onto it.
        String string = this.currentTokenizer().sval;
        if (string == null) {
            this.reportError(new ParseError(messages[19], this.currentLine()));
            return argumentList;
        }
        argumentList.add(new Literal<String>(string));
        this.advance();
        // The token right after the key must be the delimiter character, which is an ordinary
        // character token.
        if (this.currentTokenizer().ttype != c) {
            this.reportError(new ParseError(messages[59] + this.currentTokenizer().sval, this.currentLine()));
            return argumentList;
        }
        string = this.readWord();
        // An opening '[' makes the value an array, parsed by parseGroup inside its own frame and
        // taken back from the values stack.
        if (this.currentTokenizer().ttype == ParseState.ARRAY.getOpenChar()) {
            this.parseState(ParseState.ARRAY);
            argumentList.add(this.values.pollLast());
            if (!this.values.isEmpty()) {
                Log.logger.debug(messages[36] + this.values);
            }
        } else if (string != null) {
            argumentList.add(new Literal<String>(string));
        } else {
            this.reportError(new ParseError(messages[39], this.currentLine()));
            return argumentList;
        }
        if (this.debugLevel > 2) {
            Log.logger.debug(String.format(messages[43], this.currentLine(), argumentList.get(0), Character.valueOf(c), argumentList));
        }
        return argumentList;
    }

    /**
     * Collects the items between an opening and closing character into an ArgumentList and pushes
     * it onto values. Nested groups arrive through values, because parseElement parses them first.
     */
    private ParseResult parseGroup(ParseFrame parseFrame, ParseState parseState) throws IOException {
        if (this.currentTokenizer().ttype != parseState.getOpenChar()) {
            this.reportError(new ParseError(messages[33], this.currentLine()));
            return ParseResult.FAILED;
        }
        ArgumentList argumentList = new ArgumentList();
        // The list starts with one empty placeholder, which the next item fills and a separator
        // appends after.
        argumentList.add(new Literal<String>(""));
        ParseResult parseResult = this.parseUntil(parseFrame, () -> {
            String string = this.currentTokenizer().sval;
            if (!this.values.isEmpty()) {
                // A value produced by a nested element, such as an inner group or a quoted string,
                // replaces the current slot.
                argumentList.set(argumentList.size() - 1, this.values.pollLast());
                return ParseResult.SUCCESS;
            }
            if (string != null) {
                Operand operand = argumentList.getLast();
                // Two words without a separator between them are an error.
                if (operand != null && !operand.isEmpty()) {
                    this.reportError(new ParseError(String.format(messages[28], Character.valueOf(argumentList.getSeparator()), operand, string), this.currentLine()));
                    return ParseResult.FAILED;
                }
                argumentList.set(argumentList.size() - 1, new Literal<String>(string));
                return ParseResult.SUCCESS;
            }
            // a ',' or '/' starts the next element and sets the separator
            if (this.currentTokenizer().ttype == 44 || this.currentTokenizer().ttype == 47) {
                if (argumentList.getLast() == null) {
                    argumentList.set(argumentList.size() - 1, new Literal<String>(""));
                }
                argumentList.add(new Literal<String>(""));
                argumentList.setSeparator((char)this.currentTokenizer().ttype);
            }
            return ParseResult.SUCCESS;
        });
        // An empty first element is removed, so a group with nothing before its first separator,
        // or with nothing in it at all, does not keep a leading blank.
        if (argumentList.get(0).isEmpty()) {
            argumentList.remove(0);
        }
        if (parseResult == ParseResult.SUCCESS) {
            if (!this.values.isEmpty()) {
                Log.logger.debug(messages[3] + this.values);
                argumentList.add(ArgumentList.wrap(this.values.pollLast()));
            }
            this.values.addLast(argumentList);
            if (this.debugLevel > 2) {
                Log.logger.debug(String.format(messages[62], this.currentLine(), argumentList.toString()));
            }
        }
        return parseResult;
    }

    /**
     * Resolution order: directive names are tried before variables and variables before functions,
     * so an alias can hide a function of the same name.
     */
    private ParseResult parseNamed(ParseFrame parseFrame) throws IOException {
        String string = this.currentTokenizer().sval;
        if (string == null) {
            return ParseResult.UNHANDLED;
        }
        ParseResult parseResult = this.parseKeyword(string, parseFrame);
        if (parseResult != ParseResult.UNHANDLED) {
            return parseResult;
        }
        parseResult = this.parseVariable(string, parseFrame);
        if (parseResult != ParseResult.UNHANDLED) {
            return parseResult;
        }
        parseResult = this.parseFunction(string, parseFrame);
        if (parseResult != ParseResult.UNHANDLED) {
            return parseResult;
        }
        return parseResult;
    }

    private ParseResult parseKeyword(String string, ParseFrame parseFrame) throws IOException {
        DirectiveKind directiveKind = DirectiveKind.fromName(string);
        if (directiveKind == DirectiveKind.UNDEFINED) {
            return ParseResult.UNHANDLED;
        }
        return this.parseDirective(directiveKind);
    }

    private ParseResult parseFunction(String string, ParseFrame parseFrame) throws IOException {
        // Names that are not known functions fall through as UNHANDLED, and the token becomes
        // unknown.
        Definition definition = Call.findDefinition(string);
        if (definition == null) {
            return ParseResult.UNHANDLED;
        }
        Call call = new Call(definition);
        // An argument group is optional here; if the next token opens no group, it is pushed back.
        ParseResult parseResult = this.parseNextState();
        if (parseResult == ParseResult.FAILED) {
            return parseResult;
        }
        // A function with arity above zero needs a group with at least that many elements; extra
        // elements are kept.
        if (definition.getArity() > 0) {
            if (parseResult != ParseResult.SUCCESS || this.values.isEmpty()) {
                parseResult = ParseResult.FAILED;
            } else {
                List<Operand> list = this.values.pollLast().getElements();
                if (definition.getArity() > list.size()) {
                    parseResult = ParseResult.FAILED;
                }
                call.setArguments(list);
            }
            if (parseResult != ParseResult.SUCCESS) {
                this.reportError(new ParseError(String.format(messages[17], definition.getArity(), call), this.currentLine()));
                return ParseResult.FAILED;
            }
        }
        if (this.debugLevel > 1) {
            Log.logger.debug(String.format(messages[23], call));
        }
        // Instruction calls become rule nodes at the current scope, while reference calls become
        // values that evaluate resolves later against an item.
        if (definition instanceof InstructionType) {
            return this.applyOperation(call);
        }
        if (definition instanceof ReferenceKind) {
            return this.pushFunction(call);
        }
        return ParseResult.UNHANDLED;
    }

    private ParseResult applyOperation(Call call) throws IOException {
        // Unlike addRule, the scope does not move, because an operation has no body.
        BaseNode referenceNode = ReferenceNode.create(this.getScope(), call);
        this.getScope().addChild(referenceNode);
        return ParseResult.SUCCESS;
    }

    private ParseResult pushFunction(Call call) {
        this.values.addLast(call);
        return ParseResult.SUCCESS;
    }

    public ParseResult parseNextState() throws IOException {
        // If the next token opens no group, it is pushed back so the caller's next advance reads
        // it again.
        int code = this.advance();
        ParseResult parseResult = this.parseStateCode(code);
        if (parseResult == ParseResult.UNHANDLED) {
            this.currentTokenizer().pushBack();
        }
        return parseResult;
    }

    /**
     * Only '[' and '(' open a group that can follow a name.
     */
    public ParseState stateFromCode(int code) {
        if (code == ParseState.ARRAY.getOpenChar()) {
            return ParseState.ARRAY;
        }
        if (code == ParseState.PARENTHESIS.getOpenChar()) {
            return ParseState.PARENTHESIS;
        }
        return ParseState.UNDEFINED;
    }

    public ParseResult parseStateCode(int code) throws IOException {
        ParseState parseState = this.stateFromCode(code);
        if (parseState == ParseState.UNDEFINED) {
            return ParseResult.UNHANDLED;
        }
        return this.parseState(parseState);
    }

    private ParseResult parseVariable(String string, ParseFrame parseFrame) {
        Operand operand = this.getVariables().get(string);
        if (operand == null) {
            return ParseResult.UNHANDLED;
        }
        // The stored operand itself is pushed; it is taken by whichever handler consumes the next
        // value.
        this.values.addLast(operand);
        if (this.debugLevel > 2) {
            Log.logger.debug(String.format(messages[58], this.currentLine(), string, operand));
        }
        return ParseResult.SUCCESS;
    }

    private ParseResult parseDirective(DirectiveKind directiveKind) throws IOException {
        // Only alias, import and version are handled; any other directive kind is an error.
        switch (directiveKind) {
            case ALIAS: {
                return this.parseAlias();
            }
            case IMPORT: {
                return this.parseImport();
            }
            case VERSION: {
                return this.parseVersion();
            }
        }
        this.reportError(new ParseError(messages[14] + directiveKind.getKeyword(), this.currentLine()));
        return ParseResult.FAILED;
    }

    private ParseResult parseAlias() throws IOException {
        String name = this.readWord();
        if (name == null) {
            this.reportError(new ParseError(messages[13], this.currentLine()));
            return ParseResult.FAILED;
        }
        // An alias cannot reuse a directive name, because directive names are looked up before
        // variables.
        if (DirectiveKind.fromName(name) != DirectiveKind.UNDEFINED) {
            this.reportError(new ParseError(String.format(messages[61], name), this.currentLine()));
            return ParseResult.FAILED;
        }
        ParseResult parseResult = this.parseNextState();
        if (parseResult == ParseResult.FAILED) {
            return ParseResult.FAILED;
        }
        Operand operand;
        // Without a group, the rest of the tokens read by ParamParser.readValues become the value,
        // and an empty value is an error.
        if (parseResult == ParseResult.UNHANDLED) {
            operand = this.readTokens();
            if (operand.isEmpty()) {
                this.reportError(new ParseError(String.format(messages[10], name), this.currentLine()));
                return ParseResult.FAILED;
            }
        } else {
            operand = this.values.pollLast();
            if (!this.values.isEmpty()) {
                Log.logger.debug(messages[36] + this.values);
            }
        }
        // Evaluated with no item, so reference calls are stored unchanged and resolved later
        // against each item.
        Operand value = ScriptParser.evaluate(operand, null);
        // Redefining an alias replaces the earlier value and logs a warning with both values.
        Operand previous = this.getVariables().put(name, value);
        if (previous != null) {
            Log.logger.warn(String.format(messages[31], this.currentLine(), name, value, previous));
        } else if (this.debugLevel > 0) {
            Log.logger.debug(String.format(messages[16], this.currentLine(), name, value));
        }
        return ParseResult.SUCCESS;
    }

    public Operand readTokens() throws IOException {
        List<String> list = ParamParser.readValues(this.currentTokenizer());
        // A single value becomes a literal; several become a space-separated list.
        return list.size() == 1 ? new Literal<String>(list.get(0)) : new ArgumentList(' ', list);
    }

    private ParseResult parseImport() {
        try {
            String string = this.readWord();
            if (CollectionUtils.isBlank(string)) {
                this.reportError(new ParseError(messages[22], this.currentLine()));
                return ParseResult.FAILED;
            }
            // The path is tried as given first, then as a sibling of the current script's file.
            Path path = Paths.get(string);
            if (!path.toFile().exists()) {
                // fall back to a path relative to the current script
                path = this.context.getFile().toPath().resolveSibling(path);
                if (!path.toFile().exists()) {
                    this.reportError(new ParseError(messages[4] + path, this.currentLine()));
                    return ParseResult.FAILED;
                }
            }
            Log.logger.info(String.format(messages[26], this.currentLine(), path));
            // The new tokenizer becomes the current block, so the next advance reads from the
            // imported file. parseStatements pops it at end of input, and popBlock closes the
            // reader.
            this.addBlock(new BufferedReader(new InputStreamReader(new FileInputStream(path.toFile()), ConfigStrings.ENCODING)));
        }
        catch (IOException iOException) {
            Log.logger.error(Log.describe(iOException));
            return ParseResult.FAILED;
        }
        return ParseResult.SUCCESS;
    }

    private ParseResult parseVersion() throws IOException {
        String string = this.readWord();
        if (string == null) {
            this.reportError(new ParseError(messages[55], this.currentLine()));
            return ParseResult.FAILED;
        }
        // The version word replaces the default label.
        this.label = string;
        return ParseResult.SUCCESS;
    }

    private ParseResult checkComplete() {
        // Completeness is judged by the context alone.
        if (!this.context.isComplete()) {
            Log.logger.error(messages[50]);
            return ParseResult.FAILED;
        }
        return ParseResult.SUCCESS;
    }

    private boolean testEquals(Condition condition, boolean negate, int line, Alignment2 item) {
        Condition resolved = Condition.resolve(condition, item);
        Boolean result;
        // Without paths, equality is CollectionUtils.areEqual on the two operands.
        if (!resolved.left.isPath() && !resolved.right.isPath()) {
            result = CollectionUtils.areEqual(resolved.left, resolved.right);
        } else {
            if (resolved.left.isPath() && resolved.right.isPath()) {
                Log.logger.error(String.format(messages[64], resolved.left, resolved.right));
                return false;
            }
            // The path is moved to the right, so it is used as the pattern and the other operand
            // as the list being matched.
            if (resolved.left.isPath()) {
                resolved.swap();
            }
            // An equals test against a path is anchored: the pattern must match from the first
            // segment, and the other list must be consumed to its end.
            result = ScriptParser.matchesPath(resolved.left.asStrings(), resolved.right.asStrings());
        }
        if (negate) {
            result = !result;
        }
        if (this.debugLevel > 2) {
            resolved.logResult(result, line);
        }
        return result;
    }
}
