package unnamed;

import annotations.NotNull2;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.jcodec.api.awt.AWTSequenceEncoder;

/**
 * <p>
 * A utility class for capturing and recording screen frames from a given client at a fixed frame rate.
 * This recorder uses {@link AWTSequenceEncoder} to encode the captured frames into a video file.
 * Frames are captured by a scheduled task; a render listener clears the cached frame after each render.
 *
 * <p>
 * The recorder is designed to operate asynchronously using a scheduled thread, and frames are
 * placed in a concurrent queue and consumed by a separate encoder thread.
 *
 */
public class ScreenRecorder {

    private static final Path outputPath;

    private static final int FRAME_RATE = 60;
    private Queue<BufferedImage> frameQueue;
    @NotNull2
    private DebugFlags client;
    private boolean recording;
    private ScheduledFuture<?> scheduledTask;
    private BufferedImage lastFrame;
    private NodeActionHandler renderListener;
    private Consumer<Float> progressCallback;

    // Progress tracking
    private int totalFrames = -1;
    private int encodedFrames = -1;
    private int framesAtStop = -1;

    private Dimension frameSize;
    private static final String[] messages;

    public ScreenRecorder(DebugFlags client, Consumer<Float> progressCallback) {
        this(client);
        if (progressCallback == null) {
            Log.LOGGER.error(messages[1]);
        }

        this.progressCallback = progressCallback;
    }

    /**
     * Constructs a new {@code ScreenRecorder} attached to the provided client.
     * Initializes the internal frame queue and render listener.
     *
     * @param client the {@link DebugFlags} instance used for rendering screen information
     */
    public ScreenRecorder(DebugFlags client) {
        this.frameQueue = new ConcurrentLinkedQueue<>();
        this.client = client;
        this.recording = false;
        this.frameSize = new Dimension();
        this.renderListener = (phase) -> {
            if (phase == RenderPhase.POST_RENDER) {
                lastFrame = null;
            }
            return false;
        };
        if (ObservableNode.getPool() != null) {
            RecordDialog2.setDecodedStrings(new String[4]);
        }
    }

    /**
     * Creates a JCodec {@link AWTSequenceEncoder} that writes encoded frames to the specified file.
     *
     * @param outputFile the target video file
     * @return an initialized encoder
     * @throws IOException if the encoder cannot be created or the file is invalid
     */
    private AWTSequenceEncoder createEncoder(File outputFile) throws IOException {
        Log.LOGGER.info(messages[3]);
        return AWTSequenceEncoder.createSequenceEncoder(outputFile, FRAME_RATE);
    }

    /**
     * Encodes frames from the frame queue to the output video using the provided encoder.
     * Frames are only taken from the queue once recording has stopped.
     * This runs on a separate thread and stops when recording is stopped and the queue is empty.
     *
     * @param encoder the encoder used to write frames to the video file
     */
    private void encodeFrames(AWTSequenceEncoder encoder) {
        String[] pool = RecordDialog2.getDecodedStrings();
        BufferedImage img = null;
        encodedFrames = 0;
        try {
            while (recording || (img = frameQueue.poll()) != null) {
                if (img != null) {
                    encodedFrames++;
                    reportProgress(encodedFrames);
                    encoder.encodeImage(toEvenSize(img));

                    if (pool != null) {
                        continue;
                    }
                }
                Thread.yield();
            }
            Log.LOGGER.info(messages[6]);
            encoder.finish();
        } catch (IOException e) {
            if (recording) {
                Log.LOGGER.error(messages[2], encodedFrames);
                if (pool == null) {
                    Log.LOGGER.error(messages[5]);
                }
            } else {
                Log.LOGGER.error(messages[5]);
            }
        }

        if (progressCallback != null)
            progressCallback.accept(100f); // Finalize progress

        Log.LOGGER.info(messages[0]);
        frameQueue.clear();
    }

    /**
     * Begins recording using the specified file path, or the default path in debug mode when the path is empty.
     *
     * @param path the path to save the video file
     * @return true if recording started successfully
     */
    public boolean startRecording(Path path) {
        File outputFile;
        if (FeatureFlags.DebugMode.isEnabled() && "".equals(path.toString())) {
            outputFile = outputPath.toFile();
        } else {
            outputFile = path.toFile();
        }

        return startEncoding(outputFile);
    }

    /**
     * Begins recording using the given filename, or the default path in debug mode when the name is empty.
     *
     * @param fileName the name of the output video file
     * @return true if recording started successfully
     */
    public boolean startRecordingTo(String fileName) {
        File outputFile;
        if (FeatureFlags.DebugMode.isEnabled() && "".equals(fileName)) {
            outputFile = outputPath.toFile();
        } else {
            outputFile = new File(fileName);
        }

        return startEncoding(outputFile);
    }

