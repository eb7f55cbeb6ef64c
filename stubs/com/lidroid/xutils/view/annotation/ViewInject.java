// A stand-in for xUtils 2 (com.lidroid.xutils), written from this project's callers; it replaces the
// xUtils 2 library jar, which no package registry serves.
package com.lidroid.xutils.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Id of the view that ViewUtils.inject finds and assigns to the annotated field. */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
	int value();
}
