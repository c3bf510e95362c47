package unnamed;

import com.sun.javafx.runtime.VersionInfo;
import com.sun.javafx.webkit.WebConsoleListener;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;

import javafx.application.Platform;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Worker;
import javafx.embed.swing.JFXPanel;
import javafx.geometry.HPos;
import javafx.geometry.VPos;
import javafx.scene.Scene;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.layout.Region;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;

import javax.swing.JFrame;

import netscape.javascript.JSException;
import netscape.javascript.JSObject;

public class WebViewRegion extends Region {

    /**
     * True if the report uploader configuration could be fetched.
     */
    private static boolean available;

    /**
     * Value fetched from the report uploader configuration.
     */
    private static String pageToken;

    /**
     * WebView to show the page to the user.
     */
    private final WebView webView = new WebView();

    /**
     * Engine that actually loads the page.
     */
    private final WebEngine webEngine = webView.getEngine();

    /**
     * Part of the URI to load the page.
     */
    private static final Path htmlPath;

    /**
     * Object exposed to the page's script once the page is loaded.
     */
    private ReportUploader javaBridge;

    /**
     * Load everything and put it on the JavaFX Thread.
     */
    public WebViewRegion() {
        Log.Log.info(strings[20], htmlPath.toString());
        // the page can display a JavaScript confirm() popup modal,
        // handle it using a javaFX dialog
        webEngine.setConfirmHandler(
                l -> WebViewRegion.showConfirm(l));
        // setup javaFX event listener to see when the page is fully loaded,
        webEngine.getLoadWorker().stateProperty().addListener(
                (ObservableValue<? extends Worker.State> ov,
                        Worker.State oldState, Worker.State newState) -> {
                    // if the page being loaded is not this one, exit.
                    if (!((new File(webEngine.getLocation()))
                            .getName()
                            .equals(htmlPath.getFileName().toString()))) {
                        return;
                    }

                    if (Worker.State.SUCCEEDED == newState) {
                        Log.Log.info(strings[5]);
                        // when the page is loaded send params to the page below
                        JSObject jsObj = (JSObject) webEngine
                                .executeScript(strings[13]);
                        JSObject jsConsole = (JSObject) webEngine
                                .executeScript(strings[6]);
                        try {
                            Log.Log.info(strings[0]);
                            collectPageParams().entrySet().forEach(
                                    (entry) -> jsConsole.call(
                                            strings[15],
                                            entry.getKey(),
                                            entry.getValue()));

                            javaBridge = new ReportUploader();
                            // expose the uploader to the page's script
                            jsObj.setMember(strings[7],
                                    javaBridge);
                        } catch (IOException | JSException ex) {
                            Log.Log.error(ex.getMessage());
                        }
                    }
                });
        WebConsoleListener.setDefaultListener(
                new ConsoleLogListener(this));
        // load the default page
        webEngine.load(toUri2(htmlPath.toString()));
        Log.Log.info(strings[2], webEngine.getUserAgent());
        Log.Log.info(strings[14], VersionInfo.getVersion());
        Log.Log.info(strings[3], VersionInfo.getRuntimeVersion());
        // make the region a pane containing the webView
        getChildren().add(webView);
    }

    /**
     * Get the URI for a file relative to the base directory.
     *
     * @param resPath the relative path of the file
     * @return a String containing the URI
     */
    private static String toUri2(String resPath) {
        return PathResolver.getInstance().getBaseDirectory()
                .resolve(resPath).toUri().toString();
    }

    /**
     * JavaFX prompt with yes and no answers.
     *
     * @param condition string to be shown
     * @return true if the option was yes, false otherwise
     */
    private static Boolean showConfirm(String condition) {
        Log.Log.info(strings[1], condition);
        Dialog<ButtonType> dialog
                = new Dialog<>();
        dialog.getDialogPane().setContentText(condition);

        String y = Message.translate(strings[22]);
        String n = Message.translate(strings[8]);

        dialog.getDialogPane().getButtonTypes().addAll(
                new ButtonType(y, ButtonBar.ButtonData.YES),
                new ButtonType(n, ButtonBar.ButtonData.NO));

        ButtonType result = dialog.showAndWait().get();
        return result.getButtonData().isDefaultButton();
    }

