/*
 * Reads a line-based text description of a mesh and builds a Mesh from it. The input holds
 * vertices, normals, texture coordinates, faces with 1-based or negative indexes, group and label
 * switches, and material library references. The inherited loader calls parseToken once per
 * keyword with a shared StreamTokenizer, after onBeforeParse has reset the growable lists and
 * registered the starting group. onLoaded then turns the lists into arrays, optionally recenters
 * the points, and computes counts and bounds. Material libraries are resolved next to the
 * document, parsed by parseMaterials into named Appearance2 objects, and matched to face labels in
 * createScene.
 */
package unnamed;

import geometry.Color3;
import geometry.Plane;
import geometry.Point3;
import geometry.Transform;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.net.URL;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.loaders.IncorrectFormatException;
import org.jogamp.java3d.loaders.ParsingErrorException;
import org.jogamp.vecmath.TexCoord2f;

/**
 * Holds growable lists while parsing and array forms after onLoaded; onLoaded sets the list fields
 * to null once converted, so the list getters return null after loading.
 */
public class MeshModelLoader extends AbstractModelLoader {
  private List<Shape3D> shapes = new ArrayList<Shape3D>();
  public List<Shape3D> getShapes() { return shapes; }

  /**
   * Transformed vertices in read order; face vertex indexes are 0-based positions in this list.
   */
  private List<Point3> pointList = new ArrayList<>();
  private Point3[] points;
  private TexCoord2f[] texCoords;
  private Plane[] faces;
  /**
   * Normalized normals in read order; face normal indexes are positions in faceList, and onLoaded
   * turns it into the faces array.
   */
  private List<TexCoord2f> texCoordList = new ArrayList<>();
  private List<Plane> faceList = new ArrayList<>();
  /**
   * Insertion-ordered, so getMaterialList and the face count in onLoaded follow the order in which
   * groups were first registered.
   */
  private Map<String, MeshGroup> materials = new LinkedHashMap<>();
  /**
   * Group that receives every new face entry; currentMaterialName is the label stamped on each
   * entry, which createScene later uses as the appearance key.
   */
  private MeshGroup currentMaterial = new MeshGroup(strings5[11]);
  private String currentMaterialName = strings5[11];
  private Map<String, Appearance2> appearances = new HashMap<>();

  private static final String[] strings5;
  /**
   * Passed as the loadTextures switch to material library parsing; texture references are only
   * resolved when it is true.
   */
  private boolean flag = false;

  static {
    // Fills strings5 with 29 entries by XORing each character of length-prefixed chunks with the
    // key combined with a mask chosen by the character's position modulo 7; a second pass runs
    // with a new key before the loop ends.
    String[] decoded = new String[29];
    int count = 0;
    String encoded = "";
    int encodedLength = "".length();
    char partLength = '\t';
    int position = -1;
    int key = 73;
    boolean lastPart = false;

    while (true) {
      position++;
      char[] chars = encoded.substring(position, position + partLength).toCharArray();
      int index = 0;

      // each character is XORed with the key and a mask that depends on its position
      do {
        int mask;

        switch (index % 7) {
        case 0:
          mask = 31;
          break;
        case 1:
          mask = 94;
          break;
        case 2:
          mask = 17;
          break;
        case 3:
          mask = 80;
          break;
        case 4:
          mask = 62;
          break;
        case 5:
          mask = 62;
          break;
        default:
          mask = 40;
          break;
        }

        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);

      decoded[count++] = new String(chars).intern();
      position += partLength;

      if (position < encodedLength) {
        partLength = encoded.charAt(position);
        continue;
      }

      if (lastPart) {
        break;
      }

      encoded = "";
      encodedLength = "".length();
      partLength = '!';
      position = -1;
      key = 120;
      lastPart = true;
    }

    strings5 = decoded;
  }

  public void setFlag(boolean flag) {
    this.flag = flag;
  }

  public Point3[] getPoints() {
    return points;
  }

  public TexCoord2f[] getTexCoords() {
    return texCoords;
  }

  public Plane[] getFaces() {
    return faces;
  }

  public List<TexCoord2f> getTexCoordList() {
    return texCoordList;
  }

  public List<Plane> getFaceList() {
    return faceList;
  }

  public Map<String, MeshGroup> getMaterials() {
    return materials;
  }

  @Override
  public SceneNode createSceneObject() {
    // Scene objects are not built through this path; createScene returns the Mesh instead.
    throw new NotSupportedException();
  }

