package unnamed;

import annotations.NotNull2;

import app.image.AbstractCache;
import app.image.BufferedImageSource;
import app.image.FileKind;
import app.image.ImageRequest;
import app.image.TextureResource;

import geometry.Color3;
import geometry.Point3;
import geometry.Point3f;
import geometry.Vector3;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.PolygonAttributes;
import org.jogamp.java3d.ShaderAppearance;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.Switch;
import org.jogamp.java3d.Texture;
import org.jogamp.java3d.TextureAttributes;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;

public class MapOverlay extends BranchGroup {
   private static final boolean DEBUG = false;
   private static final float PALETTE_SCALE = 0.5F;
   public static final int SAMPLE_COUNT = 50;
   private static final double SCALE_X = 500.0D;
   private static final double SCALE_Y = 500.0D;
   public static final double[] STEP_SIZES = new double[]{1.0D, 0.5D, 0.1D, 0.05D, 0.01D, 0.005D, 0.001D};
   private static final Color3[] DEFAULT_COLORS = new Color3[]{new Color3(1.0F, 1.0F, 1.0F), new Color3(1.0F, 1.0F, 1.0F), new Color3(1.0F, 1.0F, 1.0F), new Color3(1.0F, 1.0F, 1.0F), new Color3(1.0F, 1.0F, 1.0F), new Color3(1.0F, 1.0F, 1.0F), new Color3(1.0F, 1.0F, 1.0F)};
   private BaseShape dataSource = null;
   private String layerKey = "";
   private boolean useCache = false;
   private List<Point3> points = null;
   private double cellWidth;
   private double cellHeight;
   private ImageRequest elevationPath;
   private ImageRequest gradientPath;
   private TextureResource primaryTexture = null;
   private TextureResource secondaryTexture = null;
   private TransformGroup transformGroup = null;
   private Switch mainSwitch = null;
   private Switch markerSwitch = null;
   private ShaderAppearance shader = null;
   private Appearance appearance = null;
   private boolean shaded = false;
   private boolean visible = true;
   private boolean flipped = false;
   private List<ColoredPoint> markers = null;
   private boolean ready = true;
   private static final String[] STRINGS;

   private void configureTexture(Texture texture) {
      if (texture != null) {
         texture.setBoundaryModeS(2);
         texture.setBoundaryModeT(2);
         texture.setMagFilter(1);
      }

   }

   public boolean isReady() {
      return this.ready;
   }

   public MapOverlay() {
      Switch switchNode = new Switch();
      this.mainSwitch = switchNode;
      switchNode.setCapability(18);
      switchNode.setCapability(13);
      this.addPlaceholders(switchNode, 2);
      BranchGroup branchGroup = new BranchGroup();

      branchGroup.setPickable(true);
      branchGroup.setCapability(17);
      branchGroup.setCapability(12);
      branchGroup.setCapability(13);
      branchGroup.setCapability(14);
      branchGroup.setCapability(3);
      branchGroup.setCapability(4);
      branchGroup.setUserData(STRINGS[16]);
      branchGroup.addChild(switchNode);
      this.addChild(branchGroup);
      switchNode = new Switch();
      this.markerSwitch = switchNode;
      switchNode.setCapability(18);
      switchNode.setCapability(13);
      switchNode.addChild(null);
      switchNode.addChild(null);
      TransformGroup transformGroup = new TransformGroup();
      this.transformGroup = transformGroup;
      transformGroup.setCapability(17);
      transformGroup.setCapability(18);
      ObservableNode[] nodePool = ObservableNode.getPool();
      transformGroup.setCapability(12);
      transformGroup.setCapability(13);
      transformGroup.addChild(switchNode);
      this.addChild(transformGroup);
      AppearanceFactory factory = AppearanceFactory.create(STRINGS[7]);
      this.shader = factory.createAppearance((Canvas3D)null);
      factory.setProperty(this.shader, STRINGS[10], 0.5F, false);
      factory.setProperty(this.shader, STRINGS[17], 0.05F, false);
      factory.setProperty(this.shader, STRINGS[5], -60.0F, false);
      Appearance appearance = new Appearance();
      this.appearance = appearance;
      appearance.setCapability(0);
      appearance.setCapability(1);
      appearance.setCapability(14);
      appearance.setCapability(15);
      appearance.setCapability(8);
      appearance.setCapability(9);
      appearance.setCapability(16);
      appearance.setCapability(17);
      appearance.setCapability(18);
      appearance.setCapability(19);
      appearance.setCapability(12);
      appearance.setCapability(13);
      appearance.setCapability(10);
      appearance.setCapability(11);
      appearance.setCapability(6);
      appearance.setCapability(7);
      appearance.setCapability(2);
      appearance.setCapability(3);
      PolygonAttributes polygonAttributes = new PolygonAttributes();
      polygonAttributes.setPolygonMode(2);
      polygonAttributes.setCullFace(0);
      polygonAttributes.setBackFaceNormalFlip(true);
      appearance.setPolygonAttributes(polygonAttributes);
      TextureAttributes textureAttributes = new TextureAttributes();
      textureAttributes.setPerspectiveCorrectionMode(1);
      appearance.setTextureAttributes(textureAttributes);
      this.dataSource = null;
      this.layerKey = "";
      this.useCache = false;
      this.shaded = false;
      this.visible = true;
      this.flipped = false;
      this.ready = false;
      this.points = null;
      this.primaryTexture = null;
      this.secondaryTexture = null;
      this.mainSwitch.setWhichChild(1);
      this.markerSwitch.setWhichChild(1);
      if (nodePool != null) {
         ObservableNode.setPool(new ObservableNode[5]);
      }
   }

