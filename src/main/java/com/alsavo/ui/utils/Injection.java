/*
 * Sets each InjectByName field to the view under root whose resource id name equals the field
 * name.
 */
package com.alsavo.ui.utils;

import android.view.View;

import java.lang.reflect.Field;

public class Injection {

	public static void init(Object target, View root) {
		// getDeclaredFields scans only the target's own class, not inherited fields.
		for (Field field : target.getClass().getDeclaredFields()) {
			if (field.isAnnotationPresent(InjectByName.class)) {
				int id = root.getResources().getIdentifier(field.getName(), "id", root.getContext().getPackageName());
				field.setAccessible(true);
				try {
					field.set(target, root.findViewById(id));
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}
}
