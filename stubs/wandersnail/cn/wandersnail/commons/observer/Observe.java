// Stand-in for the Observe annotation of the cn.wandersnail commons library (not served by Maven Central).
package cn.wandersnail.commons.observer;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an observer method that receives events when the manager was built with
 * setObserveAnnotationRequired(true).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Observe {
}