   public void update(BaseShape dataSource, String layerKey, boolean visible, boolean shaded, boolean flipped, boolean useCache) {
      ObservableNode[] state = ObservableNode.getPool();
      if (this.dataSource != dataSource || !this.layerKey.equals(layerKey) || this.useCache != useCache) {
         this.loadLayer(dataSource, layerKey, visible, shaded, flipped, useCache);
         if (state == null) {
            return;
         }
      }

      boolean visibilityChanged = this.visible != visible;
      boolean shadedChanged = this.shaded != shaded;
      boolean flippedChanged = this.flipped != flipped;
      this.visible = visible;
      this.shaded = shaded;
      this.flipped = flipped;
      colorLayer: {
         if (shadedChanged || flippedChanged) {
            this.primaryTexture = loadTexture(this.elevationPath, this.shaded, true, shadedChanged);
            if (this.dataSource != null) {
               String currentKey = this.layerKey;
               switch(currentKey.hashCode()) {
               case 2030823:
                  if (!currentKey.equals(STRINGS[0])) {
                     break colorLayer;
                  }
                  break;
               case 67167753:
                  if (!currentKey.equals(STRINGS[2])) {
                     break colorLayer;
                  }
                  break;
               default:
                  break colorLayer;
               }

               int recordIndex = layerKey.equals(STRINGS[2]) ? 1 : 2;
               RecordData imageRecord = this.dataSource.getRecord(recordIndex);
               BaseElement element = this.dataSource.getElement(recordIndex);
               if (this.getGradientImage().isLoaded() && this.getElevationImage().isLoaded()) {
                  this.secondaryTexture = this.buildColorTexture(element, imageRecord.width, recordIndex, 0.5F, (float)Settings5.sampleSpacing);
               }
            }
         }
      }

      if (visibilityChanged || shadedChanged || flippedChanged) {
         TextureResource currentResource = this.flipped ? this.secondaryTexture : this.primaryTexture;
         AppearanceFactory.create(STRINGS[14]);
         Texture texture = null;
         if (this.visible && currentResource != null) {
            texture = currentResource.getValue();
         }

         if (texture != null) {
            this.configureTexture(texture);
         }

         this.appearance.setTexture(texture);
      }

   }

   public void load(BaseShape dataSource, String layerKey, boolean visible, boolean isDarkTheme, boolean loadGradient, boolean hasValidImagePath) {
      this.loadLayer(dataSource, layerKey, visible, isDarkTheme, loadGradient, hasValidImagePath);
   }

   private static TextureResource loadTexture(@NotNull2 ImageRequest imagePath, boolean convertTo2D, boolean needsEdgeDetection, boolean invertColors) {
      BufferedImageSource sourceImage = AbstractCache.imageCache.fetch(imagePath);
      if (!sourceImage.isLoaded()) {
         return null;
      } else {
         BufferedImage bufferedImage = sourceImage.getImage();
         if (bufferedImage == null) {
            return null;
         } else {
            BufferedImage processedImage = null;
            if (needsEdgeDetection) {
               processedImage = ImageOps.posterize(bufferedImage, 5, invertColors);
            } else if (invertColors) {
               processedImage = ImageOps.toGrayscale(bufferedImage, false);
            } else {
               processedImage = bufferedImage;
            }

            if (convertTo2D) {
               ImageOps.applyMask(processedImage, Histogram.findWindow(Histogram.imageHistogram(processedImage), 0.05D, 50));
            }

            return AbstractCache.imageCache.toTexture(ImageRequest.ofImage(processedImage));
         }
      }
   }

