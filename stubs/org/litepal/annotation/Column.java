// Stand-in for LitePal 1.x: column settings of an entity field.
package org.litepal.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    /** the column's DEFAULT value, as SQL text */
    String defaultValue() default "";
}
