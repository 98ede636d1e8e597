// Stand-in for the Reflection library: static fields and methods reached by name.
package anywheresoftware.b4a.agraham.reflection;

import anywheresoftware.b4a.BA;

public class Reflection {
    public Object Target;

    public Object GetStaticField(String className, String field) throws ReflectiveOperationException {
        return Class.forName(className).getField(field).get(null);
    }

    public Object GetContext(BA ba) {
        return ba.context;
    }

    public Object RunMethod(String method) throws ReflectiveOperationException {
        return Target.getClass().getMethod(method).invoke(Target);
    }

    /** Calls a one-argument method; type "java.lang.int" (or int) takes the argument as a number. */
    public Object RunMethod2(String method, String arg, String type) throws ReflectiveOperationException {
        boolean isInt = type.endsWith("int");
        Class<?> t = isInt ? int.class : Class.forName(type);
        return Target.getClass().getMethod(method, t).invoke(Target, isInt ? (Object) Integer.parseInt(arg) : arg);
    }
}