   private TextureResource buildColorTexture(BaseElement element, double scale, int recordIndex, float paletteScale, float threshold) {
      BufferedImageSource elevationImageSource = this.getElevationImage();
      ObservableNode[] state = ObservableNode.getPool();
      BufferedImageSource gradientImageSource = this.getGradientImage();
      if (!gradientImageSource.isLoaded() && !this.shaded) {
         AbstractCache.imageCache.reloadImage(elevationImageSource, null);
      }

      double normalizeFactor = scale / gradientImageSource.getWidth2();
      int alpha = 255;
      boolean isPosterize = true;
      BufferedImage elevationImage = elevationImageSource.getImage();
      if (elevationImage == null) {
         return null;
      } else {
         BufferedImage preparedImage = null;
         if (isPosterize) {
            preparedImage = ImageOps.posterize(elevationImage, 1, true);
         } else {
            preparedImage = ImageOps.toGrayscale(elevationImage, false);
         }

         if (preparedImage == null) {
            return null;
         } else {
            if (this.shaded) {
               ImageOps.applyMask(preparedImage, Histogram.findWindow(Histogram.imageHistogram(preparedImage), 0.05D, 50));
            }

            BufferedImage gradientImage = gradientImageSource.getImage();
            if (gradientImage != null) {
               int elevationWidth = gradientImage.getWidth();
               int elevationHeight = gradientImage.getHeight();
               int canvasWidth = preparedImage.getWidth();
               int canvasHeight = preparedImage.getHeight();
               int row = 0;
               boolean checkRow = state == null;

               rows:
               while(true) {
                  if (!checkRow) {
                     int screenX = Math.min(Math.round((float)row * canvasWidth / elevationWidth), canvasWidth - 1);
                     int col = 0;
                     boolean checkCol = state == null;

                     while(true) {
                        if (checkCol) {
                           if (col >= elevationHeight) {
                              ++row;
                              checkRow = true;
                              continue rows;
                           }

                           checkCol = false;
                           continue;
                        }

                        int screenY = Math.min(Math.round((float)col * canvasHeight / elevationHeight), canvasHeight - 1);
                        Point3 sampledPoint = samplePoint(gradientImage, element, normalizeFactor, row, col);
                        pixel: {
                           if (sampledPoint != null || state != null) {
                              double distance = this.dataSource.distanceAt(sampledPoint, recordIndex);
                              if (distance != Double.POSITIVE_INFINITY) {
                                 Color dotColor = ImageOps.colorFor((float)distance);
                                 int rgb = alpha << 24 | dotColor.getRed() << 16 | dotColor.getGreen() << 8 | dotColor.getBlue();
                                 if (distance > threshold) {
                                    preparedImage.setRGB(screenX, screenY, rgb);
                                    if (state == null) {
                                       break pixel;
                                    }
                                 }

                                 if (distance < -threshold) {
                                    preparedImage.setRGB(screenX, screenY, rgb);
                                 }
                              }
                           }
                        }

                        ++col;
                        checkCol = true;
                     }
                  }

                  if (row >= elevationWidth) {
                     break;
                  }

                  checkRow = false;
               }
            }

            return AbstractCache.imageCache.toTexture(ImageRequest.ofImage(preparedImage));
         }
      }
   }

   private void ensureChild(Switch parentSwitch, int index) {
      if (parentSwitch == null) {
         return;
      }

      if (index >= parentSwitch.numChildren()) {
         return;
      }

      BranchGroup group = new BranchGroup();
      group.setPickable(false);
      group.setCapability(17);
      group.setCapability(12);
      group.setCapability(13);
      group.setCapability(14);
      group.setCapability(3);
      group.setCapability(4);
      parentSwitch.setChild(group, index);
   }

