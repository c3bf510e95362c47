package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import geometry.Transform;

public class XmlSceneImporter {
   private AppContext4 context = null;
   private SectionFile2 callback = null;

   public XmlSceneImporter(AppContext4 c, SectionFile2 callback) {
      boolean strict = getStrictMode();
      this.context = c;
      this.setCallback(callback);
      if(!strict) {
         Session.init(new Session[2]);
      }
   }

   public void setCallback(SectionFile2 callback) {
      this.callback = callback;
   }

   private static boolean hasContent(SceneNode node) {
      if(node == null) {
         return false;
      } else if(node.getParent() == null) {
         return true;
      } else {
         List objects = node.getBindings();
         if(objects != null && objects.size() > 0) {
            return true;
         } else if(node.getChildren() != null && node.getChildren().size() != 0) {
            Iterator it = node.getChildren().iterator();

            do {
               if(!it.hasNext()) {
                  return false;
               }
            } while(!hasContent((SceneNode)it.next()));

            return true;
         } else {
            return false;
         }
      }
   }

   private void collectEntries(SceneNode node, List<PropertyMap> entries) {
      if(node != null) {
         if(!hasContent(node)) {
            PropertyMap pm = new PropertyMap();
            pm.put(strings[19], node.getParent());
            pm.put(strings[48], node);
            entries.add(pm);
         }

         if(node.getChildren() != null) {
            Iterator it = node.getChildren().iterator();

            while(it.hasNext()) {
               SceneNode sn = (SceneNode)it.next();
               collectEntries(sn, entries);
            }
         }

      }
   }

   public boolean importFile(String file, Settings3 pg, String type) {
      SceneNode tree = this.parseFile(file, type);
      if(tree == null) {
         return false;
      } else {
         List<PropertyMap> reparents = new ArrayList();
         this.collectEntries(tree, reparents);
         Iterator it = reparents.iterator();

         while(it.hasNext()) {
            PropertyMap pm = (PropertyMap)it.next();
            SceneNode p = (SceneNode)pm.get(strings[12]);
            SceneNode r = (SceneNode)pm.get(strings[45]);
            if(p != null && r != null) {
               p.removeChild(r);
            }
         }

         if(tree.getChildren() != null) {
            HashMap nodes = new HashMap();
            Iterator children = tree.getChildren().iterator();

            while(children.hasNext()) {
               SceneNode child = (SceneNode)children.next();
               this.importNode(child, pg, nodes);
            }

            final ArrayList colliding = new ArrayList();
            pg.forEachItem(e -> {
               Node2 old = (Node2)nodes.get(String.valueOf(e.getId()));
               if(old != null && e != old) {
                  colliding.add(e);
               }
            });
            if(!CollectionUtils.isEmpty((Collection)colliding)) {
               PropertyMap action = new PropertyMap();
               action.put(strings[14], colliding);
               action.put(strings[31], Boolean.valueOf(true));
               this.context.submit(() -> this.context.fire(EventType.DELETE_ITEMS, colliding));
            }
         }

         Settings5.reset();
         pg.getNotifier().fire(Change.STRUCTURE_MODIFIED, pg, false, null);

         return true;
      }
   }

   public void importNode(SceneNode node, Settings3 pg, Map<String, Node2> nodes) {
      if(node != null) {
         Config2 cfg = AppContext5.keyOf(pg);
         Date now = new Date();
         String type = (String)node.getData().get(strings[29]);
         List objects = node.getBindings();
         Settings3 g = pg.find(type, null);
         if(g == null || g.getRoot() == null) {
            Group2 group = new Group2(this.context);
            group.setLabel(type, false);
            group.setCreated(now);
            group.setModified(now, false);
            g = cfg.getCounter().add(group, pg, true);
         }

         if(objects != null) {
            for(int i = 0; i < objects.size(); ++i) {
               Node2 e = ((Preview)objects.get(i)).create(this.context, cfg, false, false);
               if(e != null) {
                  e.setCreated(now);
                  e.setModified(now, false);
                  cfg.getCounter().add(e, g, new Flags2(false, false, false), true, -1, null);
                  nodes.put(String.valueOf(e.getId()), e);
               }
            }
         }

         if(node.getChildren() != null) {
            Iterator it = node.getChildren().iterator();

            while(it.hasNext()) {
               SceneNode child = (SceneNode)it.next();
               this.importNode(child, g, nodes);
            }
         }

      }
   }

