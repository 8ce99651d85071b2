/*
 * Looks up Android resource ids by name at run time, using reflection on the app's generated R
 * inner classes, so callers can pass a name string instead of a compile-time constant. Each getter
 * loads its own inner class (R$id, R$layout, R$drawable, R$string, R$style or R$attr) on first use
 * and caches it in a static field. It then reads the named static int field from that class. Any
 * lookup that fails returns 0 instead of throwing.
 */
package org.cocos2dx.lua;

import android.content.Context;

public class AndroidRes {

	/**
	 * Each cached class is null until its getter first loads it; a failed load leaves it null, so
	 * the next call tries again.
	 */
	static Class<?> idClass ;
	static Class<?> layoutClass ;
	static Class<?> drawableClass ;
	static Class<?> stringClass ;
	static Class<?> styleClass ;
	static Class<?> attrClass ;
	/**
	 * Example: for package com.example.game and name "title", this reads the static int field
	 * title of com.example.game.R$id; the Context only supplies the package name.
	 */
	public static int getId(Context con,String valueName) {
		if (idClass == null)
			try {
				idClass = Class.forName(con.getPackageName() + ".R$id");
			} catch (Exception e) {
				e.printStackTrace();
			}
		if (idClass != null) {
			try {
				// The field is static, so the object passed to getInt is ignored.
				return idClass.getField(valueName).getInt(idClass);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
		}
		// 0 is never a valid resource id, so callers can test for it as "not found".
		return 0;
	}

	public static int getLayout(Context con,String valueName) {
		if (layoutClass == null)
			try {
				layoutClass = Class.forName(con.getPackageName() + ".R$layout");
			} catch (Exception e) {
				e.printStackTrace();
			}
		if (layoutClass != null) {
			try {
				return layoutClass.getField(valueName).getInt(layoutClass);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
		}	
		return 0;
	}

	public static int getDrawable(Context con,String valueName) {
		if (drawableClass == null)
			try {
				drawableClass = Class.forName(con.getPackageName() + ".R$drawable");
			} catch (Exception e) {
				e.printStackTrace();
			}

		if (drawableClass != null) {
			try {
				// Unlike the other getters, this catches every Exception, so even a null name
				// gives 0 here instead of escaping as a NullPointerException.
				return drawableClass.getField(valueName).getInt(drawableClass);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	public static int getString(Context con, String valueName) {
		if (stringClass == null)
			try {
				stringClass = Class.forName(con.getPackageName() + ".R$string");
			} catch (Exception e) {
				e.printStackTrace();
			}
		if (stringClass != null) {
			try {
				return stringClass.getField(valueName).getInt(stringClass);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	public static int getStyle(Context con, String valueName) {
		if (styleClass == null)
			try {
				styleClass = Class.forName(con.getPackageName() + ".R$style");
			} catch (Exception e) {
				e.printStackTrace();
			}
		if (styleClass != null) {
			try {
				return styleClass.getField(valueName).getInt(styleClass);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}
	public static int getAttr(Context con,String valueName)
	{
		if (attrClass == null)
			try {
				attrClass = Class.forName(con.getPackageName() + ".R$attr");
			} catch (Exception e) {
				e.printStackTrace();
			}
		if (attrClass != null) {
			try {
				return attrClass.getField(valueName).getInt(attrClass);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}
}
