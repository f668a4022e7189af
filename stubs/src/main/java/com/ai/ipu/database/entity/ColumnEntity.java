// Stand-in for the framework this service was built on: one column of a table, as the database describes it.
package com.ai.ipu.database.entity;

public class ColumnEntity {
	private final String name;
	private final String typeName;
	private final int size;
	private final boolean nullable;
	private final boolean key;
	private final String comment;

	public ColumnEntity(String name, String typeName, int size, boolean nullable, boolean key, String comment) {
		this.name = name;
		this.typeName = typeName;
		this.size = size;
		this.nullable = nullable;
		this.key = key;
		this.comment = comment;
	}

	/** Not called in code, but /getPrimaryKey returns these objects as JSON, where the name is needed. */
	public String getName() {
		return name;
	}

	public String getTypeName() {
		return typeName;
	}

	public int getSize() {
		return size;
	}

	public boolean isNullable() {
		return nullable;
	}

	public boolean isKey() {
		return key;
	}

	public String getComment() {
		return comment;
	}
}
