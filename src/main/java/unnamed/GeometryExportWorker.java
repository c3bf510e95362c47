package unnamed;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import geometry.Point3;
import geometry.Vector3;

class GeometryExportWorker extends ProgressWorker {

    private final EdgeLoop settings2;
    private final Config2 project;
    private final Group2 selection;
    private static final String[] STRINGS;

    // Decodes the obfuscated string table of this class
    static {
        final String[] decoded = new String[5];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = '\u000f';
        int position = -1;
        int key = 80;
        boolean secondPart = false;
        while (true) {
            position++;
            final char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ mask(index)));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
            } else if (!secondPart) {
                packed = "";
                packedLength = packed.length();
                chunkLength = '\u0006';
                position = -1;
                key = 80;
                secondPart = true;
            } else {
                break;
            }
        }
        STRINGS = decoded;
    }

    private static int mask(final int index) {
        switch (index % 7) {
            case 0:
                return 103;
            case 1:
                return 125;
            case 2:
                return 26;
            case 3:
                return 122;
            case 4:
                return 86;
            case 5:
                return 23;
            default:
                return 114;
        }
    }

    GeometryExportWorker(final ProgressPanel listener, final EdgeLoop settings, final Config2 project, final Group2 selection) {

        super(listener);

        this.settings2 = settings;
        this.project = project;
        this.selection = selection;
    }

    @Override
    public Integer doInBackground() {

        super.doInBackground();

        final ProgressPanel listener = this.getListener();
        ProgressPanel.startTask(listener, Message.format(STRINGS[0]));
        if (listener != null) {
            listener.setIndeterminate(false);
        }
        final int progress = 0;
        this.setProgressValue(progress);

        final GroupModel model = new GroupModel(this.settings2, null, true, STRINGS[4]);

        Path p = Path.of(this.project.getWorkingDirectory(), STRINGS[2]);

        Environment.prepare(p);

        final String outputPath = p.toString();

        // Collect all supports (both axis and cluster supports)
        final List<Node2> supports = new ArrayList<>();
        this.selection.forEachNode(child -> {
            if (child instanceof Axis || child instanceof Cluster) {
                supports.add(child);
            }
        });

        if (CollectionUtils.isEmpty(supports)) {
            this.setProgressValue(Math.min(progress, 100));
            ProgressPanel.hideTask(listener);
            return null;
        }

        final double lengthIncrement = 0.002;
        final double radiusIncrement = 0.02;
        final int iterations = 5;
        final double scale = 1.2;

        final Group2 variant = Group2.obtainChild(this.selection, STRINGS[3]);

        // Add a scaled copy of every support to the model as excluded geometry
        for (Node2 support : supports) {
            Node2 scaled = null;
            if (support instanceof Axis) {
                double amount = (scale - 1.0) * 0.5 * ((Axis) support).getLength(false);
                scaled = ((Axis) support).grown(amount);
            } else if (support instanceof Cluster) {
                double amount = (scale - 1.0) * ((Cluster) support).getPathLength(false);
                scaled = ((Cluster) support).thickened(amount);
            }
            if (scaled != null) {
                model.add(scaled, this.project, IsolationMode.EXCLUDE, 0.0F);
            }
        }

        int index = -1;
        final int count = supports.size();

        // Build from both ends of each support
        for (Node2 support : supports) {

            index++;
            this.setProgressValue((int) (100.0F * index / count));

            Point3 start = null;
            Point3 end = null;
            Vector3 vectorA = null, vectorB = null;

            // Extract start/end points and length from support type
            double length = 0.0;

            if (support instanceof Axis axis) {
                start = axis.getEndpoint(0, false);
                end = axis.getEndpoint(1, false);
                length = 0.5 * axis.getLength(false);
                Vector3 direction = axis.getDirection(false);
                vectorA = new Vector3(-direction.x, -direction.y, -direction.z);
                vectorB = direction;
            } else if (support instanceof Cluster cluster) {
                start = new Point3(cluster.getPoint(0, false));
                end = new Point3(cluster.getPoint(cluster.getVertexCount() - 1, false));
                length = cluster.getPathLength(false);

                // End directions from the second and second-to-last points
                Point3 afterStart = new Point3(cluster.getPoint(1, false));
                Point3 beforeEnd = new Point3(cluster.getPoint(cluster.getVertexCount() - 2, false));
                vectorA = Vectors.direction(afterStart, start);
                vectorB = Vectors.direction(beforeEnd, end);
            }

            final Map<Integer, Association> associations = new HashMap<>();
            boolean standalone = true;
            for (int dir = 0; dir < 2; dir++) {

                Cluster built = Builder.build(
                        dir == 0 ? start : end,
                        dir == 0 ? vectorA : vectorB,
                        length,
                    model,
                        iterations,
                        outputPath,
                        support.getLabel() + STRINGS[1] + (dir + 1),
                        associations,
                        standalone,
                        variant);

                if (built != null && !standalone) {
                    built.addTo(variant, null, true, true, false, true);
                }
            }

            for (final Map.Entry<Integer, Association> entry : associations.entrySet()) {
                Association association = entry.getValue();
                if (association != null) {
                    association.release();
                }
            }
        }

        this.setProgressValue(Math.min(progress, 100));
        ProgressPanel.hideTask(listener);
        return null;
    }

}
