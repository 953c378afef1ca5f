/*
 * Fills an object's fields by name through its public setter methods, using reflection and
 * converting each incoming value to the field's type. The first instance made for a class runs
 * createSetterMap, which scans that class's declared fields, finds each setter with
 * getPublicSetter and wraps it in a Setter chosen by field type. The resulting map is cached in
 * the static setters table and reused by later instances of the same class. getPublicSetter also
 * records entity-typed fields in the static clazzes table, which createSetterMap and
 * initSingleEntity read afterwards. Callers then pass values through set or setSimpleType, and can
 * build nested entity objects with initSingleEntity before handing them to set.
 */
package com.dorvonor.mmeeting.sdk.util;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.util.Collection;
import java.util.HashMap;
import java.util.Set;

/**
 * 
 * 用于对实体类进行赋值
 * 
 * 
 */
public class EntityFieldSetter {

	private static final String TAG = "EntityFieldSetter";

	/**
	 * Each Setter wraps one public setter Method and applies a value to the given target,
	 * converting the value first when the field has a simple type.
	 */
	interface Setter {
		public void set(Object target, Object value);
	}

	/**<pre>
	 * 简单数据类型赋值
	 * 支持Java中的简单数据类型：
	 * 数值型：java.lang.Integer、int、java.lang.Long、long
	 * 布尔型：java.lang.Boolean、boolean
	 * 字符型：java.lang.String
	 * 枚举型：java.lang.Enum
	 */
	interface SimpleTypeSetter extends Setter {
	}

	/**
	 * 复杂数据类型赋值
	 * 
	 */
	interface ObjectTypeSetter extends Setter {
	}

	/**
	 * 表示 Field 不是简单类型的异常
	 * 
	 */
	public static class FieldIsNotSimpleException extends Exception {
		private static final long serialVersionUID = 4360057334319480632L;

		/**
		 * 错误信息
		 * 
		 * @param detailMessage
		 */
		public FieldIsNotSimpleException(String detailMessage) {
			super(detailMessage);
		}
	}

	
	private Object target;
	/**
	 * Field-name-to-Setter map for the target's runtime class, shared with every other instance
	 * created for that same class.
	 */
	private HashMap<String, Setter> setterMap;

	// 类和其对应的赋值方法，以便可以在多个地方重用 Setter
	// 类存放在 setters 中的规则为：setters.put(Class, new HashMap<String, Setter>())
	// key 为类所有字段名，setters 中的各个 value 为其相应字段的赋值方法
	private static HashMap<Class<?>, HashMap<String, Setter>> setters = new HashMap<Class<?>, HashMap<String, Setter>>();
	// 字段所对应的实体类，该变量存放仅实体类字段的 Class 及其名字
	// clazzes.put(clazz.getFieldName(),clazz)
	private static HashMap<String, Class<?>> clazzes = new HashMap<String, Class<?>>();

	/**
	 * @param target
	 *            要赋值的实体类实例
	 */
	public EntityFieldSetter(Object target) {
		this.target = target;
		Class<?> targetClass = target.getClass();
		// The per-class cache is checked first so reflection runs once per class; because
		// getDeclaredFields is used, only fields declared in the exact runtime class are scanned,
		// and inherited fields get no setter.
		setterMap = setters.get(targetClass);
		if (setterMap == null) {
			setterMap = createSetterMap(targetClass);
			setters.put(targetClass, setterMap);
		}
	}