   private void addPlaceholders(Switch parentSwitch, int count) {
      ObservableNode[] state = ObservableNode.getPool();
      if (parentSwitch == null) {
         return;
      }

      int index = 0;
      boolean checkCount = state == null;

      while(true) {
         if (checkCount) {
            if (index >= count) {
               return;
            }

            checkCount = false;
            continue;
         }

         BranchGroup placeholder = new BranchGroup();
         placeholder.setPickable(false);
         placeholder.setCapability(17);
         placeholder.setCapability(12);
         placeholder.setCapability(13);
         placeholder.setCapability(14);
         placeholder.setCapability(3);
         placeholder.setCapability(4);
         parentSwitch.addChild(placeholder);
         ++index;
         checkCount = true;
      }
   }

   private void loadLayer(BaseShape dataSource, String layerKey, boolean visible, boolean isDarkTheme, boolean loadGradient, boolean hasValidImagePath) {
      ObservableNode[] state = ObservableNode.getPool();
      this.dataSource = dataSource;
      this.layerKey = layerKey;
      this.useCache = hasValidImagePath;
      this.shaded = isDarkTheme;
      this.visible = visible;
      this.flipped = loadGradient;
      this.ready = false;
      this.points = null;
      this.primaryTexture = null;
      this.gradientPath = null;
      this.elevationPath = null;
      this.markers = null;
      if (this.dataSource != null) {
         this.markers = new ArrayList<ColoredPoint>();
         int[] recordIndexes = new int[]{1, 2};
         int i = 0;
         boolean checkIndex = state == null;

         while(true) {
            if (checkIndex) {
               if (i >= recordIndexes.length) {
                  if (state != null) {
                     break;
                  }

                  // the first two layer keys show a textured mesh, the other two show the contour markers
                  meshLayer: {
                     String currentKey = this.layerKey;
                     switch(currentKey.hashCode()) {
                     case 2030823:
                        if (!currentKey.equals(STRINGS[6])) {
                           return;
                        }
                        break;
                     case 67167753:
                        if (!currentKey.equals(STRINGS[12])) {
                           return;
                        }
                        break;
                     case 1771589183:
                        if (!currentKey.equals(STRINGS[19])) {
                           return;
                        }
                        break meshLayer;
                     case 1771589184:
                        if (!currentKey.equals(STRINGS[3])) {
                           return;
                        }
                        break meshLayer;
                     default:
                        return;
                     }

                     int recordIndex = layerKey.equals(STRINGS[2]) ? 1 : 2;
                     RecordData imageRecord = this.dataSource.getRecord(recordIndex);
                     if (imageRecord != null) {
                        this.points = imageRecord.points;
                        this.cellWidth = imageRecord.width;
                        this.cellHeight = imageRecord.height;
                        String gradientImagePath = imageRecord.description;
                        if (gradientImagePath != null) {
                           this.gradientPath = ImageRequest.ofKey(FileKind.GENERIC, Paths.get(gradientImagePath));
                        }

                        String elevationImagePath = imageRecord.title;
                        if (elevationImagePath != null) {
                           this.elevationPath = ImageRequest.ofKey(FileKind.GENERIC, Paths.get(elevationImagePath));
                        }

                        this.primaryTexture = loadTexture(this.elevationPath, this.shaded, true, true);
                        float threshold = (float)Settings5.sampleSpacing;
                        BaseElement geoElement = this.dataSource.getElement(recordIndex);
                        this.secondaryTexture = null;
                        if (this.getGradientImage().isLoaded() && this.getElevationImage().isLoaded()) {
                           this.secondaryTexture = this.buildColorTexture(geoElement, imageRecord.width, recordIndex, 0.5F, threshold);
                        }

                        if (this.visible) {
                           TextureResource activeTextureResource = this.flipped ? this.secondaryTexture : this.primaryTexture;
                           Texture activeTexture = null;
                           if (activeTextureResource != null) {
                              activeTexture = activeTextureResource.getValue();
                           }

                           if (activeTexture != null) {
                              this.configureTexture(activeTexture);
                           }

                           this.appearance.setTexture(activeTexture);
                        }

                        BaseElement geoCell = Catalog2.find(this.dataSource, this.layerKey, this.useCache);
                        Point3f center = null;
                        if (geoCell != null) {
                           center = geoCell.getCenter();
                        }

                        if (center == null) {
                           return;
                        }

                        Transform3D transform = new Transform3D();
                        ArrayList scaledPoints = new ArrayList();
                        double tx = -500.0D * center.x;
                        double ty = -500.0D * center.y;
                        double tz = -500.0D * center.z;
                        transform.set(new Vector3(tx, ty, tz));
                        Iterator iterator = this.points.iterator();
                        boolean checkNext = state == null;

                        while(true) {
                           if (checkNext) {
                              if (!iterator.hasNext()) {
                                 Shape3D shape = MeshBuilder.build(scaledPoints, imageRecord.segments, this.appearance, false);
                                 BranchGroup shapeGroup = new BranchGroup();
                                 shapeGroup.setPickable(true);
                                 shapeGroup.setCapability(17);
                                 shapeGroup.setCapability(12);
                                 shapeGroup.setCapability(13);
                                 shapeGroup.setCapability(14);
                                 shapeGroup.setCapability(3);
                                 shapeGroup.setCapability(4);
                                 shapeGroup.addChild(shape);
                                 this.mainSwitch.setChild(shapeGroup, 1);
                                 this.mainSwitch.setWhichChild(1);
                                 this.ready = true;
                                 if (state != null) {
                                    break;
                                 }

                                 return;
                              }

                              checkNext = false;
                           } else {
                              Point3 samplePoint = (Point3)iterator.next();
                              Point3 scaledSamplePoint = new Point3(samplePoint);
                              transform.transform(scaledSamplePoint);
                              scaledPoints.add(new Point3f(scaledSamplePoint));
                              checkNext = true;
                           }
                        }
                     }

                     if (this.dataSource == null) {
                        return;
                     }

                     Log.Log.error((new StringBuilder(STRINGS[15])).append(this.dataSource.getSourceName()).toString());
                     if (state == null) {
                        return;
                     }
                  }

                  Transform3D transform = new Transform3D();
                  BaseElement currentElement = Catalog2.find(this.dataSource, this.layerKey, this.useCache);
                  Point3f center = null;
                  if (currentElement != null) {
                     center = currentElement.getCenter();
                  }

                  if (center == null) {
                     return;
                  }

                  transform.set(new Vector3(-500.0D * center.x, -500.0D * center.y, -500.0D * center.z));
                  this.transformGroup.setTransform(transform);
                  if (!CollectionUtils.isEmpty(this.markers)) {
                     this.markerSwitch.setChild(new PointNode(this.markers, this.getColorMap()), 1);
                  }

                  this.ready = true;
                  this.mainSwitch.setWhichChild(0);
                  return;
               }

               checkIndex = false;
            } else {
               int recordIndex = recordIndexes[i];
               RecordData imageRecord = this.dataSource.getRecord(recordIndex);
               if (imageRecord != null || state != null) {
                  String gradientImagePath = imageRecord.description;
                  BufferedImage gradientImage = gradientImagePath != null ? AbstractCache.imageCache.fetchFile(Paths.get(gradientImagePath)).getImage() : null;
                  if (gradientImage == null) {
                     Log.Log.error((new StringBuilder(STRINGS[13])).append(gradientImagePath).toString());
                  }

                  String elevationImagePath = imageRecord.title;
                  BufferedImage elevationImage = elevationImagePath != null ? AbstractCache.imageCache.fetchFile(Paths.get(elevationImagePath)).getImage() : null;
                  if (elevationImage == null) {
                     Log.Log.error((new StringBuilder(STRINGS[9])).append(elevationImagePath).toString());
                  }

                  if (gradientImage != null && elevationImage != null) {
                     int imageWidth = gradientImage.getWidth();
                     double sampleSpacing = imageRecord.width / imageWidth;
                     BaseElement geoElement = this.dataSource.getElement(recordIndex);
                     List contourPoints = extractContours(gradientImage, elevationImage, geoElement, sampleSpacing);
                     if (!CollectionUtils.isEmpty(contourPoints)) {
                        List scaledContourPoints = new ArrayList();
                        Iterator iterator = contourPoints.iterator();
                        boolean checkNext = state == null;

                        while(true) {
                           if (checkNext) {
                              if (!iterator.hasNext()) {
                                 this.markers.addAll(scaledContourPoints);
                                 break;
                              }

                              checkNext = false;
                           } else {
                              ColoredPoint contourPoint = (ColoredPoint)iterator.next();
                              MutableRenderState scaledPoint = new MutableRenderState(contourPoint);
                              scaledPoint.vertexDouble(ColorScale.project(contourPoint.toPoint3d(), this.dataSource.getColorScale()));
                              scaledContourPoints.add(scaledPoint);
                              checkNext = true;
                           }
                        }
                     }
                  }
               }

               ++i;
               checkIndex = true;
            }
         }
      }

      this.ensureChild(this.mainSwitch, 1);
      this.ensureChild(this.markerSwitch, 1);
   }

