// Stand-in for afinal's net.tsz.afinal.annotation.sqlite.Id: marks the key field of a bean.
package net.tsz.afinal.annotation.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Id {
	/** 列名, 空时用字段名 */
	public String column() default "";
}