  /**
   * Uses w = 1 so the transform's translation applies to positions. A token after the three
   * numbers that is not end of line is consumed and dropped, so one optional fourth value such as
   * "1 2 3 1" is accepted.
   */
  private static Point3 parseVertex(StreamTokenizer tokenizer, Transform transform) throws IOException {
    double x = readDouble(tokenizer);
    double y = readDouble(tokenizer);
    double z = readDouble(tokenizer);
    double w = 1;
    double x_ = TransformUtil.transformX(x, y, z, w, transform);
    double y_ = TransformUtil.transformY(x, y, z, w, transform);
    double z_ = TransformUtil.transformZ(x, y, z, w, transform);
    Point3 v = new Point3(x_, y_, z_);

    if (tokenizer.nextToken() == StreamTokenizer.TT_EOL) {
      tokenizer.pushBack();
    }

    return v;
  }

  /**
   * Uses w = 0 so only the rotation and scale part of the transform reaches the direction; no
   * extra value is allowed, because parseToken's final check then requires end of line.
   */
  private static Plane parseNormal(StreamTokenizer tokenizer, Transform transform) throws IOException {
    float x = readFloat(tokenizer);
    float y = readFloat(tokenizer);
    float z = readFloat(tokenizer);
    float w = 0;
    float x_ = (float) TransformUtil.transformX(x, y, z, w, transform);
    float y_ = (float) TransformUtil.transformY(x, y, z, w, transform);
    float z_ = (float) TransformUtil.transformZ(x, y, z, w, transform);
    Plane n = new Plane(x_, y_, z_);

    return n;
  }

  /**
   * Reads u and v; like parseVertex, one extra value after them is consumed and dropped unless the
   * line already ends.
   */
  private static TexCoord2f parseTexCoord(StreamTokenizer tokenizer) throws IOException {
    TexCoord2f s = new TexCoord2f(readFloat(tokenizer), readFloat(tokenizer));

    if (tokenizer.nextToken() == StreamTokenizer.TT_EOL) {
      tokenizer.pushBack();
    }

    return s;
  }

  /**
   * Keeps the previous group's visibility on the new one. A word name looks up an existing group
   * or creates and registers one, an empty reference selects the entry under the default key, and
   * any further words on the line are skipped.
   */
  private static MeshGroup parseMaterialRef(StreamTokenizer tokenizer, MeshGroup oldMaterial, Map<String, MeshGroup> materials) throws IOException {
    boolean flag = false;

    if (oldMaterial!=null && oldMaterial.isVisible()){
      flag = true;
    }

    MeshGroup newMaterial;
    
    if (tokenizer.nextToken() == StreamTokenizer.TT_WORD){
      newMaterial = materials!=null ? materials.get(tokenizer.sval) : null;

      if (newMaterial == null) {
        newMaterial = new MeshGroup(tokenizer.sval);

        if (materials != null) {
          materials.put(newMaterial.getName(), newMaterial);
        }
      }
    }
    else if (tokenizer.ttype == StreamTokenizer.TT_EOL) {
      newMaterial=materials.get(strings5[11]);
      tokenizer.pushBack();
    }
    else{
      throw new IncorrectFormatException(strings5[22] + tokenizer.lineno());
    }

    newMaterial.setVisible(flag);

    while (tokenizer.nextToken() == StreamTokenizer.TT_WORD);
    tokenizer.pushBack();

    return newMaterial;
  }

  /**
   * Names the group after the first word if present and skips any further words, leaving the line
   * end for the caller.
   */
  private static MeshGroup parseGroup(StreamTokenizer tokenizer) throws IOException {
    MeshGroup g = new MeshGroup("");

    if (tokenizer.nextToken() == StreamTokenizer.TT_WORD) {
      g.setName(tokenizer.sval);
    }
    else if (tokenizer.ttype == StreamTokenizer.TT_EOL) {
      tokenizer.pushBack();
    }

    while (tokenizer.nextToken() == StreamTokenizer.TT_WORD);
    tokenizer.pushBack();

    return g;
  }

