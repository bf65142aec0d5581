/*
 * Sorts CalllogBean objects in descending order, by getDt when both have one and otherwise by
 * getNumber.
 */
package com.velroto.reverselookup.business;

import com.velroto.reverselookup.entity.CalllogBean;

import java.util.Comparator;

/**
 * 自定义Comparator
 *
 */
public final class CalllogComparator implements Comparator{

	 
	/**
	 * Both arguments are cast to CalllogBean, so any other type throws ClassCastException.
	 */
	@Override
	public final int compare(Object object1,Object object2){
		return compareCalllogs((CalllogBean)object1,(CalllogBean)object2);
	}
	
	/**
	 * Comparing calllog2 against calllog1 reverses natural order, so the later date or larger
	 * number sorts first.
	 */
	private static int compareCalllogs(CalllogBean calllog1,CalllogBean calllog2){
		return calllog1.getDt() != null && calllog2.getDt() != null ? calllog2.getDt().compareTo(calllog1.getDt()): calllog2.getNumber().compareTo(calllog1.getNumber());
	}
}
