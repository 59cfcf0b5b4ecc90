package com.brivitra.bedside.annotations;

import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Apply this to classes/fields/methods that are in use through data binding.
 * This can also be applied to classes, fields and methods used to retrieve or access variables through reflection
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
public @interface KeepForBindingOrReflection {
}