	/**
	 * 创建赋值方法
	 * 
	 * @param target
	 * @return
	 */
	private static HashMap<String, Setter> createSetterMap(Class<?> target) {
		HashMap<String, Setter> result = new HashMap<String, Setter>();
		for (Field field : target.getDeclaredFields()) {
			// Fields without a matching public setter are skipped; getPublicSetter must run before
			// the clazzes check below because it is what registers entity-typed fields there.
			Method publicSetter = getPublicSetter(target, field);
			if (publicSetter == null)
				continue;

			Setter setter = null;
			// makeSimpleTypeSetter throws only for Set or entity types; any other unsupported type
			// returns null with the flag still true, so that field is left out of the map.
			boolean fieldIsSimpleFlag = true;

			try {
				setter = makeSimpleTypeSetter(field.getType(), publicSetter);
			} catch (FieldIsNotSimpleException e) {
				fieldIsSimpleFlag = false;
			}

			if (!fieldIsSimpleFlag) {
				if (Set.class.isAssignableFrom(field.getType())) {

					// A clazzes entry exists here only when the Set's element type is an entity,
					// so the element object is passed through as-is; otherwise the element type,
					// such as String in Set<String>, gets a converting setter applied to one
					// element per call.
					if (clazzes.get(field.getName()) != null) {
						setter = makeObjectSetter(publicSetter);
					} else {
						try {
							Class<?> setType = getTypeArgumentOfSetType((ParameterizedType) field.getGenericType());
							setter = makeSimpleTypeSetter(setType, publicSetter);
						} catch (FieldIsNotSimpleException e) {
							e.printStackTrace();
							Log.w(TAG, "Type (" + field.getType().getName() + ") is not supported");
						}
					}
				} else {
					// 处理entity类型参数的set方法
					if (field.getType().getCanonicalName().startsWith("com.dorvonor.mmeeting.sdk.entity")) {
						setter = makeObjectSetter(publicSetter);
					} else {
						Log.w(TAG, "Type (" + field.getType().getName() + ") is not supported");
					}
				}
			}

			if (setter != null)
				result.put(field.getName(), setter);
		}
		return result;
	}

	/**
	 * 获取 public 赋值方法的名字
	 * 
	 * @param field
	 * @return
	 */
	private static String getCanonicalSetterName(Field field) {
		// Example traces: a boolean field isActive gives IsActive and then setActive, a boolean
		// field enabled gives setEnabled, any Collection field items gives addItems, and any other
		// field name gives setName.
		StringBuilder setterName = new StringBuilder(field.getName());
		setterName.setCharAt(0, Character.toUpperCase(setterName.charAt(0)));
		if (field.getType() == Boolean.class || field.getType() == boolean.class) {
			if (field.getName().startsWith("is")) {
				setterName.replace(0, 2, "set");
			} else {
				setterName.insert(0, "set");
			}
		} else if (Collection.class.isAssignableFrom(field.getType())) {
			setterName.insert(0, "add");
		} else {
			setterName.insert(0, "set");
		}
		return setterName.toString();
	}

	/**
	 * 获取枚举类型值的获取方法名，也就是该方法的名字必须为 fromValue
	 * 
	 * @param enumClass
	 *            枚举类型
	 * @return
	 */
	private static Method getEnumMakerMethod(Class<?> enumClass) {
		Method result = null;
		try {
			// getMethod finds only public methods, inherited ones included; a null result makes
			// makeSimpleTypeSetter give the enum field no setter.
			result = enumClass.getMethod("fromValue", String.class);
		} catch (Exception e) {
			Log.w(TAG, "No static method fromValue is found for "
					+ enumClass.getName() + ".\nData for this field will be skipped.");
		}
		return result;
	}

	/**
	 * 获取字段的 public 赋值方法
	 * 
	 * @param target 字段所在的类
	 * @param field 要赋值的字段
	 * @return 赋值方法，找不到时返回 null
	 */
	private static Method getPublicSetter(Class<?> target, Field field) {

		Method result = null;
		Class<?> clazz = null;
		String setteName = getCanonicalSetterName(field);
		try {
			if (Set.class.isAssignableFrom(field.getType())) {
				// For Set fields the setter is looked up with the element type as its parameter,
				// so Set<Item> items resolves addItems(Item); the cast requires the field to be
				// declared with a type argument.
				clazz = getTypeArgumentOfSetType((ParameterizedType) field.getGenericType());
				result = target.getMethod(setteName, clazz);
			} else {
				result = target.getMethod(setteName, field.getType());
				if (field.getType().getCanonicalName().startsWith("com.dorvonor.mmeeting.sdk.entity")) {
					clazz = field.getType();
				}
			}
			
			// 放入实体类字段对应的实体类的 class
			if (clazz != null && clazz.getCanonicalName().startsWith("com.dorvonor.mmeeting.sdk.entity")) {
				// Recorded only after getMethod succeeds, so clazzes never holds a field without a
				// public setter; entries are keyed by field name alone and stay for the life of
				// the process.
				clazzes.put(field.getName(), clazz);
			}
		} catch (Exception e) {
			Log.w(TAG,
					"No public setter for field " + field.getName()
							+ " of " + target.getName() + " is found (assumed to be named "
							+ setteName + ").\nData for this field will be skipped.");
		}
		return result;
	}

