package unnamed;

import geometry.Color3;
import geometry.Plane;
import geometry.Point2;
import geometry.Point3;
import geometry.Point3f;
import geometry.Transform;
import geometry.Transform2;
import geometry.Vector3;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.vecmath.Tuple3f;

public class AxisGizmo extends AbstractSceneBuilder
{
    private static final double unselectedScale = 0.05000000074505806;
    private static final double selectedScale = 0.20000000298023224;
    
    private static final String[] lookupStrings;
    

    public AxisGizmo(BaseElement parentMeasure, float scale)
    {
        super(parentMeasure, scale);
    }

    public static BranchGroup buildHandles(BaseElement scene, double prefScale, 
            Color3 colorX, Color3 colorY, Color3 colorZ, 
            boolean enableX, boolean enableY, boolean enableZ, 
            Object selection, Element2 badge) {
        int[] k = TransformMode.getOrdinals();
        BranchGroup group = new BranchGroup();
        group.setPickable(true);
        group.setCapability(17);
        
        // cleared as soon as one axis is drawn as selected
        boolean noneSelected = true;
        
        AngleMeasure measure = AngleMeasure.getInstance();
        Point3f center;
        if (measure.getBounds() != null) {
            center = measure.getBounds().getCenter();
        } else {
            center = scene.getCenter();
        }
        
        Plane planeX = scene.getPlaneX();
        Plane planeY = scene.getPlaneY();
        Plane planeZ = scene.getPlaneZ();
        Transform2 t = TransformUtil.fromPlanes(center, planeX, planeY, planeZ);
        
        Transform3D prefScale1 = new Transform3D();
        prefScale1.set(t);
        prefScale1.setScale(new Vector3(prefScale, prefScale, prefScale));
        
        TransformGroup rootGroup = new TransformGroup(prefScale1);
        rootGroup.setCapability(18);
        rootGroup.setCapability(13);
        group.addChild(rootGroup);
        
        String selectedAxis = selection != null ? (String) selection : null;
        
        SelectionState state;
        boolean showHandle;
        double scaleFactor;
        Shape3D shape;
        Appearance appearance;
        
        String[] strings = AxisGizmo.lookupStrings;
        String geometryKey = strings[5];
        
        Object geom = Hull.load(geometryKey);

        /* ******************************
         *   Y axis handle
         * ****************************** */

        
        if (enableY) {
            if (strings[15].equals(selectedAxis)) {
                state = SelectionState.SELECTED;
                scaleFactor = selectedScale;
                java.awt.Color highlightColor = AppearanceCache.whiteColor;
                DimensionDisplay.drawPointVector(group, center, planeY, highlightColor, strings[7], badge, true, true, "");
                showHandle = true;
                noneSelected = false;
                if (k == null) {
                    state = SelectionState.UNSELECTED;
                    scaleFactor = unselectedScale;
                    showHandle = selectedAxis == null || selectedAxis.equals("");
                }
            } else {
                state = SelectionState.UNSELECTED;
                scaleFactor = unselectedScale;
                showHandle = selectedAxis == null || selectedAxis.equals("");
            }

            if (showHandle) {
                appearance = Element2.createStyledAppearance(state, AxisGizmo.lookupStrings[0], "", null, AppearanceCache.toColor(colorY), badge, true);
                shape = Hull.createShape(geom, appearance);
                Vector3 scaleVector = new Vector3(1.0, scaleFactor, 1.0);
                Transform3D handleTransform = new Transform3D();
                handleTransform.setScale(scaleVector);
                TransformGroup scaledGroup = new TransformGroup(handleTransform);
                scaledGroup.addChild(shape);
                rootGroup.addChild(scaledGroup);

                BaseElement axisElement = new BaseElement();
                axisElement.setAxis(Vectors.unitY(), false);
                
                rootGroup.addChild(MeshBuilder.createLines(MeshBuilder.createCircle(axisElement, 1.0, 64), true, colorY, 0.0F, appearance, true));
            } 
        }  

        /* ******************************
         *   X axis handle
         * ****************************** */

        if (enableX) {
            if (strings[1].equals(selectedAxis)) {
                state = SelectionState.SELECTED;
                scaleFactor = selectedScale;
                java.awt.Color highlightColor = AppearanceCache.whiteColor;
                DimensionDisplay.drawPointVector(group, center, planeX, highlightColor, strings[4], badge, true, true, "");
                showHandle = true;
                noneSelected = false;
                if (k == null) {
                    state = SelectionState.UNSELECTED;
                    scaleFactor = unselectedScale;
                    showHandle = selectedAxis == null || selectedAxis.equals("");
                }
            } else {
                state = SelectionState.UNSELECTED;
                scaleFactor = unselectedScale;
                showHandle = selectedAxis == null || selectedAxis.equals("");
            }

            if (showHandle) {
                appearance = Element2.createStyledAppearance(state, AxisGizmo.lookupStrings[12], "", null, AppearanceCache.toColor(colorX), badge, true);
                shape = Hull.createShape(geom, appearance);
                Transform3D handleTransform = new Transform3D();
                handleTransform.rotZ(Math.PI / 2);
                Vector3 scaleVector = new Vector3(1.0, scaleFactor, 1.0);
                handleTransform.setScale(scaleVector);
                TransformGroup scaledGroup = new TransformGroup(handleTransform);
                scaledGroup.addChild(shape);
                rootGroup.addChild(scaledGroup);
                BaseElement axisElement = new BaseElement();
                axisElement.setAxis(Vectors.unitX(), false);
                rootGroup.addChild(MeshBuilder.createLines(MeshBuilder.createCircle(axisElement, 1.0, 64), true, colorX, 0.0F, appearance, true));
            }
        }

        /* ******************************
         *   Z axis handle
         * ****************************** */

        
        if (enableZ) {
            if (strings[13].equals(selectedAxis)) {
                state = SelectionState.SELECTED;
                scaleFactor = selectedScale;
                java.awt.Color highlightColor = AppearanceCache.whiteColor;
                DimensionDisplay.drawPointVector(group, center, planeZ, highlightColor, strings[16], badge, true, true, "");
                showHandle = true;
                noneSelected = false;
                if (k == null) {
                    state = SelectionState.UNSELECTED;
                    scaleFactor = unselectedScale;
                    showHandle = selectedAxis == null || selectedAxis.equals("");
                }
            } else {
                state = SelectionState.UNSELECTED;
                scaleFactor = unselectedScale;
                showHandle = selectedAxis == null || selectedAxis.equals("");
            }

            if (showHandle) {
                appearance = Element2.createStyledAppearance(state, lookupStrings[12], "", null, AppearanceCache.toColor(colorZ), badge, true);
                shape = Hull.createShape(geom, appearance);
                Transform3D handleTransform = new Transform3D();
                handleTransform.rotX(Math.PI / 2);
                Vector3 scaleVector = new Vector3(1.0, scaleFactor, 1.0);
                handleTransform.setScale(scaleVector);
                TransformGroup scaledGroup = new TransformGroup(handleTransform);
                scaledGroup.addChild(shape);
                rootGroup.addChild(scaledGroup);
                BaseElement axisElement = new BaseElement();
                axisElement.setAxis(Vectors.unitZ(), false);
                rootGroup.addChild(MeshBuilder.createLines(MeshBuilder.createCircle(axisElement, 1.0, 64), true, colorZ, 0.0F, appearance, true));
            }
        }

        /* ******************************
         *   shown while no axis is selected
         * ****************************** */
        
        if (noneSelected) {
            SelectionState fallbackState = SelectionState.SELECTED;
            java.awt.Color fallbackColor = AppearanceCache.whiteColor;
            Appearance fallbackAppearance = Element2.createStyledAppearance(fallbackState, lookupStrings[3], "", null, fallbackColor, badge, true);
            shape = new Shape3D();
            Object fallbackGeom = Hull.load(lookupStrings[14]);
            Hull.setGeometry(shape, fallbackGeom);
            shape.setAppearance(fallbackAppearance);
            Vector3 scaleVector = new Vector3(0.99, 0.99, 0.99);
            Transform3D fallbackTransform = new Transform3D();
            fallbackTransform.setScale(scaleVector);
            TransformGroup fallbackGroup = new TransformGroup(fallbackTransform);
            fallbackGroup.addChild(shape);
            rootGroup.addChild(fallbackGroup);
        }
        if (ObservableNode.getPool() != null) {
            TransformMode.setOrdinals(new int[3]);
        }

        return group;
    }

