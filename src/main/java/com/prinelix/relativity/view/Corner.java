/*
 * Member-less marker annotation; SOURCE retention keeps it invisible at runtime.
 */
package com.prinelix.relativity.view;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface Corner {
}
