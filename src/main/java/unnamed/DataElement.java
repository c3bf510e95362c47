/*
 * Holds a named value with its type, container, parent, comment and attributes, and exposes them
 * through a keyed property interface. setProperty and getProperty dispatch on which enum a
 * Property converts to, trying ActionKind (get only), FieldKind, ColorSystem and Alignment in that
 * order. Unsupported keys are logged using fragments from messages. The comment accessors go
 * through this property path, and copying from another channel marks the element as modified.
 */
package unnamed;

import java.util.stream.Stream;

import org.jogamp.vecmath.Tuple3f;

import geometry.Point3;
import geometry.Point3f;
import geometry.Transform2;
import geometry.Vector3;

/** 
 * A basic data element holding a name, type, container, value, comment
 * and attributes, and exposing them as properties.
 */
public class DataElement extends BaseElement implements Channel{
  /**
   * Fragments spliced into the error log lines of setProperty and getProperty; the static block
   * fills the six slots once, at class load, by transforming chunks of a stored string.
   */
  private static final String[] messages; static {String[] decoded=new String[6];int count=0;String encoded="";
    int encodedLength="".length();char chunkLength='\n';int offset=-1;l1:while(true){int key=64;offset++;
      String chunk=encoded.substring(offset, offset+chunkLength);int state=-1;
      while(true){int mode=state;
        char[]chars=chunk.toCharArray();int charsLength=chars.length;int index=0;int end=charsLength;char[]chars1=chars;int key1=key;
        int looping; if(charsLength<=1)looping=0;else looping=1;
        while(true){
          if(looping!=0){if(end<=index){String piece=new String(chars1).intern();
              switch(mode){case 0:  decoded[count++]=piece;if((offset+=chunkLength)<encodedLength){chunkLength=encoded.charAt(offset);break;}messages=decoded;break l1;
              default:decoded[count++]=piece;if((offset+=chunkLength)<encodedLength){chunkLength=encoded.charAt(offset);continue l1;}encoded="";encodedLength="".length();chunkLength='\n';offset=-1;break;
              }key=62;offset++;chunk=encoded.substring(offset, offset+chunkLength);state=0;break;
            }looping=0;continue;
          }int xorKey=key1;char[]chars2=chars1;int position=index;
          while(true){char current=chars2[position];int xor;switch(index%7){
            case 0:xor=1;break;
            case 1:xor=8;break;
            case 2:xor=82;break;
            case 3:xor=74;break;
            case 4:xor=44;break;
            case 5:xor=87;break;
            default:xor=124;break;
            }chars2[position]=(char)(current^(xorKey^xor));index++;if(key1!=0){looping=1;break;}
            xorKey=key1;chars2=chars1;position=key1;
          }
        }
      }
    }
  }
       
	private Address container; 
	private Project type;
	private String name = "";      // this is the default name a dataelement gets
	private String comment = "";
	private Object value;
	/**
	 * Initialized here so every constructor, including the copying one, starts with a non-null
	 * attribute set, which getAttributes returns as the same object.
	 */
	private ObjectProperties attributes = new ObjectProperties();
	private BaseElement parent;
	/**
	 * Only copyFrom sets this to true within this class.
	 */
	private boolean modified;
  @Override
	public Address getContainer() {
		return this.container;
	}
  @Override
	public void setContainer(Address container) {
		this.container = container;
	}
  @Override
	public Object getValue() {
		return this.value;
	}
	@Override
	public void setValue(Object newValue) {
		this.value = newValue;
	}
	@Override
	public ObjectProperties getAttributes() {
		return attributes;
	}
  @Override
	public void setType(Project type) {
		this.type = type;
	}
	@Override
	public String getName() {
		return name;
	}
	@Override
	public void setName(String name) {
		this.name = name;
	}
  @Override
	public Project getType() {
		return type;
	}
  @Override
	public void setComment(String comment) {
    // Stored through setProperty, so a comment is kept only when it arrives as a String;
    // getComment reads the field back through getProperty.
    setProperty(FieldKind.COMMENT, comment, false);
  }
  @Override
  public String getComment() {
    return (String)getProperty(FieldKind.COMMENT);
  }

  @Override
	public AccessMode getAccess(Property feature, Object context) {
		// Every property reports read-only, whatever the feature or context.
		return AccessMode.READ_ONLY;
	}

	/** Creates a new data object with the specified parent, type, container, name and value */
	public DataElement(BaseElement parent, Project type, Address address, String name,
			Object value) {
		this.setParent(parent);
		this. type = type;
		this.container = address;
		this.name = name;
		this.value = value;
	}

	public DataElement(Project type, Address location) {
		this.type = type;
		// location must be non-null, since its name becomes the element's name.
		this.name = location.name();
		this.container = location;
		this.value = null; 
	}
	
	public DataElement(Channel testData) {
		// Field defaults are already in place before the channel's data is copied in, and the copy
		// also marks this element modified.
		copyFrom(testData);
	}

	@Override
  public boolean equals(Object obj) {
    if (!(obj instanceof Channel)) {
      return false;
    }
  	Channel elm = (Channel)obj;
    // Name is compared by content, but container and type by reference, so distinct container
    // objects make elements unequal even if they look alike.
    if (!getName().equals(elm.getName())) {
      return false;
    }
    if (getContainer() != elm.getContainer()) {
    	return false;
    }
    if (getType() != elm.getType()) {
    	return false;
    }
  	return true; 
  }

