/*
 * Static factory for DownloadTask objects and for Document2 decoders. A decoder can be built from
 * a file path or with no file. Every Document2 route ends in applyParams, which sets the options
 * from an Attachment and then sets the same fixed flags on each decoder. The options come from a
 * Counter2 builder, from an Attachment the caller passes, or from a default Attachment(false,
 * null).
 */
package unnamed;

import java.nio.file.Path;

public class WriterFactory {
    private static void initTarget(final DownloadTask target) {
    }

    /**
     * initTarget has an empty body, so the task is returned as its no-argument constructor left
     * it.
     */
    public static DownloadTask createTarget() {
        final DownloadTask result = new DownloadTask();
        initTarget(result);
        return result;
    }

    public static Document2 createFromPath(final Path filePath) {
        final Document2 decoder = new Document2(filePath.toFile());
        applyOptions(decoder, null);
        return decoder;
    }

    public static Document2 createFromPathWith(final Path filePath, final Counter2 builder) {
        final Document2 decoder = new Document2(filePath.toFile());
        applyOptions(decoder, builder);
        return decoder;
    }

    /**
     * Skips applyOptions, so the caller's Attachment goes straight to applyParams.
     */
    public static Document2 createFromPathAndParams(final Path filePath, final Attachment parameters) {
        final Document2 decoder = new Document2(filePath.toFile());
        applyParams(decoder, parameters);
        return decoder;
    }

    public static Document2 create() {
        final Document2 decoder = new Document2();
        applyOptions(decoder, null);
        return decoder;
    }

    private static void applyOptions(final Document2 decoder, final Counter2 optionsBuilder) {
        final int flag = ControlFlag.value();
        // With no builder, the default Attachment(false, null) supplies the options.
        Attachment params = (optionsBuilder == null) ? new Attachment(false, null) : optionsBuilder.build();
        if (optionsBuilder == null && flag != 0)
            params = optionsBuilder.build();
        applyParams(decoder, params);
    }

    /**
     * Options are set first, and then each flag setter is called with a fixed value.
     */
    private static void applyParams(final Document2 decoder, final Attachment params) {
        decoder.setOptions(params.getOptions());
        decoder.setHidden(false);
        decoder.applySettingsFlags(false, false, false);
        decoder.setFinished(true);
        decoder.setAutoRefresh(false);
        decoder.setSilent(true);
        decoder.setTrimmed(false);
        decoder.setStrict(false);
    }

    private WriterFactory() {
        // утилитный класс не предполагает создание экземпляров
    }
}