  /**
   * Joins every word up to the line end with single spaces, so a library name the tokenizer split
   * apart is rebuilt, e.g. words "a" and "b" give "a b ". The trailing space is cut before
   * loading, and a line with no words is a format error.
   */
  private static void parseMaterialLib(StreamTokenizer tokenizer, URL docUrl, Map<String, Appearance2> appearances, boolean loadTexture, File baseDir) throws IOException {
    int items = 0;
    String libNames = "";
    boolean eol = false;

    while (!eol) {
      int token = tokenizer.nextToken();

      if ((token == StreamTokenizer.TT_EOL) || (token == StreamTokenizer.TT_EOF)) {
        eol = true;

        continue;
      }

      if (token == StreamTokenizer.TT_WORD) {
        libNames += tokenizer.sval + " ";
        items++;
      }
    }

    if (items == 0) {
      throw new IncorrectFormatException(strings5[5] + tokenizer.lineno());
    }

    loadMaterialLib(libNames.substring(0, libNames.length() - 1), docUrl, appearances, loadTexture, baseDir);

    // Puts the line end back so parseToken's trailing check sees it.
    tokenizer.pushBack();
  }

  @Override
  public int parseToken(StreamTokenizer tokenizer, URL docUrl) throws IOException {
    if ("".equals(tokenizer.sval)) {
      Point3 vertex = parseVertex(tokenizer, this.context);
      pointList.add(vertex);
    }
    else if (strings5[19].equals(tokenizer.sval)) {
      Plane normal = parseNormal(tokenizer,this.context);
      normal.normalize();
      faceList.add(normal);
    }
    else if (strings5[1].equals(tokenizer.sval)) {
      TexCoord2f texCoord = parseTexCoord(tokenizer);
      texCoordList.add(texCoord);
    }
    else if ("".equals(tokenizer.sval)) {
      // Slash becomes an ordinary character so "3/4/5" splits into numbers and slash tokens; it is
      // set back to a word character when the face ends.
      tokenizer.ordinaryChar('/');

      List<Integer> faceVertexIndexes=new ArrayList<Integer>();
      List<Integer> faceTexCoordIndexes=new ArrayList<Integer>();
      List<Integer> faceNormalIndexes=new ArrayList<Integer>();

      while (tokenizer.nextToken() != StreamTokenizer.TT_EOL) {
        tokenizer.pushBack();
        // negative indexes count back from the end of the list read so far
        int index=readInt(tokenizer)-1;
        if (index<0){
          index=index+pointList.size()+1;
        }
        faceVertexIndexes.add(Integer.valueOf(index));

        // A bare vertex index with no slash ends this corner.
        if (tokenizer.nextToken() != '/') {
          tokenizer.pushBack();
          continue;
        }

        // A second slash straight away means the "v//n" form with no texture index; otherwise the
        // number is read as a texture index, and the token after it decides whether a normal
        // follows.
        if(tokenizer.nextToken() != '/'){
          tokenizer.pushBack();
          index=readInt(tokenizer)-1;
          if (index<0){
            index=index+texCoordList.size()+1;
          }
          faceTexCoordIndexes.add(Integer.valueOf(index));
          tokenizer.nextToken();
        }
        // Reached with ttype '/' for both "v//n" and "v/t/n"; for "v/t" the token read after t is
        // pushed back.
        if(tokenizer.ttype == '/'){
          index=readInt(tokenizer)-1;
          if (index<0){
            index=index+faceList.size()+1;
          }
          faceNormalIndexes.add(Integer.valueOf(index));
        }
        else{
          tokenizer.pushBack();
        }
      }

      // Leaves the line end for the trailing check.
      tokenizer.pushBack();
      tokenizer.wordChars('/', '/');
      // A face where only some corners give texture or normal indexes drops that whole list, e.g.
      // 3 vertices with 2 texture indexes keeps no texture indexes.
      if (!faceTexCoordIndexes.isEmpty() && faceTexCoordIndexes.size()!=faceVertexIndexes.size()){
        faceTexCoordIndexes.clear();
      }

      if (!faceNormalIndexes.isEmpty() && faceNormalIndexes.size()!=faceVertexIndexes.size()){
        faceNormalIndexes.clear();
      }

      // Faces with fewer than three corners are dropped without an error.
      if(faceVertexIndexes.size()>2){
        currentMaterial.addEntry(new IndexGroup(faceVertexIndexes,faceTexCoordIndexes,faceNormalIndexes, currentMaterialName));
      }
    }
    else if ("".equals(tokenizer.sval) || "".equals(tokenizer.sval)) {
      currentMaterial=parseMaterialRef(tokenizer, currentMaterial, materials);
    }
    else if ("".equals(tokenizer.sval)) {
      if (tokenizer.nextToken() == StreamTokenizer.TT_WORD) {
        // Only the word equal to strings5[16] hides the group; any other word makes it visible,
        // and a missing word is a format error.
        currentMaterial.setVisible(!strings5[16].equals(tokenizer.sval));
      }
      else {
        throw new IncorrectFormatException(strings5[17] + tokenizer.lineno());
      }
    }
    else if (strings5[7].equals(tokenizer.sval)) {
      if (tokenizer.nextToken() == StreamTokenizer.TT_WORD) {
        // Changes the label for later faces without switching the group they are added to.
        currentMaterialName = tokenizer.sval;
      }
      else {
        throw new IncorrectFormatException(strings5[23] + tokenizer.lineno());
      }
    }
    else if(strings5[21].equals(tokenizer.sval)){
      parseMaterialLib(tokenizer, docUrl, appearances, flag, baseDir);
    }
    else {
      // Unknown keywords are skipped up to the line end.
      int token;

      do {
          token = tokenizer.nextToken();
      } while ((token != StreamTokenizer.TT_EOL) && (token != StreamTokenizer.TT_EOF));
      tokenizer.pushBack();
    }

    int token = tokenizer.nextToken();

    if ((token != StreamTokenizer.TT_EOL) && (token != StreamTokenizer.TT_EOF)) {
      throw new IncorrectFormatException(strings5[2] + tokenizer.lineno());
    }

    return 0;
  }

