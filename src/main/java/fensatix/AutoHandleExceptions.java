package fensatix;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import mx.ah_2;

import my.e_2;

@e_2(bzp = my.a_2.BINARY)
@ah_2(byr = {1, 5, 1}, byt = "", byu = {"Lcom/facebook/internal/instrument/fensatix/AutoHandleExceptions;", "", "facebook-core_release"}, k = 1)
@Retention(RetentionPolicy.CLASS)
public @interface AutoHandleExceptions {
}
