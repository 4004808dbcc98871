package com.quavolia.model.entity;

import java.io.Serializable;

/**
 * 描述：机构热门专业
 */
public class OrgHotMajorItem implements Serializable
{
}
