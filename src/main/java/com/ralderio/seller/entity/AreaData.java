/*
 * Serializable record of one area entry: its own ID, a parent ID, a name, a second name string and
 * a type number, with only getters and setters.
 */
package com.ralderio.seller.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape and any field
 * change alters it.
 */
public class AreaData implements Serializable {

	private int PCAID;
	private int ParentID;
	private String PCAName;
	private String PCAPinYin;
	private int TypeID;
	
	public int getPCAID() {
		return PCAID;
	}
	public void setPCAID(int pCAID) {
		PCAID = pCAID;
	}
	public int getParentID() {
		return ParentID;
	}
	public void setParentID(int parentID) {
		ParentID = parentID;
	}
	public String getPCAName() {
		return PCAName;
	}
	public void setPCAName(String pCAName) {
		PCAName = pCAName;
	}
	public String getPCAPinYin() {
		return PCAPinYin;
	}
	public void setPCAPinYin(String pCAPinYin) {
		PCAPinYin = pCAPinYin;
	}
	public int getTypeID() {
		return TypeID;
	}
	public void setTypeID(int typeID) {
		TypeID = typeID;
	}
	
}