    /**
     * Lay out the web view over the whole region.
     */
    @Override
    protected void layoutChildren() {
        double w = getWidth();
        double h = getHeight();
        layoutInArea(webView, 0, 0, w, h, 0,
                HPos.CENTER, VPos.CENTER);
    }

    /**
     * Default WebView width.
     *
     * @param height any number
     * @return 750
     */
    @Override
    protected double computePrefWidth(double height) {
        return 750;
    }

    /**
     * Default WebView height.
     *
     * @param width any number
     * @return 500
     */
    @Override
    protected double computePrefHeight(double width) {
        return 500;
    }

    /**
     * Params sent to the page.
     *
     * @return HashMap with values of product name, version and location of data
     */
    private HashMap<String, String> collectPageParams() {
        String product = AppContext5.getInstance().getProductInfo().getProductName();
        String versionInfo = VersionInfo2.getVersionString();

        String fileLocation = PathResolver.getInstance().getDataLocation();
        Log.Log.debug(strings[4] + fileLocation);

        HashMap<String, String> params = new HashMap<>();
        params.put(strings[17], product);
        params.put(strings[24], versionInfo);
        params.put(strings[9], fileLocation);
        return params;
    }

    /**
     * Open the window if available; otherwise, or when the mode is not 0,
     * display the annotation message as well.
     */
    public static void show() {
        int mode = Environment.getMode();
        if (available) {
            openWindow();
            if (mode == 0) {
                return;
            }
        }
        Annotation.display(Annotation.create(strings[10], true));
    }

    public static void closeWindow() {
        if (showConfirm(Message.translate(strings[16]))) {
            MainWindow3.getInstance().windowClosing(null);
        }
    }

    /**
     * Add a JavaFX panel to the main frame and show the web view in it.
     */
    private static void openWindow() {
        JFrame mainWindow = MainWindow3.getFrame();
        Log.Log.info(strings[12]);
        final JFXPanel panel = new JFXPanel();
        mainWindow.add(panel);
        Platform.runLater(() -> {
            Log.Log.info(strings[19]);
            WebViewRegion wv = new WebViewRegion();
            panel.setScene(new Scene(wv, 750, 500));
        });
        // keep the JavaFX runtime alive when its last window is closed
        Platform.setImplicitExit(false);
    }

    /**
     * Whether the report uploader configuration could be fetched.
     *
     * @return boolean
     */
    public static boolean isAvailable() {
        return available;
    }

    private static final String[] strings;
    static {
        String[] decoded = new String[25];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 21;
        int key = 9;
        boolean lastPart = false;
        int index = -1;
        while (true) {
            index++;
            char[] chars = packed.substring(index, index + chunkLength).toCharArray();
            int pos = 0;
            // each char is xored with the part key and a position dependent mask
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 103;
                        break;
                    case 1:
                        mask = 110;
                        break;
                    case 2:
                        mask = 10;
                        break;
                    case 3:
                        mask = 95;
                        break;
                    case 4:
                        mask = 125;
                        break;
                    case 5:
                        mask = 71;
                        break;
                    default:
                        mask = 29;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((index += chunkLength) < packedLength) {
                chunkLength = packed.charAt(index);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            packed = "";
            packedLength = packed.length();
            chunkLength = 13;
            key = 29;
            index = -1;
        }
        strings = decoded;
        try {
            pageToken = ReportUploader.fetchConfig();
            available = true;
        } catch (IOException e) {
            available = false;
            Log.Log.error(e.getMessage());
        }
        htmlPath = Paths.get(strings[21], strings[18],
                strings[11], strings[23]);
    }

}
