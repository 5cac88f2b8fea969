package com.lorraria.juju.pojo.db.table;

import android.text.TextUtils;

import com.lorraria.juju.pojo.annotation.ManyToOne;
import com.lorraria.juju.pojo.annotation.Table;
import com.lorraria.juju.pojo.annotation.Transient;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 实体类对应的表：表名取 @Table 的 name，未注解时为类名（. 换成 _）；id 为 @Id 字段，没有时为名为 id 或 _id
 * 的字段；列为其余基本类型字段（含父类的），@Transient、static、transient 字段除外；@ManyToOne 字段存所指对象的
 * id。
 */
public class TableInfo {

	private static final Map<Class<?>, TableInfo> sTables = new HashMap<Class<?>, TableInfo>();

	private String tableName;
	private Class<?> clazz;
	private Id id;
	private final List<Property> properties = new ArrayList<Property>();

	public static synchronized TableInfo get(Class<?> clazz) {
		TableInfo info = sTables.get(clazz);
		if (info == null) {
			info = new TableInfo(clazz);
			sTables.put(clazz, info);
		}
		return info;
	}

	private TableInfo(Class<?> clazz) {
		this.clazz = clazz;
		Table table = clazz.getAnnotation(Table.class);
		tableName = table != null && !TextUtils.isEmpty(table.name()) ? table.name() : clazz.getName().replace('.', '_');

		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				fields.add(f);
			}
		}
		Field idField = null;
		for (Field f : fields) {
			if (!isTransient(f) && (f.getAnnotation(com.lorraria.juju.pojo.annotation.Id.class) != null
					|| f.getAnnotation(com.lorraria.juju.pojo.dbexecutor.annotations.Id.class) != null)) {
				idField = f;
				break;
			}
		}
		if (idField == null) {
			for (Field f : fields) {
				if (!isTransient(f) && ("id".equals(f.getName()) || "_id".equals(f.getName()))) {
					idField = f;
					break;
				}
			}
		}
		Set<String> columns = new HashSet<String>();
		if (idField != null) {
			id = new Id();
			id.setField(idField);
			id.setDataType(idField.getType());
			com.lorraria.juju.pojo.annotation.Id ann = idField.getAnnotation(com.lorraria.juju.pojo.annotation.Id.class);
			id.setColumn(ann != null && !TextUtils.isEmpty(ann.column()) ? ann.column() : idField.getName());
			columns.add(id.getColumn());
		}
		for (Field f : fields) {
			if (f == idField || isTransient(f)) {
				continue;
			}
			Property p = new Property();
			ManyToOne manyToOne = f.getAnnotation(ManyToOne.class);
			if (manyToOne != null) {
				p.setManyToOne(true);
				p.setColumn(TextUtils.isEmpty(manyToOne.column()) ? f.getName() : manyToOne.column());
			} else if (Property.isSupportType(f.getType())) {
				com.lorraria.juju.pojo.annotation.Property ann = f.getAnnotation(com.lorraria.juju.pojo.annotation.Property.class);
				p.setColumn(ann != null && !TextUtils.isEmpty(ann.column()) ? ann.column() : f.getName());
			} else {
				continue;
			}
			if (!columns.add(p.getColumn())) {
				continue;
			}
			p.setField(f);
			p.setDataType(f.getType());
			properties.add(p);
		}
	}

	private static boolean isTransient(Field f) {
		int m = f.getModifiers();
		return Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()
				|| f.getAnnotation(Transient.class) != null
				|| f.getAnnotation(com.lorraria.juju.pojo.dbexecutor.annotations.Transient.class) != null;
	}

	public String getTableName() {
		return tableName;
	}

	public Class<?> getClazz() {
		return clazz;
	}

	/**
	 * null when the class has no id field
	 */
	public Id getId() {
		return id;
	}

	/**
	 * every column except the id
	 */
	public List<Property> getProperties() {
		return properties;
	}

	/**
	 * 整型 id 由数据库自增生成
	 */
	public boolean isAutoIncrementId() {
		if (id == null) {
			return false;
		}
		Class<?> t = id.getDataType();
		return t == int.class || t == Integer.class || t == long.class || t == Long.class;
	}
}