   private BufferedImageSource getElevationImage() {
      return this.elevationPath == null ? null : AbstractCache.imageCache.fetch(this.elevationPath);
   }

   private BufferedImageSource getGradientImage() {
      return this.gradientPath == null ? null : AbstractCache.imageCache.fetch(this.gradientPath);
   }

   public ColorScale getColorMap() {
      return this.dataSource != null ? this.dataSource.getColorScale() : null;
   }

   public double sampleDistance(@NotNull2 Element2 view, double distance) {
      BaseElement element = Catalog2.find(this.dataSource, this.layerKey, this.useCache);
      if (element == null) {
         return 0.0D;
      } else {
         return Vectors.distance(view.toScreen(element.getPoint(0.0F, 0.0F, 0.0F)), view.toScreen(element.getPointOffset(distance, 0.0D, 0.0D)));
      }
   }

   public PropertyMap pick(@NotNull2 Element2 view, int screenX, int screenY) {
      PropertyMap result = new PropertyMap();
      ObservableNode[] state = ObservableNode.getPool();
      result.put(STRINGS[1], Boolean.valueOf(false));
      String currentKey = this.layerKey;
      switch(currentKey.hashCode()) {
      case 1771589183:
         if (currentKey.equals(STRINGS[18])) {
            return result;
         }
         break;
      case 1771589184:
         if (currentKey.equals(STRINGS[4])) {
            return result;
         }
         break;
      default:
         break;
      }

      if (this.dataSource == null) {
         return result;
      }

      BufferedImageSource gradientImageSource = this.getGradientImage();
      if (gradientImageSource != null && gradientImageSource.isLoaded()) {
         BufferedImage gradientImage = gradientImageSource.getImage();
         if (gradientImage == null) {
            return result;
         }

         BaseElement element = Catalog2.find(this.dataSource, this.layerKey, this.useCache);
         if (element == null) {
            return result;
         }

         double cellWidth = this.cellWidth;
         double cellHeight = this.cellHeight;
         double sampleSpacing = cellWidth / gradientImage.getWidth();
         Point3 screenPoint = view.screenToPoint(screenX, screenY);
         Point3 localPoint = element.toLocal(screenPoint);
         Point3 worldPoint = element.transformPoint(localPoint.x, localPoint.y, localPoint.z);
         double pixelX = localPoint.x + 0.5D * cellWidth;
         double pixelY = 0.5D * cellHeight - localPoint.y;
         ArrayList<Point3> hits = new ArrayList<>();
         int radius = 2;
         int rowOffset = -radius;
         boolean checkRow = state == null;

         // collect image samples in a square around the picked pixel
         while(true) {
            if (checkRow) {
               if (rowOffset > radius) {
                  Vector3 rayOrigin = new Vector3();
                  Point3 rayDirection = new Point3();
                  Vector3 cursor = new Vector3();
                  rayDirection.set(view.screenToDirection(screenX, screenY, null));
                  Point3 resultPoint = null;
                  boolean found;
                  if (hits.size() == 0) {
                     found = false;
                     if (state == null) {
                        result.put(STRINGS[11], resultPoint);
                        result.put(STRINGS[8], Boolean.valueOf(found));
                        return result;
                     }
                  }

                  resultPoint = nearestToRay(hits, this.dataSource.getColorScale(), new Point3(rayDirection), screenPoint);
                  found = resultPoint != null;
                  result.put(STRINGS[11], resultPoint);
                  result.put(STRINGS[8], Boolean.valueOf(found));
                  return result;
               }

               checkRow = false;
               continue;
            }

            int columnOffset = -radius;
            boolean checkColumn = state == null;

            while(true) {
               if (checkColumn) {
                  if (columnOffset > radius) {
                     ++rowOffset;
                     checkRow = true;
                     break;
                  }

                  checkColumn = false;
                  continue;
               }

               int py = (int)Math.round(pixelY / sampleSpacing) + rowOffset;
               int px = (int)Math.round(pixelX / sampleSpacing) + columnOffset;
               Point3 candidate = samplePoint(gradientImage, element, sampleSpacing, px, py);
               if (candidate != null) {
                  hits.add(candidate);
               }

               ++columnOffset;
               checkColumn = true;
            }
         }
      }

      return result;
   }

