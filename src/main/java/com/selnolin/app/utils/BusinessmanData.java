/*
 * Loan application record with exactly the fields and upload string of BaseListData.
 */
package com.selnolin.app.utils;

public class BusinessmanData extends BaseListData {
	private static final long serialVersionUID = 1L;
}
