/*
 * Process-wide holder for three id-to-name maps and three Model lists, all in static fields, so
 * every caller shares one copy and any setter replaces it for everyone.
 */
package hl.model;

import java.util.List;
import java.util.Map;

public class AreaModel {
	/**
	 * Each static field stays null until its setter runs, so readers need the setters called
	 * first.
	 */
	public static Map<String, String> pId_pName;
	public static Map<String, String> cId_cName;
	public static Map<String, String> dId_dName;

	/**
	 * The getters return the stored list itself, so changes made through a returned list show for
	 * all callers.
	 */
	public static List<Model> pList;
	public static List<Model> cList;
	public static List<Model> dList;

	public static List<Model> getpList() {
		return pList;
	}

	public static void setpList(List<Model> pList) {
		AreaModel.pList = pList;
	}

	public static List<Model> getcList() {
		return cList;
	}

	public static void setcList(List<Model> cList) {
		AreaModel.cList = cList;
	}

	public static List<Model> getdList() {
		return dList;
	}

	public static void setdList(List<Model> dList) {
		AreaModel.dList = dList;
	}

	public static Map<String, String> getpId_pName() {
		return pId_pName;
	}

	public static void setpId_pName(Map<String, String> pId_pName) {
		AreaModel.pId_pName = pId_pName;
	}

	public static Map<String, String> getcId_cName() {
		return cId_cName;
	}

	public static void setcId_cName(Map<String, String> cId_cName) {
		AreaModel.cId_cName = cId_cName;
	}

	public static Map<String, String> getdId_dName() {
		return dId_dName;
	}

	public static void setdId_dName(Map<String, String> dId_dName) {
		AreaModel.dId_dName = dId_dName;
	}

}