   /**
    * The point a pixel of the height image stands for, in the scene: the pixel's place in the image, centred on the
    * frame's origin with rows running down, and its height (see {@link ImageOps#samplePoint}), placed by the frame.
    * Null where the image holds no height.
    */
   private static Point3 samplePoint(BufferedImage heights, BaseElement frame, double spacing, int x, int y) {
      Point3 sample = ImageOps.samplePoint(heights, null, spacing, x, y);
      if (sample == null) {
         return null;
      }
      double u = sample.x - 0.5D * heights.getWidth() * spacing;
      double v = 0.5D * heights.getHeight() * spacing - sample.y;
      return frame.transformPoint(u, v, sample.z);
   }

   /**
    * The contour points of the image: the pixels of the height image whose pixel in the image (scaled to its size)
    * differs in grey from the one right of it or below it, placed as {@link #samplePoint} places them and coloured
    * as the image there.
    */
   private static List<ColoredPoint> extractContours(BufferedImage heights, BufferedImage image, BaseElement frame, double spacing) {
      List<ColoredPoint> contour = new ArrayList<>();
      int width = heights.getWidth();
      int height = heights.getHeight();
      for (int y = 0; y < height; y++) {
         for (int x = 0; x < width; x++) {
            int ix = Math.min(x * image.getWidth() / width, image.getWidth() - 1);
            int iy = Math.min(y * image.getHeight() / height, image.getHeight() - 1);
            int grey = image.getRaster().getSample(ix, iy, 0);
            boolean edge = ix + 1 < image.getWidth() && image.getRaster().getSample(ix + 1, iy, 0) != grey
                  || iy + 1 < image.getHeight() && image.getRaster().getSample(ix, iy + 1, 0) != grey;
            if (!edge) {
               continue;
            }
            Point3 point = samplePoint(heights, frame, spacing, x, y);
            if (point != null) {
               MutableRenderState state = new MutableRenderState();
               state.vertexDouble(point);
               state.setColor(image.getRGB(ix, iy));
               contour.add(state);
            }
         }
      }
      return contour;
   }

