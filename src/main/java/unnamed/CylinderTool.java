/*
 * Builds a cylinder from two picked inputs, taken in the order buildRequirements gives: an Axis
 * first, then a Circle. accepts adds a validity check on the second input to the base class's type
 * and duplicate checks. Once both inputs are collected, the base class runs createInput off the
 * Swing thread. createInput reads history positions 0 and 1 and delegates to the static
 * createCylinder, which can also be called on its own.
 */
package unnamed;

import geometry.Point3;
import geometry.Vector3;

import java.util.List;

import javax.swing.JToolBar;

public class CylinderTool extends ToolAction
{

    /**
     * The list order is the collection order. Index 0 expects an Axis and index 1 a Circle, and
     * createInput casts the history entries by these same positions.
     */
    @Override public List< ClassListHolder > buildRequirements()
    {
        return CollectionUtils.toList
                (
                        new ClassListHolder[]
                        {
                                new ClassListHolder( Axis.class , new Message( messages[ 9 ] ) , messages[ 5 ] ) ,
                                new ClassListHolder( Circle.class , new Message( messages[ 7 ] ) , messages[ 2 ] )
                        }
                ) ;
    }

    /**
     * Each constructor passes straight to ToolAction, which may call accepts, getLabel and
     * getDescription during construction; these read only the static messages table, which is
     * already filled by then.
     */
    public CylinderTool( List< MenuItem > components , int typeIndex )
    {
        super( components , typeIndex ) ;
    }

    public CylinderTool( JToolBar toolbar , int typeIndex )
    {
        super( toolbar , typeIndex ) ;
    }

    public CylinderTool( int typeIndex , List< ButtonFactory > components )
    {
        super( typeIndex , components ) ;
    }

    @Override public Message getLabel() { return new Message( messages[ 0 ] ) ; }

    @Override public String getDescription() { return messages[ 3 ] ; }


    /**
     * <b>功能：</b>第二个参数的圆必须有效，否则不接受
     *
     * @param o Object
     * @return boolean
     */
    @Override public boolean accepts( Object o )
    {
        if( !super.accepts( o ) )
        {
            return false ;
        }
        // Index 1 is the Circle requirement, so super.accepts has already checked the type and the
        // cast holds. An invalid circle is logged and refused.
        if( index == 1 )
        {
            if( !( ( Circle )o ).isValid() )
            {
                Log.LOGGER.error( messages[ 1 ] ) ;
                return false ;
            }
        }

        return true ;
    }


    @Override public Object createInput()
    {
        final Axis axis = ( Axis )history.get( 0 ) ;

        Cylinder entity = createCylinder( axis , ( ( Circle )history.get( 1 ) ) ) ;
        // createCylinder gives null for an invalid circle or an out-of-range intersection. An
        // empty array is passed on instead, which ToolAction.applyResult answers with WARN if
        // Cylinder is a Node2, where null would give FAILED.
        if( entity == null )
        {
            return new Cylinder[ 0 ] ;
        }
        entity.setColor( axis.getColor() , false , false ) ; entity.setMaterial( axis.getLayer() , false , false ) ;
        return entity ;
    }

