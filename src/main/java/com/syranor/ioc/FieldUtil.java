/*
 * Reflection helpers that look up fields by name or list them across a class hierarchy, read and
 * write field values with a fallback, and resolve Android resource IDs from nested R classes by
 * type name. Every field lookup overload funnels into declaredField or declaredFields. There, deep
 * limits how far up the superclass chain the search goes, and declared chooses between declared
 * fields, which are made accessible, and public ones. getResouceId builds a nested class name from
 * R_Resouce_Class and the type and caches the class per type. It then reads the named static field
 * through get.
 */
package com.syranor.ioc;

import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 獲取成員變量相關操作
 */
public class FieldUtil {
	
	/**
	 * Maps a resource type name to its nested R class. Only successful lookups are stored, so a
	 * missing type is looked up again on every call.
	 */
	private static final Map<String, Object> Type_Map_Resouce_Class = new ConcurrentHashMap<String, Object>();
	
	/**
	 * Nothing in this class assigns it, yet getResouceId dereferences it whenever a type is not
	 * yet cached, so it must be non-null by then.
	 */
	private static Class<?> R_Resouce_Class = null;//R文件類

	public static Field field(Class cla, String name) {
		return field(cla, name, 0);
	}

	public static Field field(Class cla, String name, int deep) {
		return declaredField(cla, name, deep, false);
	}

	public static Field declaredField(Class cla, String name) {
		return declaredField(cla, name, 0);
	}

	public static Field declaredField(Class cla, String name, int deep) {
		return declaredField(cla, name, deep, true);
	}

	/**
	 * Walks from cla up through its superclasses until the name is found. A deep of 0 means no
	 * limit; deep n checks at most n classes, so deep 2 checks cla and its superclass, then stops
	 * with null. A SecurityException also ends the search with null.
	 */
	public static Field declaredField(Class cla, String name, int deep, boolean declared) {
		Field field = null;
		while (cla != null) {
			try {
				if (declared) {
					field = cla.getDeclaredField(name);
				} else {
					field = cla.getField(name);
				}
				break;
			} catch (SecurityException e) {
				break;
			} catch (NoSuchFieldException e) {
				// deep为0时不限层数，否则最多查找deep层类
				if (deep >= 1) {
					deep = deep - 1;
					if (deep == 0) {
						// Setting cla to null ends the loop with field still null.
						cla = null;
						continue;
					}
				}
				cla = cla.getSuperclass();
			}
		}
		if ((field != null) && (declared) && (!field.isAccessible())) {
			field.setAccessible(true);
		}
		return field;
	}

	public static List<Field> fields(Class cla) {
		return fields(cla, 0);
	}

	public static List<Field> fields(Class cla, int deep) {
		return declaredFields(cla, deep, false);
	}

	public static List<Field> declaredFields(Class cla) {
		return declaredFields(cla, 0);
	}

	public static List<Field> declaredFields(Class cla, int deep) {
		return declaredFields(cla, deep, true);
	}

	/**
	 * Uses the same depth rule as declaredField and collects every field of each visited class,
	 * with subclass fields ahead of superclass fields.
	 */
	public static List<Field> declaredFields(Class cla, int deep, boolean declared) {

		List<Field> list = new ArrayList<Field>();
		while (cla != null) {
			Field[] fields = null;
			if (declared) {
				fields = cla.getDeclaredFields();
			} else {
				fields = cla.getFields();
			}
			for (Field field : fields) {
				if ((declared) && (!field.isAccessible())) {
					field.setAccessible(true);
				}
				list.add(field);
			}
			if (deep >= 1) {
				deep = deep - 1;
				if (deep == 0) {
					cla = null;
					continue;
				}
			}
			cla = cla.getSuperclass();
		}
		return list;
	}

	/**
	 * Forces accessibility, then returns false instead of throwing when the field is null, the
	 * target has the wrong type, or access is refused.
	 */
	public static boolean set(Object obj, Field field, Object object) {
		if (field != null) {
			try {
				field.setAccessible(true);
				field.set(obj, object);
				return true;
			} catch (IllegalArgumentException e) {

			} catch (IllegalAccessException e) {

			}
		}
		return false;
	}

