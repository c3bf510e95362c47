/*
 * Takes two curve clusters, walks along the first in unit steps of its path length, and at each
 * step intersects the second curve with a plane built from the current segment of the first. Each
 * hit becomes a two-point connecting cluster, added to the project under one shared settings
 * object. When the model chain yields an edge loop, it also renders an image around that
 * connection, draws the connection and its vertical drop with measured labels, and writes the
 * picture into a folder for the curve under the project directory. accepts and buildRequirements
 * decide which two clusters createInput later reads from history.
 */
package unnamed;

import geometry.Plane;
import geometry.Point2;
import geometry.Point3;
import geometry.Point3f;
import geometry.Vector3;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javafx.util.Pair;

import javax.swing.JToolBar;


public class PathImageRenderer extends ToolAction
{
  public PathImageRenderer(List<MenuItem> arg, int id)
  {
    super(arg, id);
  }

  public PathImageRenderer(JToolBar arg, int id)
  {
    super(arg, id);
  }

  public PathImageRenderer(int arg, List<ButtonFactory> callback)
  {
    super(arg, callback);
  }

  @Override
  public String getDescription()
  {
    return null;
  }

  @Override
  public Message getLabel()
  {
    return new Message(strings[9]);
  }

  @Override
  public boolean accepts(Object arg)
  {
    // Base checks run first. The argument must then be a curve cluster with at least two points,
    // because createInput reads segment endpoints from it; anything else is logged and rejected.
    if (!super.accepts(arg))
      return false;
    if (!(arg instanceof Cluster cluster && cluster.isCurve() && cluster.getPointCount() >= 2))
    {
      Log.logger.error(strings[0]);
      return false;
    }
    return true;
  }

  @Override
  public List<ClassListHolder> buildRequirements()
  {
    // Order matters: createInput reads history position 0 as the path to walk and position 1 as
    // the curve to intersect, matching the order of these two requirements.
    return CollectionUtils.asList(new ClassListHolder[] { new ClassListHolder(Cluster.class, new Message(strings[11]), strings[13]), new ClassListHolder(Cluster.class, new Message(strings[1]), strings[8]) });
  }

