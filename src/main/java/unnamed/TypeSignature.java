/*
 * Describes a method by its class name, method name, static flag and parameter simple names. It
 * builds one signature string at construction, and toString, hashCode, isSameAs and matches all
 * use that string. activate and deactivate set the active flag and record the instance in the
 * matching Evaluator pool while that pool holds fewer than 100 entries. TEXT holds two strings
 * from the static initializer: TEXT[1] is prepended for static methods, and TEXT[0] joins the
 * parameter names.
 */
package unnamed;

class TypeSignature {

   private final String signature;
   final String className;
   final String methodName;
   final boolean isStatic;
   final String[] paramTypeNames;
   /**
    * Starts false and is changed only by activate and deactivate.
    */
   boolean active;
   private static final String[] TEXT;


   TypeSignature(Class<?> klass, String methodName, boolean isStatic, Class<?>[] paramTypes) {
      // Uses the canonical class name, which Java gives as null for anonymous and local classes.
      this(klass.getCanonicalName(), methodName, isStatic, paramTypes);
   }

   public void deactivate() {
      this.active = false;
      // Once the pool holds 100 entries the flag still changes, but the instance is no longer
      // recorded.
      if(Evaluator.deactivatedPool.size() < 100) {
         Evaluator.deactivatedPool.add(this);
      }

   }

   public void activate() {
      this.active = true;
      if(Evaluator.activatedPool.size() < 100) {
         Evaluator.activatedPool.add(this);
      }

   }

   /**
    * Parameter types keep only their simple names, so types sharing a simple name in different
    * packages produce the same signature; for example, String and int[] become "String" and
    * "int[]", joined by TEXT[0].
    */
   TypeSignature(String className, String methodName, boolean isStatic, Class<?>[] paramTypes) {
      int[] flags = PropertyMap.flags();
      this.active = false;
      this.className = className;
      this.methodName = methodName;
      this.isStatic = isStatic;
      StringBuilder sb = new StringBuilder(200);
      this.paramTypeNames = new String[paramTypes.length];
      int i = 0;
      // without flags the first type is read before the bounds check
      boolean checkBounds;
      if(flags == null) {
         Marker.mark(new Marker[5]);
         checkBounds = false;
      } else {
         checkBounds = true;
      }

      while(true) {
         if(checkBounds && i >= paramTypes.length) {
            sb.append((isStatic?TEXT[1]:"") + this.className + "" + methodName + "");
            sb.append(String.join(TEXT[0], this.paramTypeNames));
            sb.append("");
            this.signature = sb.toString();
            return;
         }

         Class type = paramTypes[i];
         this.paramTypeNames[i] = type.getSimpleName();
         ++i;
         checkBounds = true;
      }
   }

   @Override
   public String toString() {
      return this.signature;
   }

   public String getSignature() {
      return this.signature;
   }

   @Override
   public int hashCode() {
      // Hashes the signature, matching isSameAs; equals is the inherited identity test, so equal
      // signatures should be compared with isSameAs.
      return this.signature.hashCode();
   }

   public boolean isSameAs(TypeSignature other) {
      // other must be non-null.
      return this.signature.equals(other.signature);
   }

   public boolean matches(String signature) {
      return this.signature.equals(signature);
   }

   static {
      // Fills the two-entry TEXT table by reading data in chunks. The first chunk is two chars
      // long, and each later chunk's length is the char that follows the previous chunk. Each char
      // is XORed with key 118 ^ mask, where mask cycles by position mod 7. Unlike the other
      // classes, this uses a single pass.
      String[] decoded = new String[2];
      int count = 0;
      String data = "";
      int dataLength = "".length();
      char chunkLength = 2;
      int index = -1;

      outer:
      while(true) {
         ++index;
         char[] chars = data.substring(index, index + chunkLength).toCharArray();
         int pos = 0;
         int key = 118;
         // chunks of at most one char are decoded before the length check
         boolean checkLength = chars.length > 1;

         while(true) {
            if(checkLength && chars.length <= pos) {
               decoded[count++] = new String(chars).intern();
               if((index += chunkLength) < dataLength) {
                  chunkLength = data.charAt(index);
                  break;
               }

               TEXT = decoded;
               break outer;
            }

            int mask;
            switch(pos % 7) {
            case 0:
               mask = 118;
               break;
            case 1:
               mask = 123;
               break;
            case 2:
               mask = 104;
               break;
            case 3:
               mask = 87;
               break;
            case 4:
               mask = 111;
               break;
            case 5:
               mask = 24;
               break;
            default:
               mask = 79;
            }

            chars[pos] = (char)(chars[pos] ^ (key ^ mask));
            ++pos;
            checkLength = true;
         }
      }
   }
}