   public SceneNode parseFile(String file, String type) {
      boolean strict = getStrictMode();
      Object n = null;

      try {
         DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
         // external entities and DTDs are not fetched while parsing
         factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
         factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
         factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
         Document doc = null;
         File fp = new File(file);

         try {
            doc = factory.newDocumentBuilder().parse(fp);
         } catch (Exception parseError) {
            Log.log.error(strings[18] + file);
         }

         if(doc == null) {
            return null;
         }

         doc.getDocumentElement().normalize();
         Element root = doc.getDocumentElement();
         PropertyMap nodeMap = new PropertyMap();
         NodeList nts = root.getElementsByTagName(strings[4]);
         if(nts != null && nts.getLength() > 0) {
            for(int i = 0; i < nts.getLength(); ++i) {
               Element el = (Element)nts.item(i);
               String id = XmlUtil.getAttr(el, strings[1]);
               String name = XmlUtil.getAttr(el, strings[0]);
               String parent = XmlUtil.getAttr(el, strings[52]);
               SceneNode sn = new SceneNode();
               PropertyMap ad = new PropertyMap();
               sn.setName(id);
               ad.put((Object)strings[37], (Object)name);
               ad.put((Object)strings[8], (Object)parent);
               sn.setData(ad);
               nodeMap.put(id, sn);
            }
         }

         PropertyMap rootData = new PropertyMap();
         if(type == null) {
            n = new SceneNode();
            ((SceneNode)n).setName(strings[42]);
            rootData.put((Object)strings[29], (Object)strings[23]);
            ((SceneNode)n).setData(rootData);
         } else if(type.equals(strings[35])) {
            n = new SceneNode();
            ((SceneNode)n).setName(strings[24]);
            rootData.put((Object)strings[29], (Object)strings[10]);
            ((SceneNode)n).setData(rootData);
         } else if(type.equals(strings[38])) {
            n = new SceneNode();
            ((SceneNode)n).setName(strings[5]);
            PropertyMap groupData = new PropertyMap();
            groupData.put((Object)strings[29], (Object)strings[6]);
            ((SceneNode)n).setData(groupData);
         } else if(type.equals(strings[49])) {
            n = new SceneNode();
            ((SceneNode)n).setName(strings[3]);
            rootData.put((Object)strings[29], (Object)strings[47]);
            ((SceneNode)n).setData(rootData);
         } else if(type.equals(strings[7])) {
            n = new SceneNode();
            ((SceneNode)n).setName(strings[15]);
            rootData.put((Object)strings[29], (Object)strings[13]);
            ((SceneNode)n).setData(rootData);
         } else if(type.equals(strings[44])) {
            n = new SceneNode();
            ((SceneNode)n).setName(strings[16]);
            rootData.put((Object)strings[29], (Object)strings[27]);
            ((SceneNode)n).setData(rootData);
         } else {
            n = new SceneNode();
            ((SceneNode)n).setName(strings[23]);
            rootData.put((Object)strings[29], (Object)strings[23]);
            ((SceneNode)n).setData(rootData);
         }

         for(int i = 0; i < nodeMap.size(); ++i) {
            SceneNode sn = (SceneNode)nodeMap.get((String)nodeMap.keyAt(i));
            SceneNode parentNode = (SceneNode)nodeMap.get((String)sn.getData().get(strings[32]));
            if(parentNode == null) {
               ((SceneNode)n).addChild(sn);
            } else {
               parentNode.addChild(sn);
            }
         }

         nts = root.getElementsByTagName(strings[22]);
         if(nts != null && nts.getLength() > 0) {
            for(int i = 0; i < nts.getLength(); ++i) {
               Element el = (Element)nts.item(i);
               String elementType = XmlUtil.getAttr(el, strings[51]);
               String elementName = XmlUtil.getAttr(el, strings[28]);
               String nodeId = XmlUtil.getAttr(el, strings[21]);
               double sizea = 0.0D;
               double sizeb = 0.0D;
               double sizec = 0.0D;
               double sized = 0.0D;
               Transform bounds = new Transform();
               String[] b = XmlUtil.getChildText(el, strings[25]).trim().split(" ");
               bounds.m00 = Double.parseDouble(b[0].trim());
               bounds.m10 = Double.parseDouble(b[1].trim());
               bounds.m20 = Double.parseDouble(b[2].trim());
               b = XmlUtil.getChildText(el, strings[43]).trim().split(" ");
               bounds.m01 = Double.parseDouble(b[0].trim());
               bounds.m11 = Double.parseDouble(b[1].trim());
               bounds.m21 = Double.parseDouble(b[2].trim());
               b = XmlUtil.getChildText(el, strings[40]).trim().split(" ");
               bounds.m02 = Double.parseDouble(b[0].trim());
               bounds.m12 = Double.parseDouble(b[1].trim());
               bounds.m22 = Double.parseDouble(b[2].trim());
               b = XmlUtil.getChildText(el, strings[34]).trim().split(" ");
               bounds.m03 = Double.parseDouble(b[0].trim());
               bounds.m13 = Double.parseDouble(b[1].trim());
               bounds.m23 = Double.parseDouble(b[2].trim());
               bounds.m33 = 1.0D;
               String g = XmlUtil.getChildText(el, strings[20]);
               if(g != null) {
                  sizea = Double.parseDouble(g);
               }

               g = XmlUtil.getChildText(el, strings[11]);
               if(g != null) {
                  sizeb = Double.parseDouble(g);
               }

               g = XmlUtil.getChildText(el, strings[17]);
               if(g != null) {
                  sizec = Double.parseDouble(g);
               }

               g = XmlUtil.getChildText(el, strings[26]);
               if(g != null) {
                  sized = Double.parseDouble(g);
               }

               ObjectProperties e = new ObjectProperties();
               e.loadXml(el);
               if(elementType.equals(strings[41])) {
                  if(type == null || type.equals(strings[41])) {
                     Preview p = new ColumnElement();
                     ((ColumnElement)p).sizeA = sizea;
                     ((ColumnElement)p).sizeB = sizeb;
                     ((ColumnElement)p).sizeC = sizec;
                     ((ColumnElement)p).sizeD = sized;
                     p.setName(elementName.replace(" ", ""));
                     p.setBounds(bounds);
                     p.properties.putAll(e);
                     p.properties.put(strings[33], (Object)elementType);
                     p.owner = this.callback;
                     this.attachToParent(p, nodeId, nodeMap, (SceneNode)n);
                  }
               } else if(elementType.equals(strings[46]) || elementType.equals(strings[50]) || elementType.equals(strings[36])) {
                  if(type == null || type.equals(elementType)) {
                     Preview p = new SlabElement();
                     ((SlabElement)p).sizeA = sizea;
                     ((SlabElement)p).sizeB = sizeb;
                     ((SlabElement)p).sizeC = sizec;
                     ((SlabElement)p).sizeD = sized;
                     p.setName(elementName.replace(" ", ""));
                     p.setBounds(bounds);
                     p.properties.putAll(e);
                     p.properties.put(strings[39], (Object)elementType);
                     p.owner = this.callback;
                     this.attachToParent(p, nodeId, nodeMap, (SceneNode)n);
                  }
               } else if(elementType.equals(strings[30]) || elementType.equals(strings[2])) {
                  if(type == null || type.equals(strings[30])) {
                     Preview p = new TypedElement();
                     ((TypedElement)p).sizeA = sizea;
                     ((TypedElement)p).sizeB = sizeb;
                     ((TypedElement)p).sizeC = sizec;
                     ((TypedElement)p).sizeD = sized;
                     ((TypedElement)p).kind = elementType;
                     p.setName(elementName.replace(" ", ""));
                     p.setBounds(bounds);
                     p.properties.putAll(e);
                     p.properties.put(strings[33], (Object)elementType);
                     p.owner = this.callback;
                     this.attachToParent(p, nodeId, nodeMap, (SceneNode)n);
                  }
               }
            }
         }
      } catch (Exception ex) {
         Log.log.error(strings[9] + ex.getMessage());
      }

      SceneNode result = (SceneNode)n;
      if(Session.current() == null) {
         return result;
      }
      setStrictMode(!strict);
      return result;
   }

