/*
 * Immutable record of a property's name, type, setter invocation and setter method name.
 * buildSetter creates a void MethodInvocation of methodName on type with the given arguments, or
 * returns null when methodName is null.
 */
package com.renratro.android.obfuscated;

public class PropertyDescription {

    public final String name;
    public final Class<?> type;
    public final MethodInvocation setter;
    public final String methodName;

    public PropertyDescription(String name, Class<?> type, MethodInvocation setter, String methodName) {
        this.name = name;
        this.type = type;
        this.setter = setter;
        this.methodName = methodName;
    }

    public MethodInvocation buildSetter(Object[] args) throws NoSuchMethodException {
        if (methodName == null) {
            return null;
        } else {
            return new MethodInvocation(type, methodName, args, void.class);
        }
    }

    @Override
    public String toString() {
        return "[PropertyDescription " + name + "," + type + ", " + setter + "/" + methodName + "]";
    }
}