	/**
	 * 获取 Set 的参数类型
	 * 
	 * @param setType Set 字段的泛型类型
	 * @return
	 */
	private static Class<?> getTypeArgumentOfSetType(ParameterizedType setType) {
		// The first type argument is taken, and the cast to Class holds only when that argument is
		// a plain class rather than a wildcard or another parameterized type.
		return (Class<?>) setType.getActualTypeArguments()[0];
	}

	/**
	 * boolean 类型的 Setter
	 * 
	 * @param publicSetter
	 * @return
	 */
	private static Setter makeBooleanSetter(final Method publicSetter) {
		return new SimpleTypeSetter() {
			@Override
			public void set(Object target, Object value) {
				try {
					// parseBoolean gives true only for the text true in any letter case, so values
					// such as 1 or yes set false; the value must be non-null because toString is
					// called on it.
					publicSetter.invoke(target, Boolean.parseBoolean(value.toString()));
				} catch (Exception e) {
					e.printStackTrace();
					throw new RuntimeException(e.getCause());
				}
			}
		};
	}

	/**
	 * 枚举类型的 Setter
	 * 
	 * @param publicSetter
	 * @param enumMakerMethod
	 * @return
	 */
	private static Setter makeEnumSetter(final Method publicSetter, final Method enumMakerMethod) {
		return new SimpleTypeSetter() {
			@Override
			public void set(Object target, Object value) {
				try {
					// fromValue is invoked with a null receiver, so it must be static; it receives
					// the value's text, so an Integer 2 arrives as the string 2.
					publicSetter.invoke(target, enumMakerMethod.invoke(null, value.toString()));
				} catch (Exception e) {
					e.printStackTrace();
					throw new RuntimeException(e.getCause());
				}
			}
		};
	}

	/**
	 * integer 类型的 Setter
	 * 
	 * @param publicSetter
	 * @return
	 */
	private static Setter makeIntSetter(final Method publicSetter) {
		return new SimpleTypeSetter() {
			@Override
			public void set(Object target, Object value) {
				try {
					// Any object whose text parses as an int is accepted, so the String 42 and a
					// Long 42 both set 42.
					publicSetter.invoke(target, Integer.parseInt(value.toString()));
				} catch (Exception e) {
					e.printStackTrace();
					throw new RuntimeException(e.getCause());
				}
			}
		};
	}

	/**
	 * long 类型的 Setter
	 * 
	 * @param publicSetter
	 * @return
	 */
	private static Setter makeLongSetter(final Method publicSetter) {
		return new SimpleTypeSetter() {
			@Override
			public void set(Object target, Object value) {
				try {
					publicSetter.invoke(target, Long.parseLong(value.toString()));
				} catch (Exception e) {
					e.printStackTrace();
					throw new RuntimeException(e.getCause());
				}
			}
		};
	}

	/**
	 * 普通对象的 Setter
	 * 
	 * @param publicSetter
	 * @return
	 */
	private static Setter makeObjectSetter(final Method publicSetter) {
		return new ObjectTypeSetter() {
			@Override
			public void set(Object target, Object value) {
				try {
					// The value is passed unchanged, so it must already be an instance that the
					// setter's parameter accepts.
					publicSetter.invoke(target, value);
				} catch (Exception e) {
					e.printStackTrace();
					throw new RuntimeException(e.getCause());
				}
			}
		};
	}

