/*
 * Public total_count and Major list; unlike most wrappers here it does not extend EntityWrapper.
 */
package com.quavolia.model.entity;

import java.util.List;

public class MajorWrapper
{

	public int total_count;
	public List<Major> data;

}
