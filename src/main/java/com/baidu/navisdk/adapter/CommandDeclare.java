/*
 * Runtime-retained field annotation whose value names a BNaviBaseCallback subtype, so reflection
 * can read which callback type a field declares.
 */
package com.baidu.navisdk.adapter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 命令路由，回调方法声明
 */
@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface CommandDeclare {
    Class<? extends BNaviBaseCallback> value();
}