	/**
	 * 简单数据类型的 Setter
	 * 
	 * @param simpleType
	 * @param publicSetter
	 * @return
	 * @throws FieldIsNotSimpleException 
	 */
	private static Setter makeSimpleTypeSetter(Class<?> simpleType, final Method publicSetter) throws FieldIsNotSimpleException {
		Setter setter = null;
		// Primitive and boxed forms share one converter because reflection unboxes the parsed
		// wrapper when the parameter is primitive.
		if (simpleType == String.class) {
			setter = makeStringSetter(publicSetter);
		} else if (simpleType == Integer.class || simpleType == int.class) {
			setter = makeIntSetter(publicSetter);
		} else if (simpleType == Long.class || simpleType == long.class) {
			setter =  makeLongSetter(publicSetter);
		} else if (simpleType == Boolean.class || simpleType == boolean.class) {
			setter = makeBooleanSetter(publicSetter);
		} else if (simpleType.isEnum()) {
			Method enumMakerMethod = getEnumMakerMethod(simpleType);
			if (enumMakerMethod != null) {
				setter = makeEnumSetter(publicSetter, enumMakerMethod);
			}
		} else {
			/*
			 * type must be complex object
			 */
			if (Set.class.isAssignableFrom(simpleType) || simpleType.getCanonicalName().startsWith("com.dorvonor.mmeeting.sdk.entity")) {
				throw new FieldIsNotSimpleException("Field type " + simpleType.getCanonicalName() + " is not simple.");
			}
		}
		return setter;
	}

	/**
	 * String 类型的 Setter
	 * 
	 * @param publicSetter
	 * @return
	 */
	private static Setter makeStringSetter(final Method publicSetter) {
		return new SimpleTypeSetter() {
			@Override
			public void set(Object target, Object value) {
				try {
					// Unlike the other converters, a null value is passed through as null instead
					// of being converted.
					publicSetter.invoke(target, (value == null ? null : value.toString()));
				} catch (Exception e) {
					e.printStackTrace();
					throw new RuntimeException(e.getMessage());
				}
			}
		};
	}

	/**
	 * 创建字段所对应实体类的实例
	 * 
	 * @param field 实体类字段
	 * @return 对应所给字段的实体类的实例，字段不是实体类时返回 null
	 */
	public Object initSingleEntity(String field) {
		// Reads the static clazzes table, so it only knows fields seen by an earlier
		// createSetterMap run for any class; newInstance needs an accessible no-argument
		// constructor on the entity class.
		Class<?> clazz = clazzes.get(field);
		if (clazz == null) {
			return null;
		}
		try {
			return clazz.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e.getCause());
		} 
	}
	
	/**
	 * 通过调用该字段的赋值方法，给字段赋值
	 * 
	 * @param fieldName
	 * @param value
	 */
	public void set(String fieldName, Object value) {
		// Unknown field names, including fields whose setter could not be built, are logged and
		// ignored rather than raising an error.
		Setter setter = setterMap.get(fieldName);
		if (setter != null) {
			setter.set(target, value);
		} else {
			Log.w(TAG,
				"Setter for field "	+ fieldName	+ " is not found. Data are discarded.");
		}
	}

	/**
	 * 保证给简单类型赋值，否则抛出异常
	 * 
	 * @param fieldName
	 * @param value
	 * @throws FieldIsNotSimpleException 
	 */
	public void setSimpleType(String fieldName, Object value) throws FieldIsNotSimpleException {
		Setter setter = setterMap.get(fieldName);

		// Set fields with simple element types hold a SimpleTypeSetter and pass this check; entity
		// fields and entity-Set fields are rejected before anything is written.
		if (setter instanceof ObjectTypeSetter) {
			throw new FieldIsNotSimpleException(
				String.format("Field '%s' is not simple.", fieldName));
		}
		if (setter != null) {
			setter.set(target, value);
		} else {
			Log.w(TAG,
				"Setter for field " + fieldName
							+ " is not found. Data are discarded.");
		}
	}
}
