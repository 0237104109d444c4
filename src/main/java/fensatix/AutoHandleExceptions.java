/*
 * Marker annotation with no members; both retention settings keep it in compiled class files but
 * do not expose it through reflection at runtime.
 */
package fensatix;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import kotlin.Metadata;
import kotlin.annotation.AnnotationRetention;

@kotlin.annotation.Retention(AnnotationRetention.BINARY)
@Metadata(mv = {1, 5, 1}, xs = "", d2 = {"Lcom/facebook/internal/instrument/fensatix/AutoHandleExceptions;", "", "facebook-core_release"}, k = 1)
@Retention(RetentionPolicy.CLASS)
public @interface AutoHandleExceptions {
}
