package annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks a member that is part of the program's outward surface (plugins, scripts, reflection) and must keep its name. */
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface Exported {
}