    public static Cylinder createCylinder( Axis axis , Circle circle )
    {
        if( !circle.isValid() )
        {
            Log.LOGGER.error( messages[8] ) ;
            return null ;
        }

        // The circle's center and normal are mapped from the circle's config into the axis's
        // config, so all vectors below are in one frame.
        Config2 config = axis.getConfig() ;
        boolean cacheLocal = false ;
        final Point3 cCenter = AppContext5.transformPoint( new Point3( circle.getCenter() ) , circle.getConfig() , config ) ;
        final Vector3 circleNormal = AppContext5.transformVector( circle.getNormal() , circle.getConfig() , config ) ;
        final Vector3 cylinderAxis = axis.getDirection( cacheLocal ) ;
        final Point3 fittingPoint = axis.getEndpoint( 0 ) ;

        final double height = axis.getLength( cacheLocal ) ;

        Point3 closestPoint = new Point3() ;
        // Vectors.intersect fills closestPoint and returns a parameter t. Only 0 ≤ t ≤ axis length
        // is kept, so with an axis 10 long, t = 12 or t = -1 gives null.
        final double t = Vectors.intersect( cCenter.x , cCenter.y , cCenter.z , circleNormal.x , circleNormal.y , circleNormal.z ,
                fittingPoint.x , fittingPoint.y , fittingPoint.z , cylinderAxis.x , cylinderAxis.y , cylinderAxis.z , closestPoint ) ;

        if( t < 0.0 || t > height )
        {
            return null ;
        }
        // acos of the dot product is the angle between the normal and the axis when both are unit
        // length. The height is the radius over its cosine: radius 2 at 60 degrees gives 2 / 0.5 =
        // 4, and at 0 degrees the height equals the radius.
        final double angularDifference = java.lang.Math.acos( Vectors.dot( circleNormal , cylinderAxis ) ) ;
        final double radius = ( axis.getDiameter( cacheLocal ) / 2.0f ) ;
        final double ellipseHeight = ( radius / ( java.lang.Math.cos( angularDifference ) ) ) ;

        //构建新的圆柱对象
        final Cylinder result = new Cylinder( AppContext4.getInstance() , axis.getConfig() ) ;
        result.setOrigin( closestPoint , config , false ) ;
        result.setHeight( ellipseHeight , false ) ;
        result.setRadius( radius , false ) ;
        // v2 = normal × axis and v3 = normal × v2, both normalized, so v3 is perpendicular to both
        // the normal and v2. v3 and the normal set the orientation.
        Vector3 v2 = Vectors.cross( circleNormal , cylinderAxis ) ;
        v2.normalize() ;
        Vector3 v3 = Vectors.cross( circleNormal , v2 ) ;
        v3.normalize() ;

        result.setOrientation( v3.x , v3.y , v3.z , circleNormal.x , circleNormal.y , circleNormal.z ) ;

        result.setName( messages[ 4 ] + axis.getName() + messages[ 6 ] + circle.getName() , false ) ;
        // rebuild is called only after every property above has been set.
        result.rebuild() ;

        return result ;
    }




    private static final String[] messages ;

    static
    {
        // Each chunk of the data string is XORed character by character with key ^ mask, where the
        // mask cycles over seven values by pos % 7; pos 8 uses the same mask as pos 1. The
        // character after a chunk gives the next chunk's length. When the first string runs out, a
        // second one with its own first length and key is read the same way, and lastPart stops
        // the loop after it.
        final String[] decoded = new String[ 10 ] ;
        int count = 0 ;
        String data = "" ;
        int dataLength = data.length() ;
        int chunkLength = 52 ;
        int position = -1 ;
        int key = 36 ;
        boolean lastPart = false ;
        //解码字符串表：每段前一个字符是段的长度，字符按位置与密钥异或
        while( true )
        {
            position++ ;
            final char[] chars = data.substring( position , position + chunkLength ).toCharArray() ;
            int pos = 0 ;
            do
            {
                int mask ;
                switch( pos % 7 )
                {
                    case 0 :
                        mask = 105 ;
                        break ;
                    case 1 :
                        mask = 43 ;
                        break ;
                    case 2 :
                        mask = 37 ;
                        break ;
                    case 3 :
                        mask = 125 ;
                        break ;
                    case 4 :
                        mask = 39 ;
                        break ;
                    case 5 :
                        mask = 106 ;
                        break ;
                    default :
                        mask = 68 ;
                        break ;
                }
                chars[ pos ] = ( char )( chars[ pos ] ^ ( key ^ mask ) ) ;
                pos++ ;
            }
            while( pos < chars.length ) ;

            decoded[ count++ ] = new String( chars ).intern() ;

            position += chunkLength ;
            if( position < dataLength )
            {
                chunkLength = data.charAt( position ) ;
                continue ;
            }

            if( lastPart )
            { break ; }

            data = "" ;
            dataLength = data.length() ;
            chunkLength = 25 ;
            position = -1 ;
            key = 117 ;
            lastPart = true ;
        }
        messages = decoded ;
    }
}
