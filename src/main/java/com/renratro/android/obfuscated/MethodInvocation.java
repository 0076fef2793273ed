package com.renratro.android.obfuscated;

import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * A call of one public method, by name, with fixed arguments, on objects of a target class. The
 * method is looked up when the invocation is built: one whose parameters accept the arguments and
 * whose result fits the expected type.
 */
public class MethodInvocation {
    public final String methodName;
    public final Object[] args;
    public final Method method;

    /**
     * Throws NoSuchMethodException when type has no public method of that name that takes args
     * and returns returnType (or a subtype of it).
     */
    public MethodInvocation(Class<?> type, String methodName, Object[] args, Class<?> returnType)
            throws NoSuchMethodException {
        this.methodName = methodName;
        this.args = args;
        this.method = findMethod(type, methodName, args, returnType);
    }

    public static Method findMethod(Class<?> type, String methodName, Object[] args, Class<?> returnType)
            throws NoSuchMethodException {
        for (Method candidate : type.getMethods()) {
            if (!candidate.getName().equals(methodName)
                    || !returnType.isAssignableFrom(candidate.getReturnType())) {
                continue;
            }
            Class<?>[] params = candidate.getParameterTypes();
            if (params.length != args.length) {
                continue;
            }
            boolean accepts = true;
            for (int i = 0; i < params.length && accepts; i++) {
                accepts = accepts(params[i], args[i]);
            }
            if (accepts) {
                return candidate;
            }
        }
        throw new NoSuchMethodException(type.getName() + "." + methodName + Arrays.toString(args));
    }

    /**
     * A primitive parameter takes its boxed value; null fits any object parameter.
     */
    public static boolean accepts(Class<?> param, Object arg) {
        if (arg == null) {
            return !param.isPrimitive();
        }
        Class<?> argType = arg.getClass();
        if (!param.isPrimitive()) {
            return param.isAssignableFrom(argType);
        }
        return (param == int.class && argType == Integer.class)
                || (param == long.class && argType == Long.class)
                || (param == float.class && argType == Float.class)
                || (param == double.class && argType == Double.class)
                || (param == boolean.class && argType == Boolean.class)
                || (param == short.class && argType == Short.class)
                || (param == byte.class && argType == Byte.class)
                || (param == char.class && argType == Character.class);
    }

    @Override
    public String toString() {
        return "[MethodInvocation " + methodName + Arrays.toString(args) + "]";
    }
}
