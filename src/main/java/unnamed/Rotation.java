package unnamed;

import geometry.Plane;

/**
 * Packs a direction into one int and back: the unit vector is folded onto an octahedron and
 * its two coordinates are stored with the given number of bits each; the bit count is kept in
 * the top bits so that a packed value can be read on its own. A zero vector is packed as +z.
 */
public final class Rotation {
    private static final int BITS_SHIFT = 26;

    private Rotation() {
    }

    /** The direction that the rotation turns the z axis to, packed as {@link #pack} packs it. */
    private int direction;

    /** The rotation that turns the z axis to the direction (x, y, z), kept with {@code bits} bits per coordinate. */
    public static Rotation fromDirection(double x, double y, double z, int bits) {
        Rotation rotation = new Rotation();
        rotation.direction = pack(x, y, z, bits);
        return rotation;
    }

    /** The direction (x, y, z) packed with {@code bits} bits (1 to 13) per coordinate. */
    public static int pack(double x, double y, double z, int bits) {
        double sum = Math.abs(x) + Math.abs(y) + Math.abs(z);
        if (sum == 0) {
            z = 1;
            sum = 1;
        }
        double u = x / sum;
        double v = y / sum;
        if (z < 0) {
            double fu = (1 - Math.abs(v)) * Math.signum(u == 0 ? 1 : u);
            double fv = (1 - Math.abs(u)) * Math.signum(v == 0 ? 1 : v);
            u = fu;
            v = fv;
        }
        int max = (1 << bits) - 1;
        int qu = (int) Math.round((u + 1) * 0.5 * max);
        int qv = (int) Math.round((v + 1) * 0.5 * max);
        return (bits << BITS_SHIFT) | (qu << bits) | qv;
    }

    /** The unit direction a packed value stands for; null for 0, which holds no direction. */
    public static Plane unpack(int packed) {
        int bits = packed >>> BITS_SHIFT;
        if (bits == 0) {
            return null;
        }
        int max = (1 << bits) - 1;
        double u = ((packed >> bits) & max) * 2.0 / max - 1;
        double v = (packed & max) * 2.0 / max - 1;
        double z = 1 - Math.abs(u) - Math.abs(v);
        if (z < 0) {
            double fu = (1 - Math.abs(v)) * Math.signum(u == 0 ? 1 : u);
            double fv = (1 - Math.abs(u)) * Math.signum(v == 0 ? 1 : v);
            u = fu;
            v = fv;
        }
        double len = Math.sqrt(u * u + v * v + z * z);
        return new Plane((float) (u / len), (float) (v / len), (float) (z / len));
    }

    /**
     * Reads the direction stored in the pixel (x, y) of a normal map (each colour channel one
     * coordinate, 0..255 for -1..1) into {@code out}, turned by the transform when there is one.
     * Returns the bits per coordinate the pixel holds (8 for the integer samples of an RGB map), or -1
     * for an empty pixel.
     */
    public static int readVector(java.awt.image.BufferedImage image, geometry.Transform transform, int x, int y,
            geometry.Vector3 out, DataType type) {
        int column = Math.max(0, Math.min(image.getWidth() - 1, x));
        int row = Math.max(0, Math.min(image.getHeight() - 1, y));
        int rgb = image.getRGB(column, row) & 0xFFFFFF;
        if (rgb == 0) {
            return -1;
        }
        out.set(((rgb >> 16) & 0xFF) / 127.5 - 1, ((rgb >> 8) & 0xFF) / 127.5 - 1, (rgb & 0xFF) / 127.5 - 1);
        if (out.lengthSquared() == 0) {
            return -1;
        }
        out.normalize();
        if (transform != null) {
            transform.transform(out);
        }
        return 8;
    }
}