    @Override
    public DrawableHolder pick(AngleMeasure measure, Element2 badge, Point2 point, Point2 position, 
            boolean enableX, boolean enableY, boolean enableZ) {
        DrawableHolder result = new DrawableHolder();
        Transform idTransform = new Transform();
        idTransform.setIdentity();
        if (!measure.loaded) {
            return result;
        } else if (badge == null) {
            return result;
        } else {
            BaseElement element = measure.getBounds();

            float scale = measure.scale;
            Point3f center = element.getCenter();

            EdgePair edges = new EdgePair(badge, position, point, measure.transform);
            Point3 startShape = edges.startShape;
            Vector3 startPath = edges.startPath;
            Point3 endShape = edges.endShape;
            Point3 endPoint = Vectors.midpoint(endShape, edges.endPath);

            Point3 worldCenter = new Point3(center);
            Vector3 planeX = element.getAxisX();
            Vector3 planeY = element.getAxisY();
            Vector3 planeZ = element.getAxisZ();
            double radiusFactor = 0.20000000298023224;

            Point3 zHit = ShapeIntersector.rayHitPoint(worldCenter, planeZ, scale, radiusFactor*scale, endShape, endPoint, false, 0.5);
            Point3 yHit = ShapeIntersector.rayHitPoint(worldCenter, planeY, scale, radiusFactor*scale, endShape, endPoint, false, 0.5);
            Point3 xHit = ShapeIntersector.rayHitPoint(worldCenter, planeX, scale, radiusFactor*scale, endShape, endPoint, false, 0.5);
            if (zHit != null && !enableZ) Log.Log.error(lookupStrings[10]);
            if (yHit != null && !enableY) Log.Log.error(lookupStrings[9]);
            if (xHit != null && !enableX) Log.Log.error(lookupStrings[2]);

            Plane bestPlane = null;
            Point3 bestHit = null;
            double bestDist = Double.POSITIVE_INFINITY;
            String bestLabel = "";
            double dist;
            if (zHit != null && enableZ) {
                dist = Vectors.distance(startShape, zHit);
                if (dist < bestDist) {
                    bestPlane = element.getPlaneZ();
                    bestHit = zHit;
                    bestDist = dist;
                    bestLabel = lookupStrings[8];
                }
            }

            if (yHit != null && enableY) {
                dist = Vectors.distance(startShape, yHit);
                if (dist < bestDist) {
                    bestPlane = element.getPlaneY();
                    bestHit = yHit;
                    bestDist = dist;
                    bestLabel = lookupStrings[6];
                }
            }

            if (xHit != null && enableX) {
                dist = Vectors.distance(startShape, xHit);
                if (dist < bestDist) {
                    bestPlane = element.getPlaneX();
                    bestHit = xHit;
                    bestDist = dist;
                    bestLabel = lookupStrings[11];
                }
            }

            Transform currentTransform = idTransform;
            if (bestPlane != null && bestHit != null) {
                BaseElement ax = new BaseElement();
                ax.setCenter((Tuple3f) center);
                ax.setPlane(bestPlane, false);
                Point3 frameHit = bestHit;
                Point3 frameStart = startShape;
                Vector3 frameDirection = startPath;
                double startAngle = 0.0;
                AngleMeasure buffer = createFrame(ax, frameHit, frameStart, frameDirection, startAngle);
                measure.pointA = buffer.pointA;
                measure.pointB = buffer.pointB;
                measure.normalA = buffer.normalA;
                measure.normalB = buffer.normalB;
                measure.angle = buffer.angle;
                measure.text = bestLabel;
                currentTransform = buffer.getDrawable();
            }

            measure.setDrawable(currentTransform);
            result.drawable = currentTransform;
            return result;
        }
    }