  @Override
	public void copyFrom(Channel draw) {
		// Copies through the Channel default method, then flags the element as modified.
		Channel.super.copyFrom(draw);
    setModified(true);
	}

  /** The element this one is given relative to. */
  public BaseElement getParent() {
    return parent;
  }

  public void setParent(BaseElement parent) {
    this.parent = parent;
  }

  public boolean isModified() {
    return modified;
  }

  public void setModified(boolean modified) {
    this.modified = modified;
  }

  public void setCenterPoint(Point3 center) {
    setPosition(center);
  }

  /** @return the rotation angles about x, y and z of the element's transform, in radians */
  public Vector3 getEulerAngles() {
    return Matrices.toEulerAngles(getTransform());
  }

  @Override
  public Stream<Property> streamProperties(){
  // Only the ColorSystem constants are listed, although setProperty and getProperty also handle
  // FieldKind and Alignment keys.
  return Stream.of(ColorSystem.values());
  }
  
  @Override
  public boolean setProperty(Property property, Object value, boolean be) {                                     
    // Each kind check converts the property with as, and moves on to the next kind only when that
    // yields null.
    FieldKind actionKind = property.as(FieldKind.class);
    if (actionKind != null) {
      switch (actionKind) {
      case COMMENT:
        // A non-String value leaves the comment unchanged, yet the call still reports success.
        if (value instanceof String) {
        	this.comment = (String)value;
        }
        return true;
      default:
      }
      Log.Log.error(messages[0]+getClass().getSimpleName()+messages[1]+property+"");
      return false;
    }
    ColorSystem geomKind = property.as(ColorSystem.class);
    if (geomKind != null) {
      switch (geomKind) {
      // CS_XML is accepted without storing anything.
      case CS_XML:
        return true;
      default:
      }
      Log.Log.error(messages[0]+getClass().getSimpleName()+messages[2]+property+"");
      return false;
    }
    Alignment attributeKind = property.as(Alignment.class);
    if (attributeKind != null) {
      switch (attributeKind) {
      case CENTER:
        // Both point types are accepted for the center; any other value is logged and rejected.
        if (value instanceof Point3f) { setCenter((Tuple3f)(Point3f)value); return true; }
        if (value instanceof Point3) { setCenterPoint(((Point3)value)); return true; }
        Log.Log.error(messages[0]+getClass().getSimpleName()+messages[2]+property+"");
        return false;
      case EULER_ANGLES:
        if (value instanceof Vector3) {
          // The angles are copied and turned into a rotation on the current transform, and the
          // transform is passed back through setProperty under MATRIX; true is returned whatever
          // that call answers.
          Vector3 ea = new Vector3((Vector3)value);
          Transform2 m = this.getTransform();
          m.setRotation(Matrices.toRotation(ea));
          setProperty(Alignment.MATRIX,m, be);
          return true;
        }
        Log.Log.error(messages[0]+getClass().getSimpleName()+messages[2]+property+"");
        return false;
      default:
      }
      // Any other Alignment key is rejected without logging.
      return false;
    }
    Log.Log.error(messages[0]+getClass().getSimpleName()+messages[2]+property+"");
    return false;
  }
  @Override
  public Object getProperty(Property property) {
    ActionKind actionKind = property.as(ActionKind.class);
    if (actionKind != null) {
      switch (actionKind) {
      case SHOWNAME:
        return Boolean.FALSE;
      default:
      }
      // Unlike setProperty, an unmatched key is logged here without returning, so the lookup
      // carries on to the next kind.
      Log.Log.error(messages[5]+getClass().getSimpleName()+messages[3]+property+"");
    }
    FieldKind mathKind = property.as(FieldKind.class);
    if (mathKind != null) {
      switch (mathKind) {
      case NAME:
        return getName();
      case COMMENT:
      	return comment;
      case SHOWCOMMENT:
        return Boolean.FALSE;
      default:
      }
      Log.Log.error(messages[0]+getClass().getSimpleName()+messages[4]+property+"");
    }
    ColorSystem geomKind = property.as(ColorSystem.class);
    if (geomKind != null) {
      switch (geomKind) {
      case CS_XML:
        // Serializes the whole element through Channel.toXml.
        return Channel.toXml(this);
      default:
      }
      Log.Log.error(messages[0]+getClass().getSimpleName()+messages[4]+property+"");
      return null;
    }
    Alignment attributeKind = property.as(Alignment.class);
    // Keys that fit none of the four kinds end here.
    if (attributeKind == null) {
      Log.Log.error(messages[0]+getClass().getSimpleName()+messages[4]+property+"");
      return null;
    }
    switch (attributeKind) {
    case CENTER:
      return getCenter();
    case EULER_ANGLES:
      return getEulerAngles();
    case AXISX:
      return getAxisX();
    case AXISY:
      return getAxisY();
    case AXISZ:
      return getAxisZ();
    case MATRIX:
      return getMatrix();
    default:
    }
    Log.Log.error(messages[0]+getClass().getSimpleName()+messages[4]+property+"");
    return null;
  }
}
