/*
 * Reflection helper that writes a named field on an object, searching the object's class first and
 * then each superclass in turn.
 */
package cn.gov.quanenex.framework.view;

import java.lang.reflect.Field;

/**
 * 反射工具
 */
public class BeanUtils {

    /** 设置对象(含父类)中声明的字段值, 找不到或失败时忽略 */
    public static void setFieldValue(Object object, String fieldName, Object value) {
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                field.set(object, value);
                // Stops at the first class declaring that name, so a subclass field hides a
                // same-named superclass field.
                return;
            } catch (NoSuchFieldException e) {
                // 到父类中找
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
    }
}
