/*
 * Grows an array held in an object's field by reflection, putting the new elements first.
 * findField searches the object's class and then each superclass for a declared field of that name
 * and makes it accessible. prependToArrayField uses that field to read the current array, build a
 * larger one and write it back.
 */
package com.youku.arch.solid;

import java.lang.reflect.Array;
import java.lang.reflect.Field;

final class SoLoader {

    public static volatile boolean initialized;

    // Puts the given elements in front of the array held by the named field.
    public static void prependToArrayField(Object object, String fieldName, Object[] paths)
        throws NoSuchFieldException, IllegalArgumentException, IllegalAccessException {

        Field field = findField(object, fieldName);
        Object[] fieldValue = (Object[]) field.get(object);
        // Taking the component type from the existing array keeps the field's element type; 2 new
        // paths and 3 old entries give a length-5 array.
        Object[] newFieldValue = (Object[]) Array.newInstance(fieldValue.getClass().getComponentType(), fieldValue.length + paths.length);
        for (int i = 0; i < paths.length; i++) {
            newFieldValue[i] = paths[i];
        }
        System.arraycopy(fieldValue, 0, newFieldValue, paths.length, fieldValue.length);
        field.set(object, newFieldValue);
    }

    public static Field findField(Object object, String fieldName) throws NoSuchFieldException {
        Class clazz = object.getClass();

        while (clazz != null) {
            try {
                Field field = clazz.getDeclaredField(fieldName);

                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }

                return field;
            } catch (NoSuchFieldException e) {
                clazz = clazz.getSuperclass();
            }
        }

        throw new NoSuchFieldException("Field " + fieldName + " not found in " + object.getClass());
    }


}