	public static Object get(Object obj, Field field) {
		return get(obj, null, field);
	}

	/**
	 * Returns defaultVal when the field is null or reading it fails; obj may be null for a static
	 * field.
	 */
	public static Object get(Object obj, Object defaultVal, Field field) {
		if (field != null) {
			try {
				return field.get(obj);
			} catch (IllegalArgumentException e) {

			} catch (IllegalAccessException e) {

			}
		}
		return defaultVal;
	}

	public static Object declaredGet(Object obj, String name) {
		return declaredGet(obj, name, 0, true);
	}

	/**
	 * When obj is a Class, only static fields qualify: an instance field found there becomes null,
	 * so get returns null rather than reading with a Class as receiver.
	 */
	public static Object declaredGet(Object obj, String name, int deep, boolean declared) {
		Field field = null;
		boolean isClass = obj instanceof Class;
		if (isClass) {
			field = declaredField((Class) obj, name, deep, declared);
			field = (Field) memberStatic(field);
		} else {
			field = declaredField(obj.getClass(), name, deep, declared);
		}
		return get(obj, field);
	}

	/**
	 * 成员为静态时返回该成员，否则返回null
	 * @param member
	 * @return
	 */
	public static <T extends Member> T memberStatic(T member) {
		return memberStatic(member, null);
	}

	public static <T extends Member> T memberStatic(T member, T defaultVal) {
		if ((member != null) && (Modifier.isStatic(member.getModifiers()))) {
			return member;
		}
		return defaultVal;
	}

	public static Object get(Object obj, String name) {
		return declaredGet(obj, name, 0, false);
	}

	/**
	 * 通过反射获取Resource类的变量值
	 * @param type 可以是layout，id,string...
	 * @param name 常量定义的名字
	 * @return
	 */
	public static Integer getResouceId(String type, String name) {
		// Double-checked lookup: the map is read again inside the lock, so a class another thread
		// has just stored is reused.
		Object cacheResouce = Type_Map_Resouce_Class.get(type);
		if (cacheResouce == null) {
			synchronized (type) {
				cacheResouce = Type_Map_Resouce_Class.get(type);
				if (cacheResouce == null) {
					// The type "Layout" gives the nested name ending in "$layout", because
					// capitalize lowercases the first letter.
					cacheResouce = forName(R_Resouce_Class.getName() + "$" + capitalize(type));
				}
				if (cacheResouce != null) {
					Type_Map_Resouce_Class.put(type, cacheResouce);
				}
			}
		}
		if (cacheResouce == null) {
			return null;
		}
		// Reads the public static field name from the cached class through get(Object, String); a
		// missing field yields null.
		return (Integer) get(cacheResouce, name);
	}

	/**
	 * 根据类的name来获取类了
	 * @param name
	 * @return
	 */
	public static Class forName(String name) {
		return forName(name, null);
	}

	public static Class forName(String name, Class defaultVal) {
		try {
			// Returns defaultVal instead of throwing when no class has that name.
			return Class.forName(name);
		} catch (ClassNotFoundException e) {

		}
		return defaultVal;
	}

	/**
	 * 将首字母转换为小写
	 * @param capitalize
	 * @return
	 */
	public static String capitalize(String capitalize) {
		// Lowercases only the first character, so "String" becomes "string"; the input must be
		// non-empty.
		char[] arr = capitalize.toCharArray();
		arr[0] = Character.toLowerCase(arr[0]);
		return String.valueOf(arr);
	}

	/**将ID设置为int，但是如果没有找到其ID值，则值为0*/
	public static int getResouceId(int id, String Type, String name) {
		// -1 marks an unresolved ID that is looked up by type and name, with 0 when not found; any
		// other id is returned unchanged.
		if (id == -1) {
			Integer resouceId = getResouceId(Type, name);
			id = resouceId == null ? 0 : resouceId.intValue();
		}
		return id;
	}
}
