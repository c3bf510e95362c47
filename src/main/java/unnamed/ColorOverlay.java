/*
 * Painter that covers the whole viewer area with one color at a set opacity. The constructor turns
 * it on; setEnabled toggles it, and include reports that flag so the caller can decide whether to
 * call paint. paint builds a filled RenderStyle from the current color and alpha and hands it to
 * TextRenderer for a width-by-height area starting at the origin.
 */
package unnamed;

import geometry.Point2;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;

public class ColorOverlay implements Painter {
   private Color color = new Color(0, 0, 0);

   private float alpha;

   private boolean enabled;

   public void setEnabled(boolean b) {
      enabled = b;
   }

   public void setColorAndAlpha(Color color, float alpha) {
      this.color = color;
      this.alpha = alpha;
   }

   public ColorOverlay(Color color, float alpha) {
      enabled = true;
      this.alpha = alpha;
      this.color = color;
   }

   @Override
   public boolean paint(Graphics2D g, ViewMode mode, DebugFlags viewer) {
      Point2 origin = new Point2(0.0, 0.0);
      int w = viewer.getWidth();
      int h = viewer.getHeight();
      FillStyle fillStyle = FillStyle.FILLED;
      Paint paint = null;
      Stroke stroke = null;
      Stroke stroke2 = null;
      AlphaComposite alphaComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, Math.min(Math.max(alpha, 0.0f), 1.0f));
      RenderStyle style = new RenderStyle(color, paint, stroke, stroke2, alphaComposite, null, null);
      TextRenderer.draw(g, origin, w, h, fillStyle, style);
      return false;
   }

   @Override
   public boolean include(DebugFlags viewer) {
      return enabled;
   }
}
