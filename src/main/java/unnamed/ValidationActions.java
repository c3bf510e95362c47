/*
 * Runs a file validation workflow for one user. The constructor reads the watched folders from
 * settings and the user's role from preferences. The other methods decide, for each file entry,
 * whether it is tracked, actionable and owned, and record validation requests, validations and
 * refusals as reports on the shared context. updateShareItem and getActionLabel turn an entry's
 * record state, ownership and role into a group's share marker, tooltip, status and click action,
 * or into a label. The user-facing and log texts come from the class string table, which is filled
 * once when the class is initialised.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.swing.Action;
import javax.swing.JOptionPane;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

public class ValidationActions implements FileActionPolicy {
    
    /**
     * Static, so all instances share it, and each constructor call replaces it. markValidated and
     * refuse do nothing while it is null.
     */
    private static AppContext2 context;
    /**
     * Watched folders in settings order, unmodifiable after construction. The first one is the
     * work directory that copyToWorkDir uses.
     */
    private final List<Path> paths;
    private File primaryFile;
    private String owner;
    /**
     * Stays USER when the folder list is empty, because the constructor then returns before it
     * reads preferences.
     */
    private Role role = Role.USER;
    private  StorageType callback;
    
    public ValidationActions( StorageType callback,AppSettings appSettings, Preferences preferences,AppContext2 context) {
       
        this.context=context;
        this.callback = callback;
        
        List<Path> pathList = new ArrayList<>();
        List<String> rawPaths = appSettings.getList(strings[28]);
        
        for (String path : rawPaths) {
            pathList.add(Paths.get(path));
        }
        
        this.paths = Collections.unmodifiableList(pathList);
        
        // With no folders the constructor stops here and leaves primaryFile and owner null.
        // isActive then reports false, and getFirstPath would throw on the empty list.
        if (this.paths.isEmpty()) {
            if (Log.logger != null) {
                Log.logger.error(strings[4]);
            }
            return;
        }
        
        this.primaryFile = getFirstPath().toFile();
        this.owner = PathResolver.getInstance().getUserName();
        
        // The stored role must match a constant name after upper-casing, so "validation" becomes
        // VALIDATION. Any other text makes valueOf throw IllegalArgumentException out of the
        // constructor.
        this.role = Role.valueOf(
                preferences.getRole(this.owner).toUpperCase()
        );
        
        // Only a validating user disposes the callback at construction. USER, UNDEFINED and every
        // other role keep it.
        switch (role) {
            case VALIDATION:
               callback.dispose();
                break;
            case USER:
            case UNDEFINED:
            default:
                break;
        }
    }
    
    /**
     * Demande validation pour un fichier dans la liste
     * 
     * @param finfo 
     */
    public void requestValidation(FileEntry3 finfo) {
        // The report is started before the entry's listener is attached and finished after it, so
        // the listener is registered while the report is open.
        ItemReport r = ActionKind2.ASK_FOR_VALIDATION.create(finfo);
        context.getReports().start(r);
        LocaleStrings.getInstance().addListener(finfo, r);
        context.getReports().finish(r);
        
    }

    public void copyToWorkDir(FileEntry3 finfo) {
        try {
            String workPath = getFirstPath().toString();
            // The first watched folder is resolved to a concrete directory before the copy. The
            // true flag makes FileUtils keep the source file's modification date.
            workPath=PathResolver.getInstance().resolve(workPath,false);
            FileUtils.copyFileToDirectory(new File(finfo.getFilePath()), new File(workPath), true);
        } catch (IOException ex) {
            // A failed copy is only logged at debug level. The entry is still reprocessed in its
            // current state below.
            Log.logger.debug(Log.format(ex));
        }
        LocaleStrings.getInstance().processFile(finfo, finfo.getItemState());   
    }
    
    public void validate(FileEntry3 finfo) {
        // Default log text built from the Refused result and the entry name, passed to the import
        // as its last argument.
        String defaultLog = strings[19]+ReviewResult.Refused+strings[33]
                +strings[31]+finfo.getName();
        try {
            Files.createTempDirectory(FilenameUtils.getBaseName(finfo.getPath().toString()));
            Settings3 cst = finfo.getSettings();
            Group2 group = cst != null ? cst.getGroup() : null;
            // Without settings or a group the method returns at once. The entry is then not
            // reprocessed, and the progress window is not hidden.
            if (group == null) {
                Log.logger.error(strings[5]);
                return;
            }
            
            String dce = finfo.getDce();
            Path finalLocation = PathResolver.getInstance().getFinalLocation();
            
            String result = FileImporter2.runImport(
                    LocaleStrings.getInstance().getProgress(), group, PathResolver.getInstance(), context,
                    dce, finalLocation, finfo.getOwner(),
                    "", finfo.getDetails(), finfo,true,defaultLog);
            // A result with the expected prefix counts as success and fires a light, global group
            // change. Any other result shows a modal error dialog over the progress window.
            if (result.startsWith(strings[6])) {
                group.fireChange(Change.GROUP_MODIFIED_LIGHT, false, ChangeKind.globally);
            } else {
                String message = SwingMessage.lookup(strings[8]);
                String title = SwingMessage.lookup(strings[1]);
                JOptionPane.showMessageDialog(LocaleStrings.getInstance().getProgress(), message, title, JOptionPane.ERROR_MESSAGE);
            }
        } catch (IOException ex) {
            Log.logger.error(strings[7]+ ex.toString());
        }
        // Reached after success, after a failed import and after an IOException, but not after the
        // missing-group return.
        LocaleStrings.getInstance().processFile(finfo, finfo.getItemState());
        LocaleStrings.getInstance().getProgress().setVisible(false);
    }

    public void markValidated(FileEntry3 finfo) {
        if (context == null) {
            return;
        }
        ItemReport r = ActionKind2.VALIDATION.create(finfo);
        context.getReports().start(r);
        LocaleStrings.getInstance().addListener( finfo,r);
        context.getReports().finish(r);
    }

    public void refuse(FileEntry3 finfo) {
        
        if (context == null) {
            return;
        }
        
        ItemReport r = ActionKind2.REFUSAL.create(finfo);
        context.getReports().start(r);
        LocaleStrings.getInstance().addListener( finfo,r);
        context.getReports().finish(r);
    }
    
    public Path getFirstPath() {
        // Throws IndexOutOfBoundsException when no folder is configured, so check isActive first.
        return paths.get(0);
    }
    
    public List<Path> getPaths() {
        return paths;
    }

    public boolean isActionable( FileEntry3 finfo) {


        if (finfo == null) {
            Log.logger.error(strings[13]+finfo+strings[9]);
            return false;
        }

        // Only PENDING, VALIDATED and REFUSED entries can be acted on. ERROR, UDEFINED and any
        // other constant end in false.
        switch (finfo.getRecordState()) {
            case ERROR:
            case UDEFINED:
                return false;
            case PENDING:
            case VALIDATED:
            case REFUSED:
                return true;

        }
        return false;

    }

    public boolean canValidate( FileEntry3 finfo) {
        // A validating user may act on any entry, and other users only on entries whose owner
        // equals their user name.
        return role == Role.VALIDATION || isOwnedBy(finfo);
    }

    @Override
    public boolean isOwnedBy( FileEntry3 finfo) {
        return owner.equals(finfo.getOwner());

    }

    /** Whether the file lies under one of the validation folders. */
    public boolean isTracked(FileEntry3 finfo) {
        for (Path path : paths) {
            // Path.startsWith compares whole name components: with folder /data/val,
            // /data/val/a.txt matches but /data/valx/a.txt does not. Only the folder is made
            // absolute, so a relative entry path never matches.
            if (finfo.getPath().startsWith(path.toAbsolutePath())) {
                return true;
            }
        }
        return false;
    }

    /** Whether the validation handles the file: it lies under a validation folder and this user may validate it. */
    public boolean matches(FileEntry3 finfo) {
        // Null is rejected first, so isTracked and canValidate never receive it.
        return finfo != null && isTracked(finfo) && canValidate(finfo);
    }

    /** Whether the validation runs: it has a folder to watch. */
    public boolean isActive() {
        return !paths.isEmpty();
    }

    public boolean isAuthor(FileEntry3 finfo) {
        return isOwnedBy(finfo);
    }

    /** Takes a validated file in: reports it and processes it in its state. */
    public void applyValidation(FileEntry3 finfo) {
        markValidated(finfo);
        LocaleStrings.getInstance().processFile(finfo, finfo.getItemState());
    }

    /** Leaves a refused file out: reports it and ignores the file. */
    public void applyRefusal(FileEntry3 finfo) {
        refuse(finfo);
        // Unlike applyValidation, the refused entry is set to IGNORED instead of being
        // reprocessed.
        LocaleStrings.getInstance().setFileState(finfo, ItemState.IGNORED);
    }

    public boolean isValidationMode() {
        return role.equals(Role.VALIDATION);
    }

    public Role getRole() {
        return this.role;
    }

    public ItemState getItemStatus( Group2 g) {
        // The group settings hold the path of its project file. A null or empty path, or a path
        // with no known entry, gives UNDEFINED.
        String projectPath = ProjectValidation.readString(g.getSettings());
        if(projectPath == null || projectPath.equals("")) {
            return ItemState.UNDEFINED; 
        }
        FileEntry3 finfo = LocaleStrings.getInstance().findFile(Paths.get(projectPath));
        if (finfo == null) {
            return ItemState.UNDEFINED;
        }
        return finfo.getItemState();
    }
    
    public boolean updateShareItem( Group2 g) {
        // The cast requires the group's SHARE item to be a ShareMarker.
        ShareMarker sh = (ShareMarker) g.getItem(ItemKey.SHARE);

        String projectPath = ProjectValidation.readString(g.getSettings());
        if(projectPath == null || projectPath.equals("")) {
            return false; 
        }
        
        String tooltip = null, marker = null;
        
        FileEntry3 finfo = LocaleStrings.getInstance().findFile(Paths.get(projectPath));
        
        
       
        // The group is marked tracked as soon as it has a project path, even when no entry is
        // found.
        g.setTracked(true);
        
        // A deleted entry returns true and leaves the marker untouched. A missing entry, or one
        // without a record state, clears the marker text and returns false.
        if(finfo == null || finfo.getItemState()==ItemState.DELETED || finfo.getRecordState()==null) {
            if(finfo != null && finfo.getItemState()==ItemState.DELETED) {
                return true;
            }
            sh.setText((String)null);
            return false;
        } 
        
        RecordState2 state = finfo.getRecordState();

        String ownValidatedMarker = strings[26];
        String ownValidatedTooltip = strings[11];
        String ownRefusedMarker = strings[12];
        String ownRefusedTooltip = strings[35];
        String reviewPendingMarker = strings[23];
        String reviewPendingTooltip = strings[2];
        String reviewValidatedMarker = strings[21];
        String reviewValidatedTooltip = strings[15];
        String reviewRefusedMarker = strings[14];
        String reviewRefusedTooltip = strings[16];
        String ownPendingMarker = strings[0];
        String ownPendingTooltip = strings[17];

        ActionListener action = null;
        Message action_message=Message.NONE;
        AccessMode sm = sh.accessMode;
     
        // The group's existing status date is passed back unchanged with each new status text.
        Date date=g.getStatusDate();
        
        // Ownership is checked first, so in validation mode a user's own file still gets the
        // own-file marker. A user who is neither owner nor validator leaves tooltip and marker
        // null, and the method returns false, as it does for ERROR and UDEFINED.
        switch(state) {
            case ERROR:
                break; 
            case PENDING:
                if(isOwnedBy(finfo)) {
                    // The owner of a pending file cannot act on it. Only a validator reviewing
                    // another user's file gets an enabled marker and the dialog action.
                    sm = AccessMode.DISABLED;
                    tooltip = ownPendingTooltip;
                    marker = ownPendingMarker;
                    g.setStatus(strings[18], date, true);
                } else if(isValidationMode() && !isOwnedBy(finfo)) {
                    sm = AccessMode.ENABLED;
                    tooltip = reviewPendingTooltip;
                    marker = reviewPendingMarker;
                    g.setStatus(strings[27], date, true);
                    action_message=new Message(strings[10]);
                    action = (ActionEvent ae) -> {
                        // The click opens a RecordDialog for this entry on the main frame and the
                        // current session, then waits for its result.
                        new RecordDialog(context.getMainFrame(), context.getSession().getCurrent(),context, finfo,true).showAndGetResult();
                    };
                } 
                            
                break;
            case UDEFINED:
                break;
            case REFUSED:
                // Refused and validated files always get a disabled marker, even when a validator
                // also gets an action for them.
                sm = AccessMode.DISABLED;
     
                if(isOwnedBy(finfo)) {
                    tooltip = ownRefusedTooltip;
                    marker = ownRefusedMarker;
                    g.setStatus(strings[3], date, true);
                } else if(isValidationMode() && !isOwnedBy(finfo)) {
                    tooltip = reviewRefusedTooltip;
                    marker = reviewRefusedMarker;
                    g.setStatus(strings[37], date, true);
                    action = ProjectValidation.createActionListener(finfo,context);
                }
                break;
            case VALIDATED:
                sm = AccessMode.DISABLED;
               
                if(isOwnedBy(finfo)) {
                    tooltip = ownValidatedTooltip;
                    marker = ownValidatedMarker;
                     g.setStatus(strings[32], date, true);
                
                } else if(isValidationMode() && !isOwnedBy(finfo)) {
                    tooltip = reviewValidatedTooltip;
                    marker = reviewValidatedMarker;
                     g.setStatus(strings[24], date, true);
                    action = (ActionEvent ae) -> {
                        
                        try{
                            // The click deletes the validated file from disk. A failure is logged
                            // with the file path, and applyAll runs either way.
                            java.nio.file.Files.delete(finfo.getPath());
                        } catch (IOException ex) {
                            if(Log.logger != null) {
                                Log.logger.error(strings[30]+finfo.getFilePath()+"\n"+ex.toString());
                            }
                        }
                        LocaleStrings.getInstance().applyAll();
                    };
                }
                break;
        }
        
       

        // The access mode is written back even when false is returned. A REFUSED or VALIDATED
        // entry seen by a non-owner outside validation mode still ends up disabled.
        sh.accessMode = sm;
        // The marker string serves only as a presence check here. The displayed text is set empty,
        // and the tooltip carries the message.
        if(tooltip != null && marker != null) {
            sh.setIconSize( 16).setText("").setTooltip(new Message(tooltip)).setMessage(action_message);
            if(action !=null) {
                sh.setAction((Action) action);
            }
            return true;
        }
       return false;
    }
    @Override
    public String getActionLabel( FileEntry3 finfo) {
        String textMessage = null;
       
        RecordState2 state = finfo.getRecordState();
        
        if(state == null) {
            return  null;
        }
        
        // Unlike updateShareItem, a non-owner gets the review label whatever the role. ERROR and
        // UDEFINED give null.
        switch(state) {
                case ERROR:
                case UDEFINED:
                    break;
                case PENDING:
                    if(isOwnedBy(finfo)) {
                        textMessage =  strings[20];
                    } else {
                        textMessage =  strings[36];
                    }
                    break;
                case VALIDATED:
                    if(isOwnedBy(finfo)) {
                        textMessage =  strings[25];
                    } else {
                        textMessage =  strings[34];
                    }
                    break;
                case REFUSED:
                    if(isOwnedBy(finfo)) {
                        textMessage =  strings[29];
                    } else {
                        textMessage =  strings[22];
                    }
                break;
            }
            return textMessage;

    }

    /**
     * Texts indexed throughout the class, filled once by the static initialiser below.
     */
    private static final String[] strings;

    static {
        // Décodage de la table de chaînes de la classe
        String[] decoded = new String[38];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '&';
        int position = -1;
        int key = 45;
        boolean lastPart = false;
        // Each pass reads chunks whose length is given by the character just before them. It XORs
        // every character with the pass key combined with a mask that repeats every seven
        // positions, and stores the interned result in the next table slot.
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 73;
                        break;
                    case 1:
                        mask = 45;
                        break;
                    case 2:
                        mask = 126;
                        break;
                    case 3:
                        mask = 101;
                        break;
                    case 4:
                        mask = 30;
                        break;
                    case 5:
                        mask = 37;
                        break;
                    default:
                        mask = 57;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            // When the first source is used up, a second pass starts with its own key and first
            // chunk length. The loop ends when that pass is done.
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = '\t';
            position = -1;
            key = 95;
            lastPart = true;
        }
        strings = decoded;
    }

}
