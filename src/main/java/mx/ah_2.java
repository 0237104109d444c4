package mx;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Compiler metadata carried by the fensatix annotations: kind, version and descriptors. */
@Retention(RetentionPolicy.RUNTIME)
public @interface ah_2 {
    int k() default 1;

    int[] byr() default {};

    String byt() default "";

    String[] byu() default {};
}