  @Override
  public Object createInput()
  {
    Cluster cl1 = (Cluster) history.get(0);
    Cluster cl2 = (Cluster) history.get(1);
    Config2 cm = cl1.getConfig();
    Counter2 en = cm.getCounter();

    ModelHolder holder = cm.getModelHolder();
    // Each lookup in this chain turns a missing link into null, so og is non-null only when the
    // model is an EdgeEntity with an edge loop. og is only tested for null below, and a null og
    // skips all image work while connecting clusters are still added.
    IndexStore model = holder != null ? holder.getModel() : null;

    EdgeEntity wr = model instanceof EdgeEntity ? (EdgeEntity) model : null;
    EdgeLoop el = wr != null ? wr.getEdgeLoop() : null;
    GroupModel og = el != null ? new GroupModel(el, null, true, strings[2]) : null;

    List<Point3f> vrl1 = cl1.getPoints(false);
    double maxlen = cl1.getPathLength(false);
    int numLines = vrl1.size();

    List<Point3f> vrl2 = cl2.getPoints(false);

    // t is a distance along the first curve in its path-length units, so a path of length 4.5 is
    // sampled at t = 0, 1, 2, 3, 4; the do-while samples t = 0 even when maxlen is not positive.
    double interval = 1.;
    double t = 0.;

    // One settings object is created per run and shared by every connecting cluster added below.
    Settings3 indivPointCloudEffects = en.createSettings(cl1.getName() + strings[5], cl1.getGroup().getParent());
    indivPointCloudEffects.getGroup().setColor(AppearanceCache.whiteColor, false);

    List<IndexStore> models = CollectionUtils.asList(new IndexStore[] { model });

    // th is the model size of one pixel, and width and height give the rendered extent of 3.0 by
    // 2.0, so the bitmap built later is width/th by height/th, about 1000 by 666 pixels after int
    // truncation.
    double th = 0.003;
    double width = 2.0 * (float) 1.5;
    double height = 2.0 * (float) 1.0;
    ImageFormat imgFormat = ImageFormat.PNG;
    float offcen = 0.5f;

    int lineCount = 0;

    // The image folder is named after the first curve and is created before the loop, so each
    // write inside it has a target.
    Path pPath = Paths.get(cm.getProjectDir(), strings[14], cl1.getName() + strings[7]);
    Environment.ensureDirectory(pPath);

    String filePathDir = pPath.toString();
    String filePathDirSep = java.io.File.separator;

    do
    {
      lineCount++;
      // A null result skips this t entirely; otherwise the key is a segment index and the value a
      // distance used to offset from that segment's start.
      Pair<Integer, Double> nearest = PlanarityCheck.findSegment(vrl1, t);
      if (nearest != null) {
        int i = nearest.getKey().intValue();
        double distToTriSurface = nearest.getValue().doubleValue();

        Point3f v0 = vrl1.get(i);
        // Reads the point after index i, so this relies on findSegment returning an index below
        // the last point.
        Plane pla = Vectors.perpendicularPlane(v0, vrl1.get(i + 1));

        Point3f pl = Vectors.offset(v0, pla, distToTriSurface);

        List<Point3> vrLIntersect = PlanarityCheck.intersect(vrl2, false, new Point3(pl), new Vector3(pla));

        if (!CollectionUtils.isEmpty(vrLIntersect))
        {
          Point3 locPointOnCluster2 = null;
          // When the plane meets the second curve more than once, this is logged, and the loop
          // keeps the hit nearest pl.
          if (vrLIntersect.size() > 1)
            Log.logger.error(strings[3]);
          double minlen = Double.POSITIVE_INFINITY;
          for (Point3 vrLII : vrLIntersect) {
            double len = Vectors.distance(pl, vrLII);
            if (len < minlen) {
              minlen = len;
              locPointOnCluster2 = vrLII;
            }
          }
          if (locPointOnCluster2 != null)
          {
            String lineName = strings[6] + lineCount;
            // The connecting cluster runs from the point on the first curve to the chosen hit on
            // the second.
            Cluster scCu = new Cluster(null, cm);
            scCu.setName(lineName, false);
            List<Point3> pts3 = new ArrayList<>();
            pts3.add(new Point3(pl));
            pts3.add(new Point3(locPointOnCluster2));
            scCu.setPoints(pts3);

            BaseElement tile = null;

            if (og != null)
            {
              Vector3 normalDir = Vectors.direction(pts3.get(0), pts3.get(1));
              // Zeroing the y component keeps the tile facing along the horizontal direction of
              // the connection, with Vectors.upVector() as up; the tile sits at the connection's
              // midpoint.
              Vector3 displayDir = new Vector3(normalDir.x, 0.0, normalDir.z);
              displayDir.normalize();

              tile = new BaseElement();
              tile.setOrigin(Vectors.midpoint(pts3.get(0), pts3.get(1)));
              tile.setOrientation(displayDir, Vectors.upVector(), false, false);

              String imageName = cl1.getName() + strings[4] + lineCount;

              PropertyMap res = Sampler.render(tile, width, height, offcen, th, models, false, 0, cm, filePathDir, imageName, imgFormat, Config4.defaultSettings, null, false);

              BufferedImage bi = res != null ? (BufferedImage)res.get(strings[12]) : null;

              int w = (int)(width / th);
              int h = (int)(height / th);

              // The sampler's image is redrawn with bicubic interpolation into a bitmap of exactly
              // w by h, so the pixel mapping below holds whatever size the sampler returned.
              BufferedImage bi2 = new BufferedImage(w, h, bi.getType());

              Graphics2D g1 = bi2.createGraphics();
              g1.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
              g1.drawImage(bi, 0, 0, w, h, null);

              Point3 pAt1 = pts3.get(0);
              Point3 pAt2 = pts3.get(1);

              // Tile coordinates span -width/2 to width/2 and -height/2 to height/2. Shifting by
              // half the extent and scaling maps them to pixels, with y negated because image rows
              // grow downward, so a point projecting to (0, 0) lands at (w/2, h/2).
              double px1 = (tile.projectX(pAt1) + 0.5 * width) * w / width;
              double py1 = (-tile.projectY(pAt1) + 0.5 * height) * h / height;
              double px2 = (tile.projectX(pAt2) + 0.5 * width) * w / width;
              double py2 = (-tile.projectY(pAt2) + 0.5 * height) * h / height;

              TextRenderer.drawLine(g1, new Point2(px1, py1), new Point2(px2, py2), Color.GREEN, new BasicStroke(2.0F), null);

              TextRenderer.drawLabel(0.5 * (px1 + px2), 0.5 * (py1 + py2), CollectionUtils.format(Vectors.distance(pAt1, pAt2), 3, 0), true, true, Color.GRAY, Color.GREEN, 0, 0, 10, AppearanceCache.textAttributes, g1, true);

              // The orange line runs vertically from the first endpoint to the second endpoint's
              // row and is labelled with the y difference between the endpoints; the green label
              // above shows the full connection length.
              TextRenderer.drawLine(g1, new Point2(px1, py1), new Point2(px1, py2), Color.ORANGE, new BasicStroke(2.0F), null);

              TextRenderer.drawLabel(px1, 0.5 * (py1 + py2), CollectionUtils.format(pAt1.y - pAt2.y, 3, 0), true, true, Color.GRAY, Color.GREEN, 0, 0, 10, AppearanceCache.textAttributes, g1, true);

              g1.dispose();

              ImageOps.write(bi2, filePathDir + filePathDirSep + imageName + imgFormat.getDottedExtension(), imgFormat);
            }

            // The connecting cluster is added whether or not an image was made.
            en.add(scCu, indivPointCloudEffects, null, true, -1, null);
          }
        }
      }

      t += interval;
    }
    while (t < maxlen);

    // Runs once after the whole sweep; the action then returns null instead of an input object.
    Log.logger.error(strings[10]);

    return null;
  }

