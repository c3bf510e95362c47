/*
 * Builds horizontal section boxes for every index store returned by AppContext5.getAll. For each
 * store it counts point heights on one level into bins of secHeight and peak-filters the
 * histogram. For each remaining bin it collects the nearby points into a padded box and creates a
 * named SceneItem. It then adds a box spanning the gap between each pair of consecutive sections.
 * PathShape's static flags change the filtering: when they are non-null, skips are bypassed and
 * every bin is processed.
 */
package unnamed;

import geometry.Point3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;


public class SectionBuilder
{


  private static final String[] strings;

  static
  {
    // decodes the obfuscated string table
    String[] values = new String[9];
    int count = 0;
    String data = "";
    int dataLength = "".length();
    int chunkLength = 6;
    int pos = -1;
    int key = 13;
    boolean lastPart = false;
    while (true)
    {
      ++pos;
      char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
      int index = 0;
      do
      {
        int mask;
        switch (index % 7)
        {
          case 0:
            mask = 65;
            break;
          case 1:
            mask = 2;
            break;
          case 2:
            mask = 12;
            break;
          case 3:
            mask = 83;
            break;
          case 4:
            mask = 96;
            break;
          case 5:
            mask = 93;
            break;
          default:
            mask = 19;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        ++index;
      }
      while (index < chars.length);
      values[count++] = new String(chars).intern();
      if ((pos += chunkLength) < dataLength)
      {
        chunkLength = data.charAt(pos);
        continue;
      }
      if (lastPart)
      {
        break;
      }
      data = "";
      dataLength = "".length();
      chunkLength = 5;
      pos = -1;
      key = 51;
      lastPart = true;
    }
    strings = values;
  }


  /**
   * Builds a Region2 from the element and corner coordinates with fixed 0.5f and false arguments.
   * It then creates a new data-store layer and attaches the region to it as a SceneItem under the
   * given name.
   */
  public static SceneItem newSection(BaseElement je, Config2 conf,
          double x1, double y1, double z1, double x2, double y2, double z2, String name)
  {
    Region2 region = Region2.create(je, conf, x1, y1, z1, x2, y2, z2, name,
            0.5f, false, false, false, false, false);
    Layer ctg = AppContext2.getInstance().getDataStore().createEntry(strings[3], "", 0L, null);
    return SceneItem.attach(region, SceneItem.class, name, ctg);
  }


  /**
   * Returns null for a null node, invalid bounds or a failed region. Otherwise it grows the node's
   * bounds by dist before building the region in the node's transform.
   */
  public static SpecialLayerItem sectionAt(Node2 cxn, double dist)
  {
    if(cxn == null)
    {
      return null;
    }
    Bounds besc = cxn.getBounds();
    if(!Bounds.isValid(besc))
    {
      return null;
    }
    besc.expand(dist);

    Region2 region = Region2.fromBounds(besc, cxn.getTransform());
    if(region == null)
    {
      return null;
    }

    return SceneItem.instantiate(region, SpecialLayerItem.class);
  }


  /**
   * Returns null when there are no index stores; otherwise it maps each store's config to its list
   * of sections.
   */
  public static Map<Config2, List<SceneItem>> buildSections(double secHeight)
  {
    int[] flags = PathShape.getFlags();
    List<IndexStore> catIsl = AppContext5.getAll();
    if(CollectionUtils.isEmpty(catIsl))
    {
      return null;
    }
    Map<Config2, List<SceneItem>> map = new HashMap<>();

    for(IndexStore bci : catIsl)
    {
      EdgeLoop cxs = bci.openLegacy();
      // Missing data is skipped only while flags are null.
      if(cxs == null && flags == null)
      {
        continue;
      }

      Bounds besc = cxs.getBounds(true);
      Association clgh = cxs.getAssociation();
      if(clgh == null && flags == null)
      {
        continue;
      }

      Config2 conf = cxs.getConfig();
      int level = cxs.getLevel(0.2 * secHeight);

      double minY = besc.getMin().y;
      // Number of bins: a y range of 2.3 with secHeight 1 gives cnt 3 and maxY = minY + 3.
      int cnt = 1 + (int) ((besc.getMax().y - minY) / secHeight);
      double maxY = minY + cnt * secHeight;

      // tot[0]: highest bin count, tot[1]: number of counted points
      int[] tot = {Integer.MIN_VALUE, 0};

      final int[] freq = new int[cnt];

      // counts the point heights per bin on the section level
      clgh.visit(clg ->
      {
        int clgLevel = clg.getLevel();
        if (clgLevel == level)
        {
          List<ColoredPoint> list = ((Association) clg).toRecords((Function<ColoredPoint, ColoredPoint>) LineRecord::new);
          if (!CollectionUtils.isEmpty(list))
          {
            for (ColoredPoint point : list)
            {
              // Rounding centres bin ix on minY + ix*secHeight. With a range of 2.6 and secHeight
              // 1, cnt is 3 but a point at the top rounds to 3, and the range check below drops
              // it.
              int ix = (int) Math.round((point.getPreciseY() - minY) / secHeight);
              if (ix < 0 || ix >= freq.length)
              {
                continue;
              }
              ++freq[ix];
              if (freq[ix] > tot[0])
              {
                tot[0] = freq[ix];
              }
              ++tot[1];
            }
          }
        }
        return clgLevel <= level;
      });

      Histogram hg = new Histogram(freq, minY, maxY, secHeight, tot[1], tot[0]);
      // The window is ceil(2.0*secHeight/secHeight), which is 2 for any finite positive secHeight.
      hg = hg.filterPeaks((int) Math.ceil(2.0 * secHeight / secHeight), true, 0.2);

      List<SceneItem> lst = new ArrayList<>();
      map.put(conf, lst);

      int[] bins = hg.getBins();
      for(int h = 0; h < bins.length; h++)
      {
        if (bins[h] > 0 || flags != null)
        {
          // The bin centre; the test below keeps points within half a section of it, taken from
          // all records of the association, not only the counted level.
          double ymin = minY + h * secHeight;
          int cntLft = 0;
          int cntRgt = 0;

          Bounds besb = new Bounds();

          List<ColoredPoint> lstC = clgh.toRecords((Function<ColoredPoint, ColoredPoint>) LineRecord::new);
          if (!CollectionUtils.isEmpty(lstC))
          {
            for (ColoredPoint point : lstC)
            {
              if (Math.abs(point.getPreciseY() - ymin) < 0.5 * secHeight)
              {
                besb.include(point.getPreciseX(), point.getPreciseY(), point.getPreciseZ());

                Candidate2 sit2 = conf.getCatalog().find(point.getLayer());
                if (sit2 != null)
                {
                  Point3 p3 = sit2.getPosition();
                  // Points below their site count toward cntLft and points above it toward cntRgt;
                  // equal heights count toward neither.
                  if (p3.y > point.getPreciseY())
                  {
                    ++cntLft;
                    if (flags == null)
                    {
                      continue;
                    }
                  }
                  if (p3.y < point.getPreciseY())
                  {
                    ++cntRgt;
                  }
                }
              }
            }
          }
          if (Bounds.isValid(besb) || flags != null)
          {
            besb.pad(0.1, 0.0, 0.1);

            // A tie counts as the second case, since cfg is 1 only when cntLft is strictly
            // greater.
            int cfg = cntLft > cntRgt ? 1 : 2;

            String name = (cfg == 1 ? strings[7] : cfg == 2 ? strings[1] : strings[6])
                    + " " + CollectionUtils.format(ymin, 1, LengthUnit.METRE);

            Log.Log.debug(new StringBuilder(strings[5]).append(name).append(strings[8]).append(ymin).toString());

            BaseElement je = new BaseElement();
            je.setPosition(besb.getCenter());
            je.setAxis(Vectors.defaultAxis(), false);
            // The half sizes are passed as (halfY, halfZ, halfX). A box of 4 by 2 by 6 in x, y, z
            // gives corners (-1,-3,-2) and (1,3,2).
            double zAxis = 0.5 * besb.getSizeX();
            double yAxis = 0.5 * besb.getSizeY();
            double xAxis = 0.5 * besb.getSizeZ();
            SceneItem section = newSection(je, conf, -yAxis, -xAxis, -zAxis, yAxis, xAxis, zAxis, name);
            if (section != null)
            {
              lst.add(section);
            }
          }
        }
      }

      // adds a section spanning the gap between each pair of neighbouring sections
      int n = lst.size() - 1;
      for (int k = 0; k < n; k++)
      {
        SceneItem nld1 = lst.get(k);
        SceneItem nld2 = lst.get(k + 1);
        Bounds bes1 = nld1.getBounds();
        Bounds bes2 = nld2.getBounds();

        Point3 p11 = bes1.getMin();
        Point3 p12 = bes1.getMax();
        Point3 p21 = bes2.getMin();
        Point3 p22 = bes2.getMax();

        Bounds besTot = new Bounds();
        // The box is vertically limited to the top of the first section and the bottom of the
        // second, and spans both sections in x and z. Sections at y 0 to 1 and 2 to 3 give a gap
        // box from y 1 to 2.
        besTot.include(p11.x, p12.y, p11.z);
        besTot.include(p12.x, p12.y, p12.z);
        besTot.include(p21.x, p21.y, p21.z);
        besTot.include(p22.x, p21.y, p22.z);

        // The name is made from the first section's top height and the second section's bottom
        // height.
        String name = new StringBuilder(strings[0])
                .append(CollectionUtils.format(p12.y, 1, LengthUnit.METRE))
                .append(strings[2])
                .append(CollectionUtils.format(p21.y, 1, LengthUnit.METRE))
                .toString();

        Log.Log.debug(new StringBuilder(strings[4]).append(name).toString());

        BaseElement je = new BaseElement();
        je.setPosition(besTot.getCenter());
        je.setAxis(Vectors.defaultAxis(), false);
        double zAxis = 0.5 * besTot.getSizeX();
        double yAxis = 0.5 * besTot.getSizeY();
        double xAxis = 0.5 * besTot.getSizeZ();
        SceneItem section = newSection(je, conf, -yAxis, -xAxis, -zAxis, yAxis, xAxis, zAxis, name);
        if (section != null)
        {
          lst.add(section);
        }
      }
    }

    return map;
  }


}
