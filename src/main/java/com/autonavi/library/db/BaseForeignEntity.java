/*
 * Carries one updateColumns string, which is public and also exposed through a getter and setter.
 */
package com.autonavi.library.db;

public class BaseForeignEntity {

	public String updateColumns;

	public String getUpdateColumns() {
		return updateColumns;
	}

	public void setUpdateColumns(String updateColumns) {
		this.updateColumns = updateColumns;
	}

}