  @Override
  public void onLoaded(boolean ccw) {
    Bounds bound = new Bounds();
    points=new Point3[pointList.size()];

    for (int i = 0; i < pointList.size(); i++) {
      points[i]=new Point3(pointList.get(i));
      bound.add(points[i]);
    }

    pointList=null;
    Point3 g=bound.getCenter();

    if (ccw) {
      for (int i = 0; i < points.length; i++) {
        points[i].x-=g.x;
        points[i].y-=g.y;
        points[i].z-=g.z;
      }
    }

    // Empty lists give null arrays rather than empty ones, so readers of texCoords and faces must
    // handle null.
    texCoords = CollectionUtils.isEmpty(texCoordList) ? null : texCoordList.toArray(new TexCoord2f[texCoordList.size()]);
    texCoordList=null;
    faces = CollectionUtils.isEmpty(faceList) ? null : faceList.toArray(new Plane[faceList.size()]);
    faceList=null;
    // faceCount is the sum of countSegments over every registered group.
    vertexCount = points.length;
    faceCount = 0;

    if(!CollectionUtils.isEmpty(materials)){
      List<MeshGroup> materi=new ArrayList<>();
      for (MeshGroup group:materials.values()){
        materi.add(group);
        faceCount+=group.countSegments();
      }
    }

    // Bounds are built after the optional shift, so they describe the recentered points.
    data=new Bounds();
    for (Point3 point : points) {
      data.add(point);
    }
  }

