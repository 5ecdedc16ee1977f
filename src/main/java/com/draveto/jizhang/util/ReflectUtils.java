package com.draveto.jizhang.util;

/**
 * 反射工具: 按名字读写字段, 调用方法 (包括父类中的私有成员, 基本类型参数可传包装类型).
 */
public class ReflectUtils {
    private final com.blankj.utilcode.util.ReflectUtils mReflect;

    private ReflectUtils(com.blankj.utilcode.util.ReflectUtils reflect) {
        mReflect = reflect;
    }

    public static ReflectUtils reflect(Object object) {
        return new ReflectUtils(com.blankj.utilcode.util.ReflectUtils.reflect(object));
    }

    public ReflectUtils field(String name, Object value) {
        mReflect.field(name, value);
        return this;
    }

    /**
     * Wraps the method's result; a void method wraps the object itself.
     */
    public ReflectUtils method(String name, Object... args) {
        return new ReflectUtils(mReflect.method(name, args));
    }

    public <T> T get() {
        return mReflect.get();
    }
}
