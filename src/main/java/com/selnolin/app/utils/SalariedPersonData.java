/*
 * A serializable BaseListData subtype that adds no fields or behaviour of its own.
 */
package com.selnolin.app.utils;

public class SalariedPersonData extends BaseListData {

	private static final long serialVersionUID = 1L;
}