  /**
   * Handles one library line per call. The returned appearance is passed back in for the next
   * line, so property lines apply to the most recently named entry, and lines before any name are
   * read but change nothing.
   */
  private static Appearance2 parseAppearance(StreamTokenizer tokenizer, Map<String, Appearance2> appearances, Appearance2 appearance,
      URL docUrl, File baseDir, boolean loadTextures) throws IOException {
    if (strings5[8].equals(tokenizer.sval)) {
      if (tokenizer.nextToken() == StreamTokenizer.TT_WORD) {
        appearance = new Appearance2();
        appearance.setAttributes(true, 0, 2);
        String name = tokenizer.sval;
        appearances.put(name, appearance);
        appearance.setName(name);
      }
      else {
        throw new IncorrectFormatException(strings5[25] + tokenizer.lineno());
      }
    }
    else if (strings5[24].equals(tokenizer.sval)) {
      Color3 ambient = new Color3(readFloat(tokenizer), readFloat(tokenizer), readFloat(tokenizer));

      if (appearance != null) {
        appearance.setAmbient(ambient.x, ambient.y, ambient.z);
      }
    }
    else if (strings5[18].equals(tokenizer.sval)) {
      Color3 diffuse = new Color3(readFloat(tokenizer), readFloat(tokenizer), readFloat(tokenizer));

      if (appearance != null) {
        appearance.setDiffuse(diffuse.x, diffuse.y, diffuse.z);
      }
    }
    else if (strings5[26].equals(tokenizer.sval)) {
      Color3 specular = new Color3(readFloat(tokenizer), readFloat(tokenizer), readFloat(tokenizer));

      if (appearance != null) {
        appearance.setSpecular(specular.x, specular.y, specular.z);
      }
    }
    else if (strings5[3].equals(tokenizer.sval)) {
      float shininess = readFloat(tokenizer);

      if (appearance != null) {
        if (!appearance.isLightingEnabled() || (appearance.getShadingLevel() >= 2)) {
          // With lighting off or shading level 2 or more, shininess is clamped to [1, 128], so 500
          // becomes 128 and 0.5 becomes 1; otherwise it is forced to 1.
          appearance.setShininess(Math.max(1.0f, Math.min(shininess, 128.0f)));
        }
        else {
          appearance.setShininess(1.0f);
        }
      }
    }
    else if (strings5[15].equals(tokenizer.sval)) {
      // The value is read and discarded only so the line passes the trailing check.
      readFloat(tokenizer);
    }
    else if (strings5[0].equals(tokenizer.sval)) {
      readFloat(tokenizer);
    }
    else if ("".equals(tokenizer.sval)) {
      // The next token must be a word; if it is strings5[14] the following number is discarded,
      // otherwise it is pushed back and read as the transparency.
      if (tokenizer.nextToken() == StreamTokenizer.TT_WORD) {
        if (strings5[14].equals(tokenizer.sval)) {
          readFloat(tokenizer);
        }
        else {
          tokenizer.pushBack();
          float transparency = readFloat(tokenizer);

          if ((appearance != null) && (transparency < 1.0f)) {
            // Alpha is 1 minus the transparency with negatives treated as 0, so 0.25 gives 0.75
            // and -1 gives 1; values of 1 or more leave alpha unchanged.
            appearance.setAlpha(1.0f - Math.max(0.0f, transparency));
          }
        }
      }
      else {
        throw new IncorrectFormatException(strings5[28] + tokenizer.lineno());
      }
    }
    else if (strings5[10].equals(tokenizer.sval)) {
      int illum = readInt(tokenizer);

      if (appearance != null) {
        appearance.setIllumination(illum);
      }
    }
    else if (strings5[6].equals(tokenizer.sval)) {
      // Rebuilds a texture name from all remaining words joined by single spaces, then cuts the
      // trailing space.
      String name = "";
      boolean eol = false;

      while (!eol) {
        int token_ = tokenizer.nextToken();

        if ((token_ == StreamTokenizer.TT_EOL) || (token_ == StreamTokenizer.TT_EOF)) {
          eol = true;

          continue;
        }

        if (token_ == StreamTokenizer.TT_WORD) {
          name += tokenizer.sval + " ";
        }
      }

      name = name.substring(0, name.length() - 1);

      if (loadTextures) {
        if (name.equals("")) {
          throw new IncorrectFormatException(strings5[27] + tokenizer.lineno());
        }

        Path file = Paths.get(baseDir.getPath(), name);

        // The texture is set only when the name, after normalization, stays inside baseDir, so
        // "../x.png" is ignored.
        if (appearance != null && isInsideFolder(Paths.get(baseDir.getPath()), name)) {
          appearance.setTexture(file.toString(), file, null);
        }
      }

      // Leaves the line end for the trailing check.
      tokenizer.pushBack();
    }
    else {
      int token;

      do {
        token = tokenizer.nextToken();
      } while ((token != StreamTokenizer.TT_EOL) && (token != StreamTokenizer.TT_EOF));
      tokenizer.pushBack();
    }

    int token = tokenizer.nextToken();

    if ((token != StreamTokenizer.TT_EOL) && (token != StreamTokenizer.TT_EOF)) {
      throw new IncorrectFormatException(strings5[4] + tokenizer.lineno());
    }

    return appearance;
  }

  /**
   * Blank lines are skipped and a line starting with a non-word token is a format error; a
   * repeated name replaces the earlier entry in the returned map.
   */
  public static Map<String, Appearance2> parseMaterials(Reader reader, URL docUrl, File baseDir, boolean loadTextures) throws IOException {
    Map<String, Appearance2> appearances = new HashMap<>();
    Appearance2 appearance = null;
    StreamTokenizer tokenizer=ParamParser.createTokenizer(reader);

    while (tokenizer.nextToken() != StreamTokenizer.TT_EOF) {
      switch (tokenizer.ttype) {
      case StreamTokenizer.TT_WORD:
        appearance = parseAppearance(tokenizer, appearances, appearance, docUrl, baseDir, loadTextures);

        break;

      case StreamTokenizer.TT_EOL:
        break;

      default:
        throw new IncorrectFormatException(strings5[12] + tokenizer.sval + strings5[13] + tokenizer.lineno());
      }
    }

    return appearances;
  }

