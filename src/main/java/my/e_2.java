package my;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/** Retention meta-annotation: says how long the annotated annotation is kept. */
@Target(ElementType.ANNOTATION_TYPE)
public @interface e_2 {
    a_2 bzp() default a_2.RUNTIME;
}