   private void attachToParent(Preview element, String parent, PropertyMap nodes, SceneNode rootNode) {
      SceneNode p = (SceneNode)nodes.get(parent);
      if(p == null) {
         p = rootNode;
      }

      Object bindings = p.getBindings();
      if(bindings == null) {
         bindings = new ArrayList();
         p.setBindings((List)bindings);
      }

      ((List)bindings).add(element);
   }

   public static void setStrictMode(boolean strictMode) {
      XmlSceneImporter.strictMode = strictMode;
   }

   public static boolean getStrictMode() {
      return strictMode;
   }

   public static boolean isRelaxed() {
      return !getStrictMode();
   }

   private static boolean strictMode;
   private static final String[] strings;

   // decodes the packed string table: two packed parts, each a run of length-prefixed chunks
   static {
      String[] strs = new String[53];
      int stri = 0;
      setStrictMode(true);
      String strd = "";
      int strl = "".length();
      char strc = '\u0004';
      int stro = -1;
      int key = 33;
      boolean lastPart = false;
      while(true) {
         ++stro;
         char[] chars = strd.substring(stro, stro + strc).toCharArray();
         int pos = 0;
         do {
            int mask;
            switch(pos % 7) {
               case 0:
                  mask = 1;
                  break;
               case 1:
                  mask = 97;
                  break;
               case 2:
                  mask = 73;
                  break;
               case 3:
                  mask = 125;
                  break;
               case 4:
                  mask = 1;
                  break;
               case 5:
                  mask = 50;
                  break;
               default:
                  mask = 17;
                  break;
            }
            chars[pos] = (char)(chars[pos] ^ (key ^ mask));
            ++pos;
         } while(pos < chars.length);
         strs[stri++] = new String(chars).intern();
         if((stro += strc) < strl) {
            strc = strd.charAt(stro);
         } else if(lastPart) {
            break;
         } else {
            strd = "";
            strl = "".length();
            strc = '\u0004';
            stro = -1;
            key = 73;
            lastPart = true;
         }
      }

      strings = strs;
   }
}