    /**
     * Starts frame capture and video encoding to the given output file.
     * Spawns a new thread to handle synchronization and scheduled frame capture.
     *
     * @param outputFile the file to write the recording to
     * @return true if encoding started successfully
     */
    public boolean startEncoding(File outputFile) {
        if (recording) {
            return false;
        }

        ScheduledExecutorService service = Executors.newSingleThreadScheduledExecutor();
        int interval = 1000 / FRAME_RATE;

        CountDownLatch latch = new CountDownLatch(1);
        Thread encodingThread = new Thread(() -> {
            AWTSequenceEncoder encoder = null;
            try {
                encoder = createEncoder(outputFile);
                client.getRenderer().addRenderListener(renderListener);
                scheduledTask = service.scheduleAtFixedRate(this::captureFrame, interval, interval, TimeUnit.MILLISECONDS);
                recording = true;
            } catch (IOException e) {
                Log.LOGGER.error(messages[9]);
            }

            latch.countDown(); // Signal encoder thread is initialized
            if (encoder != null) {
                encodeFrames(encoder);
            }
        });

        encodingThread.start();
        Log.LOGGER.info(messages[4]);

        try {
            latch.await(); // Wait for thread to initialize before returning
        } catch (InterruptedException e) {
        }

        return recording;
    }

    /**
     * Captures a frame from the renderer and adds it to the encoding queue.
     */
    private void captureFrame() {
        if (lastFrame == null) {
            lastFrame = client.getRenderer().captureImage();
        }

        frameQueue.add(lastFrame);
    }

    /**
     * Stops the recording by unregistering listeners and cancelling frame capture.
     *
     * @return true if the recording task was successfully cancelled
     */
    public boolean stopRecording() {
        totalFrames = frameQueue.size();
        framesAtStop = encodedFrames;
        this.recording = false;

        client.getRenderer().removeRenderListener(renderListener);

        if (scheduledTask != null) {
            return scheduledTask.cancel(false);
        }

        return false;
    }

    /**
     * Copies the image with even width and height; later frames of another size
     * are scaled to the size of the first frame.
     *
     * @param original the original image to resize
     * @return an image with even width and height, resized if needed
     */
    private BufferedImage toEvenSize(BufferedImage original) {
        int newWidth = original.getWidth();
        int newHeight = original.getHeight();
        if (original.getWidth() % 2 != 0) {
            newWidth += 1;
        }
        if (original.getHeight() % 2 != 0) {
            newHeight += 1;
        }

        Graphics2D g2d = null;
        BufferedImage newImage = null;
        if (frameSize.getWidth() == 0 && frameSize.getHeight() == 0) {
            frameSize.setSize(newWidth, newHeight);
            newImage = new BufferedImage(newWidth, newHeight, original.getType());
            g2d = newImage.createGraphics();
            g2d.drawImage(original, 0, 0, newWidth, newHeight, null);
        } else if (newWidth == frameSize.getWidth() && newHeight == frameSize.getHeight()) {
            newImage = new BufferedImage(newWidth, newHeight, original.getType());
            g2d = newImage.createGraphics();
            g2d.drawImage(original, 0, 0, newWidth, newHeight, null);
        } else {
            newImage = new BufferedImage((int)frameSize.getWidth(), (int)frameSize.getHeight(), original.getType());
            g2d = newImage.createGraphics();
            g2d.drawImage(original, 0, 0, (int)frameSize.getWidth(), (int)frameSize.getHeight(), null);
        }

        if (g2d != null) {
            g2d.dispose();
        }
        return newImage;
    }

    public void setClient(DebugFlags client) {
        this.client = client;
    }

    public DebugFlags getClient() {
        return client;
    }

    private void reportProgress(final long framesRendered) {
        String[] pool = RecordDialog2.getDecodedStrings();
        if (progressCallback == null)
            return;

        if (recording) {
            progressCallback.accept(-1f);
            if (pool != null) {
                return;
            }
        }

        if (totalFrames != -1) {
            float progress = (float) (((double) 100 * (double) encodedFrames / (double) totalFrames) + framesAtStop);
            progressCallback.accept(progress);
            if (pool != null) {
                return;
            }
        }

        Log.LOGGER.error(messages[8]);
    }

    // Decodes the message table from two encoded blocks of length-prefixed chunks
    static {
        String[] decoded = new String[10];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u001d';
        int index = -1;
        int key = 2;
        boolean lastPart = false;
        while (true) {
            index++;
            char[] chars = data.substring(index, index + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 49;
                        break;
                    case 1:
                        mask = 32;
                        break;
                    case 2:
                        mask = 119;
                        break;
                    case 3:
                        mask = 79;
                        break;
                    case 4:
                        mask = 41;
                        break;
                    case 5:
                        mask = 14;
                        break;
                    default:
                        mask = 4;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();

            if ((index += chunkLength) < dataLength) {
                chunkLength = data.charAt(index);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '7';
            index = -1;
            key = 18;
            lastPart = true;
        }

        messages = decoded;
        outputPath = Paths.get(messages[7]);
    }
}
