// Stand-in for afinal's net.tsz.afinal.annotation.sqlite.Table: names the SQLite table of a bean.
package net.tsz.afinal.annotation.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
	/** 表名 */
	public String name();
}