  /**
   * With a document URL, the name is resolved against it and must keep the document folder's URL
   * prefix; without one, it must stay inside the working directory. Failure to resolve or open is
   * only logged, so the mesh still loads without these materials, while read errors become
   * ParsingErrorException.
   */
  private static void loadMaterialLib(String name, URL docUrl, Map<String, Appearance2> appearances, boolean loadTextures, File baseDir) {
    InputStream inputStream = null;

    try {
      if (docUrl != null) {
        URL materialUrl = new URL(docUrl, name);
        URL docFolder = new URL(docUrl, ".");

        if (!materialUrl.toString().startsWith(docFolder.toString())) {
          throw new FileNotFoundException(name);
        }

        inputStream = materialUrl.openStream();
      }
      else {
        if (!isInsideFolder(Paths.get(""), name)) {
          throw new FileNotFoundException(name);
        }

        inputStream = new FileInputStream(name);
      }
    }
    catch (IOException ioe) {
      Log.Log.error(strings5[20] + name.toString());
    }

    if (inputStream != null) {
      Reader reader = null;

      try {
        reader = new BufferedReader(new InputStreamReader(inputStream, ConfigStrings.CHARSET));
        // Entries from this library replace earlier ones with the same name.
        appearances.putAll(parseMaterials(reader, docUrl, baseDir, loadTextures));
      }
      catch (IOException e) {
          throw new ParsingErrorException(e.getMessage());
      }
      finally {
        try {
          // Closed in finally so the stream is released even when parsing throws.
          inputStream.close();
        }
        catch (IOException e) {
          throw new ParsingErrorException(e.getMessage());
        }
      }
    }
  }

  /**
   * Normalizes both paths so ".." segments are resolved before the check. Path.startsWith compares
   * whole name elements, so "/a/bc" is not inside "/a/b". A name the platform rejects counts as
   * outside.
   */
  private static boolean isInsideFolder(Path base, String name) {
    try {
      Path root = base.toAbsolutePath().normalize();
      return root.resolve(name).normalize().startsWith(root);
    }
    catch (InvalidPathException e) {
      return false;
    }
  }

  /**
   * Returns null while materials is null, e.g. after onBeforeLoad; otherwise a new list in
   * registration order.
   */
  public List<MeshGroup> getMaterialList() {
    List<MeshGroup> list = null;

    if (this.materials != null) {
      list = new ArrayList<>();

      for (MeshGroup group : this.materials.values()) {
        list.add(group);
      }
    }

    return list;
  }


  @Override
  public void onBeforeParse() {
    // Registers the starting group under the default key so an empty material reference finds it,
    // and faces before any reference land in it.
    pointList = new ArrayList<>();
    points = null;
    texCoordList = new ArrayList<>();
    faceList = new ArrayList<>();
    materials = new LinkedHashMap<>();
    currentMaterial = new MeshGroup(strings5[9]);
    materials.put(strings5[11], currentMaterial);
    currentMaterialName = strings5[11];
    appearances = new HashMap<>();
  }

  @Override
  public void onBeforeLoad() {
    // Clears all parse state to null; parseToken adds to these lists, so onBeforeParse must run
    // after this and before parsing.
    this.pointList = null;
    this.points = null;
    this.texCoordList = null;
    this.faceList = null;
    this.materials = null;
    this.appearances = null;
  }

  /**
   * Needs onLoaded to have run, because getMaterialList feeds the loop and must not be null. Each
   * distinct label maps to the library appearance of that name, or to null when no library defines
   * it.
   */
  public Mesh createScene() {
    Mesh mesh = new Mesh(null);
    mesh.points = getPoints();
    mesh.faces = getFaces();
    mesh.texCoords = getTexCoords();
    mesh.groups = getMaterialList();
    mesh.appearances = new HashMap<>();

    for (MeshGroup group : mesh.groups) {
      if (group.entries == null) {
        continue;
      }

      for (IndexGroup entry : group.entries) {
        String label = entry.label;

        if (!mesh.appearances.containsKey(label)) {
          mesh.appearances.put(label, appearances.get(label));
        }
      }
    }

    // Runs only after points, faces, coordinates, groups and appearances are all assigned.
    mesh.initialize();

    return mesh;
  }
}