  private static final String[] strings;

  // decodes the packed string table; the strings come in two blocks with different keys
  static
  {
    // The table is read as length-prefixed chunks: c holds the first chunk's length, and after
    // each chunk the next character gives the following length. Each character is XORed with key ^
    // a mask chosen by its position modulo 7. strs holds fifteen entries, so both blocks together
    // may yield at most that many chunks.
    String[] strs = new String[15];
    int str = 0;
    String s0 = "";
    int l = "".length();
    char c = '2';
    int key = 62;
    boolean lastBlock = false;
    int idx = -1;
    while (true)
    {
      idx++;
      char[] data = s0.substring(idx, idx + c).toCharArray();
      int m = 0;
      do
      {
        int mask;
        switch (m % 7)
        {
        case 0:
          mask = 113;
          break;
        case 1:
          mask = 118;
          break;
        case 2:
          mask = 126;
          break;
        case 3:
          mask = 125;
          break;
        case 4:
          mask = 122;
          break;
        case 5:
          mask = 85;
          break;
        default:
          mask = 71;
          break;
        }
        data[m] = (char) (data[m] ^ (key ^ mask));
        m++;
      }
      while (m < data.length);
      strs[str++] = new String(data).intern();
      // Moves idx past the chunk; if text remains, the character there is the next length, and the
      // idx++ at the loop's top steps over it.
      if ((idx += c) < l)
      {
        c = s0.charAt(idx);
        continue;
      }
      // When the first block runs out, the second is loaded with its own first length and key and
      // decoding restarts at idx -1; running out a second time ends the loop.
      if (lastBlock)
        break;
      s0 = "";
      l = "".length();
      c = '\f';
      key = 59;
      lastBlock = true;
      idx = -1;
    }
    strings = strs;
  }
}
