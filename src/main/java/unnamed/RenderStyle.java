/*
 * Holds the drawing settings for one style: separate paint, stroke and composite values for
 * filling and outlining, a line stroke, and a map of text attributes. Every accessor reads or
 * replaces a field by reference, so objects passed in or handed out stay shared with the caller.
 */
package unnamed;

import java.awt.Composite;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.font.TextAttribute;
import java.util.Hashtable;

public class RenderStyle {
    private Paint fillPaint;
    private Paint outlinePaint;
    private Stroke lineStroke;
    private Stroke outlineStroke;
    private Composite fillComposite;
    private Composite outlineComposite;
    /**
     * Text-style attributes keyed by TextAttribute; Hashtable rejects null keys and values, so a
     * null attribute value cannot be stored here.
     */
    private Hashtable<TextAttribute, Object> attributes;

    public Paint getFillPaint() {
        return fillPaint;
    }
    public Paint getOutlinePaint() {
        return outlinePaint;
    }
    public Stroke getLineStroke() {
        return lineStroke;
    }
    public Stroke getOutlineStroke() {
        return outlineStroke;
    }
    public Composite getFillComposite() {
        return fillComposite;
    }
    public Composite getOutlineComposite() {
        return outlineComposite;
    }
    /**
     * Returns the live table, so entries added through it change this style directly.
     */
    public Hashtable<TextAttribute, Object> getAttributes() {
        return attributes;
    }

    public void setFillPaint(Paint fillPaint) {
        this.fillPaint = fillPaint;
    }
    public void setOutlinePaint(Paint outlinePaint) {
        this.outlinePaint = outlinePaint;
    }
    public void setLineStroke(Stroke lineStroke) {
        this.lineStroke = lineStroke;
    }
    public void setOutlineStroke(Stroke outlineStroke) {
        this.outlineStroke = outlineStroke;
    }
    public void setFillComposite(Composite fillComposite) {
        this.fillComposite = fillComposite;
    }
    public void setOutlineComposite(Composite outlineComposite) {
        this.outlineComposite = outlineComposite;
    }
    public void setAttributes(Hashtable<TextAttribute, Object> attributes) {
        this.attributes = attributes;
    }

    /**
     * Starts with an empty attribute table so callers can add entries at once, while every paint,
     * stroke and composite stays null until set.
     */
    public RenderStyle() {
        attributes = new Hashtable<TextAttribute, Object>();
        fillPaint = null;
        outlinePaint = null;
        lineStroke = null;
        outlineStroke = null;
        fillComposite = null;
        outlineComposite = null;
    }

    /**
     * Routes each argument through its setter; unlike the no-argument constructor, the attribute
     * table is whatever was passed, including null.
     */
    public RenderStyle(Paint fillPaint, Paint outlinePaint, Stroke lineStroke, Stroke outlineStroke, Composite fillComposite, Composite outlineComposite, Hashtable<TextAttribute, Object> attributes) {
        setFillPaint(fillPaint);
        setOutlinePaint(outlinePaint);
        setLineStroke(lineStroke);
        setOutlineStroke(outlineStroke);
        setFillComposite(fillComposite);
        setOutlineComposite(outlineComposite);
        setAttributes(attributes);
    }
}
