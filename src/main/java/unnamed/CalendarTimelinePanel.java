/*
 * Paints a calendar-style timeline of a project controller's groups and items, and turns mouse and
 * key input into selection, moving, resizing, panning and zooming. One routine, paintItems, both
 * draws and hit-tests. update calls it with a Graphics2D to draw, and mouseClicked calls it with
 * paint false and no graphics, so the same row, bar, link and label passes fill the shared
 * FilterState that later handlers read. mousePressed records the press point, the cursor date and
 * the button. mouseDragged measures against those and against selectionStart/selectionEnd, which
 * click and release copy from the selected item. The Ctrl flag set in matches decides whether the
 * wheel zooms the period or scrolls the enclosing scroll pane.
 */
package unnamed;

import geometry.Point2;
import geometry.Point22;
import geometry.PointPosition;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.Calendar;

import javax.swing.JButton;

/**
 * Calendar-style timeline panel that paints the groups and items of the current project
 * against a time scale. The mouse wheel with Ctrl held changes the scale, dragging pans
 * the timeline or moves and resizes the selected item.
 */
public class CalendarTimelinePanel
  extends Defaults
{


  /**
   * Returns the panel's own FilterState object, not a snapshot, so callers see the hits and
   * selection that the mouse handlers keep changing.
   */
  @Override
  public Refreshable getSelection() {
      return state;
  }


  // Interaction / filter state used by mouse handlers
  private FilterState state        = new FilterState();
  /**
   * Item the wheel zoom recentres on. It outlives the current selection and is cleared only by a
   * double click on empty space.
   */
  Item2   lastSelection = null;
  /**
   * Group the view is limited to, given at construction. When it is null, paintItems clears the
   * project's root group and getContentHeight counts every group.
   */
  GroupNode2       node           = null;



  /**
   * The group passed here becomes the filter group that paintItems hands to the project on every
   * pass.
   */
  public CalendarTimelinePanel(AppContext ctx, GroupNode2 reference_in)
  {
      super(ctx);
      node = reference_in;
  }


  @Override
  public void update(Graphics g)
  {
      Image    img     = null;
      // The clip rectangle is used both to size the background fill and to shift drawing so that
      // the clip origin lands at the graphics origin.
      Rectangle bounds_out = g.getClipBounds();

      if (true)
      {
          g.setColor(getBackground());
          g.fillRect(0, 0, bounds_out.width, bounds_out.height);
          g.setColor(getForeground());

          g.translate(-bounds_out.x, -bounds_out.y);

          Graphics2D g2d = (Graphics2D)g;
          g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
          g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);

          // Zero hit range and button mark this as a pure paint pass; mouseClicked sets a range of
          // 500 and the real button before its own hit-test pass.
          this .state.hitRange = 0;
          this .state.button = 0;
          this .paintItems(true,
                         this .getMouseLocation(),
                          g2d,
                          state);

          // Resets to the identity transform so the clip translation and any transform left by the
          // paint passes do not affect the final drawImage call.
          g2d.setTransform(new AffineTransform());
      }

      g.drawImage(img,
                  bounds_out.x,
                  bounds_out.y,
                  this);
  }


  /**
   * Paints the timeline (when paint is true) and hit-tests the given position against it.
   * Returns true when an item was hit.
   */
  @Override
  protected boolean paintItems(boolean paint,
                               PointPosition position,
                               Graphics2D g2d,
                               Refreshable srcState)
  {
      String[] strings = Project2.flags();
      boolean hitItem = false;

      // Only a FilterState carries the hit fields the paint passes need. Any other Refreshable, or
      // a null flags array, logs an error and reports no hit.
      if (!(srcState instanceof FilterState) || (strings == null))
      {
          Log.logger.error(CalendarTimelinePanel.strings[4]);

          return hitItem;
      }

      // New FilterState to work with
      FilterState state = (FilterState)srcState;

      // Refreshed before painting or hit-testing so the header labels match the current
      // model.period, which the wheel handler may just have changed.
      updateScaleLabels();

      // With no controller or no project, nothing is painted or tested and false is returned.
      Project2 p = this.controller == null
                  ? null
                  : this.controller.getController();

      if ((p != null))
      {
          int left_click_offset_x = 0;
          int left_click_offset_y = 0;

          // bounds is the scroll pane's view rectangle, captured in mouseWheelMoved. Adding its
          // origin turns panel mouse coordinates into content coordinates, e.g. a mouse at (40,10)
          // with the view at (0,300) is tested at (40,310).
          if (bounds != null)
          {
              left_click_offset_x = bounds.x;
              left_click_offset_y = bounds.y;
          }

          // Copy of the position, translated by the visible area offset
          Point22 mouse_location = null;
          // A null position, as from a click pass without a location, falls back to a default
          // Point22 before the offset is added.
          if (position != null)
          {
              mouse_location = new Point22(position);
          }
          else
          {
              mouse_location = new Point22();
          }

          mouse_location.add(new Point22(left_click_offset_x,
                                        left_click_offset_y));

          Color   line_color = new Color(100,
                                         150,
                                         0);
          BasicStroke line_stroke     = new BasicStroke(1.0f);
          BasicStroke line_stroke_dash= null;

          Composite rule      = null;

          {
              // A one-element dash array gives equal 5-unit dashes and gaps for the cross-hair
              // lines.
              float[] dashes = {5.0f };

              line_stroke_dash = new BasicStroke(1.0f,
                                                 BasicStroke.CAP_ROUND,
                                                 BasicStroke.JOIN_MITER,
                                                 10.0f,
                                                 dashes,
                                                 0.0f);
          }

          // Without a group filter, the root group is reset before the filter group is set, on
          // every pass.
          if (node == null)
          {
              p.setRootGroup((GroupNode2)null);
          }

          p.setFilterGroup(this .node);

          // TIMELINE

          if (paint)
          {
              // The grid is drawn first so that rows, bars, links and labels paint over it.
              paintGrid(g2d,cursor);
          }

          // All four passes run even after one reports a hit, so later passes can still paint and
          // update the state. Their order (rows, bars, links, labels) sets the stacking order, and
          // hitItem is true if any pass reports a hit.
          if (p.paintGroupRows(paint,
                                   mouse_location,
                                   g2d, cursor,
                                   this.model,
                                   state,
                                   getWidth(), node))
          {
              hitItem = true;
          }

          if (p.paintItemBars(paint,
                                  mouse_location,
                                  g2d, cursor,
                                  this.model,
                                  state,
                                  getWidth(), node))
          {
              hitItem = true;
          }


          if (p.paintLinks(paint,
                                   mouse_location,
                                   g2d, cursor,
                                   this.model,
                                   state,
                                   getWidth(), node))
          {
              hitItem = true;
          }

          if (p.paintLabels(paint,
                                  mouse_location,
                                  g2d, cursor,
                                  this.model,
                                  state,
                                  getWidth(), node))
          {
              hitItem = true;
          }

          if (paint)
          {
              // Dashed cross-hair at the mouse position
              if ((int)mouse_location.x >= timeAxisWidth)
              {
                  // The cross-hair is drawn only when the mouse is right of the time-axis column.
                  // The vertical dash runs from the header's bottom edge down to the mouse, and
                  // the horizontal dash runs from the left edge across to it.
                  TextRenderer.drawLine(g2d,
                                                  new Point2(left_click_offset_x+(int)mouse_location.x,left_click_offset_y+CalendarTimelinePanel.headerHeight),
                                                  new Point2(left_click_offset_x+(int)mouse_location.x,(int)mouse_location.y),
                                                  line_color,
                                                  line_stroke_dash,
                                                  rule);

                  TextRenderer.drawLine(g2d,
                                                   new Point2(left_click_offset_x,(int)mouse_location.y),
                                                   new Point2(left_click_offset_x+(int)mouse_location.x,(int)mouse_location.y),
                                                   line_color,
                                                   line_stroke_dash,
                                                   rule);
              }

              BasicStroke line_stroke_over = new BasicStroke(2);

              // dateToX works in the plotting width (panel width minus timeAxisWidth), so
              // timeAxisWidth is added to get a panel x. For example, with width 800 and axis 100,
              // a result of 250 becomes x 350. A date left of the cursor gives an x below the
              // axis, and its marker is skipped.
              int release_position_pixels_x = dateToX(rangeEnd,cursor,model.period,getWidth()-timeAxisWidth);
              release_position_pixels_x += timeAxisWidth;
              if (release_position_pixels_x >= timeAxisWidth)
              {
                  Color couleur = new Color(0,0,255);
                  Point2 p2_2 = new Point2(left_click_offset_x+release_position_pixels_x,
                                          left_click_offset_y+headerHeight);
                  Point2 p2_3 = new Point2(left_click_offset_x+release_position_pixels_x,
                                          (int)getHeight());

                  TextRenderer.drawLine(g2d,p2_2,p2_3,couleur,line_stroke_over, rule);
              }

              // Same conversion for the range start, drawn as a second vertical marker in a
              // different colour with the same 2-pixel stroke.
              int pix_left_marker_boundary = dateToX(rangeStart,cursor,model.period,getWidth()-timeAxisWidth);
              pix_left_marker_boundary += timeAxisWidth;
              if (pix_left_marker_boundary >= timeAxisWidth)
              {
                  Color c2 = new Color(200,100,100);
                  Point2 p2_2 = new Point2(left_click_offset_x+pix_left_marker_boundary,
                                          left_click_offset_y+headerHeight);
                  Point2 p2_3 = new Point2(left_click_offset_x+pix_left_marker_boundary,
                                          (int)getHeight());

                  TextRenderer.drawLine(g2d,p2_2,p2_3,c2,line_stroke_over,rule);
              }
          }


          if (paint)
          {
              // The header is painted last so that it covers anything the earlier passes drew
              // under the top band.
              this.paintHeader(g2d,this.cursor);
          }
      }

      return hitItem;
  }

  @Override
  public int getContentHeight()
  {
      // Sums the title, subtitle, one itemHeight per counted group and itemSpacing per item. For
      // example, with title 30, subtitle 20, itemHeight 25, spacing 20 and one group of 3 items,
      // the total is 30+20+25+60 = 135.
      int height;
      String[] strings = Project2.flags();

      height = 0;
      // Sum the heights of the groups and their items
      {
          height += titleHeight;
          height += subtitleHeight;
          Project2 p = controller.getController();
          if (p == null)
          {
              return height;
          }

          // With a filter group only that group is counted. Otherwise every project group is
          // counted, and a group with a null item list adds just its row height.
          if (this.node != null)
          {
              height += itemHeight;
              ArrayList<Item2> activities = this.node.getItems();
              if (activities != null)
              {
                  height += activities.size()*itemSpacing;
              }
          }
          else
          {
              for (GroupNode2 g : p.getGroups())
              {
                  height += itemHeight;
                  ArrayList<Item2> items = g.getItems();
                  if (items != null)
                  {
                      height += items.size()*itemSpacing;
                  }
              }
          }
      }

      return height;
  }


  @Override
  public void componentHidden(ComponentEvent i_in)
  {
  }

  @Override
  public void componentMoved(ComponentEvent i_in)
  {
  }

  @Override
  public void componentResized(ComponentEvent i_in)
  {
  }

  @Override
  public void componentShown(ComponentEvent i_in)
  {
  }

  @Override
  public void keyPressed(KeyEvent arg_in)
  {
      // Key presses and releases only trigger a repaint; Ctrl tracking happens in matches, not
      // here.
      arg_in.getKeyCode();
      repaint();
  }

  @Override
  public void keyReleased(KeyEvent arg_in)
  {
      arg_in.getKeyCode();
      repaint();
  }

  @Override
  public void keyTyped(KeyEvent arg_in)
  {
  }

  @Override
  public void mouseWheelMoved(MouseWheelEvent e)
  {
      String[] strings = Project2.flags();
      // If Ctrl is not held down, forward the scroll to the JScrollPane; otherwise zoom.
    if (this.pressedKey != KeyEvent.VK_CONTROL)
    {
        // Forward the event to the real scroller for normal scrolling
        e.setSource(scrollPane);
        // Re-targeting the event at the scroll pane gives normal scrolling. The new view rectangle
        // is then stored so paintItems offsets mouse positions correctly.
        scrollPane.dispatchEvent(e);

        // Update the panel's notion of the visible viewport so paint uses the new values
        bounds = scrollPane.getViewport().getViewRect();

        return;
    }

    // The old period is kept to measure the visible time span before the zoom.
    ValueConverter oldScale = this.model.period;

    int notches = e.getWheelRotation();
    // Negative rotation (wheel up) moves to a coarser period, with YEAR replaced by MONTHLY.
    // Positive rotation moves to a finer period.
    if (notches < 0) 
    {
      new StringBuilder(CalendarTimelinePanel.strings[5]).append(-notches).append(CalendarTimelinePanel.strings[6]).toString();
      ValueConverter newCoarser= coarserScale(this.model.period);
      // Skip YEAR and use MONTHLY instead
      if (ValueConverter.YEAR == newCoarser) {
        newCoarser = ValueConverter.MONTHLY;
      }
      this.model.period = newCoarser;
    }
    else
    {
      new StringBuilder(CalendarTimelinePanel.strings[1]).append(notches).append(CalendarTimelinePanel.strings[10]).toString();
      ValueConverter newFiner = finerScale(this.model.period);
      this.model.period = newFiner;
    }

    // Update time header labels
    updateScaleLabels();

    // Remember the selected item as the last selection if present.
    Item2 selectedItem = state.selected;
    if (selectedItem != null) 
    {
        lastSelection = selectedItem;
    }

    // With a remembered selection, the cursor is set to the item's start and then moved back half
    // of model.offset units. For example, with offset 10 the item begins 5 units after the left
    // edge.
    if (lastSelection != null) 
    {
        // Centre the last selection
        this.cursor.setTime(lastSelection.getStart().getTime());
        java.util.Calendar newStart = offsetDate(this.cursor, this.model.period, -this.model.offset / 2);
        this.cursor.setTime(newStart.getTime());
    }
    else
    {
        // Shift the anchor by half the change of the visible width so the centre stays roughly in place
        Calendar rightCal0 = xToDate(this.getWidth() - timeAxisWidth, this.cursor, oldScale, this.getWidth());
        Calendar rightCal1 = xToDate(this.getWidth() - timeAxisWidth, this.cursor, this.model.period, this.getWidth());
        long durationMs0 = rightCal0.getTimeInMillis() - this.cursor.getTimeInMillis();
        long delta = (rightCal1.getTimeInMillis() - this.cursor.getTimeInMillis() - durationMs0) / 2L;
        this.cursor.setTimeInMillis(this.cursor.getTimeInMillis() - delta);
    }

    repaint();
    this.pressedKey = -1;  // clear modifier
  }


 @Override
 public void mouseDragged(MouseEvent e)
  {
    String[] strings = Project2.flags();

    // Pixel offsets from the press point recorded in mousePressed; only deltaX is used, by the pan
    // branch.
    int deltaX = (int)(e.getX() - this.pressPoint.x);
    int deltaY = (int)(e.getY() - this.pressPoint.y);
    CalendarTimelinePanel _this = this;

    // Item selection
    String resizeSide = "";
    Item2 item = this.state.selected;
    // Default to the current time when nothing is selected; otherwise they take the selected
    // item's start and end calendars.
    java.util.Calendar itemStart = Calendar.getInstance();
    java.util.Calendar itemEnd = Calendar.getInstance();
    if (this.state.selected != null)
    {
        itemStart = this.state.selected.getStart();
        itemEnd   = this.state.selected.getEnd();
    }

    // Check which part of the selected item is being dragged
    if ((item != null) && (this.state.selected == this.state.primaryHit))
    {
      int markerX = dateToX(this.selectionStart, this.cursor, this.model.period, getWidth()-timeAxisWidth);
      int markerEndX = dateToX(this.selectionEnd, this.cursor, this.model.period, getWidth()-timeAxisWidth);

      int mx = ((int)this.pressPoint.x-timeAxisWidth); 
      int tolerance = 2;
      if ((mx >= markerX-tolerance) && (mx <= markerX+tolerance))
      {
          System.out.println(CalendarTimelinePanel.strings[13]);
          resizeSide = CalendarTimelinePanel.strings[7];
      }
      else if ((mx >= markerEndX-tolerance) && (mx <= markerEndX+tolerance))
      {
        System.out.println(CalendarTimelinePanel.strings[9]);
        resizeSide = CalendarTimelinePanel.strings[16];
      }
      else if ((mx > markerX+tolerance) && (mx < markerEndX-tolerance))
      {
        System.out.println(CalendarTimelinePanel.strings[15]);
        resizeSide = CalendarTimelinePanel.strings[16];
      }
    }
    else
    {
      resizeSide = CalendarTimelinePanel.strings[11];
    }

    long timeDelta = 0;
    long durationIfResize = 0;
    DateRange dateRange = null;
    int resizeConstraintType = 0;

    if (this.state.selected != null)
    {
        // Both x positions are converted at the current scale. Their difference is the time the
        // mouse has covered since the press, not since the previous drag event.
        java.util.Calendar dragTime0 = xToDate(this.pressPoint.x, this.cursor, this.model.period, this.getWidth());
        java.util.Calendar dragTime1 = xToDate(e.getX(), this.cursor, this.model.period, this.getWidth());
        timeDelta = dragTime1.getTimeInMillis() - dragTime0.getTimeInMillis();
        durationIfResize = this.state.selected.getDuration();

        // Constraint given by the parent?
        if (this.state.selected.getParent() != null)
        {
            DateRange  originalRange = this.state.selected.getParent().getDateRange();
            dateRange = originalRange;

            resizeConstraintType = this.state.selected.getParent().getConstraintType();
        }
    }

    long allowedDelta = 0;
    // With constraint type 0 and a parent range, the move is clamped to that range. With type 0
    // and no range, allowedDelta stays 0. Any other type takes the raw delta.
    if (resizeConstraintType == 0)
    {
        if (dateRange != null)
        {
            // Keep the selection within the parent's date range
            long minStart = dateRange.getStartDate().getTimeInMillis() - this.selectionStart.getTimeInMillis();
            long maxEnd   = dateRange.getEndDate().getTimeInMillis() - (this.selectionStart.getTimeInMillis() + durationIfResize);
            allowedDelta = Math.min(Math.max(timeDelta, minStart), maxEnd);
        }
    }
    else
    {
        allowedDelta = timeDelta;
    }

    int dateCount = (this.state.selected == null) ? 0 : ((this.state.selected.getLinks() == null) ? 0 : this.state.selected.getLinks().size());

    if (resizeSide.equals(CalendarTimelinePanel.strings[16]))
    {
        // Shift the item by the allowed delta
        ((TimedItem) this.state.selected).shiftBy(this.selectionStart.getTimeInMillis() + allowedDelta - itemStart.getTimeInMillis());
        if (this.state.selected.getFollowers().size() > 0)
        {
            for (Item2 itemX : this.state.selected.getFollowers())
            {
                ((TimedItem) itemX).recalculate();
            }
        }

        // After each change the parent group is refreshed through the project, and the handler
        // returns so that panning does not also happen.
        this.state.selected.setDirty(true); // flag item as dirty to ensure controller assigns changes to model
        _this.controller.getController().refreshGroup(this.state.selected.getParent());
        repaint();

        return;
    }
    else if (resizeSide.equals(CalendarTimelinePanel.strings[2]))
    {
        // Move the start, but not past the end
        if ((selectionStart.getTimeInMillis() + timeDelta) >= itemEnd.getTimeInMillis())
        {
            itemStart.setTimeInMillis(itemEnd.getTimeInMillis() - 20);
        }
        else
        {
            itemStart.setTimeInMillis(selectionStart.getTimeInMillis() + timeDelta);
        }

        this.state.selected.setDuration(itemEnd.getTimeInMillis()-itemStart.getTimeInMillis());
        this.state.selected.setDirty(true); // flag item as dirty to ensure controller assigns changes to model
        _this.controller.getController().refreshGroup(this.state.selected.getParent());

        repaint();

        return;
    }
    else if (resizeSide.equals(CalendarTimelinePanel.strings[17]))
    {
        // Move the end, but not before the start
        if ((selectionEnd.getTimeInMillis() + timeDelta) <= itemStart.getTimeInMillis())
        {
            itemEnd.setTimeInMillis(itemStart.getTimeInMillis() + 20);
        }
        else
        {
            itemEnd.setTimeInMillis(selectionEnd.getTimeInMillis() + timeDelta);
        }

        this.state.selected.setDuration(itemEnd.getTimeInMillis()-itemStart.getTimeInMillis());
        this.state.selected.setDirty(true); // flag item as dirty to ensure controller assigns changes to model
        _this.controller.getController().refreshGroup(this.state.selected.getParent());
        repaint();
        return;
    }

    // Reached only when no mode branch returned. Button 1 pans the view.
    if (this.pressButton == 1)
    {
        // Pan the timeline
        int dateDelta = deltaX / this.model.period.pixelsPerUnit(this.dragStartDate, this.getWidth()-timeAxisWidth);

        Project2 p = (this.controller != null) ?  this.controller.getController() : null;

        if (p == null)
        {
            repaint();
            return;
        }
        else
        {
            this.cursor.setTime(this.dragStartDate.getTime());
            // The negative sign makes a drag to the right bring earlier dates into view.
            this.moveDate(this.cursor,this.model.period, -dateDelta);
        }

        repaint();
        return;
    }

    if (this.pressButton != 2)
    {
    }

    repaint();

  }


  @Override
  public void updateTooltip(PointPosition out_out)
  {
  	String[] strings = Project2.flags();

      Item2 item = null;

      // A primary hit takes precedence over a secondary one. With neither, a popup is shown at the
      // point instead of a tooltip.
      if (this.state.primaryHit != null)
      {
          item = this.state.primaryHit;
      }
      else if (this.state.secondaryHit != null)
      {
          item = this.state.secondaryHit;
      }

      if (item != null)
      {
          this.showTooltip(out_out,item);
      }
      else
      {
          this.showPopupAt(out_out.x,out_out.y);
      }

      repaint();

  }

  @Override
  public void mouseClicked(MouseEvent arg_in)
  {
      Point22 mouseLoc = new Point22(arg_in.getX(),arg_in.getY());

      System.out.println(CalendarTimelinePanel.strings[14]+mouseLoc);

      String[] strings = Project2.flags();
      CalendarTimelinePanel _this = this;

      switch (arg_in.getButton())
      {
          case 1 :
          {
              // The state is cleared and armed with a 500 hit range, the button and the click
              // count, then paintItems runs with no graphics purely to hit-test.
              this.state.refresh();
              this.state.hitRange = 500;
              this.state.button = arg_in.getButton();
              this.state.clickCount = arg_in.getClickCount();

              this.paintItems(false,mouseLoc,null,this.state);
              if (this.state.selected != null)
              {
                  // Only when the selection is the primary hit are its dates copied into
                  // selectionStart/selectionEnd, the baseline mouseDragged measures from.
                  if (this.state.selected == this.state.primaryHit)
                  {
                      if (this.state.selected.getStart() != null)
                      {
                          this.selectionStart.setTime(this.state.selected.getStart().getTime());
                      }
                      if (this.state.selected.getEnd() != null)
                      {
                          this.selectionEnd.setTime(this.state.selected.getEnd().getTime());
                      }
                  }
                  else
                  {
                      // Do nothing
                  }

              }

              if (this.state.selected != null)
              {
                  // A double click on an item puts its start half of model.offset units right of
                  // the cursor, using unitBoundary.
                  if (this.state.clickCount == 2)
                  {
                    cursor.setTime(this.state.selected.getStart().getTime());
                    Calendar newCalendar1 = this.unitBoundary(this.cursor, this.model.period, -this.model.offset/2);
                    cursor.setTime(newCalendar1.getTime());
                  }
              }

              if ((this.state.primaryHit != null) || this.state.secondaryHit != null)
              {

              }
              else
              {
                  // A click on empty space drops the selection. A double click there also forgets
                  // lastSelection so later zooms stop recentring on it.
                  this.state.selected = null;

                  // Double click on empty space centres the clicked date
                  if (this.state.clickCount == 2)
                  {
                      lastSelection = null;
                      // The clicked x is made relative to the plotting area before conversion, and
                      // the cursor is then moved back half an offset so the clicked date sits near
                      // the middle.
                      java.util.Calendar date = xToDate(mouseLoc.x-timeAxisWidth,this.cursor,this.model.period, getWidth());
                      cursor.setTime(date.getTime());

                        Calendar newCalendar1 = this.offsetDate(this.cursor, this.model.period, -this.model.offset/2);
                        cursor.setTime(newCalendar1.getTime());
                  }
              }

              repaint();
              break;
          }
          case 3 :
          {
              // Right click -> let the hit item handle it
              this.state.refresh();
              this.state.hitRange = 500;
              this.state.button = arg_in.getButton();
              this.state.clickCount = arg_in.getClickCount();

              this.paintItems(false,mouseLoc,null,this.state);

              MouseTarget item = null;
              if ((this.state.selected == this.state.primaryHit)
                  || (this.state.selected == this.state.secondaryHit))
              {
                  item = this.state.selected;
              }

              if (item != null)
              {
                  item.handleClick(arg_in);
              }
              break;
          }
      }
  }

      public void selectTab(Node2 nminus1) {
        // Ignores a null node. Otherwise it selects the cell in row 0, column 2 of the status
        // table and switches to tab index 2.
        if (nminus1 == null) return;
        // Select the third column of the table and the third tab
        controller.getStatusTable().changeSelection(0, 2, true, true);
        controller.getTabs().setSelectedIndex(2);
    }


  @Override
  public void mouseEntered(MouseEvent arg_in)
  {
      // Tells the session this panel now has the mouse; mouseExited reports the matching leave.
      this.controller.getSession().enter(this);
  }

  @Override
  public void mouseExited(MouseEvent arg_in)
  {
      this.controller.getSession().leave(this);
  }

  @Override
  public void mousePressed(MouseEvent arg_in)
  {
      int x=arg_in.getX();
      int y=arg_in.getY();
      // The press point, a separate copy of the cursor date and the button are the reference
      // values every following mouseDragged call measures against.
      this.pressPoint.x = x;
      this.pressPoint.y = y;
      dragStartDate = Calendar.getInstance();
      dragStartDate.setTime(this.cursor.getTime());
      pressButton = arg_in.getButton();
  }

  @Override
  public void mouseReleased(MouseEvent arg_in)
  {
  	String[] strings = Project2.flags();

          Point2 position_out = new Point2(arg_in.getX(),arg_in.getY());

      switch (arg_in.getButton()) {
        // Mouse button 1 (usually left)

        case 1 :

        {
          this.state.button = arg_in.getButton();

          // On left release the selection bounds are copied from the item's new dates, so the next
          // drag starts where this one ended.
          if (this.state.selected != null)
          {
              if ((this.state.selected.getStart() != null) && (this.state.selected.getEnd() != null))
              {
                  selectionStart.setTime(this.state.selected.getStart().getTime());
                  selectionEnd.setTime(this.state.selected.getEnd().getTime());
              }

              // Save last location of dragged item
              releasePoint = position_out;
          }

          repaint();
          return;
      }

        default:
      {
          return;
      }
    }
  }


  /** Helper to create a compact toolbar button. */
  private static JButton createToolButton(String text, String tooltip, ActionListener action) {
    // Builds a button with its text, tooltip and action listener attached.
    JButton button = new JButton(text);
    button.setToolTipText(tooltip);
    button.addActionListener(action);
    return button;
  }

  private static boolean alwaysTrue() { return true; }

  @Override
  public void onNodeChangedC(EventContext i_in)
  {
      System.out.println(CalendarTimelinePanel.strings[3]);
  }

  @Override
  public void onNodeChangedI(EventContext i_in)
  {
      System.out.println(CalendarTimelinePanel.strings[0]);
  }

  @Override
  public void onNodeAdded(EventContext i_in)
  {
      System.out.println(CalendarTimelinePanel.strings[8]);
  }

  @Override
  public void onNodeChangedD(EventContext c)
  {
      // These change events only repaint; the J, K and L events below instead recompute the
      // preferred size.
      this.repaint();
  }

  @Override
  public void onNodeChangedE(EventContext c)
  {
      this.repaint();
  }

  @Override
  public void onNodeChangedF(EventContext c)
  {
      this.repaint();
  }

  @Override
  public void onNodeChangedG(EventContext c)
  {
      this.repaint();
  }

  @Override
  public void onNodeChangedH(EventContext c)
  {
      this.repaint();
  }



  @Override
  public boolean matches(KeyEvent arg_in)
  {
      // Key code 17 is KeyEvent.VK_CONTROL. It arms the wheel zoom, while other keys leave
      // pressedKey unchanged, and every key is reported as matched.
      switch (arg_in.getKeyCode())
      {
          case 17:
          {
              this.pressedKey = KeyEvent.VK_CONTROL;
              return true;
          }
          default :
          {
              return true;
          }
      }



  }

  @Override
  public void onNodeRemoved(EventContext i_in)
  {
      System.out.println(CalendarTimelinePanel.strings[12]);
  }

  @Override
  public void onNodeChangedJ(EventContext context)
  {
      this.updatePreferredSize();
  }

  @Override
  public void onNodeChangedK(EventContext context)
  {
      this.updatePreferredSize();
  }

  @Override
  public void onNodeChangedL(EventContext c)
  {
      this.updatePreferredSize();
  }

  /**
   * Strings used by this panel, decoded once when the class is loaded.
   */
  private static final String[] strings;

  static {
      // The 18 slots cover every index this class reads.
      String[] out = new String[18];
      int idx = 0;

      String cipherText = "";
      int cipherLen = "".length();
      int delim = ';';
      int pos = -1;
      int cipherKey = 94;
      boolean lastPool = false;

      // XOR decoding of two string pools, each made of length-prefixed chunks
      while (true) {
          // Each round takes a chunk whose length is held in delim. It starts at an initial value,
          // and later lengths are read from the character just after each chunk.
          pos++;
          String chunk = cipherText.substring(pos, pos + delim);
          char[] arr = chunk.toCharArray();

          int idx2 = 0;
          do {
              int designation;
              // Each character is XORed with the pool key combined with one of seven values chosen
              // by its position modulo 7.
              switch (idx2 % 7) {
                  case 0: designation = 89; break;
                  case 1: designation = 62; break;
                  case 2: designation = 2; break;
                  case 3: designation = 25; break;
                  case 4: designation = 90; break;
                  case 5: designation = 5; break;
                  default: designation = 49; break;
              }

              arr[idx2] = (char) (arr[idx2] ^ (cipherKey ^ designation));
              idx2++;
          } while (idx2 < arr.length);

          // Decoded strings are interned and stored in order across both pools.
          out[idx++] = new String(arr).intern();
          pos += delim;

          if (pos < cipherLen) {
              delim = cipherText.charAt(pos);
              continue;
          }
          if (lastPool) {
              break;
          }

          // Continue with the second pool
          cipherText = "";
          cipherLen = "".length();
          delim = '\u0015';
          pos = -1;
          cipherKey = 19;
          lastPool = true;
      }

      strings = out;
  }

}
