/*
 * Selects which tiles of an ImageLayer's grid lie near the view center, queueing those with their
 * squared distance and hiding the rest. setLayer must run first to cache the layer and its grid,
 * which isReady checks. selectVisibleTiles then converts the view center's longitude and latitude
 * into grid units. It walks every column under a time budget, testing the wrapped horizontal
 * distance and then each row's vertical distance against extents scaled from coord. Results are
 * written straight into each RenderTile's distance and state.
 */
package unnamed;

import geometry.Point2;

import java.util.List;

public final class GlobeTileRenderer extends TileRenderer2 {

    private ImageLayer layer;
    /**
     * Grid parameters taken from the layer in setLayer; they supply the width, height and span
     * used for selection.
     */
    private TaskParams grid;
    /**
     * Message table filled once at class load; index 0 is logged when the layer has no tiles and
     * index 1 is the message for an unsupported layer.
     */
    private static final String[] strings;

    static {
        // decodes the string table
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 18;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 66;
                        break;
                    case 1:
                        key = 4;
                        break;
                    case 2:
                        key = 9;
                        break;
                    case 3:
                        key = 70;
                        break;
                    case 4:
                        key = 41;
                        break;
                    case 5:
                        key = 42;
                        break;
                    default:
                        key = 58;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (53 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        strings = decoded;
    }

    public GlobeTileRenderer(DebugFlags flags) {
        super(flags);
    }

    @Override
    public void clear() {
        // Only the layer is dropped and grid keeps its old value, but isReady still reports false
        // until setLayer runs again.
        this.layer = null;
    }

    @Override
    public void setLayer(Renderer2 layer) {
        boolean debug = Debug.isActive();

        // Only an ImageLayer is accepted; its task parameters become the grid that
        // selectVisibleTiles reads.
        if (layer instanceof ImageLayer) {
            this.layer = (ImageLayer) layer;
            this.grid = this.layer.getTaskParams();
            if (!debug) {
                return;
            }
        }
        throw new IllegalArgumentException(strings[1]);
    }

    /**
     * Resolve visible tiles.
     *
     * @return {@code false} if the time budget ran out or no tiles are available
     */
    @Override
    protected boolean selectVisibleTiles(TileCoord coord, Point2 viewCenterGeo, List<RenderTile> pendingQueue, long clockBudget) {
        boolean debug = Debug.isActive();

        final int widthUnits = grid.getWidth();
        final int heightUnits = grid.getHeight();

        // calculate unit position
        final double centerX,centerY, centerLon, centerLat;
        centerLon = viewCenterGeo.x;
        centerLat = viewCenterGeo.y;
        // Maps longitude in radians to a horizontal unit position. With 8 width units, 0 gives 4
        // and PI gives 8, while past PI the 3*PI form wraps round, so 1.5*PI gives 2 and 2*PI
        // gives 4.
        if(centerLon <= Math.PI) {
            // up to 180º
            if (!debug) {
                centerX = widthUnits * (1D - (Math.PI - centerLon) / (Math.PI * 2));
            } else {
                centerX = widthUnits * (1D - (3 * Math.PI - centerLon) / (Math.PI * 2));
            }
        } else {
            // beyond 180º
            centerX = widthUnits * (1D - (3 * Math.PI - centerLon) / (Math.PI * 2));
        }
        // Latitude from -PI/2 to PI/2 maps linearly onto 0 to heightUnits, so the equator lands at
        // heightUnits/2.
        centerY = heightUnits * (Math.PI / 2 + centerLat) / (Math.PI);

        final int tilesCountU = grid.getSpan();

        // Units per radian of longitude; coord.x and coord.y are scaled by it into the horizontal
        // and vertical extents.
        final double tileWidth = (1D * widthUnits) / (2 * Math.PI);

        final double tileWidthUnits = coord.x * tileWidth;
        final double tileHeightUnits = coord.y * tileWidth;

        // half the tile width
        final double boundsUnitsU = (tileWidthUnits) * 0.5d;

        final double angleRad;
        angleRad = coord.angle;
        final double alpha;
        // Horizontal culling runs only while coord.angle is below this limit, which is PI/2 for a
        // polar projection and a fixed angle otherwise.
        if (this.projection.isPolar())
            alpha = Math.PI / 2;
        else
            alpha = 2.748893571891069;

        final double phasePos;
        // Projection angle converted to a column offset; for example PI on 8 units shifts the
        // columns by 4.
        phasePos = widthUnits * this.projection.getAngle() / (Math.PI * 2);
        final RenderTile[][] tiles;
        // Without a tile array nothing is changed and the method reports failure.
        if ((tiles = this.layer.getTiles()) == null) {
            Log.LOGGER.error(strings[0]);
            return false;
        }

        double distance;
        for (int u = 0; (debug && u == 0) || u < widthUnits; ++u) {
            // When the budget runs out, the remaining columns keep their previous distance and
            // state.
            if (!checkBudget(clockBudget))
                return false;

            // Columns are stored in reverse order, so u = 0 reads the last array.
            final RenderTile[] row = tiles[widthUnits - u - 1];

            // check unit phase alignment
            boolean inRange = angleRad < alpha && this.layer.isWrapping();
            double deltaU = 1d;
            if (inRange) {
                // Distance from the view center to this column's center, taken the short way round
                // the wrapped width. With 8 units, centerX 1, u 6 and no phase, 1 - 6.5 = -5.5
                // becomes 2.5, then 2.0 once half a column is removed.
                final double delta = (u + .5d + phasePos);
                deltaU = centerX-delta;
                if (deltaU < 0d) deltaU += widthUnits;
                if (deltaU > widthUnits/2) deltaU = widthUnits - deltaU;
                if (deltaU < 0d) deltaU = -deltaU;
                // now measure to the edge of the tile near the viewCenterGeo
                deltaU -= .5d;
                if (deltaU < 0d) deltaU = 0d;
                // A column survives only within half the horizontal extent.
                inRange = deltaU < boundsUnitsU;
            }

            boolean hideRow = true;
            if (inRange) {
                // Only rows from heightUnits - span up to span - 1 are tested; other rows in a
                // surviving column keep their previous state.
                final int firstV = heightUnits - tilesCountU;
                for (int v = firstV; (debug && v == firstV) || v < tilesCountU; ++v) {
                    RenderTile element = row[v];
                    if (element != null) {
                        // Vertical distance from centerY to the row's near edge; for example
                        // centerY 4 and v 6 give 2.5 - 0.5 = 2.0.
                        double deltaV = centerY - (.5 + v);
                        if (deltaV < 0d) deltaV = -deltaV;
                        deltaV -=.5;

                        if (deltaV < tileHeightUnits) {
                            // squared distance to the view center
                            distance = deltaU * deltaU + deltaV * deltaV;

                            // RenderTile.compareTo orders by this squared distance, so a smaller
                            // value ranks a tile nearer.
                            element.setDistance(distance);
                            pendingQueue.add(element);
                            if (!debug) continue;
                        }
                        // Tiles too far away vertically are hidden with the maximum distance, so
                        // they sort last.
                        element.setState(Visibility.HIDDEN);
                        element.setDistance(Double.MAX_VALUE);
                    }
                }
                hideRow = debug;
            }

            // Outside debug mode this is reached only for columns that failed the horizontal test.
            if (hideRow) {
                // hide the whole row
                for (int v = 0; (debug && v == 0) || v < row.length; ++v) {
                    RenderTile element = row[v];
                    if (element != null) {
                        element.setDistance(Double.MAX_VALUE);
                        element.setState(Visibility.HIDDEN);
                    }
                }
            }
        }

        return true;
    }

    @Override
    protected boolean isReady() {
        return this.layer != null && this.grid != null;
    }

    @Override
    protected Renderer2 getLayer() {
        return this.layer;
    }

    @Override
    protected TextureSource getGrid() {
        return grid;
    }

}