    @Override
    public void buildVisual(SceneObject shape, Vector3 dir, double angle, AngleMeasure measure) {
        measure.angle = angle;
        Point3 p = new Point3(shape.getPositionFor(false));
        Plane plane1 = new Plane(dir);
        Transform t = TransformUtil.rotationOf(new Vector3(plane1), measure.angle, p);
        measure.setDrawable(t);
        measure.pointA = p;
        measure.pointB = p;
        measure.normalA = null;
        measure.normalB = new Vector3(plane1);
    }

    public static AngleMeasure createFrame(BaseElement dde, Point3 p, Point3 forward, Vector3 direction, double snapAngle) {
        AngleMeasure orbit = new AngleMeasure();
        Point3f c = dde.getCenter();
        Plane plane1 = dde.getPlaneZ();
        Point3 planeHit = dde.toLocal(p);
        planeHit = new Point3(dde.projectPoint(planeHit.x, planeHit.y, 0.0));
        Vector3 forwardDir = Vectors.toDirection(c, Vectors.projectOntoPlane(c, plane1, forward, direction));
        int[] k = TransformMode.getOrdinals();
        Vector3 currentDir = Vectors.toDirection(c, planeHit);
        Vector3 right = Vectors.perpendicularOn(plane1, currentDir);

        double angle = Vectors.dot(forwardDir, currentDir);
        double dotBourdary = Vectors.dot(forwardDir, right);
        double actualAngle = Math.acos(Math.max(-1.0, Math.min(1.0, angle)));
        Point3 endPoint = Vectors.toPoint(c, forwardDir);
        actualAngle = dotBourdary > 0.0 ? actualAngle : -actualAngle;
        double snapped = actualAngle;
        if (snapAngle != 0.0) {
            snapped = Math.round(actualAngle / snapAngle) * snapAngle;
        }

        Transform transform = TransformUtil.rotationOf(plane1, snapped, c);
        orbit.pointA = planeHit;
        orbit.pointB = endPoint;
        orbit.normalA = null;
        orbit.normalB = new Vector3(plane1);
        orbit.angle = snapped;
        orbit.setDrawable(transform);
        orbit.text = lookupStrings[8];
        orbit.setBounds(dde);
        if (k == null) {
            ObservableNode.setPool(new ObservableNode[1]);
        }

        return orbit;
    }

    static {
        // decodes the two encoded blocks into lookupStrings
        String[] decoded = new String[17];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char partLength = '\u0007';
        int position = -1;
        int key = 66;
        boolean secondBlock = false;

        while (true) {
            position++;
            char[] chars = data.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 92;
                        break;
                    case 1:
                        mask = 60;
                        break;
                    case 2:
                        mask = 92;
                        break;
                    case 3:
                        mask = 26;
                        break;
                    case 4:
                        mask = 87;
                        break;
                    case 5:
                        mask = 83;
                        break;
                    default:
                        mask = 48;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();

            if ((position += partLength) < dataLength) {
                partLength = data.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            secondBlock = true;
            data = "";
            dataLength = "".length();
            partLength = '\u0006';
            position = -1;
            key = 114;
        }

        lookupStrings = decoded;
    }
}