   /** The sample nearest to the ray through the point along the direction, the samples given in the space; null for none. */
   private static Point3 nearestToRay(List<Point3> samples, ColorScale space, Point3 direction, Point3 through) {
      Point3 nearest = null;
      double best = Double.POSITIVE_INFINITY;
      for (Point3 sample : samples) {
         Point3 scenePoint = ColorScale.transformPoint(sample, space);
         double distance = Vectors.distanceToLine(scenePoint, through, direction);
         if (distance < best) {
            best = distance;
            nearest = scenePoint;
         }
      }
      return nearest;
   }

   // decodes the string table
   static {
      String[] decoded = new String[20];
      int count = 0;
      String source = "";
      int sourceLength = "".length();
      char partLength = '\u0004';
      int position = -1;

      readPart:
      while(true) {
         int key = 109;
         ++position;
         String part = source.substring(position, position + partLength);
         int section = -1;

         while(true) {
            char[] chars = part.toCharArray();
            int index = 0;

            do {
               int mask;
               switch(index % 7) {
               case 0:
                  mask = 47;
                  break;
               case 1:
                  mask = 64;
                  break;
               case 2:
                  mask = 79;
                  break;
               case 3:
                  mask = 57;
                  break;
               case 4:
                  mask = 81;
                  break;
               case 5:
                  mask = 58;
                  break;
               default:
                  mask = 14;
                  break;
               }

               chars[index] = (char)(chars[index] ^ (key ^ mask));
               ++index;
            } while(index < chars.length);

            String value = new String(chars).intern();
            if (section == 0) {
               decoded[count++] = value;
               if ((position += partLength) < sourceLength) {
                  partLength = source.charAt(position);
               } else {
                  STRINGS = decoded;
                  break readPart;
               }
            } else {
               decoded[count++] = value;
               if ((position += partLength) < sourceLength) {
                  partLength = source.charAt(position);
                  continue readPart;
               }

               source = "";
               sourceLength = "".length();
               partLength = '\u0011';
               position = -1;
            }

            key = 70;
            ++position;
            part = source.substring(position, position + partLength);
            section = 0;
         }
      }
   }
}
