/*
 * Finds, by reflection, the class that a subclass binds to one type parameter of a generic base
 * class. It climbs the superclass chain from the given class and reads the type arguments of the
 * first generic superclass whose raw type is that base.
 */
package com.mad.videovk.util

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

object ReflectionUtils {

    /**
     * The class given for type parameter [index] of [base] by [cls] or one of its superclasses,
     * e.g. VideoFragment extends AbstractResponse<VKVideo> gives VKVideo for index 0. Object when no
     * class in between binds it to a concrete class, so callers take their unsupported-type path.
     */
    fun getGenericParameterClass(cls: Class<*>, base: Class<*>, index: Int): Class<*> {
        var current: Class<*>? = cls
        // The loop stops at Object or at a null superclass, as for an interface, so an unbound
        // parameter ends in the Object fallback below.
        while (current != null && current != Any::class.java) {
            val superType: Type? = current.genericSuperclass
            if (superType is ParameterizedType && superType.rawType == base) {
                // A nested generic argument such as List<String> gives its raw class List. A type
                // variable or wildcard gives Object. An index past the argument count throws.
                return when (val argument = superType.actualTypeArguments[index]) {
                    is Class<*> -> argument
                    is ParameterizedType -> argument.rawType as Class<*>
                    else -> Any::class.java
                }
            }
            current = current.superclass
        }
        return Any::class.java
    }
}
