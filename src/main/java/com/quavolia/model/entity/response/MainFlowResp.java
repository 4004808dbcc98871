/*
 * Wraps the feed's content entries as a list of MainFlowData, read through getData().
 */
package com.quavolia.model.entity.response;

import com.quavolia.model.entity.EntityWrapper;
import java.io.Serializable;
import java.util.List;

/**
 * 描述：信息流内容
 */
public class MainFlowResp extends EntityWrapper implements Serializable
{
	private List<MainFlowData> data;

	public List<MainFlowData> getData()
	{
		return data;
	}
}
