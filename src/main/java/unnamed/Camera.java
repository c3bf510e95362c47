/*
 * Derives projection values for a camera from a field of view in radians and an image width: the
 * view width on a plane at unit distance and the focal length in pixels. The constructor stores
 * the size before it calls setFieldOfView, which recomputes both derived values. The getters and
 * scaleToPixels read those values.
 */
package unnamed;

class Camera {
  private int width;
  private int height;
  private Projection projection;
  private double focalLength;
  private double viewWidth;
  private double fieldOfView;

  public double getFocalLength() {
    return focalLength;
  }

  public double getInverseFocalLength() {
    return 1.0d / focalLength;
  }

  public double getViewWidth() {
    return viewWidth;
  }

  public int getWidth() {return width;}

  public int getHeight() {return height;}

  public int scaleToPixels(final double scale) {
    return (int) Math.round(focalLength * scale);
  }

  public double halfAngle(final double value) {
    return Math.atan(value / 2.0d);
  }

  public Camera(final Projection projection, final int width, final int height, final double fieldOfView) {
    this.projection = projection;
    this.width = width;
    this.height = height;
    setFieldOfView(fieldOfView);
  }

  public void setFieldOfView(final double fieldOfView) {
    this.fieldOfView = fieldOfView;
    // For a field of view of π/2, tan(π/4) = 1, so viewWidth = 2 and a width of 800 gives
    // focalLength = 400. scaleToPixels(0.5) then returns 200, and halfAngle(2) returns π/4. A zero
    // angle makes focalLength infinite.
    viewWidth = 2.0d * Math.tan(0.5d * this.fieldOfView);
    focalLength = width / viewWidth;
  }
}
